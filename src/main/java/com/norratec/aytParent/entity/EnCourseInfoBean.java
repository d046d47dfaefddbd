/*
 * Serializable record of one enrolled course, with hour totals and a cost, stored and read back
 * unchanged.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * A course a child is enrolled in. expireTime is epoch seconds, 0 or less for no limit.
 */
public class EnCourseInfoBean implements Serializable {

	/**
	 * id and orgId are separate ints: id names this course, and orgId the organisation shown by
	 * orgName.
	 */
	private int id;
	private String name;
	private int orgId;
	private String orgName;
	private String subjectName;
	private int method;//1 一对一 2 一对多
	private int length;
	/**
	 * length and frequency are kept as bare ints with no unit stated here.
	 */
	private int frequency;
	private int totalHours;//总课时
	/**
	 * No remaining-hours field is kept; a caller derives it as totalHours minus beenHours, so 40 -
	 * 12 gives 28.
	 */
	private int beenHours;//已消课时
	private int cost;
	/**
	 * To test expiry, first check for a value of 0 or less, which means no limit, and otherwise
	 * compare it with System.currentTimeMillis() / 1000.
	 */
	private int expireTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getTotalHours() {
		return totalHours;
	}

	public void setTotalHours(int totalHours) {
		this.totalHours = totalHours;
	}

	public int getBeenHours() {
		return beenHours;
	}

	public void setBeenHours(int beenHours) {
		this.beenHours = beenHours;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public int getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}
}
