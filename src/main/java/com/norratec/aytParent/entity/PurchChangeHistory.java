/*
 * Serializable single entry of a purchase's change log, pairing a message with its creation time,
 * both stored unchanged; PurchRecordBean holds a list of these entries.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * One change of a purchase. createTime is epoch seconds.
 */
public class PurchChangeHistory implements Serializable {

	private String message;
	private long createTime;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
