/*
 * Serializable holder for a homework attachment's note, one voice clip and lists of pictures and
 * videos; HomeworkAttachment extends it to reuse these fields.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Attachment of a homework: note, voice, pictures and videos. The keys are the ones stored
 * upstream, the URLs the ones to show.
 */
public class HomeworkTeaAttachment implements Serializable {

    private String note;
    /**
     * voice and voiceURL are set independently, so one can be null while the other is filled.
     */
    private String voice;
    private String voiceURL;
    /**
     * pictures and pictureURLs are two separate lists with no link kept between them; code that
     * pairs them by index relies on both having the same length and order.
     */
    private List<String> pictures;
    private List<String> pictureURLs;
    /**
     * videos is a single list, with no separate URL list like those kept for the pictures and the
     * voice.
     */
    private List<String> videos;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getVoiceURL() {
        return voiceURL;
    }

    public void setVoiceURL(String voiceURL) {
        this.voiceURL = voiceURL;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public List<String> getPictureURLs() {
        return pictureURLs;
    }

    public void setPictureURLs(List<String> pictureURLs) {
        this.pictureURLs = pictureURLs;
    }

    public List<String> getVideos() {
        return videos;
    }

    public void setVideos(List<String> videos) {
        this.videos = videos;
    }
}
