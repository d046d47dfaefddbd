/*
 * Serializable holder for one homework task. It records where the task sits in the material (book,
 * chapter, numeric section), what it trains (a knowledge point, two skill texts, a type), how
 * often to do it, a starred flag, a free note, and paths to an attached image and sound. Fields
 * are reached only through plain getters and setters that do no checks, so nulls and any strings
 * pass through unchanged. Being Serializable, the whole object can go through Java serialization
 * as long as every field stays serializable.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * One task of a homework. section is the section number.
 */
public class WorkContent implements Serializable {

    private String book;
    private String chapter;
    /**
     * Plain int, so an unset section reads as 0 rather than null.
     */
    private int section;
    private String knowledge;
    private String skill1;
    private String skill2;
    private String type;
    /**
     * Kept as text, not as a number; nothing here parses it.
     */
    private String times;
    /**
     * False unless set.
     */
    private boolean star;
    private String note;
    private String imagePath;
    private String soundPath;

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public String getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }

    public String getSkill1() {
        return skill1;
    }

    public void setSkill1(String skill1) {
        this.skill1 = skill1;
    }

    public String getSkill2() {
        return skill2;
    }

    public void setSkill2(String skill2) {
        this.skill2 = skill2;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public boolean isStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }
}
