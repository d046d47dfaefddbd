/*
 * Static screen that shows the user agreement layout under the shared title bar, whose back button
 * closes it with the slide transition from finishActivity.
 */
package com.norratec.aytParent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_agreement);
		TextView titleText = (TextView) findViewById(R.id.titleText);
		Button backButton = (Button) findViewById(R.id.backButton);
		titleText.setText(R.string.user_agreement_title);
		// The title bar's back button is made visible here before it is given its handler.
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finishActivity();
			}
		});
	}
}
