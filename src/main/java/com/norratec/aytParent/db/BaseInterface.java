/*
 * Declares add, delete, update and query operations over a row store, passing rows as
 * ContentValues and filters as where-clauses with bound arguments.
 */
package com.norratec.aytParent.db;

import android.content.ContentValues;
import android.database.Cursor;

public interface BaseInterface {
	public void Add(ContentValues values);
	public void Delete(String whereClause, String[] whereArgs);
	public void Update(ContentValues values,String whereClause, String[] whereArgs);
	public Cursor Query(String[] columns,String selection,String[] selectionArgs,
			String groupBy,String having,String orderBy);
}
