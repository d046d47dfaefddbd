/*
 * Describes one teacher: profile texts, contact details, a linked student, an organisation and a
 * score. It is a Serializable bean without logic. When only two fields are filled, the rest keep
 * their defaults: null for the Strings, 0 for sex and orgId, and 0.0 for score.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * One teacher. Also sent as the request body of the identity check, with name and phone only.
 */
public class TeacherInfo implements Serializable {

	/**
	 * With no serialVersionUID declared, the serial id is derived from these fields, so adding or
	 * renaming one changes it.
	 */
	private String uuid;
	private String nickname;
	private String courseName;
	private String name;
	/**
	 * A primitive int, so it reads as 0 when not set.
	 */
	private int sex;
	private String awarded;
	private String experience;
	private String introduction;
	private String phone;
	private String photoURL;
	private String major;
	private String birthday;
	private String college;
	private String address;
	/**
	 * studentUuid and studentName are held alongside the teacher's own uuid and name. No code here
	 * links or checks the two pairs.
	 */
	private String studentUuid;
	private String studentName;
	/**
	 * An int, so it cannot be null. An entry with no organisation set reads as 0, next to a null
	 * orgName.
	 */
	private int orgId;
	private String orgName;
	/**
	 * A double, so it defaults to 0.0, and a value such as 4.5 is kept as binary floating point.
	 */
	private double score;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAwarded() {
		return awarded;
	}

	public void setAwarded(String awarded) {
		this.awarded = awarded;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhotoURL() {
		return photoURL;
	}

	public void setPhotoURL(String photoURL) {
		this.photoURL = photoURL;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCollege() {
		return college;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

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

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}
}
