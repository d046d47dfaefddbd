/*
 * Implements BaseInterface's add, delete, update and query on the single courseInfoTable by
 * forwarding each call to a database opened through DatabaseHelper. Writes ask the helper for a
 * writable database and queries use a readable one. The row id and counts returned by the platform
 * calls are not passed back to callers.
 */
package com.norratec.aytParent.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * BaseInterface over DatabaseHelper's courseInfoTable in yzjy_parent.db.
 */
public class BaseDB implements BaseInterface {

	private static final String TABLE = "courseInfoTable";
	private DatabaseHelper helper;

	public BaseDB(Context context) {
		helper = new DatabaseHelper(context);
	}

	@Override
	public void Add(ContentValues values) {
		helper.getWritableDatabase().insert(TABLE, null, values);
	}

	@Override
	public void Delete(String whereClause, String[] whereArgs) {
		helper.getWritableDatabase().delete(TABLE, whereClause, whereArgs);
	}

	@Override
	public void Update(ContentValues values, String whereClause, String[] whereArgs) {
		helper.getWritableDatabase().update(TABLE, values, whereClause, whereArgs);
	}

	@Override
	public Cursor Query(String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		// The returned Cursor belongs to the caller, who has to close it.
		return helper.getReadableDatabase().query(TABLE, columns, selection, selectionArgs,
				groupBy, having, orderBy);
	}
}
