/*
 * Data holder for a child entry whose getters and setters store and return values unchanged.
 */
package com.norratec.aytParent.entity;

/**
 * A child offered for binding. An entry carries either id or uuid.
 */
public class Children {

	/**
	 * An int, so an entry that carries only uuid reads back id 0 rather than null; test uuid for
	 * null to tell which identifier was supplied.
	 */
	private int id;
	private String uuid;
	private String name;
	private String iconURL;
	private String orgName;
	private String tag;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconURL() {
		return iconURL;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
