/*
 * Shows the settings screen of the parent app and sends each row's tap to another screen, a
 * confirmation dialog or an update check. An update check builds a NetAsynTask, and its callback
 * fills checkUpdate from the JSON reply. It then posts message 0 to handler, which on the main
 * thread either opens the update dialog or shows a toast. onResume reads the stored reminder
 * settings from SharedPrefsUtil each time the screen returns, shows one of the two reminder labels
 * and, for reminder modes 0 and 1, reschedules a daily alarm. The static instance field lets other
 * code reach the live activity.
 */
package com.norratec.aytParent.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.fb.FeedbackAgent;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.CheckUpdate;
import com.norratec.aytParent.receiver.AlarmTodayReceiver;
import com.norratec.aytParent.utils.CacheCleanUtils;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.NetManager;
import com.norratec.aytParent.utils.SharedPrefsUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置
 * 
 * 
 */
public class SettingsActivity extends BaseActivity {

	/**
	 * Filled only when the server answers with code 1 and never cleared, so it keeps the last such
	 * answer across later checks.
	 */
	private CheckUpdate checkUpdate;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity.
	 */
	public static SettingsActivity instance = null;
	private RelativeLayout settings_clear_cache, settings_version,
			settings_change_phone, settings_yesterday_remind,
			settings_today_remind, settings_about, settings_changePass;
	private TextView titleText;
	private TextView settings_change_phone_text;
	private Button exit_account;
	private Button backButton;
	private TextView settings_yesterday_rmind_time;
	private TextView settings_today_rmind_time;
	private SharedPreferences sp;
	private String phone = "";// 手机号码
	private FeedbackAgent agent;
	/**
	 * Rebuilt by initCheckUpdate before each check, so every tap runs a new task object.
	 */
	private NetAsynTask asynTask;

