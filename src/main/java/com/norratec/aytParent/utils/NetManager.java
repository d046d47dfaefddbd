/*
 * Downloads an update package over NetTool's HTTP client into "update.apk" and shows progress in
 * KB. It does network I/O, so it must not run on the main thread.
 */
package com.norratec.aytParent.utils;

import android.app.ProgressDialog;
import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 下载更新安装包
 */
public class NetManager {

	public NetManager(Context context) {
	}

	/**
	 * 下载url的文件并在pd上显示进度(KB), 返回下载好的apk文件
	 */
	public File getFileFromServer(String url, ProgressDialog pd, Context context) throws Exception {
		HttpGet get = new HttpGet(url);
		HttpResponse response = NetTool.getHttpClient().execute(get);
		if (response.getStatusLine().getStatusCode() != 200) {
			get.abort();
			throw new Exception("下载失败");
		}
		HttpEntity entity = response.getEntity();
		// Content length is -1 when unknown, and integer division then gives a maximum of 0.
		pd.setMax((int) (entity.getContentLength() / 1024));
		File dir = context.getExternalFilesDir(null);
		// Falls back to internal storage when the external files directory is unavailable; an
		// existing file is overwritten.
		File file = new File(dir != null ? dir : context.getFilesDir(), "update.apk");
		InputStream is = entity.getContent();
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				long total = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					// Progress rises by up to 8 KB per read.
					pd.setProgress((int) (total / 1024));
				}
			} finally {
				fos.close();
			}
		} finally {
			is.close();
		}
		return file;
	}
}
