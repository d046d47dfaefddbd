/*
 * Collects one student's data for a homework: student and parent display data, timestamps for when
 * it was set, received and given feedback, four int grades, a list of sections, two
 * HomeworkAttachment values, plus schedule, review and homework ids and a teacher score. It is a
 * passive holder: each value is read and written only through its own accessor pair, and no field
 * is derived from another.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;
import java.util.List;

public class SubHomeworkInfo implements Serializable {
    private String studentUuid;
    private String studentName;
    private String studentIconURL;
    private String parentName;
    private String parentPhotoURL;
    /**
     * The three times are longs whose unit this class doesn't fix; each defaults to 0 when unset,
     * which looks the same as a real zero value.
     */
    private long setTime;
    /**
     * The field name getTime yields the accessor pair getGetTime and setGetTime, so search for
     * those when tracing uses.
     */
    private long getTime;//作业接收时间
    private long feedbackTime;//老师反馈时间
    /**
     * The four grades are plain ints with no range enforced here; each is 0 until set.
     */
    private int grade1;//词汇掌握程度
    private int grade2;//语法知识掌握程度
    private int grade3;//对文章信息理解程度
    private int grade4;//完成速度
    private List<Sections> secList;
    /**
     * attachment and feedback share the HomeworkAttachment type but are separate references, so
     * setting one leaves the other untouched.
     */
    private HomeworkAttachment attachment;
    /**
     * An int whose values this class doesn't interpret.
     */
    private int messageFlag;
    private HomeworkAttachment feedback;//老师反馈信息
    /**
     * scheduleId and reviewId are longs here, while ReqGetReviewPack and ReqReviewTeacherPack take
     * ints, so passing them on needs a cast; any value above 2147483647 wouldn't survive it.
     */
    private long scheduleId;
    /**
     * teacherScore and homeworkId are ints, matching ReqReviewTeacherPack.teacherScore and
     * ReqGetHomeworkPack.homeworkId.
     */
    private int teacherScore;
    private long reviewId;
    private int homeworkId;

    public String getStudentUuid() {
        return studentUuid;
    }

    public void setStudentUuid(String studentUuid) {
        this.studentUuid = studentUuid;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentIconURL() {
        return studentIconURL;
    }

    public void setStudentIconURL(String studentIconURL) {
        this.studentIconURL = studentIconURL;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentPhotoURL() {
        return parentPhotoURL;
    }

    public void setParentPhotoURL(String parentPhotoURL) {
        this.parentPhotoURL = parentPhotoURL;
    }

    public long getSetTime() {
        return setTime;
    }

    public void setSetTime(long setTime) {
        this.setTime = setTime;
    }

    public long getGetTime() {
        return getTime;
    }

    public void setGetTime(long getTime) {
        this.getTime = getTime;
    }

    public long getFeedbackTime() {
        return feedbackTime;
    }

    public void setFeedbackTime(long feedbackTime) {
        this.feedbackTime = feedbackTime;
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

    public List<Sections> getSecList() {
        return secList;
    }

    public void setSecList(List<Sections> secList) {
        this.secList = secList;
    }

    public HomeworkAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(HomeworkAttachment attachment) {
        this.attachment = attachment;
    }

    public HomeworkAttachment getFeedback() {
        return feedback;
    }

    public void setFeedback(HomeworkAttachment feedback) {
        this.feedback = feedback;
    }

    public int getMessageFlag() {
        return messageFlag;
    }

    public void setMessageFlag(int messageFlag) {
        this.messageFlag = messageFlag;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getTeacherScore() {
        return teacherScore;
    }

    public void setTeacherScore(int teacherScore) {
        this.teacherScore = teacherScore;
    }

    public long getReviewId() {
        return reviewId;
    }

    public void setReviewId(long reviewId) {
        this.reviewId = reviewId;
    }

    public int getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }
}
