/*
 * Shows the payment-success screen with the fee, contest title, item name and student name read
 * from shared preferences. It leaves through the same exit path as the failure screen: both
 * buttons and the back key set is_pay to true, finish any open contest detail, sign-up and match
 * payment screens, then close this one.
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

import java.math.BigDecimal;

public class PaySuccessAct extends BaseActivity implements View.OnClickListener {

	private Button backButton, back_myMatch_bt;
	private TextView pay_money_tv, pay_match_tv, pay_matchPro_tv,pay_student_tv;

	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_success);
		findViews();
		setListener();

	}

	private void findViews() {

		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);

		backButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.pay_success);

		pay_money_tv = (TextView) findViewById(R.id.pay_money_tv);
		pay_match_tv = (TextView) findViewById(R.id.pay_match_tv);
		pay_matchPro_tv = (TextView) findViewById(R.id.pay_matchPro_tv);
		pay_student_tv = (TextView) findViewById(R.id.pay_student_tv);
		back_myMatch_bt = (Button) findViewById(R.id.back_myMatch_bt);

		// Missing values fall back to 0 or an empty string, so an unset fee shows as ￥0. A whole
		// amount such as 2000 shows as 20, because the exact quotient needs no decimal places.
		int fee = SharedPrefsUtil.getValue(this, "subItemFee", 0);
		String match = SharedPrefsUtil.getValue(this, "title", "");
		String matchPro = SharedPrefsUtil.getValue(this, "itemName", "");
		String student = SharedPrefsUtil.getValue(this, "studentName", "");

		// fee is held in hundredths and divided by 100 exactly, so 1999 shows as 19.99.
		pay_money_tv.setText("￥" + BigDecimal.valueOf(fee).divide(BigDecimal.valueOf(100)).toPlainString());
		pay_match_tv.setText("" + match);
		pay_matchPro_tv.setText("" + matchPro);
		pay_student_tv.setText(""+student);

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
	 * Null checks skip screens that are already closed; is_pay is written before any of them
	 * finish.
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
		// Returning true consumes the key, so back always goes through clearAct.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearAct();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
