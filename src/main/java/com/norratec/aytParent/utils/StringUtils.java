/*
 * String helpers: blank checks, thumbnail URL suffixes for images, input validation,
 * installed-package lookup and MD5 hashing.
 */
package com.norratec.aytParent.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * Exactly 11 digits, the first of which is 1.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	/**
	 * Common CJK ideographs plus the middle dot used inside transliterated names.
	 */
	private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5·]+$");

	// null、空串或只含空白都算空
	public static boolean isBlank(String str) {
		return DateUtil.isNullOrBlank(str);
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	// 七牛图片缩略图地址
	public static String thumbUrl(String url) {
		return thumb(url, "?imageView2/2/w/200");
	}

	public static String thumbUrl_100(String url) {
		return thumb(url, "?imageView2/1/w/100/h/100");
	}

	public static String thumbUrl_145(String url) {
		return thumb(url, "?imageView2/1/w/145/h/145");
	}

	public static String thumbUrl_300(String url) {
		return thumb(url, "?imageView2/2/w/300");
	}

	public static String thumbUrl_400(String url) {
		return thumb(url, "?imageView2/2/w/400");
	}

	// 只给网络地址加缩略参数, 本地路径和已带参数的地址原样返回
	private static String thumb(String url, String suffix) {
		if (isBlank(url) || !url.startsWith("http") || url.contains("?")) {
			return url;
		}
		return url + suffix;
	}

	// 长度是否在min到max之间(含)
	public static boolean validateLength(String str, int min, int max) {
		return str != null && str.length() >= min && str.length() <= max;
	}

	// 手机号是否合法
	public static boolean isMobile(String phone) {
		// Trimmed first, so surrounding spaces are accepted; null gives false.
		return phone != null && MOBILE.matcher(phone.trim()).matches();
	}

	// 是否全为汉字(姓名)
	public static boolean isChinese(String str) {
		return str != null && CHINESE.matcher(str.trim()).matches();
	}

	// null转为空串
	public static String setStringFromt(String str) {
		return str == null ? "" : str;
	}

	// 是否安装了指定包名的应用
	public static boolean isAvilible(Context context, String packageName) {
		try {
			// A NameNotFoundException from getPackageInfo means the package is not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 32位小写MD5
	public static String getMD5(String str) {
		try {
			// null is hashed as the empty string, and any exception makes the method return "".
			byte[] digest = MessageDigest.getInstance("MD5").digest((str == null ? "" : str).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte becomes
				// two hex digits and the result has 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
