/*
 * Opens the "remind_config" preferences file once at construction, and GetConfig returns that same
 * instance.
 */
package com.norratec.aytParent.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 上课提醒状态的配置文件
 */
public class SharedConfig_1 {

	private SharedPreferences sp;

	public SharedConfig_1(Context context) {
		sp = context.getSharedPreferences("remind_config", Context.MODE_PRIVATE);
	}

	public SharedPreferences GetConfig() {
		return sp;
	}
}
