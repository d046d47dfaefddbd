/*
 * Installs itself as the process-wide default handler for uncaught exceptions. On a crash, if the
 * "parIsSend" flag in the "par_sendEmail" preferences is still false, it builds a plain-text
 * report, mails it from a background thread, shows a toast and ends the process. init must run
 * first: it captures the previous default handler, registers this singleton and opens the
 * preferences that uncaughtException reads. Nothing here clears the flag once it is written true,
 * so every later crash skips reporting and exits at once.
 */
package com.norratec.aytParent.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import javax.mail.MessagingException;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** CrashHandler实例 */
	private static CrashHandler sInstance = new CrashHandler();

	/** 上下文对象 */
	private Context mContext;

	/** 系统默认的UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler mDefaultCrashHandler;

	/**
	 * Copy of the "parIsSend" preference, read again at the start of each uncaughtException call.
	 */
	private boolean isSend;
	private SharedPreferences sp;

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return sInstance;
	}

	/**
	 * 初始化,注册Context对象, 获取系统默认的UncaughtException处理器, 设置该CrashHandler为程序的默认处理器
	 * 
	 * @param ctx
	 */
	public void init(Context ctx) {
		// Read before registering this instance; otherwise the call would return this handler
		// itself.
		mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		mContext = ctx;
		// Preferences that hold the one-shot "parIsSend" flag used by uncaughtException.
		sp = mContext.getSharedPreferences("par_sendEmail", Context.MODE_PRIVATE);
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		isSend = sp.getBoolean("parIsSend", false);
		if (!isSend) {
			// 收集信息
			collectException(ex);
			// commit writes synchronously, so the flag reaches storage before System.exit kills
			// the process; a pending apply could be lost.
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("parIsSend", true);
			editor.commit();
			// 提示用户
			boolean b = showCrashToast(ex);
			if (b) {
				// Gives the toast thread and the mail thread three seconds to run before the
				// process ends with status 1.
				SystemClock.sleep(3000);
				System.exit(1);
			}
		} else {
			System.exit(1);
		}
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param ex
	 */
	private void collectException(Throwable ex) {
		try {
			// Crash time in df2's yyyy-MM-dd HH:mm:ss pattern; the account is the stored
			// "userPhone", or empty if none.
			String time = DateUtil.formatTimeToDateString(System.currentTimeMillis(), DateUtil.df2);
			SharedPreferences sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			String phone = sp.getString("userPhone", "");
			PackageManager pm = mContext.getPackageManager();// 获得包管理器
			// A NameNotFoundException from this lookup is caught below, and no report is built or
			// sent.
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);// 得到该应用的信息
			String name = pi.versionName;
			int code = pi.versionCode;
			String pinpai = android.os.Build.BRAND;
			String xinghao = android.os.Build.MODEL;
			String androidBB = android.os.Build.VERSION.RELEASE;
			String exMessage = obtainExceptionInfo(ex);
			final String content = "发生异常时间：" + time + "\n发生异常账号：" + phone + "\n应用版本：" + name + "_" + code + "\n手机品牌："
					+ pinpai + "\n手机型号：" + xinghao + "\nandroid版本：" + androidBB + "\n异常信息：" + exMessage;
			// Mail goes out on its own thread, and the caller does not wait for it; send failures
			// are only printed.
			new Thread(new Runnable() {
				public void run() {
					try {
						// 邮件资源初始化
						EmailSender sd = new EmailSender();
						// 邮件属性初始化
						sd.setProperties("smtp.exmail.qq.com", "25");
						// 邮件信息初始化
						sd.setMessage("noreply@crash-mail.example", "AppClient Error", "Android_parent_crash", content);
						// 邮件收件人
						sd.setReceiver(new String[] { "dev1@crash-mail.example","dev2@crash-mail.example" });
						// 发送邮件
						sd.sendEmail("smtp.exmail.qq.com", "noreply@crash-mail.example", "SMTP_PASSWORD");
						System.out.println("邮件发送成功！");
					} catch (MessagingException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			// Any other failure while building the report is printed and swallowed, so
			// uncaughtException still goes on to the toast.
			e1.printStackTrace();
		}
	}

	/**
	 * 取出出错信息
	 * 
	 * @param throwable
	 * @return
	 */
	private String obtainExceptionInfo(Throwable throwable) {
		StringWriter mStringWriter = new StringWriter();
		PrintWriter mPrintWriter = new PrintWriter(mStringWriter);
		// Renders the full stack trace, including any cause chain, into the string buffer.
		throwable.printStackTrace(mPrintWriter);
		mPrintWriter.close();
		return mStringWriter.toString();
	}

	/**
	 * 错误log Toast
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息返回true,否则返回false.
	 */
	private boolean showCrashToast(final Throwable ex) {
		if (ex == null) {
			return false;
		}
		// Toast needs a Looper on the calling thread, so this thread prepares one and then loops
		// without end; it lives until System.exit.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				 VdsAgent.showToast(Toast.makeText(mContext.getApplicationContext(), "很抱歉,应用出现了异常!", Toast.LENGTH_SHORT));
				Looper.loop();
			}
		}.start();
		return true;
	}

}
