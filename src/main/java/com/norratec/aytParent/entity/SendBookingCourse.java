/*
 * Pairs a student uuid with a schedule uuid for a booking, plus a logMsg string carried alongside.
 * All three are unchecked Strings, so null or empty values pass straight through.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

public class SendBookingCourse implements Serializable {
    private String studentUuid;
    private String scheduleUuid;
    private String logMsg;

    public String getLogMsg() {
        return logMsg;
    }

    public void setLogMsg(String logMsg) {
        this.logMsg = logMsg;
    }

    public String getScheduleUuid() {
        return scheduleUuid;
    }

    public void setScheduleUuid(String scheduleUuid) {
        this.scheduleUuid = scheduleUuid;
    }

    public String getStudentUuid() {
        return studentUuid;
    }

    public void setStudentUuid(String studentUuid) {
        this.studentUuid = studentUuid;
    }
}
