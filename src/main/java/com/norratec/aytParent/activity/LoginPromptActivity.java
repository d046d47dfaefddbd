/*
 * Shows a prompt about binding a child and records the answer as the isBindingC flag in the
 * "userInfo" preferences. The confirm button stores true and opens BindingChildActivity while
 * leaving this screen open. The cancel button stores false and closes the screen. One Editor,
 * created in findViews, is reused for both commits.
 */
package com.norratec.aytParent.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;

public class LoginPromptActivity extends BaseActivity {

	private Button login_pro_cancel_bt, login_pro_bt;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Set in onCreate; nothing here resets it.
	 */
	public static LoginPromptActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_prompt);
		instance = this;
		findViews();
		setListener();
	}

	private void findViews() {
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Must exist before setListener attaches the listener, since onClick writes through this
		// editor.
		editor = sp.edit();
		login_pro_cancel_bt = (Button) findViewById(R.id.login_pro_cancel_bt);
		login_pro_bt = (Button) findViewById(R.id.login_pro_bt);
	}

	private void setListener() {
		LoginPromptListener loginPromptListener = new LoginPromptListener();
		login_pro_cancel_bt.setOnClickListener(loginPromptListener);
		login_pro_bt.setOnClickListener(loginPromptListener);
	}

	class LoginPromptListener implements View.OnClickListener {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			switch (v.getId()) {
			case R.id.login_pro_bt:
				// 绑定学生界面
				editor.putBoolean("isBindingC", true);
				editor.commit();
				Intent intent = new Intent(LoginPromptActivity.this, BindingChildActivity.class);
				startActivity(intent);
				break;
			case R.id.login_pro_cancel_bt:
				editor.putBoolean("isBindingC", false);
				editor.commit();
				finishActivity();
				break;
			}
		}
	}
}
