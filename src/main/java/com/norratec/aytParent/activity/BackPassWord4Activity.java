/*
 * Final recovery screen: after a successful reset it returns to login, either three seconds later
 * through a Timer or at once when the button is tapped. goActivity finishes the three earlier
 * recovery screens and any open LoginActivity through their static instance fields. It then starts
 * a fresh LoginActivity and closes itself. onDestroy stops the timer and clears those static
 * fields.
 */
package com.norratec.aytParent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class BackPassWord4Activity extends BaseActivity {

	private TextView titleText;
	private Button back_password_success;
	private Timer timer;
	public static BackPassWord4Activity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_password_4);
		instance = this;

		titleText = (TextView) findViewById(R.id.titleText);
		back_password_success = (Button) findViewById(R.id.back_password_success);

		titleText.setText("密码修改成功");

		/* 设定计时器 */
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				goActivity();
			}
		};
		// The timer runs on a background thread; it is cancelled when the button is tapped or the
		// screen is destroyed.
		timer.schedule(task, 3000);// 延时3秒启动下一个活动

		back_password_success.setOnClickListener(new View.OnClickListener() {
			@Instrumented
			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Cancelling first keeps the pending timer task from calling goActivity a second
				// time.
				timer.cancel();
				goActivity();
			}
		});
	}

	private void goActivity() {
		if (BackPassWord1Activity.instance != null) {
			BackPassWord1Activity.instance.finish();
		}
		if (BackPassWord2Activity.instance != null) {
			BackPassWord2Activity.instance.finish();
		}
		if (BackPassWord3Activity.instance != null) {
			BackPassWord3Activity.instance.finish();
		}

		// The login screen held in LoginActivity.instance is finished, and a new one is started
		// below.
		if (LoginActivity.instance != null) {
			LoginActivity.instance.finish();
		}

		Intent intent = new Intent(instance, LoginActivity.class);
		startActivity(intent);
		finishActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Timer.cancel has no effect after its first call, so calling it again here after a tap
		// changes nothing.
		timer.cancel();
		// Nulling these fields stops them pointing at screens that have already been finished.
		if (BackPassWord1Activity.instance != null) {
			BackPassWord1Activity.instance = null;
		}
		if (BackPassWord2Activity.instance != null) {
			BackPassWord2Activity.instance = null;
		}
		if (BackPassWord3Activity.instance != null) {
			BackPassWord3Activity.instance = null;
		}

		if (LoginActivity.instance != null) {
			LoginActivity.instance = null;
		}
		instance = null;
	}
}
