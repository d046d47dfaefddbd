/*
 * Names a review to fetch by course, schedule and review ids for the caller in userUuid. Every id
 * is an int that defaults to 0 when unset, which a receiver can't tell apart from an explicit 0.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

public class ReqGetReviewPack implements Serializable {

    private int clientType;
    private String userUuid;
    private int courseId;
    private int scheduleId;
    /**
     * SubHomeworkInfo keeps reviewId as a long, so copying it here needs an explicit narrowing
     * cast.
     */
    private int reviewId;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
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

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getReviewId() {
        return reviewId;
    }

    public void setReviewId(int reviewId) {
        this.reviewId = reviewId;
    }
}
