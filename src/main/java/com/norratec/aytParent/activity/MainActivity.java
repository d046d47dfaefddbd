/*
 * Hosts the parent app's main screen. onCreate reads the stored user id, prepares the progress
 * dialog, turns on payment and video-recording debug output, and starts push registration. It then
 * schedules the daily reminder alarms for the saved reminder mode and starts background requests
 * that upload the push token and fetch recent organization messages. A bottom bar calls
 * showDetails, which swaps one of five fragments into the body container. go2Alarm compares
 * timestamps kept in the sp1 preferences with the current time to decide whether to register the
 * repeating alarms built by initAlarm and initTodayAlarm. The single asynTask field is rebuilt by
 * an init*Task method just before each execute call, and checkLogin re-posts the stored
 * credentials, sending the user back to LoginActivity when the server rejects them.
 */
package com.norratec.aytParent.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Toast;

import com.pingplusplus.android.Pingpp;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.yixia.camera.VCamera;
import com.norratec.aytParent.R;
import com.norratec.aytParent.entity.MsgContent;
import com.norratec.aytParent.fragment.FragmentFind;
import com.norratec.aytParent.fragment.FragmentMsg;
import com.norratec.aytParent.fragment.FragmentMy;
import com.norratec.aytParent.fragment.FragmentNewKaoq;
import com.norratec.aytParent.fragment.FragmentWork;
import com.norratec.aytParent.receiver.AlarmReceiver;
import com.norratec.aytParent.receiver.AlarmTodayReceiver;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.SharedConfig_1;
import com.norratec.aytParent.utils.SharedPrefsUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.YzApplication;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.BottomBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
	private PushAgent mPushAgent;
	private ProgressDialog dialog;
	/**
	 * Holds only the most recently built request; each init*Task call replaces it, so the matching
	 * init method must run right before execute.
	 */
	private NetAsynTask asynTask;
	private String userUuid;
	private boolean first;
	private List<Integer> org;
	/**
	 * Time of the last back press that showed the exit toast; exit() compares against it to detect
	 * a second press.
	 */
	private long exitTime = 0;
	/**
	 * Collects messages parsed by the recent-messages request and is then published to
	 * YzConstant.msgContentList.
	 */
	private List<MsgContent> msgList = null;
	/**
	 * sp is the "userInfo" store (user id, phone, password, auto-login flag); sp1 holds the
	 * reminder bookkeeping read and written by go2Alarm.
	 */
	SharedPreferences sp1, sp;
	private boolean isRemind = true;
	private long lastTime = 0;
	private String remind_time;
	private String remind_times[];
	/**
	 * Parsed from the saved reminder time by go2Alarm; initAlarm reads these, so they stay 0
	 * (midnight) until go2Alarm has run.
	 */
	private int remind_hour = 0, remind_minute = 0;
	private int currentHour;
	private int my;
	/**
	 * Set in onCreate and cleared in onDestroy, giving static access to the live activity.
	 */
	public static MainActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制为竖屏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		instance = this;
		msgList = new ArrayList<MsgContent>();

		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// A missing user id yields an empty string, which is still sent alongside the push token
		// below.
		userUuid = sp.getString("userUuid", "");

		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage(getApplicationContext().getResources().getString(R.string.please_wait));
			dialog.setCanceledOnTouchOutside(false);
		}

		// 开启Ping++调试日志
		Pingpp.enableDebugLog(true);
		// 视频存储路径
		VCamera.setVideoCachePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/videoRecord/");

		// 开启录制视频带参调试日志模式，便于问题跟踪及分析
		VCamera.setDebugMode(true);

		// 初始化拍摄SDK，必须
		VCamera.initialize(this);

		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// 每次进入首页检测一次deviceToke值, 有则进行推送的注册, 没有则不管
		mPushAgent.enable(new IUmengCallback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(String s, String s1) {
			}

		});
		// Must be loaded before go2Alarm runs, since go2Alarm reads and writes sp1
		// unconditionally.
		sp1 = (new SharedConfig_1(this)).GetConfig();
		// Mode 0 and mode 2 both run go2Alarm, mode 1 only schedules the midnight alarm, and any
		// other value schedules nothing.
		int remind_ident = SharedPrefsUtil.getValue(MainActivity.this, "setting_remind_ident", 0);

		if (remind_ident == 0) {
			go2Alarm();
		} else if (remind_ident == 1) {
			goTodayAlarm();
		} else if (remind_ident == 2) {
			go2Alarm();
		}

		// Runs only once the parent info pack is loaded; the organization list is sent under the
		// "deviceToke" key to the recent-messages endpoint.
		if (YzConstant.respParentInfoPack != null) {
			org = YzConstant.respParentInfoPack.getOrgList();
			Map<String, Object> deviceMap = new HashMap<String, Object>();
			deviceMap.put("deviceToke", org);
			initDeviceTask();
			asynTask.execute(deviceMap);
		}
		// Uploads the registration id with the user id only when push registration has produced a
		// non-blank id.
		String deviceToke = mPushAgent.getRegistrationId();
		if (StringUtils.isNotBlank(deviceToke)) {
			Map<String, Object> deviceMap = new HashMap<String, Object>();
			deviceMap.put("userUuid", userUuid);
			deviceMap.put("deviceToke", deviceToke);
			initTask();
			asynTask.execute(deviceMap);
		}

		BottomBar bottomBar = (BottomBar) findViewById(R.id.main_bottom);
		bottomBar.setOnItemChangedListener(new BottomBar.OnItemChangedListener() {

			@Override
			public void onItemChanged(int index) {
				showDetails(index);
			}
		});
		bottomBar.setSelectedState(0);
		bottomBar.hideIndicate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference stops other code from reaching a destroyed activity.
		instance = null;
	}

	// 开始推送
	private void initAlarm() {

		// 设置一个PendingIntent对象，发送广播
		AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		
		// First trigger is today at remind_hour:remind_minute:10, then every 86,400,000 ms; for
		// "19:30" that is 19:30:10 daily. Request code 0 with FLAG_UPDATE_CURRENT reuses one
		// PendingIntent, so a later call replaces the earlier alarm instead of adding another.
		Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
		PendingIntent pIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, remind_hour);
		calendar.set(Calendar.MINUTE, remind_minute);
		calendar.set(Calendar.SECOND, 10);
		calendar.set(Calendar.MILLISECOND, 0);
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000,
				pIntent);
		// 每天提醒一次
	}

	private void initTodayAlarm() {
		cancelAlarm();
		// 设置一个PendingIntent对象，发送广播
		AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// Trigger is today at 00:00:01, which has always passed when this runs, so AlarmManager
		// delivers it promptly and then repeats every 24 hours.
		Intent intent = new Intent(getApplicationContext(), AlarmTodayReceiver.class);
		PendingIntent pIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 1);
		calendar.set(Calendar.MILLISECOND, 0);
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, pIntent);
	}

	private void cancelAlarm() {
		// AlarmManager.cancel removes alarms whose intent matches this one by Intent.filterEquals,
		// which compares the target class and the action "repeating".
		Intent intent = new Intent(getApplicationContext(), AlarmTodayReceiver.class);
		intent.setAction("repeating");
		PendingIntent pIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarm.cancel(pIntent);
	}

	private void cancelYesterdayAlarm() {
		// Same cancel pattern for the AlarmReceiver alarm; onResume calls it before go2Alarm may
		// register that alarm again.
		Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
		intent.setAction("repeating");
		PendingIntent pIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarm.cancel(pIntent);
	}

	private void initTask() {
		// Both callbacks are empty, so the token upload's response is ignored.
		asynTask = new NetAsynTask("device_toke_ident", "https://service.example:443/app/parent/upDeviceToken",
				new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
					}

					@Override
					public void afterTask(String result) {
					}
				});
	}

	private void initDeviceTask() {
		asynTask = new NetAsynTask("message_ident", "https://service.example:443/app/orgNew/parent/recentlyNew",
				new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
						// The dialog stays up until afterTask dismisses it on a blank response or
						// in the finally block.
						if (dialog != null) {
							dialog.show();
						}

					}

					@Override
					public void afterTask(String result) {

						// A blank response only closes the dialog; msgList and the published list
						// stay unchanged.
						if (StringUtils.isBlank(result)) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						} else {
							try {
								JSONArray jsonArray = new JSONArray(result);
								// Every element must carry all nine keys with matching types; a
								// missing or mistyped one throws JSONException and ends the loop,
								// leaving earlier entries in msgList while YzConstant keeps its
								// previous list.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject data = jsonArray.getJSONObject(i);
									MsgContent msgContent = new MsgContent();
									int id = data.getInt("id");
									String uuid = data.getString("uuid");
									int organizationId = data.getInt("organizationId");
									String title = data.getString("title");
									String content = data.getString("content");
									long announceTime = data.getLong("announceTime");
									String photoKey = data.getString("photoKey");
									int isDeleted = data.getInt("isDeleted");
									String orgName = data.getString("orgName");
									msgContent.setId(id);
									msgContent.setUuid(uuid);
									msgContent.setOrganizationId(organizationId);
									msgContent.setTitle(title);
									msgContent.setContent(content);
									msgContent.setAnnounceTime(announceTime);
									msgContent.setPhotoKey(photoKey);
									msgContent.setIsDeleted(isDeleted);
									msgContent.setOrgName(orgName);

									msgList.add(msgContent);

								}
								// Hands over this list instance itself; initList later assigns a
								// new list to msgList, so the published one is not appended to
								// again.
								YzConstant.msgContentList = msgList;
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// Dismissing in finally closes the dialog whether parsing
								// succeeded or threw.
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
							}

						}

					}
				});
	}

	private void showDetails(int index) {
		// Starts as the fragment currently in main_body, so an index outside 0–4 passes that same
		// fragment (or null when the body is empty) to replace.
		Fragment details = getSupportFragmentManager().findFragmentById(R.id.main_body);
		switch (index) {
		case 0:
			details = new FragmentMsg();
			break;
		case 1:
			details = new FragmentWork();
			break;
		case 2:
			details = new FragmentMy();
			break;
		case 3:
			details = new FragmentNewKaoq();
			break;
		case 4:
			details = new FragmentFind();
			break;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// A new fragment instance is created on each tab change, so a tab's fragment state is not
		// kept across switches.
		ft.replace(R.id.main_body, details);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// The back key never reaches the default handling; exit() decides between a toast and
		// quitting.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			b = false;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	private void exit() {
		// Two presses within 2000 ms quit: a second press 1500 ms after the first finishes the
		// activity and ends the process, while one 2500 ms later only shows the toast again and
		// restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Mode 1 is not rescheduled on resume; only modes 0 and 2 rerun go2Alarm after the
		// AlarmReceiver cancel.
		cancelYesterdayAlarm();
		int remind_ident = SharedPrefsUtil.getValue(MainActivity.this, "setting_remind_ident", 0);
		if (remind_ident == 0) {
			go2Alarm();
		} else if (remind_ident == 2) {
			go2Alarm();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	private void initList() {
		// Resetting the list first makes a refetch replace the messages rather than append to
		// them; unlike onCreate, this also requires a non-empty organization list.
		msgList = new ArrayList<MsgContent>();
		if (YzConstant.respParentInfoPack != null) {
			org = YzConstant.respParentInfoPack.getOrgList();
			if (org != null && org.size() > 0) {
				Map<String, Object> deviceMap = new HashMap<String, Object>();
				deviceMap.put("deviceToke", org);
				initDeviceTask();
				asynTask.execute(deviceMap);
			}
		}
	}

	private void goTodayAlarm() {
		initTodayAlarm();
	}

	private void go2Alarm() {
		// Defaults to "19:30"; the stored value must be "hour:minute" with integer parts, or split
		// indexing or parseInt throws. "19:30" gives hour 19 and minute 30.
		remind_time = SharedPrefsUtil.getValue(MainActivity.this, "setting_yesterday_remind", "19:30");
		remind_times = remind_time.split(":");
		remind_hour = Integer.parseInt(remind_times[0]);
		remind_minute = Integer.parseInt(remind_times[1]);
		long differ = 0, differTodayTime = 0;
		boolean sevenRemind = sp1.getBoolean("sevenRemind", false);
		boolean todayRemind = sp1.getBoolean("todayRemind", true);
		long lastSevenTime = sp1.getLong("lastSevenTime", 0);
		long lastTodayTime = sp1.getLong("lastTodayTime", 0);
		// The evening cycle lapses after 23:59:59 of the day following lastSevenTime; scheduled at
		// 20:00 on day D, sevenRemind turns false only after 23:59:59 on day D+1.
		if (lastSevenTime != 0) {
			Date date = new Date(lastSevenTime);
			Calendar lastTimeCalendar = Calendar.getInstance();
			lastTimeCalendar.setTime(date);
			int year = lastTimeCalendar.get(Calendar.YEAR);
			int month = lastTimeCalendar.get(Calendar.MONTH);
			int day = lastTimeCalendar.get(Calendar.DAY_OF_MONTH);
			Calendar sevenFuture = Calendar.getInstance();
			sevenFuture.set(year, month, day, 23, 59, 59);
			long l = sevenFuture.getTimeInMillis()+(24 * 60 * 60 * 1000);
			if (System.currentTimeMillis() > l) {
				sevenRemind = false;
			}
		}
		// The morning reminder is re-enabled once the calendar day of lastTodayTime has ended.
		if (lastTodayTime != 0) {
			Date date = new Date(lastTodayTime);
			Calendar lastTimeCalendar = Calendar.getInstance();
			lastTimeCalendar.setTime(date);
			int year = lastTimeCalendar.get(Calendar.YEAR);
			int month = lastTimeCalendar.get(Calendar.MONTH);
			int day = lastTimeCalendar.get(Calendar.DAY_OF_MONTH);
			Calendar todayFuture = Calendar.getInstance();
			todayFuture.set(year, month, day, 23, 59, 59);
			long l = todayFuture.getTimeInMillis();
			if (System.currentTimeMillis() > l) {
				todayRemind = true;

			}
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date()); // 设置当前日期
		currentHour = calendar.get(Calendar.HOUR_OF_DAY);// 获得小时
		// Only hours are compared, so with "19:30" this branch is taken from 19:00 onward.
		if (currentHour >= remind_hour) {
			isRemind = sp1.getBoolean("isRemind", true);
			if (lastSevenTime != 0) {
				Date date = new Date(lastSevenTime);
				Calendar lastTimeCalendar = Calendar.getInstance();
				lastTimeCalendar.setTime(date);
				int year = lastTimeCalendar.get(Calendar.YEAR);
				int month = lastTimeCalendar.get(Calendar.MONTH);
				int day = lastTimeCalendar.get(Calendar.DAY_OF_MONTH);
				int hour = lastTimeCalendar.get(Calendar.HOUR_OF_DAY);
				if (hour >= remind_hour) {
					Calendar future = Calendar.getInstance();
					// Month is zero-based; this computes the next day at the reminder time,
					// rolling to day 1 of the next month at month end and to January of the next
					// year after day 31 of month 11. Month 3, day 30 gives month 4, day 1.
					switch (month) {
					case 0:
					case 2:
					case 4:
					case 6:
					case 7:
					case 9:
						if (day == 31) {
							future.set(year, month + 1, 1, remind_hour, remind_minute, 0);
						} else {
							future.set(year, month, day + 1, remind_hour, remind_minute, 0);
						}
						break;
					case 1:
						// Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400;
						// February then ends on day 29, otherwise 28.
						if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
							if (day == 29) {
								future.set(year, month + 1, 1, remind_hour, remind_minute, 0);
							} else {
								future.set(year, month, day + 1, remind_hour, remind_minute, 0);
							}
						} else {
							if (day == 28) {
								future.set(year, month + 1, 1, remind_hour, remind_minute, 0);
							} else {
								future.set(year, month, day + 1, remind_hour, remind_minute, 0);
							}
						}
						break;
					case 3:
					case 5:
					case 8:
					case 10:
						if (day == 30) {
							future.set(year, month + 1, 1, remind_hour, remind_minute, 0);
						} else {
							future.set(year, month, day + 1, remind_hour, remind_minute, 0);
						}
						break;
					case 11:
						if (day == 31) {
							future.set(year + 1, 0, 1, remind_hour, remind_minute, 0);
						} else {
							future.set(year, month, day + 1, remind_hour, remind_minute, 0);
						}
						break;
					}
					// Time from the last scheduling to the next day's reminder time; when the last
					// scheduling happened before remind_hour, differ stays 0 and any elapsed time
					// counts as due.
					differ = future.getTimeInMillis() - lastSevenTime;
				}
				// With reminder 19:30 and last scheduling at 20:00, differ is 23.5 h: reopening at
				// 22:00 the same day (2 h elapsed) keeps the stored isRemind, while reopening at
				// 20:00 the next day (24 h elapsed) forces rescheduling.
				if ((System.currentTimeMillis() - lastSevenTime) > differ) {
					isRemind = true;
				}
			}
			// commit writes the flags synchronously before the alarm is set; storing sevenRemind
			// true keeps the before-hour branch off until the lapse check above clears it.
			if (isRemind) {
				lastSevenTime = System.currentTimeMillis();
				isRemind = false;
				SharedPreferences.Editor editor = sp1.edit();
				editor.putLong("lastSevenTime", lastSevenTime);
				editor.putBoolean("isRemind", isRemind);
				editor.putBoolean("sevenRemind", true);
				editor.commit();
				initAlarm();
			}
		} else {
			// Before the reminder hour, scheduling happens only when the evening cycle has lapsed
			// and the morning reminder is still pending.
			if (!sevenRemind && todayRemind) {
				boolean isTodayRemind = sp1.getBoolean("isTodayRemind", true);
				if (lastTodayTime != 0) {
					Date date = new Date(lastTodayTime);
					Calendar lastTimeCalendar = Calendar.getInstance();
					lastTimeCalendar.setTime(date);
					int year = lastTimeCalendar.get(Calendar.YEAR);
					int month = lastTimeCalendar.get(Calendar.MONTH);
					int day = lastTimeCalendar.get(Calendar.DAY_OF_MONTH);
					int hour = lastTimeCalendar.get(Calendar.HOUR_OF_DAY);
					// This branch compares against hour 19, not remind_hour.
					if (hour < 19) {
						Calendar future = Calendar.getInstance();
						switch (month) {
						case 0:
						case 2:
						case 4:
						case 6:
						case 7:
						case 9:
							if (day == 31) {
								future.set(year, month + 1, 1, 0, 0, 1);
							} else {
								future.set(year, month, day + 1, 0, 0, 1);
							}
							break;
						case 1:
							if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
								if (day == 29) {
									future.set(year, month + 1, 1, 0, 0, 1);
								} else {
									future.set(year, month, day + 1, 0, 0, 1);
								}
							} else {
								if (day == 28) {
									future.set(year, month + 1, 1, 0, 0, 1);
								} else {
									future.set(year, month, day + 1, 0, 0, 1);
								}
							}
							break;
						case 3:
						case 5:
						case 8:
						case 10:
							if (day == 30) {
								future.set(year, month + 1, 1, 0, 0, 1);
							} else {
								future.set(year, month, day + 1, 0, 0, 1);
							}
							break;
						case 11:
							if (day == 31) {
								future.set(year + 1, 0, 1, 0, 0, 1);
							} else {
								future.set(year, month, day + 1, 0, 0, 1);
							}
							break;
						}
						// Gap from the last morning scheduling to 00:00:01 of the following day;
						// stays 0 when that scheduling happened at 19:00 or later.
						differTodayTime = future.getTimeInMillis() - lastTodayTime;
					}
					if ((System.currentTimeMillis() - lastTodayTime) > differTodayTime) {
						isTodayRemind = true;
					}
				}
				// Storing todayRemind false keeps this branch from running again until the day of
				// lastTodayTime has ended; both alarms are then registered.
				if (isTodayRemind) {
					lastTodayTime = System.currentTimeMillis();
					isTodayRemind = false;
					SharedPreferences.Editor editor = sp1.edit();
					editor.putLong("lastTodayTime", lastTodayTime);
					editor.putBoolean("isTodayRemind", isTodayRemind);
					editor.putBoolean("todayRemind", false);
					editor.commit();
					initTodayAlarm();
					initAlarm();
				}
			}
		}
	}

	public void checkLogin() {
		// Both values fall back to empty strings when nothing is stored.
		String userPhone = sp.getString("userPhone", "");
		String password = sp.getString("password", "");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userPhone", userPhone);
		map.put("password", password);
		map.put("clientType", "1");

		initCheckTask();
		asynTask.execute(map);
	}

	private void initCheckTask() {
		asynTask = new NetAsynTask("login_ident", "https://service.example:8902/AppSvr/Login/", new NetAsynTask.NetTaskCallback() {

			@Override
			public void beforeTask() {
			}

			@Override
			public void afterTask(String result) {
				try {
					// A blank response or any parsing exception leaves the login state unchanged;
					// only a parsed code other than 1 logs the user out.
					if (!StringUtils.isBlank(result)) {
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
						if (code != 1) {
							changeLoginStatus();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			private void changeLoginStatus() {
				// Clearing LOGIN_AUTO with commit turns off automatic login before LoginActivity
				// opens and this activity finishes.
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean(YzConstant.LOGIN_AUTO, false);
				editor.commit();
				Toast.makeText(YzApplication.getApplication(), getApplicationContext().getResources().getString(R.string.please_loginAgain), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

}
