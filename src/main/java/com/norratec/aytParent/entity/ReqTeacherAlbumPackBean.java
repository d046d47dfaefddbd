/*
 * Carries the identifiers for a teacher album request, together with a photo id and photo key that
 * can be left unset.
 */
package com.norratec.aytParent.entity;

/**
 * Request body for a teacher's album.
 */
public class ReqTeacherAlbumPackBean {

    private int clientType;
    private String userUuid;
    private String uuid;
    /**
     * An Integer that stays null when no photo is named. photoKey is a String that also starts as
     * null.
     */
    private Integer photoId;
    private String photoKey;

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Integer getPhotoId() {
        return photoId;
    }

    public void setPhotoId(Integer photoId) {
        this.photoId = photoId;
    }

    public String getPhotoKey() {
        return photoKey;
    }

    public void setPhotoKey(String photoKey) {
        this.photoKey = photoKey;
    }
}
