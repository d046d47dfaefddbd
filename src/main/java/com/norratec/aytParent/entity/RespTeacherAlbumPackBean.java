/*
 * Holds a result code and the TePhotoInfo entries of one teacher.
 */
package com.norratec.aytParent.entity;

import java.util.List;

/**
 * Response with a teacher's photos.
 */
public class RespTeacherAlbumPackBean {

    private int code;
    /**
     * Null until set, and getPhotos returns this same list.
     */
    private List<TePhotoInfo> photos;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<TePhotoInfo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<TePhotoInfo> photos) {
        this.photos = photos;
    }
}
