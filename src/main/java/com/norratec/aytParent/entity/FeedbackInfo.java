/*
 * Groups one organisation's identity and photo with a list of FeedbackOrgMessage entries, set and
 * read as given.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One organisation's feedback threads.
 */
public class FeedbackInfo implements Serializable {

	private int orgId;
	private String orgName;
	private String orgPhoto;
	/**
	 * createTime is a long with no unit stated here.
	 */
	private long createTime;
	/**
	 * The setter stores the caller's list reference, not a copy, and the field is null until set,
	 * so check it before iterating.
	 */
	private List<FeedbackOrgMessage> messages;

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

	public String getOrgPhoto() {
		return orgPhoto;
	}

	public void setOrgPhoto(String orgPhoto) {
		this.orgPhoto = orgPhoto;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public List<FeedbackOrgMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<FeedbackOrgMessage> messages) {
		this.messages = messages;
	}
}
