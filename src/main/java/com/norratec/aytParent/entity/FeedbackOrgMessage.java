/*
 * Groups a student name, an organisation name, parent and organisation photo strings, and a list
 * of HomeworkMessageSection entries in a Serializable bean.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;
import java.util.List;

public class FeedbackOrgMessage implements Serializable {

	private String studentName;
	private String orgName;
	private String parentPhoto;
	private String orgPhoto;
	/**
	 * The setter stores the caller's list itself, so later changes to that list show through
	 * getSections; it is null until set.
	 */
	private List<HomeworkMessageSection> sections;
	public String getStudentName() {
		return studentName;
	}
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	public String getParentPhoto() {
		return parentPhoto;
	}
	public void setParentPhoto(String parentPhoto) {
		this.parentPhoto = parentPhoto;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getOrgPhoto() {
		return orgPhoto;
	}
	public void setOrgPhoto(String orgPhoto) {
		this.orgPhoto = orgPhoto;
	}
	public List<HomeworkMessageSection> getSections() {
		return sections;
	}
	public void setSections(List<HomeworkMessageSection> sections) {
		this.sections = sections;
	}
}
