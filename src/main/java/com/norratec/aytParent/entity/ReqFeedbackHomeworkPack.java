/*
 * Request body pairing a homework id with an attachment, sent for the user in userUuid along with
 * a second uuid. The fields are plain and unchecked. Because the class is Serializable, Java
 * serialization also needs the referenced HomeworkTeaAttachment to be Serializable whenever
 * attachment is set.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

public class ReqFeedbackHomeworkPack implements Serializable {

    private int clientType;
    private String userUuid;
    private String uuid;
    private int homeworkId;
    /**
     * homeworks is an int separate from homeworkId, and nothing here relates the two.
     */
    private int homeworks;
    private HomeworkTeaAttachment attachment;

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

    public int getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }

    public HomeworkTeaAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(HomeworkTeaAttachment attachment) {
        this.attachment = attachment;
    }

    public int getHomeworks() {
        return homeworks;
    }

    public void setHomeworks(int homeworks) {
        this.homeworks = homeworks;
    }
}
