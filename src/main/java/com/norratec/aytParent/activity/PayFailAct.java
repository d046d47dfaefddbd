/*
 * Shows the payment-failed screen. The back button, the return button and the hardware back key
 * all take one exit path: it sets the stored is_pay flag to true, finishes any open contest
 * detail, sign-up and match payment screens through their static instance fields, then closes this
 * screen.
 */
package com.norratec.aytParent.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.utils.SharedPrefsUtil;

public class PayFailAct extends BaseActivity implements View.OnClickListener {

	private Button backButton, back_myMatch_bt;

	private  TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_fail);
		findViews();
		setListener();

	}

	private void findViews() {

		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		back_myMatch_bt = (Button) findViewById(R.id.back_myMatch_bt);


		backButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.pay_fail);
	}

	private void setListener() {

		backButton.setOnClickListener(this);
		back_myMatch_bt.setOnClickListener(this);

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);

		switch (v.getId()) {
		case R.id.backButton:
			clearAct();
			break;
		case R.id.back_myMatch_bt:
			clearAct();
			break;
		default:
			break;
		}
	}
	/**
	 * Each static instance is checked for null first, since any of those screens may already be
	 * gone; is_pay is written before they close.
	 */
	private void clearAct() {
		SharedPrefsUtil.putValue(this, "is_pay", true);
		if (ContestDetailActivity.intence != null) {
			ContestDetailActivity.intence.finish();
		}
		if (SignUpActivity.intence != null) {
			SignUpActivity.intence.finish();
		}
		if (MatchPayAct.instance != null) {
			MatchPayAct.instance.finish();
		}

		finishActivity();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so the default finish does not run without clearAct.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearAct();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
