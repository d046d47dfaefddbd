/*
 * Submits a review of a teacher for one schedule: an int score plus free text, from the user in
 * userUuid. Neither value is checked here, so any int score is accepted, and so is a null or empty
 * reviewContent.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

public class ReqReviewTeacherPack implements Serializable {

    private int clientType;
    private String userUuid;
    private int scheduleId;
    /**
     * Its int type matches teacherScore in SubHomeworkInfo, so a score can be copied across
     * directly.
     */
    private int teacherScore;
    private String reviewContent;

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

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getTeacherScore() {
        return teacherScore;
    }

    public void setTeacherScore(int teacherScore) {
        this.teacherScore = teacherScore;
    }

    public String getReviewContent() {
        return reviewContent;
    }

    public void setReviewContent(String reviewContent) {
        this.reviewContent = reviewContent;
    }
}
