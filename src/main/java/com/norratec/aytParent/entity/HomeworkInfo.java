/*
 * Describes one homework item for a student: who set it, for which course and schedule, when it
 * was set, done and fed back, four grades, a message, content sections and attachments. Fields
 * marked @Expose are the ones Gson reads and writes when built to exclude unmarked fields, which
 * makes that subset the wire form; names, photos, course and schedule details, hours and
 * attachments are left to app code. Nothing here derives one field from another.
 */
package com.norratec.aytParent.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class HomeworkInfo implements Serializable {

    /**
     * homeworkTime, passHours and purchHours are not exposed, so they stay at 0 unless app code
     * sets them.
     */
    private long homeworkTime;  //作业实际完成时间
    private int passHours;      //已消课时
    private int purchHours;
    @Expose
    private String studentUuid;
    /**
     * Two section lists coexist: secList of Sections is app-side only, while sections of
     * WorkContent is the exposed one, and neither is built from the other.
     */
    private List<Sections> secList;
    @Expose
    private List<WorkContent> sections;
    @Expose
    private int clientType;
    @Expose
    private String userUuid;
    @Expose
    private String uuid;
    /**
     * Spelled orgid in lower case, so with default Gson naming the JSON key is orgid, unlike orgId
     * in other classes.
     */
    @Expose
    private int orgid;
    /**
     * A String date, while setTime is a long; the two are set separately.
     */
    @Expose
    private String date;    //作业布置日期
    private long timeBegin;
    private long timeEnd;
    /**
     * Because the field is named getTime, its accessors are getGetTime and setGetTime, and
     * bean-style tools see a property called getTime.
     */
    @Expose
    private long getTime;   //作业反馈时间
    @Expose
    private long setTime;   //作业布置时间
    /**
     * Four separate int grades with no range check; an unset grade reads as 0, which cannot be
     * told apart from a real zero grade.
     */
    @Expose
    private int grade1;
    @Expose
    private int grade2;
    @Expose
    private int grade3;
    @Expose
    private int grade4;
    /**
     * Not exposed, defaulting to false; no code here ties it to the number of sections or
     * attachments.
     */
    private boolean multi;
    /**
     * attachment and feedback share one type, HomeworkAttachment, and are independent of each
     * other; either may be null.
     */
    private HomeworkAttachment attachment;
    private HomeworkAttachment feedback;
    @Expose
    private String message;
    /**
     * Exposed int; CourseInfo has a homeworkId field of the same name that is not exposed there.
     */
    @Expose
    private int homeworkId;
    private int reviewId;   //点评编号
    private String studentName; //学生姓名
    private String studentIconKey;  //头像key值
    private String studentIconURL;  //头像链接
    private String orgName;     //机构名称
    private String teacherUuid; //老师uuid
    private String teacherName; //老师姓名
    private String teacherPhotoURL; //老师头像
    private int courseId;   //课程编号
    private String courseName;  //课程名称
    /**
     * scheduleUuid and scheduleId are two separate references, both unexposed; neither is derived
     * from the other.
     */
    private String scheduleUuid;
    private int scheduleId; //排课编号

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

    public String getStudentUuid() {
        return studentUuid;
    }

    public void setStudentUuid(String studentUuid) {
        this.studentUuid = studentUuid;
    }

    public int getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getSetTime() {
        return setTime;
    }

    public void setSetTime(long setTime) {
        this.setTime = setTime;
    }

    public int getGrade1() {
        return grade1;
    }

    public void setGrade1(int grade1) {
        this.grade1 = grade1;
    }

    public int getGrade2() {
        return grade2;
    }

    public void setGrade2(int grade2) {
        this.grade2 = grade2;
    }

    public int getGrade3() {
        return grade3;
    }

    public void setGrade3(int grade3) {
        this.grade3 = grade3;
    }

    public int getGrade4() {
        return grade4;
    }

    public void setGrade4(int grade4) {
        this.grade4 = grade4;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<WorkContent> getSections() {
        return sections;
    }

    public void setSections(List<WorkContent> sections) {
        this.sections = sections;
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

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getOrgid() {
        return orgid;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentIconKey() {
        return studentIconKey;
    }

    public void setStudentIconKey(String studentIconKey) {
        this.studentIconKey = studentIconKey;
    }

    public String getStudentIconURL() {
        return studentIconURL;
    }

    public void setStudentIconURL(String studentIconURL) {
        this.studentIconURL = studentIconURL;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getTeacherUuid() {
        return teacherUuid;
    }

    public void setTeacherUuid(String teacherUuid) {
        this.teacherUuid = teacherUuid;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public List<Sections> getSecList() {
        return secList;
    }

    public void setSecList(List<Sections> secList) {
        this.secList = secList;
    }

    public long getGetTime() {
        return getTime;
    }

    public void setGetTime(long getTime) {
        this.getTime = getTime;
    }

    public HomeworkAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(HomeworkAttachment attachment) {
        this.attachment = attachment;
    }

    public String getTeacherPhotoURL() {
        return teacherPhotoURL;
    }

    public void setTeacherPhotoURL(String teacherPhotoURL) {
        this.teacherPhotoURL = teacherPhotoURL;
    }

    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public HomeworkAttachment getFeedback() {
        return feedback;
    }

    public void setFeedback(HomeworkAttachment feedback) {
        this.feedback = feedback;
    }

    public long getHomeworkTime() {
        return homeworkTime;
    }

    public void setHomeworkTime(long homeworkTime) {
        this.homeworkTime = homeworkTime;
    }

    public int getPassHours() {
        return passHours;
    }

    public void setPassHours(int passHours) {
        this.passHours = passHours;
    }

    public int getPurchHours() {
        return purchHours;
    }

    public void setPurchHours(int purchHours) {
        this.purchHours = purchHours;
    }

    public String getScheduleUuid() {
        return scheduleUuid;
    }

    public void setScheduleUuid(String scheduleUuid) {
        this.scheduleUuid = scheduleUuid;
    }
}
