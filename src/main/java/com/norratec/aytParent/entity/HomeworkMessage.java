/*
 * Pairs a teacher's name and picture URL with a list of HomeworkMessageInfo entries in a
 * Serializable bean.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;
import java.util.List;

public class HomeworkMessage implements Serializable {

	private String teacherName;
	private String teacherPicURL;
	/**
	 * Stored and returned by reference with no copy, and null until setMessages is called.
	 */
	private List<HomeworkMessageInfo> messages;
	
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	public String getTeacherPicURL() {
		return teacherPicURL;
	}
	public void setTeacherPicURL(String teacherPicURL) {
		this.teacherPicURL = teacherPicURL;
	}
	public List<HomeworkMessageInfo> getMessages() {
		return messages;
	}
	public void setMessages(List<HomeworkMessageInfo> messages) {
		this.messages = messages;
	}
	
}
