/*
 * Creates a local SQLite file with one course table and offers helpers to insert a row, set
 * is_read, delete one row, delete all rows and list them. Each helper takes an open SQLiteDatabase
 * from the caller, and catches and prints its own exceptions rather than throwing.
 */
package com.norratec.aytParent.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{
	/**
	 * Schema version passed by the short constructor; onUpgrade does nothing, so raising it
	 * changes no table.
	 */
	private static final int VERSION=2;
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	public DatabaseHelper(Context context){
		this(context,"yzjy_parent.db",null,VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql="create table courseInfoTable (course_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"primitive_id INTEGER,teacher text,student text,time_begin text,time_end text,orgnazation text," +
				"course text,course_content text,address text,status INTEGER,is_read INTEGER,time_current text," +
				"studentIconURL text,teacherPhotoURL text,orgPhotoURL text)";
		try{
		db.execSQL(sql);
		}catch(SQLException e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Runs when the stored version is below the requested one, and leaves existing tables exactly
	 * as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	/**
	 * Matches rows on primitive_id, not the course_id column, so the string given must be a
	 * primitive_id value; every row sharing that value is updated.
	 */
	public void update(SQLiteDatabase db,String course_id,int is_read){
		try{
			ContentValues values=new ContentValues();
			values.put("is_read", is_read);
			db.update("courseInfoTable", values, "primitive_id=?", new String[]{course_id});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Matches the local course_id key that SQLite assigned on insert.
	 */
	public void delete(SQLiteDatabase db,String course_id){
		try{
			db.delete("courseInfoTable", "course_id=?", new String[]{course_id});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * course_id is left out so AUTOINCREMENT assigns it; a failed insert returns -1, which is
	 * discarded here.
	 */
	public void insert(SQLiteDatabase db,int primitive_id,String teacher,String student,String time_begin,
			String time_end,String orgnazation,String course,String course_content,String address,int status,int is_read
			,String time_current,String studentIconURL,String teacherPhotoURL,String orgPhotoURL){
		try{
			ContentValues values=new ContentValues();
			values.put("primitive_id", primitive_id);
			values.put("teacher",teacher);
			values.put("student", student);
			values.put("time_begin", time_begin);
			values.put("time_end",time_end);
			values.put("orgnazation", orgnazation);
			values.put("course", course);
			values.put("course_content", course_content);
			values.put("address", address);
			values.put("status",status);
			values.put("is_read",is_read);
			values.put("time_current",time_current);
			values.put("studentIconURL",studentIconURL);
			values.put("teacherPhotoURL",teacherPhotoURL);
			values.put("orgPhotoURL",orgPhotoURL);
			db.insert("courseInfoTable", null, values);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Returns all rows with every column, in no set order; the result is null if the query throws,
	 * and a non-null cursor must be closed by the caller.
	 */
	public Cursor select(SQLiteDatabase db){
		Cursor cursor=null;
		try{
			cursor=db.query("courseInfoTable", new String[]{"course_id","primitive_id","teacher","student","time_begin","time_end",
		    		"orgnazation","course","course_content","address","status","is_read","time_current","studentIconURL","teacherPhotoURL","orgPhotoURL"}, 
		    		null, null, null, null, null); 
		}catch(Exception e){
			e.printStackTrace();
		}
		return cursor;
	}
	/**
	 * Removes every row but keeps the table, so AUTOINCREMENT keys continue after the highest one
	 * ever issued.
	 */
	public void deleteData(SQLiteDatabase db){
		try{
			String sql="delete from courseInfoTable";
			db.execSQL(sql);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
