/*
 * Collection of app helpers. It covers toasts and a prompt dialog built from string resources,
 * permission and version checks, and mapping a preview touch rectangle into camera focus space. It
 * also grabs a video preview frame, uploads and deletes videos on a remote store with one
 * background thread per call, and uses Java serialization to save objects to files in the app's
 * files directory. The nested Log class forwards to Logger, and the Log calls in this file resolve
 * to it rather than to android.util.Log.
 */
package com.norratec.aytParent.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.norratec.aytParent.R;
import com.norratec.aytParent.cyqmedia.FileUtils;
import com.yixia.camera.demo.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通用工具类
 */
public class Utils {

	// 百度云视频存储(BOS)的bucket地址, 视频以objectKey为名存放其下
	public static final String BAIDU_BOS_URL = "http://bos.video-storage.example:80/videos/";

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 服务器返回的错误码
	public static void toast(Context context, int code) {
		// Appends the code in parentheses, so code 500 gives the error text followed by "(500)".
		toast(context, context.getResources().getString(R.string.dataBack_error) + "(" + code + ")");
	}

	// 权限被拒绝
	public static void toast(Context context) {
		toast(context, context.getResources().getString(R.string.permissions_fail));
	}

	// 服务器出错
	public static void toastServer(Context context) {
		toast(context, context.getResources().getString(R.string.server_error1));
	}

	// 提示对话框
	public static AlertDialog createDialog(Context context, String message) {
		// Returns a dialog that is already shown; the confirm button has no listener and just
		// dismisses it.
		return new AlertDialog.Builder(context).setTitle(R.string.prompt).setMessage(message)
				.setPositiveButton(R.string.confirm, null).show();
	}

	public static String getStrings(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	// 权限是否已授予
	public static boolean getPermissions1(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	// 文件大小(字节)
	/**
	 * Maps a rectangle of the portrait preview view into the camera's -1000..1000 focus space. The
	 * back camera's picture is shown turned by 90 degrees, so the view's y runs along the camera's
	 * x, and the view's x against the camera's y.
	 */
	public static Rect cameraFocusRect(Rect touchRect, int viewWidth, int viewHeight) {
		// Uses integer math and multiplies before dividing. On a 1080x1920 view, the touch
		// rectangle (440, 860, 640, 1060) maps to (-105, -185, 104, 186).
		return new Rect(touchRect.top * 2000 / viewHeight - 1000,
				1000 - touchRect.right * 2000 / viewWidth,
				touchRect.bottom * 2000 / viewHeight - 1000,
				1000 - touchRect.left * 2000 / viewWidth);
	}

	public static int getFileSize(Context context, File file) throws Exception {
		// A missing file throws FileNotFoundException instead of returning 0.
		if (!file.exists()) {
			throw new FileNotFoundException(file.getPath());
		}
		return (int) file.length();
	}

	// 录制视频的所在目录
	public static String getSubPath(String path) {
		return FileUtils.getParentPath(path);
	}

	// 取视频第一帧作预览图
	public static BitmapDrawable getPreViewBitmapDrawble(String videoPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// Any failure returns null. The retriever is released in every case, and errors from
			// release are ignored.
			retriever.setDataSource(videoPath);
			Bitmap bitmap = retriever.getFrameAtTime();
			return bitmap == null ? null : new BitmapDrawable(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	// 上传视频到百度云(后台线程)
	public static void putObjectToBaiDu(final String localPath, final String objectKey) {
		// Fire and forget: the caller gets no result, only a log line with the HTTP status or a
		// printed stack trace.
		new Thread(new Runnable() {
			public void run() {
				InputStream in = null;
				OutputStream out = null;
				HttpURLConnection conn = null;
				try {
					File file = new File(localPath);
					conn = openBos(objectKey, "PUT");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "video/mp4");
					// Fixed-length streaming sends exactly file.length() bytes without buffering
					// the whole video in memory.
					conn.setFixedLengthStreamingMode(file.length());
					in = new FileInputStream(file);
					out = conn.getOutputStream();
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					// Closing the body before getResponseCode finishes the request. The finally
					// block closes again and disconnects on every path.
					out.close();
					Log.d("Utils", "putObjectToBaiDu " + objectKey + " " + conn.getResponseCode());
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (in != null) in.close();
					} catch (Exception e) {
					}
					try {
						if (out != null) out.close();
					} catch (Exception e) {
					}
					if (conn != null) conn.disconnect();
				}
			}
		}).start();
	}

	// 删除百度云上的视频(后台线程)
	public static void deleteBaiduVideos(final String objectKey) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Uses the same base address and object key as the upload; the response code
					// is logged and errors are printed.
					HttpURLConnection conn = openBos(objectKey, "DELETE");
					Log.d("Utils", "deleteBaiduVideos " + objectKey + " " + conn.getResponseCode());
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static HttpURLConnection openBos(String objectKey, String method) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(BAIDU_BOS_URL + objectKey).openConnection();
		conn.setRequestMethod(method);
		// Ten-second connect timeout.
		conn.setConnectTimeout(10 * 1000);
		return conn;
	}

	// 保存集合到本地文件
	public static void writeCollection(Object map, String name) {
		FileOutputStream fos = null;
		try {
			// Overwrites the file name plus ".obj". The object must be serializable, and any
			// failure is only printed.
			fos = new FileOutputStream(collectionFile(name));
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(map);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (Exception e) {
			}
		}
	}

	// 读取保存的集合, 没有时返回null
	public static Object readCollection(String name) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(collectionFile(name));
			ObjectInputStream in = new ObjectInputStream(fis);
			// A missing file, unreadable data or an unknown class all give null.
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (Exception e) {
			}
		}
	}

	private static File collectionFile(String name) {
		// Lives in the application's internal files directory and is shared by writeCollection and
		// readCollection.
		return new File(YzApplication.getApplication().getFilesDir(), name + ".obj");
	}

	// 版本号(检查更新用)
	public static String getVersion(Context context) {
		// Same result as getVersionName.
		return getVersionName(context);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Empty string when the package lookup fails.
			return "";
		}
	}

	/**
	 * 日志, 交给Logger输出
	 */
	public static class Log {
		public static void i(String msg) {
			Logger.i(msg);
		}

		public static void d(String tag, String msg) {
			Logger.d(tag, msg);
		}
	}
}
