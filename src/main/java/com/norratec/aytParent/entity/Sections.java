/*
 * Describes one book section of a homework: book name, author, cover URL, chapter names, a note, a
 * voice URL and picture URLs. It is Serializable and has no logic, and each accessor reads or
 * writes one field.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One book section of a homework.
 */
public class Sections implements Serializable {

    private String bookName;
    private String author;
    private String coverURL;
    /**
     * chapters and pictureURLs stay null until set. Their getters return the stored lists, so a
     * caller that adds to them changes this object.
     */
    private List<String> chapters;
    private String note;
    /**
     * The URLs are plain Strings, and nothing here checks that they are well formed.
     */
    private String voiceURL;
    private List<String> pictureURLs;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCoverURL() {
        return coverURL;
    }

    public void setCoverURL(String coverURL) {
        this.coverURL = coverURL;
    }

    public List<String> getChapters() {
        return chapters;
    }

    public void setChapters(List<String> chapters) {
        this.chapters = chapters;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getVoiceURL() {
        return voiceURL;
    }

    public void setVoiceURL(String voiceURL) {
        this.voiceURL = voiceURL;
    }

    public List<String> getPictureURLs() {
        return pictureURLs;
    }

    public void setPictureURLs(List<String> pictureURLs) {
        this.pictureURLs = pictureURLs;
    }
}
