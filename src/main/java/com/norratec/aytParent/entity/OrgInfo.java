/*
 * Serializable profile of one organisation: name, photo and cover URLs, address with coordinates,
 * contact details and two text fields, each stored and returned unchanged.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * One organisation. phone and telephone are separate numbers.
 */
public class OrgInfo implements Serializable {

	private int id;
	private String name;
	private String photoURL;
	private String coverURL;
	private String address;
	/**
	 * longitude and latitude are doubles that both default to 0.0, which is a real point on the
	 * map, so an unset position cannot be told apart from (0, 0) by value alone.
	 */
	private double longitude;
	private double latitude;
	/**
	 * telephone and phone are kept as strings, so leading zeros and separators survive as given.
	 */
	private String telephone;
	/**
	 * contacts is a single String, with no structure imposed here.
	 */
	private String contacts;
	private String phone;
	/**
	 * introduce and description are two independent text fields; neither is filled from the other.
	 */
	private String introduce;
	private String description;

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

	public String getPhotoURL() {
		return photoURL;
	}

	public void setPhotoURL(String photoURL) {
		this.photoURL = photoURL;
	}

	public String getCoverURL() {
		return coverURL;
	}

	public void setCoverURL(String coverURL) {
		this.coverURL = coverURL;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
