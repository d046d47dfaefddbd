// Stand-in for the Umeng push SDK, which no registry serves: no push service; registration hands the
// callback a device token made once per install and kept in SharedPreferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {

	private static PushAgent instance;
	private final SharedPreferences sp;
	private UmengNotificationClickHandler clickHandler;

	private PushAgent(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("umeng_push_stub", Context.MODE_PRIVATE);
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void onAppStart() {
	}

	/**
	 * Enabling always succeeds here, with onSuccess posted to the main looper and onFailure never
	 * called; the real SDK can report a failure through onFailure.
	 */
	public void enable(final IUmengCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}

	/** 注册前为空串 */
	public String getRegistrationId() {
		return sp.getString("device_token", "");
	}

	/**
	 * The handler is dropped here, whereas the real SDK keeps it to hand custom pass-through
	 * messages to dealWithCustomMessage.
	 */
	public void setMessageHandler(UmengMessageHandler handler) {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	/** 通知被点开时 SDK 交给的处理类（测试用它送达一条通知） */
	public UmengNotificationClickHandler getNotificationClickHandler() {
		return clickHandler;
	}

	public void register(final IUmengRegisterCallback callback) {
		String token = sp.getString("device_token", "");
		if (token.length() == 0) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("device_token", token).commit();
		}
		final String deviceToken = token;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(deviceToken);
			}
		});
	}
}
