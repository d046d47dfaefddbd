/*
 * Serializable record of one purchase, holding the student, organisation and course names, the
 * amounts, a remark and its change history; the PurchChangeHistory entries travel with it when it
 * is serialized.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One purchase of course hours. time is epoch seconds, 0 when unknown.
 */
public class PurchRecordBean implements Serializable {

	private String student;
	private String org;
	private String course;
	/**
	 * capacity is a String here, unlike the int capacity in BookingDateCourse, so it is shown as
	 * given rather than compared numerically.
	 */
	private String capacity;
	private int cost;
	/**
	 * thisHours and totalHours are separate ints; neither is computed from the other or from
	 * history.
	 */
	private int thisHours;
	private int totalHours;
	/**
	 * Check time for 0 before formatting it, since 0 would render as the epoch start.
	 */
	private long time;
	private String remark;
	/**
	 * The setter keeps the caller's list reference, not a copy, and the field is null until set.
	 */
	private List<PurchChangeHistory> history;

	public String getStudent() {
		return student;
	}

	public void setStudent(String student) {
		this.student = student;
	}

	public String getOrg() {
		return org;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public int getThisHours() {
		return thisHours;
	}

	public void setThisHours(int thisHours) {
		this.thisHours = thisHours;
	}

	public int getTotalHours() {
		return totalHours;
	}

	public void setTotalHours(int totalHours) {
		this.totalHours = totalHours;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<PurchChangeHistory> getHistory() {
		return history;
	}

	public void setHistory(List<PurchChangeHistory> history) {
		this.history = history;
	}
}
