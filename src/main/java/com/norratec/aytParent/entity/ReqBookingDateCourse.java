/*
 * Holds the query for the bookable courses of one day. It has the same identifiers as
 * ReqBookingCourse, but a single date replaces the begin and end dates and there is no book flag.
 * Each setter only stores its value, so the object can be filled in any order.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * Request body for the bookable courses of one day.
 */
public class ReqBookingDateCourse implements Serializable {

    /**
     * Being an int, this is 0 when not set, while orgId and courseId are Integers that stay null.
     */
    private int clientType;
    private String userUuid;
    private String date;
    private String uuid;
    private Integer orgId;
    private Integer courseId;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Integer getOrgId() {
        return orgId;
    }

    public void setOrgId(Integer orgId) {
        this.orgId = orgId;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }
}
