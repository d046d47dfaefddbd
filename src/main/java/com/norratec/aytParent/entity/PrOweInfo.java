/*
 * Serializable bean reporting one student's course balance at an organisation: names and a photo,
 * plus six int amounts for hours and money bought, used and owed.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

public class PrOweInfo implements Serializable {

	private String orgName;
	private String orgPhotoURL;
	private String courseName;
	private String studentName;
	/**
	 * All six amounts are ints set independently; nothing here computes owePrice from the others,
	 * so purchPrice 1000 and beenPrice 1200 leave owePrice at 0 unless the code that fills this
	 * object sets it.
	 */
	private int cost; //总课时
	private int purchHours;		//已购课时
	private int purchPrice;		//已购费用
	private int beenHours;		//已消课时
	private int beenPrice;		//已消费用
	/**
	 * An int, so amounts are whole units and values beyond int range cannot be held.
	 */
	private int owePrice;		//应补课费
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getOrgPhotoURL() {
		return orgPhotoURL;
	}
	public void setOrgPhotoURL(String orgPhotoURL) {
		this.orgPhotoURL = orgPhotoURL;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getStudentName() {
		return studentName;
	}
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	public int getCost() {
		return cost;
	}
	public void setCost(int cost) {
		this.cost = cost;
	}
	public int getPurchHours() {
		return purchHours;
	}
	public void setPurchHours(int purchHours) {
		this.purchHours = purchHours;
	}
	public int getPurchPrice() {
		return purchPrice;
	}
	public void setPurchPrice(int purchPrice) {
		this.purchPrice = purchPrice;
	}
	public int getBeenHours() {
		return beenHours;
	}
	public void setBeenHours(int beenHours) {
		this.beenHours = beenHours;
	}
	public int getBeenPrice() {
		return beenPrice;
	}
	public void setBeenPrice(int beenPrice) {
		this.beenPrice = beenPrice;
	}
	public int getOwePrice() {
		return owePrice;
	}
	public void setOwePrice(int owePrice) {
		this.owePrice = owePrice;
	}
	
}
