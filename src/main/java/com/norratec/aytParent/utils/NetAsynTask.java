package com.norratec.aytParent.utils;

import android.os.AsyncTask;

import java.util.Map;

/**
 * Runs NetTool.post for one ident off the main thread. Each request needs a new task; the reply
 * body ("" on failure) is handed to afterTask on the main thread.
 */
public class NetAsynTask extends AsyncTask<Map<String, Object>, Void, String> {

	private String ident;
	private String url;
	private NetTaskCallback callback;

	public NetAsynTask(String ident, String url, NetTaskCallback callback) {
		this.ident = ident;
		this.url = url;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.beforeTask();
		}
	}

	@Override
	protected String doInBackground(Map<String, Object>... params) {
		try {
			return NetTool.post(ident, url, params.length > 0 ? params[0] : null);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (callback != null) {
			callback.afterTask(result);
		}
	}

	public interface NetTaskCallback {
		// 请求前(主线程)
		void beforeTask();

		// 请求结束(主线程), result为返回内容, 失败时为空
		void afterTask(String result);
	}
}
