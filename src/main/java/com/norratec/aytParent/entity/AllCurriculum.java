/*
 * Serializable bean describing one course offering: its name, price, teaching mode, intended
 * learners and session count, with plain accessors and no validation.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * 
 * <p>Title:课程信息Bean</p>
 */
public class AllCurriculum implements Serializable{

	/**
	 * Keep this fixed while the field set stays compatible; changing it makes earlier serialized
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**课程名称*/
	private String curriculumName;
	
	/**课程价格*/
	private int curriculumPrice;
	
	/**授课方式*/
	private String teachingMethods;
	
	/**授课对象*/
	private String teachingObjects;
	
	/**所授课次*/
	private String teachingTime;

	public String getCurriculumName() {
		return curriculumName;
	}

	public void setCurriculumName(String curriculumName) {
		this.curriculumName = curriculumName;
	}

	public int getCurriculumPrice() {
		return curriculumPrice;
	}

	public void setCurriculumPrice(int curriculumPrice) {
		this.curriculumPrice = curriculumPrice;
	}

	public String getTeachingMethods() {
		return teachingMethods;
	}

	public void setTeachingMethods(String teachingMethods) {
		this.teachingMethods = teachingMethods;
	}

	public String getTeachingObjects() {
		return teachingObjects;
	}

	public void setTeachingObjects(String teachingObjects) {
		this.teachingObjects = teachingObjects;
	}

	public String getTeachingTime() {
		return teachingTime;
	}

	public void setTeachingTime(String teachingTime) {
		this.teachingTime = teachingTime;
	}

}