	/**
	 * Runs on the main thread, so afterTask can post here and the toast or dialog is built on the
	 * UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A null object or a blank version shows the set_versionText1 toast instead of the
				// dialog.
				if (checkUpdate != null && !StringUtils.isBlank(checkUpdate.getVersion())) {
					updateDialog(checkUpdate);
				} else {
					Utils.toast(getApplicationContext(),
							getResources().getString(R.string.set_versionText1));
				}
				break;
			}
		}
	};

	/**
	 * Shows a horizontal progress dialog for the download first, then the release-notes dialog
	 * whose buttons start or cancel the download.
	 */
	private void updateDialog(final CheckUpdate checkUpdate) {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(getResources().getString(R.string.downloading));
		VdsAgent.showDialog(pd);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.isNew_version) + "("
				+ checkUpdate.getVersion() + ")");
		// Quotes become spaces and literal backslash-n pairs become real line breaks, so a
		// changelog of a\nb shows on two lines.
		String replaceNewLine = checkUpdate.getChangeLog()
				.replace("\"", " ").replace("\\n", "\n");
		builder.setMessage(replaceNewLine);
		builder.setPositiveButton(
				getResources().getString(R.string.to_update),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						// The download runs off the UI thread and feeds progress into pd.
						new Thread() {
							public void run() {
								try {
									NetManager netManager = new NetManager(
											SettingsActivity.this);
									File file = netManager.getFileFromServer(
											checkUpdate.getUrl(), pd,
											SettingsActivity.this);
									// Waits one second after the download before the installer is
									// opened.
									sleep(1000);
									// A null file skips the install, and the progress dialog is
									// still dismissed.
									if (file != null) {
										installApk(file);
									}
									pd.dismiss(); // 结束掉进度条对话框
								} catch (Exception e) {
									e.printStackTrace();
									pd.dismiss();
									// A toast needs the main thread, so the error message is
									// posted back with runOnUiThread.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Utils.toastServer(getApplicationContext());
										}
									});
								}
							};
						}.start();
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						dialog.dismiss();
						// Also closes the progress dialog that was shown before this one.
						pd.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		VdsAgent.showDialog(dialog);
	}

	/**
	 * Hands the downloaded file to the system installer through a view intent with the APK MIME
	 * type.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		// Published before the views are set up, so other screens can reach this activity as soon
		// as it is created.
		SettingsActivity.instance = this;
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		if (SettingsActivity.instance == this) {
			SettingsActivity.instance = null;
		}
		super.onDestroy();
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		settings_clear_cache = (RelativeLayout) findViewById(R.id.settings_clear_cache);
		settings_version = (RelativeLayout) findViewById(R.id.settings_version);
		settings_change_phone = (RelativeLayout) findViewById(R.id.settings_change_phone);
		settings_change_phone_text = (TextView) findViewById(R.id.settings_change_phone_text);
		settings_yesterday_remind = (RelativeLayout) findViewById(R.id.settings_yesterday_remind);
		settings_today_remind = (RelativeLayout) findViewById(R.id.settings_today_remind);
		settings_today_rmind_time = (TextView) findViewById(R.id.settings_today_rmind_time);
		settings_yesterday_rmind_time = (TextView) findViewById(R.id.settings_yesterday_rmind_time);
		settings_changePass = (RelativeLayout) findViewById(R.id.settings_changePass);
		exit_account = (Button) findViewById(R.id.exit_account);
		settings_about = (RelativeLayout) findViewById(R.id.settings_about);
		titleText.setText(R.string.set_text);
		backButton.setVisibility(View.VISIBLE);
		phone = sp.getString("userPhone", "");
		// Shows an empty label when no phone number is stored.
		settings_change_phone_text.setText("" + this.phone);
	}

	private void setListener() {
		SettingsClickListener listener = new SettingsClickListener();
		settings_clear_cache.setOnClickListener(listener);
		settings_version.setOnClickListener(listener);
		exit_account.setOnClickListener(listener);
		backButton.setOnClickListener(listener);
		settings_about.setOnClickListener(listener);
		settings_change_phone.setOnClickListener(listener);
		settings_yesterday_remind.setOnClickListener(listener);
		settings_today_remind.setOnClickListener(listener);
		settings_changePass.setOnClickListener(listener);
		findViewById(R.id.settings_suggestion).setOnClickListener(listener);
	}

	/**
	 * Schedules AlarmTodayReceiver to fire every 24 hours starting at 00:00:01 today.
	 */
	private void initTodayAlarm() {
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(getApplicationContext(),
				AlarmTodayReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call.
		// AlarmManager therefore replaces the old alarm when onResume reschedules, and no second
		// alarm is added.
		PendingIntent pIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 1);
		calendar.set(Calendar.MILLISECOND, 0);

		// 设置的类，设置的时间，设置提醒的间隔，执行的动作
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, pIntent);
	}

	/**
	 * Runs again each time the screen comes back, so changes made on the reminder screens show up
	 * at once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String time = SharedPrefsUtil.getValue(this, "setting_today_remind",
				"02:00");
		String data = SharedPrefsUtil.getValue(this,
				"setting_yesterday_remind", "19:30");
		int setTimeIdent = SharedPrefsUtil.getValue(this,
				"setting_remind_ident", 0);
		// Modes 0 and 1 show the today time and schedule the alarm. Mode 2 shows only the
		// yesterday time. Any other value leaves both labels as they were.
		if (setTimeIdent == 0 || setTimeIdent == 1) {
			settings_yesterday_rmind_time.setVisibility(View.GONE);
			// Expects an HH:MM value. For example, "02:00" gives hour 2 and minute 0 and takes the
			// hours-only branch.
			String[] times = time.split(":");
			int re_hour = Integer.parseInt(times[0]);
			int re_min = Integer.parseInt(times[1]);
			// For example, "00:30" shows 30 followed by the minute text.
			if (re_hour == 0 && re_min > 0) {
				settings_today_rmind_time.setText(re_min
						+ getResources().getString(R.string.set_minute));
			} else if (re_hour > 0 && re_min == 0) {
				settings_today_rmind_time.setText(re_hour
						+ getResources().getString(R.string.set_hours));
			} else if (re_hour > 0 && re_min > 0) {
				settings_today_rmind_time.setText(re_hour
						+ getResources().getString(R.string.set_hours) + re_min
						+ getResources().getString(R.string.set_minute));
			} else if (re_hour == 0 && re_min == 0) {
				settings_today_rmind_time.setText("0" + re_hour + ":0" + re_min);
			}
			settings_today_rmind_time.setVisibility(View.VISIBLE);
			initTodayAlarm();
		} else if (setTimeIdent == 2) {
			settings_yesterday_rmind_time.setText(data + "");
			settings_yesterday_rmind_time.setVisibility(View.VISIBLE);
			settings_today_rmind_time.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends every tappable row to its own case by view id.
	 */
	class SettingsClickListener implements View.OnClickListener {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			switch (v.getId()) {
			case R.id.backButton:
				finishActivity();
				break;
			case R.id.settings_change_phone:
				Intent it = new Intent(SettingsActivity.this,
						ChangeUserPhoneActivity_1.class);
				startActivity(it);
				break;
			case R.id.settings_changePass:
				Intent it800 = new Intent(SettingsActivity.this,
						ChangeUserPasswordAct.class);
				startActivity(it800);
				break;
			case R.id.settings_yesterday_remind:
				Intent intent1 = new Intent(SettingsActivity.this,
						SettingsYesterdayAct.class);
				startActivity(intent1);
				break;
			case R.id.settings_today_remind:
				Intent intent0 = new Intent(SettingsActivity.this,
						SettingsTodayAct.class);
				startActivity(intent0);
				break;
			case R.id.settings_clear_cache:
				AlertDialog.Builder cacheBuilder = new AlertDialog.Builder(
						SettingsActivity.this);
				AlertDialog dialog = cacheBuilder
						.setTitle(
								getResources().getString(R.string.set_cache1))
						.setMessage(
								getResources().getString(R.string.set_cache2))
						.setPositiveButton(
								getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									@Override
									@Instrumented
									public void onClick(DialogInterface dialog,
											int which) {
										VdsAgent.onClick(this, dialog, which);
										// Clears the disk and memory image caches and then the
										// internal cache, using MainActivity.instance as the
										// context.
										imageLoader.clearDiskCache();
										imageLoader.clearMemoryCache();
										CacheCleanUtils.cleanInternalCache(MainActivity.instance);
										Utils.toast(
												getApplicationContext(),
												getResources().getString(
														R.string.set_cache3));
									}

								})
						.setNegativeButton(
								getResources().getString(R.string.cancel), null)
						.create();
				VdsAgent.showDialog(dialog);
				break;
			case R.id.settings_about:
				Intent _it = new Intent(SettingsActivity.this,SettingsAboutActivity.class);
				startActivity(_it);
				break;
			case R.id.settings_suggestion:
				startActivity(new Intent(SettingsActivity.this, SettingsSuggestionActivity.class));
				break;
			case R.id.settings_version:
				getNetCheckUpdate();
				break;
			// Asks for confirmation before logging out.
			case R.id.exit_account:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SettingsActivity.this);
				builder.setMessage(getResources().getString(R.string.set_exit1));
				builder.setTitle(getResources().getString(R.string.set_exit2));
				builder.setPositiveButton(
						getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							@Instrumented
							public void onClick(DialogInterface arg0, int arg1) {
								VdsAgent.onClick(this, arg0, arg1);
								// commit() writes the auto-login flag as false at once, so the
								// next start does not log in by itself.
								SharedPreferences.Editor editor = sp.edit();
								editor.putBoolean(YzConstant.LOGIN_AUTO, false);
								editor.commit();
								// Finishes the main screen, so after login the back stack holds
								// only the screens started from there.
								if (MainActivity.instance != null) {
									MainActivity.instance.finish();
									MainActivity.instance = null;
								}
								Intent it = new Intent(SettingsActivity.this,
										LoginActivity.class);
								startActivity(it);
								finish();
							}
						});
				builder.setNegativeButton(
						getResources().getString(R.string.cancel), null);
				AlertDialog loginDialog = builder.create();
				VdsAgent.showDialog(loginDialog);
				break;
			}
		}

	}

	// 检查更新
	private void getNetCheckUpdate() {
		// Sends the installed version with client type 1 so the server can compare it.
		String version = Utils.getVersion(this);
		Map<String, Object> checUpdateMap = new HashMap<String, Object>();
		checUpdateMap.put("clientType", "1");
		checUpdateMap.put("check_version", version);
		initCheckUpdate();
		asynTask.execute(checUpdateMap);
	}

	private void initCheckUpdate() {
		asynTask = new NetAsynTask("find_checkupdate",
				"https://update.example:8902/AppSvr/CheckUpdateA/",
				new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {

					}

					@Override
					public void afterTask(String result) {
						try {
							JSONObject data = new JSONObject(result);
							int code = data.getInt("code");
							// Only code 1 fills checkUpdate. Any other code still posts message 0,
							// and the handler then decides based on the last stored object.
							if (code == 1) {
								checkUpdate = new CheckUpdate();
								String message = data.getString("message");
								String version = data.getString("version");
								String url = data.getString("url");
								String changeLog = data.getString("changeLog");
								checkUpdate.setMessage(message);
								checkUpdate.setVersion(version);
								checkUpdate.setUrl(url);
								checkUpdate.setChangeLog(changeLog);
							}
							handler.sendEmptyMessage(0);
						} catch (Exception e) {
							e.printStackTrace();
							Utils.toastServer(getApplicationContext());
						}
					}
				});
	}

}
