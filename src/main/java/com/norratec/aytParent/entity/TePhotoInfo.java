/*
 * Pairs a teacher photo's URL with its description. Both are Strings that stay null until set.
 */
package com.norratec.aytParent.entity;

/**
 * One photo of a teacher.
 */
public class TePhotoInfo {

    private String photoURL;
    private String description;

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
