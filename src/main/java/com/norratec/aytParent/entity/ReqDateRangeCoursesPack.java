/*
 * Gathers the parameters of several list queries in one bean: a date range or single date, course
 * ids, a child uuid, a paging window, an organisation, a contest with its sub-item, and an order
 * number. Each query sets the fields it needs and leaves the rest at their defaults. Nothing here
 * enforces which fields belong together.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * Request body shared by the course, homework, teacher and contest queries. Null values are left
 * out of the JSON.
 */
public class ReqDateRangeCoursesPack implements Serializable {

    /**
     * A primitive int, so it cannot be null. It is 0 when unset and is therefore always present in
     * the body.
     */
    private int clientType;
    private String userUuid;
    /**
     * dateBegin, dateEnd and date are plain Strings. The class checks neither their format nor
     * that the begin date comes before the end date.
     */
    private String dateBegin;
    private String dateEnd;
    private String date;
    /**
     * An int array that stays null until set. getCourseIds returns this same array, so editing it
     * changes the request.
     */
    private int[] courseIds;
    private String uuid;
    private Integer indexBegin;
    private Integer indexCount;
    /**
     * Spelled orgid in lower case, unlike orgId in the other request beans, so its property name
     * differs from theirs.
     */
    private Integer orgid;
    private Integer contestId;
    private Integer subItemId;
    /**
     * Keeps the underscore in the field and its accessors, so the property name is order_no.
     */
    private Integer order_no;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int[] getCourseIds() {
        return courseIds;
    }

    public void setCourseIds(int[] courseIds) {
        this.courseIds = courseIds;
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

    public Integer getOrgid() {
        return orgid;
    }

    public void setOrgid(Integer orgid) {
        this.orgid = orgid;
    }

    public Integer getContestId() {
        return contestId;
    }

    public void setContestId(Integer contestId) {
        this.contestId = contestId;
    }

    public Integer getSubItemId() {
        return subItemId;
    }

    public void setSubItemId(Integer subItemId) {
        this.subItemId = subItemId;
    }

    public Integer getOrder_no() {
        return order_no;
    }

    public void setOrder_no(Integer order_no) {
        this.order_no = order_no;
    }
}
