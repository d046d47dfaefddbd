/*
 * Response with an int code and a list of BookingDateCourse entries; the list is held by reference
 * and stays null if never set.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;
import java.util.List;

public class RespDayBookCoursesPack implements Serializable {

    private int code;
    private List<BookingDateCourse> courses;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<BookingDateCourse> getCourses() {
        return courses;
    }

    public void setCourses(List<BookingDateCourse> courses) {
        this.courses = courses;
    }
}
