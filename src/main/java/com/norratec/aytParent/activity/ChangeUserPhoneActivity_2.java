/*
 * Runs the second step of changing the account phone number: the user asks for a verification code
 * for a new number, then submits that code to change the number. Tapping the code area checks the
 * number and sends a CheckCode request. A success reply goes through the handler to start a
 * 60-second TimeCount, which blocks the code area until the countdown ends. The finish button
 * sends the stored userUuid, the phone captured by the last code request and the typed code to
 * ChangePhoneNum. On success it saves the number and closes the earlier screens through their
 * static instance fields. It then opens login.
 */
package com.norratec.aytParent.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改手机号界面
 * 
 * @category 修改手机号界面
 */
public class ChangeUserPhoneActivity_2 extends BaseActivity {
	private Button backButton;// 返回
	private TextView titleText;// 标题

	private Button change_phone_bt;// 发送验证码
	private EditText change_phone_edit;// 编辑手机号码
	private LinearLayout change_phone_linear;// 获取验证码
	private TextView change_code_text;// 重新发送
	private EditText change_code_edit;// 编辑验证码
	private Button change_phone_finish;// 完成修改按钮

	/**
	 * The number read when a code was last requested; the finish request sends this value, not
	 * whatever the phone field holds at that moment.
	 */
	private String phone;
	private String userUuid;
	private SharedPreferences sp;

