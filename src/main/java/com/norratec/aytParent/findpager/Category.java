/*
 * Tree node holding an id, a display name and a child list that starts empty; toString gives
 * ArrayAdapter its row text.
 */
package com.norratec.aytParent.findpager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类别树的一个节点
 */
public class Category {

	public int id;
	public String name;
	public List<Category> children = new ArrayList<Category>();

	// 列表中显示名称
	@Override
	public String toString() {
		return name;
	}
}
