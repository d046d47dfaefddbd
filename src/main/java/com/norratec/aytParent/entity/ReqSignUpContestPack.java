/*
 * Gathers what a contest sign-up request sends: the contest and sub-item ids, the organization (id
 * and name), a teacher's uuid, name and phone, free content, an int signUp value and a list of
 * student entries. Each field is set on its own through its setter, and nothing here checks that
 * the fields agree, for example that orgName matches orgId. Because the class is Serializable,
 * Java serialization of an instance also needs each StudentsDatas element and the list
 * implementation to be serializable.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;
import java.util.List;

public class ReqSignUpContestPack implements Serializable {

    private int clientType;
    private String userUuid;
    private int contestId;
    private int subItemId;
    private int orgId;
    private String orgName;
    private String teacherUuid;
    private String teacherName;
    private String teacherPhone;
    private String content;
    /**
     * An int rather than a boolean; this class gives no meaning to particular values, and it is 0
     * until set.
     */
    private int signUp;
    /**
     * The setter stores the very list it is given, and the getter returns that same reference, so
     * later changes to the list show through this object; it is null if never set.
     */
    private List<StudentsDatas> studentsDatas;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getContestId() {
        return contestId;
    }

    public void setContestId(int contestId) {
        this.contestId = contestId;
    }

    public int getSubItemId() {
        return subItemId;
    }

    public void setSubItemId(int subItemId) {
        this.subItemId = subItemId;
    }

    public List<StudentsDatas> getStudentsDatas() {
        return studentsDatas;
    }

    public void setStudentsDatas(List<StudentsDatas> studentsDatas) {
        this.studentsDatas = studentsDatas;
    }

    public String getTeacherUuid() {
        return teacherUuid;
    }

    public void setTeacherUuid(String teacherUuid) {
        this.teacherUuid = teacherUuid;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }


    public int getSignUp() {
        return signUp;
    }

    public void setSignUp(int signUp) {
        this.signUp = signUp;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherPhone() {
        return teacherPhone;
    }

    public void setTeacherPhone(String teacherPhone) {
        this.teacherPhone = teacherPhone;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
