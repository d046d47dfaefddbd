// Stand-in for the Ping++ payment SDK, which no registry serves: its payment screen. It pays
// nothing and returns RESULT_OK with pay_result "fail" (unpaid); "success" only when a test has
// set Pingpp.testOnlyPaid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", Pingpp.testOnlyPaid ? "success" : "fail");
		setResult(RESULT_OK, data);
		finish();
	}
}
