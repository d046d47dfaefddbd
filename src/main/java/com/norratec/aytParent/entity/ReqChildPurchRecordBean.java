/*
 * Carries the user and child identifiers plus a paging window for a child's purchase list. It only
 * stores values.
 */
package com.norratec.aytParent.entity;

/**
 * Request body for the purchases of a child, paged.
 */
public class ReqChildPurchRecordBean {

    private int clientType;
    private String userUuid;
    private String uuid;
    /**
     * indexBegin and indexCount are Integers, so either one stays null when unset, while the
     * primitive clientType falls back to 0. Nothing ties the two together, so a zero or negative
     * count is stored as given.
     */
    private Integer indexBegin;
    private Integer indexCount;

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

    public Integer getIndexBegin() {
        return indexBegin;
    }

    public void setIndexBegin(Integer indexBegin) {
        this.indexBegin = indexBegin;
    }

    public Integer getIndexCount() {
        return indexCount;
    }

    public void setIndexCount(Integer indexCount) {
        this.indexCount = indexCount;
    }
}
