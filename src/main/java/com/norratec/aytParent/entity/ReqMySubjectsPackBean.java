/*
 * Holds the client type, the user uuid and the child uuid needed to ask for a child's subjects,
 * each stored as set.
 */
package com.norratec.aytParent.entity;

/**
 * Request body for the subjects of a child.
 */
public class ReqMySubjectsPackBean {

    /**
     * An int, so it reads as 0 when unset, while both uuids start as null.
     */
    private int clientType;
    private String userUuid;
    private String uuid;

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
}
