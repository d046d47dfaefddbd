/*
 * Holds one notice with its original and new time windows, a creation time, an int type, the names
 * of the student, course, teacher and organisation, two icons and a content text. Fields are set
 * and read unchanged, and no check ties the new window to the original window or to type.
 */
package com.norratec.aytParent.entity;

/**
 * A leave or rescheduling notice. The times are epoch milliseconds.
 */
public class QingJiaTXBean {

    private int id;
    /**
     * originalStart/originalEnd and newStart/newEnd are two independent pairs; a lesson length
     * follows as end minus start, so 5400000 ms is 90 minutes.
     */
    private long originalStart;
    private long originalEnd;
    private long newStart;
    private long newEnd;
    /**
     * createTime is in milliseconds too, so it can be sorted and compared directly against the
     * other times.
     */
    private long createTime;
    /**
     * type is an int with no mapping defined here, and an unset type reads back as 0.
     */
    private int type;
    private String studentName;
    private String courseName;
    private String teacherName;
    private String orgName;
    /**
     * orgIcon and teacherIcon are separate strings, both null until set.
     */
    private String orgIcon;
    private String teacherIcon;
    /**
     * content is free text kept apart from the structured time fields.
     */
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getOriginalStart() {
        return originalStart;
    }

    public void setOriginalStart(long originalStart) {
        this.originalStart = originalStart;
    }

    public long getOriginalEnd() {
        return originalEnd;
    }

    public void setOriginalEnd(long originalEnd) {
        this.originalEnd = originalEnd;
    }

    public long getNewStart() {
        return newStart;
    }

    public void setNewStart(long newStart) {
        this.newStart = newStart;
    }

    public long getNewEnd() {
        return newEnd;
    }

    public void setNewEnd(long newEnd) {
        this.newEnd = newEnd;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgIcon() {
        return orgIcon;
    }

    public void setOrgIcon(String orgIcon) {
        this.orgIcon = orgIcon;
    }

    public String getTeacherIcon() {
        return teacherIcon;
    }

    public void setTeacherIcon(String teacherIcon) {
        this.teacherIcon = teacherIcon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
