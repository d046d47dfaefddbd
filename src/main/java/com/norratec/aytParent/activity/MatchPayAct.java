/*
 * Shows a payment confirmation screen for a contest sub-item and drives the charge and payment
 * flow. onCreate reads the order details saved earlier in shared preferences into one request map,
 * then wires the views. Each pay tap adds the chosen channel to that map and posts it through a
 * new NetAsynTask. A reply with code 1 hands its charge JSON to Pingpp.createPayment. The payment
 * result comes back through onActivityResult, which opens the success or fail screen and closes
 * this one.
 */
package com.norratec.aytParent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pingplusplus.android.Pingpp;
import com.pingplusplus.android.PingppLog;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.SharedPrefsUtil;
import com.norratec.aytParent.utils.StringUtils;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MatchPayAct extends BaseActivity implements View.OnClickListener {
	/**
	 * 支付方式
	 */
	private RadioButton pay_alipay_radio, pay_wx_radio;
	private RadioGroup pay_radio;
	private Button pay_button;
	/**
	 * Static handle on the live screen, set in onCreate and cleared in onDestroy only while it
	 * still points at this object, so an older instance's destroy does not wipe a newer one.
	 */
	public static MatchPayAct instance = null;

	private NetAsynTask asynTask;
	/**
	 * 返回
	 */
	private Button backButton;
	/**
	 * 页面标题
	 */
	private TextView titleText;
	/**
	 * Request body for the charge call, filled once in onCreate; each pay tap only overwrites its
	 * "channel" entry.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Fee in hundredths of the currency unit; while it is 0, onClick sends nothing.
	 */
	private int subItemFee = 0;

	private SharedPreferences sp;
	private String userUuid = "";

	private static final String URL = "http://218.244.151.190/demo/charge";

	private static final String CHANNEL_WECHAT = "wx";
	private static final String CHANNEL_ALIPAY = "alipay";
	private static final String CHANNEL_UPACP = "upacp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_pay);
		instance = this;

		subItemFee = SharedPrefsUtil.getValue(this, "subItemFee", 0);

		sp = MatchPayAct.this.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");

		int order_no = SharedPrefsUtil.getValue(this, "order_no", 0);
		String sub = SharedPrefsUtil.getValue(this, "subject", "");
		// Integer division drops the fraction, e.g. subject "Contest" with fee 1999 gives
		// "Contest-19".
		String subject = sub + "-" + (subItemFee / 100);

		String title = SharedPrefsUtil.getValue(this, "title", "");
		String itemName = SharedPrefsUtil.getValue(this, "itemName", "");
		String subItemName = SharedPrefsUtil.getValue(this, "subItemName", "");
		String body = title + "." + itemName + "." + subItemName;
		String description = SharedPrefsUtil.getValue(this, "description", "");
		int time_expire = SharedPrefsUtil.getValue(this, "time_expire", 0);

		int subItemId = SharedPrefsUtil.getValue(this, "subItemId", 0);
		String studentsStr = SharedPrefsUtil
				.getValue(this, "students", "");
		// An empty stored string splits into a one-element array holding "", not an empty array.
		String[] students = studentsStr.split(",");
		map.put("clientType", "1");
		map.put("userUuid", userUuid);
		map.put("order_no", order_no);
		map.put("amount", subItemFee);
		map.put("subject", subject);
		map.put("body", body);
		map.put("description", description);
		map.put("time_expire", time_expire);
		map.put("subItemId", subItemId);
		map.put("students", students);

		findViews();
		setListener();
	}

	private void findViews() {

		pay_alipay_radio = (RadioButton) findViewById(R.id.pay_alipay_radio);
		pay_wx_radio = (RadioButton) findViewById(R.id.pay_wx_radio);
		pay_radio = (RadioGroup) findViewById(R.id.pay_radio);

		pay_button = (Button) findViewById(R.id.pay_button);

		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);

		backButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.pay_confirm);

		PingppLog.DEBUG = true;

		// Alipay is preselected, so the group has a checked button before the first tap.
		pay_radio.check(R.id.pay_alipay_radio);

		// Builds a character class from the currency symbol, comma, space, whitespace and dot,
		// then strips those characters; the integer fee 1999 stays "1999" and parses to 1999.0.
		String regex = "[%s, \\s.]";
		String currencySymbol = NumberFormat.getCurrencyInstance(Locale.CHINA)
				.getCurrency().getSymbol(Locale.CHINA);
		regex = String.format(regex, currencySymbol);
		String amountPre = subItemFee + "";
		String amountStr = amountPre.toString().replaceAll(regex, "");
		double amount = Double.parseDouble(amountStr);
		NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.CHINA);
		// The formatted amount is not used
		formatter.format(amount / 100);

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
		pay_button.setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// A zero fee makes the tap a no-op, so no zero-amount charge is requested.
		if (subItemFee != 0) {
			switch (v.getId()) {
				case R.id.pay_button: {
					// Only the two known radio ids send a request; any other checked state does
					// nothing.
					if (pay_radio.getCheckedRadioButtonId() == R.id.pay_alipay_radio) {// 支付宝
						map.put("channel",CHANNEL_ALIPAY);
						// A fresh task is created before each execute rather than reusing the
						// previous one.
						initTask();
						asynTask.execute(map);
					} else if (pay_radio.getCheckedRadioButtonId() == R.id.pay_wx_radio) {// 微信支付
						map.put("channel", CHANNEL_WECHAT);
						initTask();
						asynTask.execute(map);
					}
					break;
				}
			}
		}
	}

	private void initTask() {
		// beforeTask shows the progress dialog, so every path through afterTask dismisses it.
		asynTask = new NetAsynTask("contest_charge_ident", "https://pay.example:8902/AppSvr/ContestCharge/", new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
				showDialog();
			}

			@Override
			public void afterTask(String data) {
				// A blank response shows an error and closes the dialog, and nothing is parsed.
				if (StringUtils.isBlank(data)) {
					showToast(MatchPayAct.this, getResources().getString(R.string.server_error1));
					dismissDialog();
					return;
				}
				try {
					JSONObject jsonDataB = new JSONObject(data);
					int code = jsonDataB.getInt("code");
					// Code 1 means the server returned a charge object; it is passed as a string
					// to Pingpp, whose result returns through onActivityResult. Other codes show
					// an error with the code appended in full-width parentheses.
					if (code == 1) {
						JSONObject jsonDataC = jsonDataB.getJSONObject("charge");
						String charge = jsonDataC.toString();
						Pingpp.createPayment(MatchPayAct.this, charge);
					} else {
						showToast(MatchPayAct.this,getResources().getString(R.string.dataBack_error)+"（"+code+"）");
					}
					dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
					showToast(MatchPayAct.this, getResources().getString(R.string.server_error1));
					dismissDialog();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the Pingpp request code with RESULT_OK is handled. The "pay_result" extra "success"
		// or "fail" opens the matching screen and finishes this one; any other value leaves this
		// screen open.
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				if (result.equals("success")) {
					Intent intent=new Intent(this,PaySuccessAct.class);
					startActivity(intent);
					finish();
				} else if (result.equals("fail")) {
					Intent intent=new Intent(this,PayFailAct.class);
					startActivity(intent);
					finish();
				}
			}
		}
	}

	/**
	 * Joins the title and each non-empty message with newlines, e.g. ("Paid", "A", "") gives
	 * "Paid\nA". The result shows under the prompt title with an OK button that only dismisses.
	 */
	public void showMsg(String title, String msg1, String msg2) {
		String str = title;
		if (null != msg1 && msg1.length() != 0) {
			str += "\n" + msg1;
		}
		if (null != msg2 && msg2.length() != 0) {
			str += "\n" + msg2;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(str);
		builder.setTitle(getResources().getString(R.string.prompt));
		builder.setPositiveButton("OK", null);
		AlertDialog dialog = builder.create();
		if (!(dialog instanceof AlertDialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog(dialog);
		}
	}

	/**
	 * Pairs a payment channel with an amount.
	 */
	class PaymentRequest {

		String channel;
		int amount;

		public PaymentRequest(String channel, int amount) {
			this.channel = channel;
			this.amount = amount;
		}
	}
}
