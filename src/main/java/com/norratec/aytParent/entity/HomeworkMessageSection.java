/*
 * Serializable single message of a homework thread, holding the sender type, time, text and both
 * picture fields.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * One message of a thread. userType 1 is the parent, 2 the teacher.
 */
public class HomeworkMessageSection implements Serializable {

	/**
	 * userType is a plain int, so an unset value of 0 matches neither side; code that picks
	 * teacherPic or parentPic by userType must handle that case.
	 */
	private int userType;
	private long time;
	private String message;
	private String teacherPic;
	private String parentPic;

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTeacherPic() {
		return teacherPic;
	}

	public void setTeacherPic(String teacherPic) {
		this.teacherPic = teacherPic;
	}

	public String getParentPic() {
		return parentPic;
	}

	public void setParentPic(String parentPic) {
		this.parentPic = parentPic;
	}
}
