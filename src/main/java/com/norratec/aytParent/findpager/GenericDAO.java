/*
 * SQLiteOpenHelper over one table "category" of (id, parent, name) rows, written from a row array
 * when the database file is first created. getCategory reads one node by id and then fills in its
 * whole subtree. Subclasses pass their own file name and rows and override newCategory to choose
 * the node class; getInstance builds the default subject tree in "category.db". Rows are written
 * only in onCreate, which the helper runs only for a new file, so editing the array does not
 * change an existing database.
 */
package com.norratec.aytParent.findpager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地的类别表(科目), 建表时写入初始数据; getCategory按id读出一棵类别树
 */
public class GenericDAO extends SQLiteOpenHelper {

	private static GenericDAO instance;

	// id, 父id, 名称
	private static final Object[][] CATEGORIES = {
			{ 255, 0, "全部科目" },
			{ 1, 255, "音乐" }, { 11, 1, "钢琴" }, { 12, 1, "古筝" }, { 13, 1, "小提琴" }, { 14, 1, "吉他" }, { 15, 1, "声乐" },
			{ 2, 255, "舞蹈" }, { 21, 2, "民族舞" }, { 22, 2, "芭蕾" }, { 23, 2, "街舞" },
			{ 3, 255, "美术" }, { 31, 3, "素描" }, { 32, 3, "国画" }, { 33, 3, "书法" },
			{ 4, 255, "文化" }, { 41, 4, "英语" }, { 42, 4, "数学" }, { 43, 4, "作文" } };

	/**
	 * Each row is {Integer id, Integer parent id, String name}. onCreate casts by position, so any
	 * other types throw ClassCastException.
	 */
	private final Object[][] rows;

	public static synchronized GenericDAO getInstance(Context context) {
		if (instance == null) {
			instance = new GenericDAO(context.getApplicationContext(), "category.db", CATEGORIES);
		}
		return instance;
	}

	protected GenericDAO(Context context, String name, Object[][] rows) {
		super(context, name, null, 1);
		this.rows = rows;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table category (id INTEGER PRIMARY KEY, parent INTEGER, name TEXT)");
		for (Object[] row : rows) {
			ContentValues values = new ContentValues();
			values.put("id", (Integer) row[0]);
			values.put("parent", (Integer) row[1]);
			values.put("name", (String) row[2]);
			// id is the primary key. For a duplicate id, insert returns -1 instead of throwing, so
			// that row is skipped.
			db.insert("category", null, values);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 读出id的类别及其全部下级, 没有时返回null
	 */
	public Category getCategory(int id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query("category", new String[] { "name" }, "id=?",
				new String[] { String.valueOf(id) }, null, null, null);
		Category category = null;
		if (c.moveToFirst()) {
			category = newCategory();
			category.id = id;
			category.name = c.getString(0);
		}
		c.close();
		if (category != null) {
			loadChildren(db, category);
		}
		return category;
	}

	/**
	 * Collects all direct children ordered by id and closes the cursor before recursing, so only
	 * one cursor is open at a time. Parent links must form a tree, since a cycle would recurse
	 * without end. Example: node 1 gets children 11 to 15, and each of those has none.
	 */
	private void loadChildren(SQLiteDatabase db, Category parent) {
		Cursor c = db.query("category", new String[] { "id", "name" }, "parent=?",
				new String[] { String.valueOf(parent.id) }, null, null, "id");
		while (c.moveToNext()) {
			Category child = newCategory();
			child.id = c.getInt(0);
			child.name = c.getString(1);
			parent.children.add(child);
		}
		c.close();
		for (Category child : parent.children) {
			loadChildren(db, child);
		}
	}

	protected Category newCategory() {
		return new Category();
	}
}
