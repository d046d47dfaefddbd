/*
 * Shows the About settings screen: onCreate loads settings_about, findViews looks up the title,
 * the back button and the user agreement text, and setListener gives both clickable views one
 * shared listener. The listener switches on the view id: back calls the inherited finishActivity,
 * and the agreement item opens UserAgreementActivity.
 */
package com.norratec.aytParent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;

/**
 * 关于页面
 * 
 */
public class SettingsAboutActivity extends BaseActivity {

	/** 标题 */
	private TextView titleText;
	/** 返回键 */
	private Button backButton;
	/** 使用协议 */
	private TextView settings_about_useragreement;

	/** 分享 */
	private RelativeLayout settings_about_share;
	/** 联系我们 */
	private RelativeLayout settings_about_contact;
	/** 给个好评 */
	private RelativeLayout settings_about_pingfen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_about);

		// findViews must run before setListener, which calls setOnClickListener on the views that
		// findViews assigns.
		findViews();
		setListener();
	}

	private void findViews() {
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		titleText.setText(R.string.set_about);
		backButton.setVisibility(View.VISIBLE);
		settings_about_useragreement = (TextView) findViewById(R.id.settings_about_useragreement);
	}

	private void setListener() {
		SettingsAboutListener listener = new SettingsAboutListener();
		backButton.setOnClickListener(listener);
		settings_about_useragreement.setOnClickListener(listener);
	}

	class SettingsAboutListener implements View.OnClickListener {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			Intent intent = null;
			// A click from any other view id falls through the switch and does nothing.
			switch (v.getId()) {
			case R.id.backButton:
				finishActivity();
				break;
			case R.id.settings_about_useragreement: // 使用协议
				intent = new Intent(SettingsAboutActivity.this,
						UserAgreementActivity.class);
				startActivity(intent);
				break;
			}
		}

	}
}
