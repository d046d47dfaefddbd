/*
 * Holds a result code and the PhotoInfoBean entries of one album.
 */
package com.norratec.aytParent.entity;

import java.util.List;

/**
 * Response with the photos of an album.
 */
public class RespAlbumPhotosPackBean {

    private int code;
    /**
     * Null until set, and the getter returns this stored list itself.
     */
    private List<PhotoInfoBean> photos;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<PhotoInfoBean> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoInfoBean> photos) {
        this.photos = photos;
    }
}
