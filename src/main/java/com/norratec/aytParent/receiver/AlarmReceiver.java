/*
 * Fetches one day's courses for the signed-in user and posts a notification for each course with
 * status 4, also storing it in the local course table. onReceive builds the notification, empties
 * the table, chooses today or tomorrow from the configured reminder hour, and starts the request.
 * initTask's callback later parses the response using the fields onReceive set. The builder,
 * manager, database and hour are kept in instance fields so the callback can reach them, which
 * means onReceive must assign them all before the task starts.
 */
package com.norratec.aytParent.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.norratec.aytParent.R;
import com.norratec.aytParent.activity.MsgTixingActivity;
import com.norratec.aytParent.db.DatabaseHelper;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.SharedPrefsUtil;
import com.norratec.aytParent.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class AlarmReceiver extends BroadcastReceiver{
private static String TAG = AlarmReceiver.class.getSimpleName();
	
	/**
	 * These fields carry state from onReceive into the asynchronous callback, so the database
	 * stays open until afterTask closes it.
	 */
	private NetAsynTask asynTask;
	private NotificationManager notificationManager;
	private Notification notification;
	private PendingIntent contentIntent;
	private NotificationCompat.Builder mBuilder;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private SharedPreferences sp,sp1;
	/**
	 * Hour of day when the broadcast arrived; afterTask reads it again after the response comes
	 * back.
	 */
	private int hour;
	@Override
	public void onReceive(Context context, Intent intent) {
		notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
		Intent i = new Intent(context,MsgTixingActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The request code is the app-name resource id and the flags are 0, so repeated broadcasts
		// reuse one PendingIntent that opens the reminder activity.
		contentIntent = PendingIntent.getActivity(context, R.string.app_name, i, 0);
		mBuilder = new NotificationCompat.Builder(context);
		int icon = R.drawable.app_icon;
		// The later setDefaults call is the one that takes effect, leaving sound and lights.
		mBuilder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
				.setWhen(System.currentTimeMillis()).setSmallIcon(icon).setTicker("课程助手").setContentTitle("上课提醒")
				.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS).setContentIntent(contentIntent)
				.setContentInfo("Info");
		
		dbHelper = new DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		// The table is emptied before any request is made, so it stays empty when there is no user
		// or when the response brings no stored courses.
		db.delete("courseInfoTable", null, null);
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		sp1 = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		String userUuid = sp.getString("userUuid", "");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		// The setting is an "HH:mm" string, and only its hour part is compared below.
		String set_time = SharedPrefsUtil.getValue(context,"setting_yesterday_remind", "19:30");
		String[] time = set_time.split(":");
		int set_hour = Integer.parseInt(time[0]);
		
		// 到了前一天的提醒时间后查询明天的课程
		Date d;
		// Only hours are compared, so with the default "19:30" the time 19:05 already counts as
		// past the reminder. For example, at 20:10 the hour 20 is at least 19, so tomorrow is
		// queried, while at 08:00 today is queried.
		if(hour>=set_hour){
			 // 24 * 60 * 60 * 1000 = 86,400,000 ms is one day ahead, and sdf keeps only the
			 // yyyy-MM-dd part.
			 d = new Date(System.currentTimeMillis()+24 * 60 * 60 * 1000);
		}else{
			 d = new Date(System.currentTimeMillis());
		}
		String date = sdf.format(d);
		Log.d(TAG, "receiver_userUuid=" + userUuid);
		// With a blank userUuid no task runs, so the database opened above has to be closed here,
		// because no callback will close it.
		if (StringUtils.isNotBlank(userUuid)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("clientType", "1");
			map.put("userUuid", userUuid);
			map.put("date_courses", date);
			// initTask must run first because it is what assigns asynTask.
			initTask(context);
			asynTask.execute(map);
		} else {
			db.close();
			dbHelper.close();
		}
	}
	
	/**
	 * Builds the task whose callback turns the response into notifications and table rows, closing
	 * the database that onReceive opened.
	 */
	private void initTask(final Context context) {
		asynTask = new NetAsynTask("date_courses_ident", "https://courses.example:8902/AppSvr/DayCourses/", 
				new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {

					}
					@Override
					public void afterTask(String result) {
						// A blank result skips parsing but still reaches the closing steps at the
						// end.
						if(!StringUtils.isBlank(result)){
							try {
								JSONObject data=new JSONObject(result);
								int code=data.getInt("code");
								// Any code other than 1 stores and posts nothing.
								if(code==1){
									JSONArray dataArray = data.getJSONArray("courses");
									if(dataArray!=null||dataArray.length()>0){
										for (int i = 0; i < dataArray.length(); i++) {
											JSONObject courJson = dataArray.getJSONObject(i);
											int primitive_id = courJson.getInt("courseId");
											String student = courJson.getString("studentName");
											String teacher = courJson.getString("teacherName");
											// The timestamps are in seconds, as the multiplication
											// by 1000 for the weekday shows.
											long timeBegin = courJson.getLong("timeBegin");
											long timeEnd = courJson.getLong("timeEnd");
											String orgnazation = courJson.getString("orgName");
											String course = courJson.getString("courseName");
											int status = courJson.getInt("status");
											String studentIconURL=courJson.getString("studentIconURL");
											String orgPhotoURL=courJson.getString("orgPhotoURL");
											String teacherPhotoURL=courJson.getString("teacherPhotoURL");
											// Only courses with status 4 get a notification and a
											// row; all others are read and skipped.
											if(status==4){
											String time = DateUtil.formatTimeToDateString(timeBegin, "HH:mm");
											String date_1 = DateUtil.formatTimeToDateString(timeBegin, "MM月dd日");
											String week = DateUtil.getWeekNameCN_1(new Date(timeBegin * 1000));
											String contentText=null;
											if(hour>=19){
												contentText =student+"的《"+course+"》将于"+date_1+"（"+week+"）"+time+"在"
														+orgnazation+"开课哦~" ;
											}else{
												contentText =student+"的《"+course+"》将于"+date_1+"（"+week+"）"+time+"在"
														+orgnazation+"开课哦~" ;
											}
											
											// The builder is shared, so its text is replaced
											// before each build and each notification gets only
											// its own course's text.
											mBuilder.setContentText(contentText);
											// Each course posts under its own id, so every
											// qualifying course stays visible.
											notificationManager.notify(primitive_id, mBuilder.build());
											

												String time_begin = DateUtil.formatTimeToDateString(timeBegin, "yyyy/MM/dd HH:mm");
												String time_end = DateUtil.formatTimeToDateString(timeEnd, "yyyy/MM/dd HH:mm");
												long set_time = System.currentTimeMillis();
												String time_current = DateUtil.formatTimeToDateStringCurr(set_time);
												SharedPreferences.Editor edit= sp.edit();
												// The flag in "userInfo" is set once for each
												// qualifying course.
												edit.putBoolean("is_NEW_tixing", true);
												edit.commit();
												// 将一条课程数据插入数据库
												dbHelper.insert(db, primitive_id, teacher, student, time_begin, time_end, orgnazation, course,"", "",status, 1, time_current, studentIconURL,teacherPhotoURL,orgPhotoURL);
										}
										}
										// The database is closed on the code 1 path after the
										// loop, and for other responses once handling ends.
										if (db != null) {
											db.close();
										}
										if (dbHelper != null) {
											dbHelper.close();
										}
									}
								}
							} catch (Exception e) {
								// Any exception, such as a key missing from a course, ends the
								// loop; notifications and rows already made remain, and the
								// closing steps below still run.
								e.printStackTrace();
							}
						}
						// The isOpen check covers the case where the database was already closed
						// on the code 1 path.
						if (db != null && db.isOpen()) {
							db.close();
						}
						if (dbHelper != null) {
							dbHelper.close();
						}
					}
				});
	}
	
}
