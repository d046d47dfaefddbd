// Stand-in for the Qiniu upload client (qiniu-android-sdk), which must not run here: the upload
// callback, called on the main thread; response is the server's JSON reply or null.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {

	void complete(String key, ResponseInfo info, JSONObject response);
}
