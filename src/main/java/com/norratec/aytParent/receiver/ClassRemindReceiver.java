/*
 * Runs when a course alarm fires: it reads every stored course and posts a notification for each
 * one whose start lies within the lead window from now. onReceive opens the database and starts
 * MsgTixingTask, which queries in the background and handles the rows on the main thread. Each row
 * is also copied into a CourseInfo in the courses list. The lead time is the same
 * "setting_today_remind" value that AlarmTodayReceiver used to schedule the alarm.
 */
package com.norratec.aytParent.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.norratec.aytParent.R;
import com.norratec.aytParent.activity.MsgTixingActivity;
import com.norratec.aytParent.db.DatabaseHelper;
import com.norratec.aytParent.entity.CourseInfo;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.SharedPrefsUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassRemindReceiver extends BroadcastReceiver{
	private NotificationManager notificationManager;
	private List<CourseInfo> courses;
	private PendingIntent contentIntent;
	private NotificationCompat.Builder mBuilder;
	private Notification notification;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	private MsgTixingTask msgTask;
	private SharedPreferences sp1;
	/**
	 * Lead time in hours and minutes; the default "2:00" parses to the same hour 2 as "02:00".
	 */
	private int hour=0;
	private int min=0;

	@Override
	public void onReceive(Context context, Intent intent) {
		String user_time = SharedPrefsUtil.getValue(context, "setting_today_remind", "2:00");
		String[] times = user_time.split(":");
		hour = Integer.parseInt(times[0]);
		min = Integer.parseInt(times[1]);
		sp1 = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		courses = new ArrayList<CourseInfo>();
		notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
		Intent i = new Intent(context,MsgTixingActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		contentIntent = PendingIntent.getActivity(context, R.string.app_name, i, 0);

		dbHelper = new DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		// 查询课程数据
		msgTask = new MsgTixingTask();
		// Building mBuilder after execute still works, because onReceive runs on the main thread
		// and onPostExecute cannot run there until onReceive has returned.
		msgTask.execute();
		mBuilder = new NotificationCompat.Builder(context);
		int icon = R.drawable.app_icon;
		mBuilder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
				.setWhen(System.currentTimeMillis()).setSmallIcon(icon).setTicker("课程助手").setContentTitle("上课提醒")
				.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS).setContentIntent(contentIntent)
				.setContentInfo("Info");
	}
	
	/**
	 * Reads the course table off the main thread and posts notifications from the rows it returns.
	 */
	class MsgTixingTask extends AsyncTask<Void, Void, Cursor> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			// The returned cursor is handed to onPostExecute on the main thread, which closes it.
			Cursor cursor = dbHelper.select(db);
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			// An empty table skips the loop, and the cursor and database are still closed below.
			if (cursor.moveToFirst()) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					int course_id = cursor.getInt(cursor.getColumnIndex("primitive_id"));
					String teacher = cursor.getString(cursor.getColumnIndex("teacher"));
					String student = cursor.getString(cursor.getColumnIndex("student"));
					String time_begin = cursor.getString(cursor.getColumnIndex("time_begin"));
					String time_end = cursor.getString(cursor.getColumnIndex("time_end"));
					String orgnazation = cursor.getString(cursor.getColumnIndex("orgnazation"));
					String course = cursor.getString(cursor.getColumnIndex("course"));
					String course_content = cursor.getString(cursor.getColumnIndex("course_content"));
					String address = cursor.getString(cursor.getColumnIndex("address"));
					int status = cursor.getInt(cursor.getColumnIndex("status"));
					int is_read = cursor.getInt(cursor.getColumnIndex("is_read"));
					String time_current = cursor.getString(cursor.getColumnIndex("time_current"));
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
					long timeBegin = 0;
					try {
						// The stored "yyyy/MM/dd HH:mm" text is turned back into seconds; a parse
						// failure leaves 0, which can never fall inside the window below.
						timeBegin = sdf.parse(time_begin).getTime() / 1000;
					} catch (ParseException e) {
						e.printStackTrace();
					}
					String week = DateUtil.getWeekNameCN_1(new Date(timeBegin * 1000));
					String time = DateUtil.formatTimeToDateString(timeBegin, "MM月dd日");
					String time_1 = DateUtil.formatTimeToDateString(timeBegin, "HH:mm");
					String contentText =student+"的《"+course+"》将于"+time+"（"+week+"）"
									+time_1+"在"+orgnazation+"开课哦~"; 
					//设置提醒时间
					long beginTime=timeBegin*1000;
					// For "2:00", set_time is 7,200,000 ms. A 10:00 course gives an end_time of
					// 08:00, so an alarm at 08:00 notifies for it, while a 14:00 course, whose
					// window opens at 12:00, is not notified yet.
					long set_time=hour*60*60*1000+min*60*1000;
					long end_time=beginTime-set_time;
					// The window runs from end_time inclusive to the course start exclusive.
					if(beginTime>System.currentTimeMillis()&&System.currentTimeMillis()>=end_time){
					mBuilder.setContentText(contentText);
					// Each course posts under its own id, so every course in the window stays
					// visible.
					notificationManager.notify(course_id, mBuilder.build());
					
					SharedPreferences.Editor edit= sp1.edit();
					edit.putBoolean("is_NEW_tixing", true);
					edit.commit();
					}
					// 将一条课程数据存入list集合
					CourseInfo info = new CourseInfo();
					info.setCourse_id(course_id);
					info.setTeacher(teacher);
					info.setStudent(student);
					info.setTime_begin(time_begin);
					info.setTime_end(time_end);
					info.setOrganization(orgnazation);
					info.setCourse(course);
					info.setCourse_content(course_content);
					info.setAddress(address);
					info.setStatus(status);
					info.setIs_read(is_read);
					info.setTime_current(time_current);
					// Every row is added to the list, whether or not it was notified.
					courses.add(info);
					cursor.moveToNext();
				}
			}
			// The cursor and the database are closed once all rows are read.
			cursor.close();
			if (db != null) {
				db.close();
			}
		}
	}
}
