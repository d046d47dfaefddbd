// Stand-in for the Ping++ payment SDK, which no registry serves: no payment channel exists here, so
// every payment answers unpaid ("fail") through the activity result of PaymentActivity.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

	public static final int REQUEST_CODE_PAYMENT = 1;

	/**
	 * TEST ONLY. A test may set this to true so that the next payments answer "success"; it must
	 * reset it afterwards. No start, setting or production code path sets it: the app always
	 * gets "fail".
	 */
	public static boolean testOnlyPaid = false;

	public static void enableDebugLog(boolean debug) {
		PingppLog.DEBUG = debug;
	}

	/** charge: the charge object the app server returned, as JSON text */
	public static void createPayment(Activity activity, String charge) {
		activity.startActivityForResult(new Intent(activity, PaymentActivity.class), REQUEST_CODE_PAYMENT);
	}
}
