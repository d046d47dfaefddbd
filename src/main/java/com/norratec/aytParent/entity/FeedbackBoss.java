/*
 * Holds a client type, two uuid strings, an organisation id and an index begin and count pair in a
 * Serializable bean with plain accessors.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

public class FeedbackBoss implements Serializable {

	private int clientType;
	private String userUuid;
	private int orgId;
	private String uuid;
	/**
	 * Stored as given with no range check, so a negative begin or a zero count reaches whoever
	 * reads them unchanged.
	 */
	private int indexBegin;
	private int indexCount;
	
	public int getClientType() {
		return clientType;
	}
	public void setClientType(int clientType) {
		this.clientType = clientType;
	}
	public String getUserUuid() {
		return userUuid;
	}
	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}
	public int getOrgId() {
		return orgId;
	}
	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public int getIndexBegin() {
		return indexBegin;
	}
	public void setIndexBegin(int indexBegin) {
		this.indexBegin = indexBegin;
	}
	public int getIndexCount() {
		return indexCount;
	}
	public void setIndexCount(int indexCount) {
		this.indexCount = indexCount;
	}
	
}
