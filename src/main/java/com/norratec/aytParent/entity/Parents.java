/*
 * Serializable bean tying a parent's three string fields to a list of Child records, with plain
 * accessors.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;
import java.util.List;

public class Parents implements Serializable {
	private String parentsId;  //家长uuid
	private String par_nickName;//家长昵称
	private String par_headPath;//家长头像
	/**
	 * The list is kept by reference and is null until setChilds runs, so callers should expect
	 * null as well as an empty list.
	 */
	private List<Child> childs;//家长下辖学生信息

	public List<Child> getChilds() {
		return childs;
	}

	public void setChilds(List<Child> childs) {
		this.childs = childs;
	}

	public String getParentsId() {
		return parentsId;
	}

	public void setParentsId(String parentsId) {
		this.parentsId = parentsId;
	}

	public String getPar_nickName() {
		return par_nickName;
	}

	public void setPar_nickName(String par_nickName) {
		this.par_nickName = par_nickName;
	}

	public String getPar_headPath() {
		return par_headPath;
	}

	public void setPar_headPath(String par_headPath) {
		this.par_headPath = par_headPath;
	}

}
