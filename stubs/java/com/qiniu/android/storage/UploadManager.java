// Stand-in for the Qiniu upload client (qiniu-android-sdk), which must not run here: it resolves its
// hosts through fixed public DNS servers. This one posts the file and token as a multipart form
// (field token, file part "file"; the code passes no key, so the server names the file) to
// http://upload.qiniu.com/ in a background thread, and posts complete() with the reply to the main looper.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadManager {

	private static final String UP_HOST = "http://upload.qiniu.com/";

	/** options: UploadOptions in the SDK; the code passes null */
	public void put(final String filePath, final String key, final String token,
			final UpCompletionHandler completionHandler, Object options) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = -1;
				String error = null;
				JSONObject response = null;
				HttpURLConnection conn = null;
				try {
					File file = new File(filePath);
					String boundary = "----qiniu" + System.currentTimeMillis();
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(boundary).append("\r\n")
							.append("Content-Disposition: form-data; name=\"token\"\r\n\r\n")
							.append(token).append("\r\n")
							.append("--").append(boundary).append("\r\n")
							.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
							.append(file.getName()).append("\"\r\n")
							.append("Content-Type: application/octet-stream\r\n\r\n");
					byte[] head = sb.toString().getBytes("UTF-8");
					byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
					InputStream in = new FileInputStream(file);
					try {
						conn = (HttpURLConnection) new URL(UP_HOST).openConnection();
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(60000);
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
						conn.setFixedLengthStreamingMode(head.length + file.length() + tail.length);
						OutputStream out = conn.getOutputStream();
						out.write(head);
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
						out.write(tail);
						out.close();
					} finally {
						in.close();
					}
					status = conn.getResponseCode();
					InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
					String text = body == null ? "" : read(body);
					try {
						response = new JSONObject(text);
					} catch (JSONException e) {
						error = text;
					}
				} catch (IOException e) {
					error = e.toString();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final ResponseInfo info = new ResponseInfo(status, error);
				final JSONObject resp = response;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						completionHandler.complete(key, info, resp);
					}
				});
			}
		}).start();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toString("UTF-8");
	}
}