	/**
	 * Holds whichever request was built last; initTaskCode or initFinishTask must run just before
	 * each execute, since both listeners call execute on this field.
	 */
	private NetAsynTask asynTask;// 异步任务
	private TimeCount time;// 验证码重发倒计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_phone_2);
		findViews();
		setListener();
	}

	@Override
	protected void onDestroy() {
		// Drops a countdown start still queued on the handler, so time.start cannot run after the
		// screen is gone; time.cancel then stops a countdown already running.
		handler.removeCallbacksAndMessages(null);
		time.cancel();
		super.onDestroy();
	}

	private void findViews() {
		// 60,000 ms in 1,000 ms steps, so the resend lock lasts about a minute.
		time = new TimeCount(60000, 1000);

		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// An empty string when no user is stored; it is sent as-is with the finish request.
		userUuid = sp.getString("userUuid", "");

		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);

		change_phone_edit = (EditText) findViewById(R.id.change_phone_edit);
		change_phone_linear = (LinearLayout) findViewById(R.id.change_phone_linear);
		// Starts clickable so the first request is possible; TimeCount turns this off on each tick
		// and back on when it finishes.
		change_phone_linear.setClickable(true);
		change_phone_bt = (Button) findViewById(R.id.change_phone_bt);
		change_code_text = (TextView) findViewById(R.id.change_code_text);
		change_code_edit = (EditText) findViewById(R.id.change_code_edit);
		change_phone_finish = (Button) findViewById(R.id.change_phone_finish);

		backButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.set_modifyPhone);
	}

	private void setListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finishActivity();
			}
		});
		change_phone_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				phone = change_phone_edit.getText().toString();
				// An invalid number stops here with a dialog, leaving phone set to the rejected
				// text.
				if (!StringUtils.isMobile(phone)) {
					Utils.createDialog(ChangeUserPhoneActivity_2.this, getResources()
							.getString(R.string.phone_wrongful));
					return;
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("clientType", "1");
				map.put("userPhone", phone);
				initTaskCode();
				asynTask.execute(map);
			}
		});

		change_phone_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				String codeFinish = change_code_edit.getText().toString();
				if (StringUtils.isBlank(codeFinish)) {
					Utils.createDialog(ChangeUserPhoneActivity_2.this, getResources()
							.getString(R.string.codeIsEmpty));
					return;
				}

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("clientType", "1");
				map.put("userUuid", userUuid);
				map.put("userPhone", phone);
				map.put("check_code", codeFinish);
				initFinishTask();
				asynTask.execute(map);
			}
		});
	}

	/**
	 * 重新获取验证码倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			change_phone_linear.setClickable(false);
			change_phone_linear.setBackgroundColor(Color.parseColor("#737373"));
			change_code_text.setVisibility(View.VISIBLE);
			// Integer division drops the remainder, so 59,400 ms left shows as (59).
			change_code_text.setText("(" + millisUntilFinished / 1000 + ")");

		}

		@Override
		public void onFinish() {
			change_phone_linear.setClickable(true);
			change_phone_linear.setBackgroundColor(Color.parseColor("#FFFFFF"));
			change_code_text.setVisibility(View.GONE);
			change_code_text.setText("(00)");
		}
	}

	/**
	 * Each message of any kind starts the countdown; it is sent only after a reply with code 1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			time.start();
		}
	};

	/**
	 * 发送验证码
	 */
	private void initTaskCode() {
		asynTask = new NetAsynTask("back_pass_ident",
				"https://api.example:8902/AppSvr/CheckCode/", new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							showToast(ChangeUserPhoneActivity_2.this, getResources().getString(
									R.string.server_error1));
							dismissDialog();
						} else {
							try {
								JSONObject dataJson = new JSONObject(result);
								int code = dataJson.getInt("code");
								// Only code 1 starts the countdown. Codes 29, 28 and 30 each show
								// a dialog from their own string resources. Any other code shows
								// nothing, and the request area stays usable.
								if (code == 1) {
									showToast(ChangeUserPhoneActivity_2.this, getResources().getString(
											R.string.code_sendSuccess));
									handler.sendEmptyMessage(0);
								} else if (code == 29) {
									Utils.createDialog(ChangeUserPhoneActivity_2.this, getResources()
											.getString(R.string.phone_sendNumber));
								} else if (code == 28) {
									Utils.createDialog(ChangeUserPhoneActivity_2.this, getResources()
											.getString(R.string.ip_sendNumber));
								} else if (code == 30) {
									Utils.createDialog(ChangeUserPhoneActivity_2.this, getResources()
											.getString(R.string.code_sendFail)
											+ getResources().getString(R.string.set_phone));
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast(ChangeUserPhoneActivity_2.this, getResources().getString(
										R.string.server_error1));
							} finally {
								// Runs on every parsed or failed reply, so the progress dialog
								// closes on each path of this branch.
								dismissDialog();
							}
						}
					}
				});
	}

	/**
	 * 提交新手机号
	 */
	private void initFinishTask() {
		asynTask = new NetAsynTask("change_phone_ident",
				"https://api.example:8902/AppSvr/ChangePhoneNum/", new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							dismissDialog();
							showToast(ChangeUserPhoneActivity_2.this, getResources().getString(
									R.string.modifyPhone_serverError));
						} else {
							try {
								JSONObject dataJson = new JSONObject(result);
								int code = dataJson.getInt("code");
								if (code == 1) {
									showToast(
											ChangeUserPhoneActivity_2.this,
											getResources().getString(R.string.modifyPhone_success));
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("userPhone", phone);
									// commit writes synchronously, so the new number is stored
									// before the login screen starts.
									editor.commit();

									// The static references are cleared after finishing, so a
									// later success does not call finish on an activity that is
									// already closed.
									if (MainActivity.instance != null) {
										MainActivity.instance.finish();
										MainActivity.instance = null;
									}
									if (ChangeUserPhoneActivity_1.instance != null) {
										ChangeUserPhoneActivity_1.instance.finish();
										ChangeUserPhoneActivity_1.instance = null;
									}
									Intent intent = new Intent(ChangeUserPhoneActivity_2.this,
											LoginActivity.class);
									startActivity(intent);

									finishActivity();
								} else {
									// A failure code is appended to the message; for example, a
									// code of 5 ends the dialog text with (5).
									Utils.createDialog(ChangeUserPhoneActivity_2.this, getResources()
											.getString(R.string.modifyPhone_error)
											+ "(" + code + ")");
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast(ChangeUserPhoneActivity_2.this, getResources().getString(
										R.string.modifyPhone_serverError));
							} finally {
								dismissDialog();
							}

						}
					}
				});
	}
}
