/*
 * Mutable data holder for one bookable course slot, filled field by field through setters and read
 * back through getters with no validation or derived values. It implements Serializable, and every
 * field is a String, long or int, so all of them travel with the object when it is serialized.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * One bookable course of a day. startTime and endTime are epoch seconds; isBook is the text "true"
 * or "false".
 */
public class BookingDateCourse implements Serializable {

    private String scheduleUuid;
    private String teacherName;
    /**
     * Kept as long so second-based times fit without narrowing; multiply by 1000 before handing
     * them to APIs that expect milliseconds, so 1700000000 seconds becomes 1700000000000 ms.
     */
    private long startTime;
    private long endTime;
    private String courseName;
    /**
     * capacity and bookNum are stored as given with no rule tying them; a remaining-seats figure,
     * such as capacity 20 minus bookNum 18 giving 2, is not kept here and must be derived by the
     * reader.
     */
    private int capacity;
    private int bookNum;
    private String bookRule;
    /**
     * Held as text rather than boolean, so compare it with "true" by string equality; null or any
     * other text matches neither value.
     */
    private String isBook;
    private String roomName;

    public String getScheduleUuid() {
        return scheduleUuid;
    }

    public void setScheduleUuid(String scheduleUuid) {
        this.scheduleUuid = scheduleUuid;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public int getBookNum() {
        return bookNum;
    }

    public void setBookNum(int bookNum) {
        this.bookNum = bookNum;
    }

    public String getBookRule() {
        return bookRule;
    }

    public void setBookRule(String bookRule) {
        this.bookRule = bookRule;
    }

    public String getIsBook() {
        return isBook;
    }

    public void setIsBook(String isBook) {
        this.isBook = isBook;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
