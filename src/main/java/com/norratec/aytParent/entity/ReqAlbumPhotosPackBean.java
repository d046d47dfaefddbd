/*
 * Carries the fields of a request for part of one album's photos: who asks (clientType, userUuid),
 * which album, and a paging range given as a start index plus a count, through plain accessors
 * with no checks.
 */
package com.norratec.aytParent.entity;

public class ReqAlbumPhotosPackBean {

    private int clientType;
    private String userUuid;
    private int albumId;
    private int indexBegin;
    /**
     * Unset ints stay 0, so a bean built without these setters asks from index 0 with a count of
     * 0.
     */
    private int indexCount;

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

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public int getIndexBegin() {
        return indexBegin;
    }

    public void setIndexBegin(int indexBegin) {
        this.indexBegin = indexBegin;
    }

    public int getIndexCount() {
        return indexCount;
    }

    public void setIndexCount(int indexCount) {
        this.indexCount = indexCount;
    }
}
