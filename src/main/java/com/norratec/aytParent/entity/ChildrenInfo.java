/*
 * Serializable profile of one child, set and read field by field with no checks or derived values.
 * The courses list is the only nested structure: it holds EnCourseInfoBean objects, which are
 * themselves Serializable, so a serialized profile carries its enrolled courses with it.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Profile of one child. code and courses are only filled by the EnrolledCourses answer; index is
 * the position in the parent's list.
 */
public class ChildrenInfo implements Serializable {

    /**
     * code stays 0 when an answer leaves it out, since it is a primitive int.
     */
    private int code;
    private String uuid;
    private String name;
    private String iconKey;
    private String iconURL;
    private String birthday;
    /**
     * sex is an int code with no mapping defined here; only the numeric value is kept.
     */
    private int sex;
    private String card;
    private String school;
    private String description;
    /**
     * The setter keeps the given list reference, not a copy, so later changes to that list show
     * through getCourses(); the field stays null until set.
     */
    private List<EnCourseInfoBean> courses;
    /**
     * index defaults to 0, which is also the first list position, so an unset index cannot be told
     * apart from position 0.
     */
    private int index;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconKey() {
        return iconKey;
    }

    public void setIconKey(String iconKey) {
        this.iconKey = iconKey;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<EnCourseInfoBean> getCourses() {
        return courses;
    }

    public void setCourses(List<EnCourseInfoBean> courses) {
        this.courses = courses;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
