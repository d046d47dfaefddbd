/*
 * Holds the request fields for a paged course listing tied to a user and an organization, with a
 * boolean isBook flag and an album id alongside. Fastjson maps it to JSON, and the one annotation
 * fixes the key of the boolean.
 */
package com.norratec.aytParent.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class ReqEnrolledCoursesPackBean {
    private int clientType;
    private String userUuid;
    private String uuid;
    private int orgId;

    /**
     * indexBegin and indexCount default to 0 when their setters are never called.
     */
    private int indexBegin;
    private int indexCount;

    /**
     * Under bean rules, isBook() and setIsBook() would give different property names (book and
     * isBook); the annotation gives the field one explicit JSON key, "isBook".
     */
    @JSONField(name = "isBook")
    private boolean isBook;

    private int albumId;

    public boolean isBook() {
        return isBook;
    }

    public void setIsBook(boolean isBook) {
        this.isBook = isBook;
    }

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

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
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

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }
}
