package com.norratec.aytParent.entity;

/**
 * One photo of an album.
 */
public class PhotoInfoBean {

    private String photoURL;
    private String name;
    private String description;

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
