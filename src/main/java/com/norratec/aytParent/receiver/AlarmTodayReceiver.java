/*
 * Fetches today's courses for the signed-in user, stores those with status 4, and schedules a
 * wake-up alarm before each course that has not started yet. The lead time comes from the
 * "setting_today_remind" hours and minutes. Each alarm fires ClassRemindReceiver, which reads the
 * stored rows back. In the loop, creatPendingIntent must run before initClassAlarm for the same
 * index, because initClassAlarm looks up its PendingIntent in pIntents by that index.
 */
package com.norratec.aytParent.receiver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norratec.aytParent.db.DatabaseHelper;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.SharedPrefsUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.YzApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class AlarmTodayReceiver extends BroadcastReceiver{
	private NetAsynTask asynTask;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	private SharedPreferences sp;
	private NotificationManager notificationManager;
	private Notification notification;
	private PendingIntent contentIntent;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private static String TAG = AlarmTodayReceiver.class.getSimpleName();
	private PendingIntent pIntent;
	private List<PendingIntent> pIntents;
	private String set_time;
	private String[] times;
	/**
	 * set_hour and set_min are parsed in onReceive and used later by initClassAlarm inside the
	 * callback.
	 */
	private int set_hour=0;
	private int set_min=0;
	private int hour;
	@Override
	public void onReceive(Context context, Intent intent) {
		// The "HH:mm" value is the lead time before a course begins, not a time of day.
		set_time = SharedPrefsUtil.getValue(context,"setting_today_remind", "02:00");
		times=set_time.split(":");
		 set_hour = Integer.parseInt(times[0]);
		 set_min = Integer.parseInt(times[1]);
		
		dbHelper = new DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String userUuid = sp.getString("userUuid", "");
		Date d;
		// Unlike AlarmReceiver, the query date is always today.
		d = new Date(System.currentTimeMillis());
		String date = sdf.format(d);
		if (StringUtils.isNotBlank(userUuid)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("clientType", "1");
			map.put("userUuid", userUuid);
			map.put("date_courses", date);
			initTask(context);
			asynTask.execute(map);
		} else {
			// With no user no callback runs, so the database is closed here.
			db.close();
			dbHelper.close();
		}
		Log.d(TAG, "receiver_userUuid=" + userUuid);
	}
	
	private void initTask(final Context context) {
		asynTask = new NetAsynTask("date_courses_ident", "https://courses.example:8902/AppSvr/DayCourses/",
				new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
					}

					@Override
					public void afterTask(String result) {
						if(!StringUtils.isBlank(result)){
							try {
								JSONObject data=new JSONObject(result);
								int code=data.getInt("code");
								// Only a code 1 response clears the table; other responses leave
								// the earlier rows in place.
								if(code==1){
									
									// A fresh list for each response, filled in loop order so that
									// list index i holds the intent for course i.
									pIntents = new ArrayList<PendingIntent>();
									// 清空表信息
									db.delete("courseInfoTable", null, null);
									JSONArray dataArray = data.getJSONArray("courses");
									if(dataArray!=null&&dataArray.length()>0){
										for (int i = 0; i < dataArray.length(); i++) {
											JSONObject courJson = dataArray.getJSONObject(i);
											int primitive_id = courJson.getInt("courseId");
											String student = courJson.getString("studentName");
											String teacher = courJson.getString("teacherName");
											long timeBegin = courJson.getLong("timeBegin");
											// Seconds become milliseconds so the value can be
											// compared with currentTimeMillis and passed to
											// AlarmManager.
											long beginTime=timeBegin*1000;
											// An intent is created even for courses that have
											// already started, which keeps pIntents indexes equal
											// to i.
											creatPendingIntent(i);
											// Courses that have already begun get no alarm.
											if(beginTime>System.currentTimeMillis()){
												initClassAlarm(beginTime,i);
											}
											long timeEnd = courJson.getLong("timeEnd");
											String orgnazation = courJson.getString("orgName");
											String course = courJson.getString("courseName");
											String course_content=courJson.getString("subject");
											int status = courJson.getInt("method");
											String address=courJson.getString("room");
											// getString throws when a key is absent, which ends
											// the loop in the catch block; alarms and rows made
											// for earlier courses remain.
											String remark = courJson.getString("remark");
											int status1 = courJson.getInt("status");
											String studentIconURL=courJson.getString("studentIconURL");
											String teacherPhotoURL=courJson.getString("teacherPhotoURL");
											String orgPhotoURL=courJson.getString("orgPhotoURL");
											// Alarms are set whatever the status, but only status
											// 4 courses are written to the table.
											if(status1==4){
												String time = DateUtil.formatTimeToDateString(timeBegin, "HH:mm");
												String time_begin = DateUtil.formatTimeToDateString(timeBegin, "yyyy/MM/dd HH:mm");
												String time_end = DateUtil.formatTimeToDateString(timeEnd, "yyyy/MM/dd HH:mm");
												String time_current = DateUtil.formatTimeToDateStringCurr(System.currentTimeMillis());
												dbHelper.insert(db, primitive_id, teacher, student, time_begin, time_end, orgnazation, course,
														"","", status1, 1, time_current, studentIconURL,teacherPhotoURL,orgPhotoURL);
												
											}
										}
										if (db != null) {
											db.close();
										}
										if (dbHelper != null) {
											dbHelper.close();
										}
										// The flag is set once after the loop whenever the array
										// was non-empty, even if no course had status 4.
										SharedPreferences.Editor edit= sp.edit();
										edit.putBoolean("is_NEW_tixing", true);
										edit.commit();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Guards against closing again after the code 1 path has already closed
						// the database.
						if (db != null && db.isOpen()) {
							db.close();
						}
						if (dbHelper != null) {
							dbHelper.close();
						}
					}
				});
	}
	/**
	 * Request code id plus an identical intent means a later run reuses and updates the
	 * PendingIntent for the same index, so the alarm for course i replaces the earlier alarm with
	 * that index.
	 */
	private void creatPendingIntent(int id) {
		int requestCode = id;
		Intent intent = new Intent(YzApplication.getApplication(), ClassRemindReceiver.class);
		pIntent = PendingIntent.getBroadcast(YzApplication.getApplication(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		pIntents.add(pIntent);
	}
	
	/**
	 * Schedules ClassRemindReceiver at the lead time before the course starts. With "02:00", a is
	 * 2*3,600,000 = 7,200,000 ms, so a 10:00 course rings at 08:00; with "01:30", a is 5,400,000
	 * ms, so the alarm rings at 08:30.
	 */
	private void initClassAlarm(long beginTime, int id) {
		int requestCode_1 = id;
		AlarmManager alarmMgr = (AlarmManager) YzApplication.getApplication().getSystemService(YzApplication.getApplication().ALARM_SERVICE);
		// 提前量：设置的小时和分钟
		long a = set_hour*60 * 60 * 1000 + set_min*60 * 1000;
		// RTC_WAKEUP uses wall-clock time and wakes the device; the PendingIntent comes from
		// pIntents at the same index.
		alarmMgr.set(AlarmManager.RTC_WAKEUP, beginTime - a, pIntents.get(requestCode_1));
	}

}
