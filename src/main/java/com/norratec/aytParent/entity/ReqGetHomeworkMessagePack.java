/*
 * Carries a homework id with a message text and a child uuid, for reading or sending the messages
 * of one homework. Every value is stored and returned unchanged.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * Request body to read or send the messages of a homework.
 */
public class ReqGetHomeworkMessagePack implements Serializable {

    private int clientType;
    private String userUuid;
    /**
     * An Integer, so it is null until set, while clientType defaults to 0 and message and uuid
     * start as null.
     */
    private Integer homeworkId;
    private String message;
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

    public Integer getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(Integer homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
