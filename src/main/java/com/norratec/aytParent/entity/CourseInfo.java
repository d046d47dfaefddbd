/*
 * Models one scheduled class for a student, as received through Gson and shown or cached locally.
 * Fields marked @Expose are the ones Gson reads and writes when it is built to exclude unmarked
 * fields; the rest, such as order, photo URLs and review data, are filled in by app code.
 * Instances sort by order through compareTo. No setter keeps related fields in step, so the string
 * and numeric times, and status and statuz, hold only what callers set.
 */
package com.norratec.aytParent.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CourseInfo implements Serializable, Comparable<CourseInfo> {
    @Expose
    private String teacher;
    @Expose
    private String student;
    @Expose
    private String time_begin;
    @Expose
    private String time_end;
    /**
     * Named organization here but stored in the orgnazation column of courseInfoTable, so copying
     * to or from that table must translate the name.
     */
    @Expose
    private String organization;
    @Expose
    private String course;
    @Expose
    private String course_content;
    @Expose
    private String address;
    @Expose
    private int status;
    private String scheduleUuid;

    private int method;

    @Expose
    private int is_read;
    @Expose
    private int course_id;
    /**
     * Boxed Integer so it can be unset; compareTo needs it non-null on both sides.
     */
    private Integer order;
    @Expose
    private String time_current;
    @Expose
    private String remark;
    @Expose
    private int beenClass;
    @Expose
    private int totalClass;
    @Expose
    private long timeSigned;
    /**
     * The numeric times stand beside the string time_begin and time_end; nothing here converts
     * between them, so each form must be set on its own.
     */
    @Expose
    private long timeBegin;
    @Expose
    private long timeEnd;
    @Expose
    private String room;
    /**
     * Not exposed, so it starts false and stays so unless set in code.
     */
    private boolean is_show;
    private int repeat;
    private String teacherPhotoURL;
    private String studentIconURL;
    private String orgPhotoURL;
    /**
     * A list separate from the single status field; the two are not reconciled anywhere in this
     * class.
     */
    @Expose
    private List<Integer> statuz;
    private int id;
    @Expose
    private String date;//日期

    /**
     * Review, score, organisation, homework and schedule ids below are not exposed, so a Gson
     * instance that skips unmarked fields leaves them at 0 or null.
     */
    private int reviewId;
    private String reviewContent;
    private int teacherScore;
    private int orgId;
    private int homeworkId;

    private int scheduleId;
    private String studentUuid;

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * Returns the same field as isIs_show, so the two getters always agree.
     */
    public boolean is_show() {
        return is_show;
    }

    public String getReviewContent() {
        return reviewContent;
    }

    public void setReviewContent(String reviewContent) {
        this.reviewContent = reviewContent;
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getStudentUuid() {
        return studentUuid;
    }

    public void setStudentUuid(String studentUuid) {
        this.studentUuid = studentUuid;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public int getReviewId() {
        return reviewId;
    }

    public void setReviewId(int reviewId) {
        this.reviewId = reviewId;
    }

    public int getTeacherScore() {
        return teacherScore;
    }

    public void setTeacherScore(int teacherScore) {
        this.teacherScore = teacherScore;
    }

    public int getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getStudent() {
        return student;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public long getTimeBegin() {
        return timeBegin;
    }

    public void setTimeBegin(long timeBegin) {
        this.timeBegin = timeBegin;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }

    public String getOrganization() {
        return organization;
    }

    /**
     * The parameter is spelled orgnazation, matching the table column, but it sets organization.
     */
    public void setOrganization(String orgnazation) {
        this.organization = orgnazation;
    }

    public String getCourse() {
        return course;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Integer> getStatuz() {
        return statuz;
    }

    public void setStatuz(List<Integer> statuz) {
        this.statuz = statuz;
    }

    public String getCourse_content() {
        return course_content;
    }

    public void setCourse_content(String course_content) {
        this.course_content = course_content;
    }

    public String getTime_begin() {
        return time_begin;
    }

    public void setTime_begin(String time_begin) {
        this.time_begin = time_begin;
    }

    public String getTime_end() {
        return time_end;
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getTime_current() {
        return time_current;
    }

    public void setTime_current(String time_current) {
        this.time_current = time_current;
    }

    public int getBeenClass() {
        return beenClass;
    }

    public void setBeenClass(int beenClass) {
        this.beenClass = beenClass;
    }

    public int getTotalClass() {
        return totalClass;
    }

    public void setTotalClass(int totalClass) {
        this.totalClass = totalClass;
    }

    public long getTimeSigned() {
        return timeSigned;
    }

    public void setTimeSigned(long timeSigned) {
        this.timeSigned = timeSigned;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isIs_show() {
        return is_show;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }

    public String getStudentIconURL() {
        return studentIconURL;
    }

    public void setStudentIconURL(String studentIconURL) {
        this.studentIconURL = studentIconURL;
    }

    public String getTeacherPhotoURL() {
        return teacherPhotoURL;
    }

    public void setTeacherPhotoURL(String teacherPhotoURL) {
        this.teacherPhotoURL = teacherPhotoURL;
    }

    public String getOrgPhotoURL() {
        return orgPhotoURL;
    }

    public void setOrgPhotoURL(String orgPhotoURL) {
        this.orgPhotoURL = orgPhotoURL;
    }

    @Override
    public int compareTo(CourseInfo another) {
        // Orders ascending by order, e.g. orders 3 and 5 give a negative result so 3 sorts first;
        // a null order on either side throws NullPointerException, and equal orders compare as 0.
        return this.getOrder().compareTo(another.getOrder());
    }

    /**
     * Held as a String, not a boolean, so callers compare its text; it is not exposed to Gson.
     */
    private String isBook;

    public String getIsBook() {
        return isBook;
    }

    public void setIsBook(String isBook) {
        this.isBook = isBook;
    }

    public String getScheduleUuid() {
        return scheduleUuid;
    }

    public void setScheduleUuid(String scheduleUuid) {
        this.scheduleUuid = scheduleUuid;
    }
}
