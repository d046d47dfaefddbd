/*
 * Carries the query for bookable courses between two dates as a mutable bean. The caller fills it
 * through the setters, and fastjson reads it back through the getters when it writes the JSON
 * body. It has no logic and no shared state, so the setters can be called in any order.
 */
package com.norratec.aytParent.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Request body for the bookable courses of a date range.
 */
public class ReqBookingCourse {

    /**
     * A primitive int, so it is 0 when never set and always has a value, unlike the Integer and
     * Boolean fields below.
     */
    private int clientType;
    private String userUuid;
    private String dateBegin;
    private String dateEnd;
    /**
     * fastjson writes and reads this field under the key isBook, not book. Because it is a Boolean
     * wrapper, it stays null when unset rather than turning false.
     */
    @JSONField(name = "isBook")
    private Boolean book;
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

    public String getDateBegin() {
        return dateBegin;
    }

    public void setDateBegin(String dateBegin) {
        this.dateBegin = dateBegin;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public Boolean getBook() {
        return book;
    }

    public void setBook(Boolean book) {
        this.book = book;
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
