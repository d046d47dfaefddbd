/*
 * Static helpers that delete files or whole directory trees, check existence, compute a file's MD5
 * as hex, cut a path to its parent, launch a VIEW intent for a file, and format byte counts. The
 * methods are independent and share only the constants.
 */
package com.norratec.aytParent.cyqmedia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 文件操作工具类<br>
 * 
 */
public class FileUtils {
	private static final int KB = 1024;

	/**
	 * Formats numbers with exactly two decimal places, for example 1.5 becomes "1.50".
	 */
	private static final DecimalFormat NUMBER_FORMATE_2FLOAT = new DecimalFormat(
			"0.00");

	/**
	 * Returns true only for a non-empty path naming a regular file whose deletion succeeds;
	 * directories and missing paths give false.
	 */
	public static boolean delFile(String fileAbsPath) {
		boolean isSuccess = false;

		if (!TextUtils.isEmpty(fileAbsPath)) {
			File file = new File(fileAbsPath);
			if (file.isFile()) {
				isSuccess = file.delete();
			}
		}
		return isSuccess;
	}
	
	/**
	 * Deletes files, recurses into subdirectories, and then removes the directory itself; a
	 * missing path or a non-directory path does nothing. Individual delete results are ignored.
	 */
	public static void deleteDir(String dirPath) {
		File dir = new File(dirPath);
		if (dir == null || !dir.exists() || !dir.isDirectory()) {
		} else {
			for (File file : dir.listFiles()) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					deleteDir(file.getAbsolutePath()); // 递规的方式删除文件夹
				}
			}
			dir.delete();// 删除目录本身
		}
	}

	/**
	 * True for any existing path, whether it is a file or a directory.
	 */
	public static boolean fileIsExist(String fileAbsPath) {
		boolean isExists = false;

		if (!TextUtils.isEmpty(fileAbsPath)) {
			File f = new File(fileAbsPath);
			if (f != null && f.exists()) {
				isExists = true;
			}
		}
		return isExists;
	}

	public static String getFileMD5(String path) {
		File file = new File(path);
		// Returns null for directories and missing paths.
		if (!file.isFile()) {
			return null;
		} else {
			return getFileMD5(file);
		}
	}

	/**
	 * 获得对这个文件的MD5
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileMD5(File file) {
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;

		String s = null;
		// Streams the file in 1024-byte chunks, and returns null for a non-file or on any
		// exception.
		if (file.isFile()) {
			try {
				digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					digest.update(buffer, 0, len);
				}
				in.close();
				// Signum 1 makes the digest read as a positive number, so no minus sign can
				// appear.
				BigInteger bigInt = new BigInteger(1, digest.digest());
				// 32 hex digits, leading zeros kept.
				s = String.format("%032x", bigInt);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return s;
	}

	/**
	 * 获取父目录
	 * 
	 * @param abstractFile
	 * 
	 * @return String
	 */
	public static String getParentPath(String abstractFile) {
		// Empty input gives "", and input without '/' is returned unchanged; for example,
		// "/a/b.jpg" gives "/a", and "/x" gives "".
		String parentPath = "";

		if (TextUtils.isEmpty(abstractFile)) {
			return parentPath;
		}
		parentPath = abstractFile;
		int i = abstractFile.lastIndexOf('/');
		if (-1 != i) {
			parentPath = abstractFile.substring(0, i);
		}

		return parentPath;
	}

	public static boolean openImageFile(Context context, String fileAbsPath) {
		boolean isSuccess = false;

		if (!TextUtils.isEmpty(fileAbsPath)) {
			File file = new File(fileAbsPath);
			if (file != null && file.exists()) {
				int suffixStartIndex = fileAbsPath.lastIndexOf(".");
				if (suffixStartIndex == -1) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction("android.intent.action.VIEW");
					Uri uri = Uri.fromFile(file);
					intent.setDataAndType(uri, "*/*");
					context.startActivity(intent);
					isSuccess = true;
				} else {
					String suffix = fileAbsPath.substring(suffixStartIndex + 1)
							.toLowerCase(Locale.ENGLISH);
					String type = "image/";
					type += suffix;
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri uri = Uri.fromFile(file);
					intent.setDataAndType(uri, type);
					context.startActivity(intent);
					isSuccess = true;
				}
			}
		}

		return isSuccess;
	}

	/**
	 * Picks the largest unit below its limit; for example, 1536 gives "1.50KB", and 1048576 gives
	 * "1.00MB".
	 */
	public static String formateFileSize(long total) {
		if (total < KB) {
			return total + "B";
		}

		if (total < KB * KB) {
			double temp_fl = (total * 1.0) / KB;
			return NUMBER_FORMATE_2FLOAT.format(temp_fl) + "KB";
		}

		if (total < 1024 * KB * KB) {
			double temp_fl = (total * 1.0) / (KB * KB);
			return NUMBER_FORMATE_2FLOAT.format(temp_fl) + "MB";
		}

		double temp_fl = (total * 1.0) / (KB * KB * KB);
		return NUMBER_FORMATE_2FLOAT.format(temp_fl) + "GB";
	}

}
