/*
 * Typed put and get helpers over one private preferences file; Java picks the overload from the
 * type of the value or default passed in.
 */
package com.norratec.aytParent.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置项的存取, 使用独立的配置文件(与"userInfo"分开)
 */
public class SharedPrefsUtil {

	private static final String NAME = "shared_prefs_util";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void putValue(Context context, String key, int value) {
		// commit writes synchronously on the calling thread, and its success result is dropped.
		sp(context).edit().putInt(key, value).commit();
	}

	public static void putValue(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).commit();
	}

	public static void putValue(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static void putValue(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	/**
	 * The type must match the stored one. After putValue(ctx, "n", 5) stores an int, getValue(ctx,
	 * "n", 0L) throws ClassCastException.
	 */
	public static int getValue(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static long getValue(Context context, String key, long defValue) {
		return sp(context).getLong(key, defValue);
	}

	public static boolean getValue(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static String getValue(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}
}
