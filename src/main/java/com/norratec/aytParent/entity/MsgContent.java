/*
 * Holds one announcement with its ids, title, content, photo key, deletion flag and organisation
 * name, stored and returned as given.
 */
package com.norratec.aytParent.entity;

/**
 * One announcement of an organisation. announceTime is epoch milliseconds.
 */
public class MsgContent {

	/**
	 * Both an int id and a uuid string are kept; neither is derived from the other.
	 */
	private int id;
	private String uuid;
	private String title;
	private int organizationId;
	private String content;
	/**
	 * Being in milliseconds, it can go straight into new java.util.Date(announceTime); a value of
	 * 1700000000000 equals 1700000000 seconds.
	 */
	private long announceTime;
	private String photoKey;
	/**
	 * isDeleted is an int flag with no meaning assigned here; the class does not filter deleted
	 * entries, so any such check happens in the caller.
	 */
	private int isDeleted;
	private String orgName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getAnnounceTime() {
		return announceTime;
	}

	public void setAnnounceTime(long announceTime) {
		this.announceTime = announceTime;
	}

	public String getPhotoKey() {
		return photoKey;
	}

	public void setPhotoKey(String photoKey) {
		this.photoKey = photoKey;
	}

	public int getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
}
