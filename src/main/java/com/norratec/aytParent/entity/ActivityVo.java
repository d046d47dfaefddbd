/*
 * Plain serializable data holder with one private field per displayed value and a getter and
 * setter for each. Setters store values as given, with no checks or conversion. Because it is
 * Serializable, an instance can be put into an Intent or Bundle extra. Unset strings read as null
 * and unset numbers as zero, so display code has to handle both.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * Display item for courses, notices and baby profiles, filled by the app itself.
 */
public class ActivityVo implements Serializable {

	private String name;
	private String time;
	private String connect;
	private float grade;
	private int stuNumber;
	private String xuexikemu;
	private String address;
	private int range;
	private String introduce;
	private String baby_name;
	/**
	 * The birthday is kept as a String, so any format is stored unchecked, and comparing two
	 * birthdays compares text.
	 */
	private String babyBrithday;
	private String babyGender;
	private String school;
	private String personalSM;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getConnect() {
		return connect;
	}

	public void setConnect(String connect) {
		this.connect = connect;
	}

	public float getGrade() {
		return grade;
	}

	public void setGrade(float grade) {
		this.grade = grade;
	}

	public int getStuNumber() {
		return stuNumber;
	}

	public void setStuNumber(int stuNumber) {
		this.stuNumber = stuNumber;
	}

	public String getXuexikemu() {
		return xuexikemu;
	}

	public void setXuexikemu(String xuexikemu) {
		this.xuexikemu = xuexikemu;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getRange() {
		return range;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getBaby_name() {
		return baby_name;
	}

	public void setBaby_name(String baby_name) {
		this.baby_name = baby_name;
	}

	public String getBabyBrithday() {
		return babyBrithday;
	}

	public void setBabyBrithday(String babyBrithday) {
		this.babyBrithday = babyBrithday;
	}

	public String getBabyGender() {
		return babyGender;
	}

	public void setBabyGender(String babyGender) {
		this.babyGender = babyGender;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getPersonalSM() {
		return personalSM;
	}

	public void setPersonalSM(String personalSM) {
		this.personalSM = personalSM;
	}
}
