/*
 * Identifies one homework to fetch: the caller (clientType, userUuid, uuid), homeworkId, orgId and
 * a schedule given as a string uuid. There are only getters and setters, with no defaults beyond
 * Java's.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

public class ReqGetHomeworkPack implements Serializable {

    private int clientType;
    private String userUuid;
    private String uuid;
    private int homeworkId;
    private int orgId;
    /**
     * Here the schedule is a String uuid, while ReqGetReviewPack and ReqReviewTeacherPack use an
     * int scheduleId, so values can't be passed between them unchanged.
     */
    private String scheduleUuid;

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

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getScheduleUuid() {
        return scheduleUuid;
    }

    public void setScheduleUuid(String scheduleUuid) {
        this.scheduleUuid = scheduleUuid;
    }
}
