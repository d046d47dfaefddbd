/*
 * Response holding a numeric code and two lists, subject entries and class records, returned
 * exactly as stored. Nothing ties the lengths of the two lists together, and either list is null
 * if never set.
 */
package com.norratec.aytParent.entity;

import java.util.List;

public class RespChildClassRecordsBean {

    /**
     * Reads 0 when never set.
     */
    private int code;
    private List<SubjectCompBean> subjects;
    private List<ClassRecordBean> classes;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<SubjectCompBean> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<SubjectCompBean> subjects) {
        this.subjects = subjects;
    }

    public List<ClassRecordBean> getClasses() {
        return classes;
    }

    public void setClasses(List<ClassRecordBean> classes) {
        this.classes = classes;
    }
}
