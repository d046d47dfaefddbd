// Stand-in for the Qiniu upload client (qiniu-android-sdk), which must not run here: the outcome of
// an upload. statusCode is -1 when no HTTP answer came; error is null on a JSON 200 reply.
package com.qiniu.android.http;

public class ResponseInfo {

	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200 && error == null;
	}
}
