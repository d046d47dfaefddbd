/*
 * Static logging helpers in which only d(String msg) produces output, writing to Android's Log.d
 * under the fixed tag "[VCameraDemo]". Every printStackTrace overload forwards to logException,
 * whose body is empty. The remaining d, i and e methods also have empty bodies, so calls to them
 * write nothing.
 */
package com.yixia.camera.demo.log;

import android.content.ActivityNotFoundException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpException;
import org.apache.http.client.ClientProtocolException;

public class Logger {

	public static final boolean IsDebug = false;
	private static final String TAG="[VCameraDemo]";

	/**
	 * The overloads differ only in parameter type. The compiler picks one by the argument's static
	 * type, and all of them end in the same logException call.
	 */
	public static void printStackTrace(String TAG, Exception ex) {
		logException(TAG, ex);
	}

	public static void printStackTrace(String TAG, IOException ex) {
		logException(TAG, ex);
	}
	public static void printStackTrace(String TAG, ClientProtocolException ex) {
		logException(TAG, ex);
	}
	public static void printStackTrace(String TAG, MalformedURLException ex) {
		logException(TAG, ex);
	}
	public static void printStackTrace(String TAG, IllegalArgumentException ex) {
		logException(TAG, ex);
	}
	

	public static void printStackTrace(String TAG, HttpException ex) {
		logException(TAG, ex);
	}
	public static void printStackTrace(String TAG, ActivityNotFoundException ex) {
		logException(TAG, ex);
	}
	public static void printStackTrace(String TAG,
			IndexOutOfBoundsException ex) {
		logException(TAG, ex);
	}
	public static void printStackTrace(String TAG,
			FileNotFoundException ex) {
		logException(TAG, ex);
	}
	public static void printStackTrace(String TAG, SQLiteException ex) {
		logException(TAG, ex);
	}
	public static void printStackTrace(String TAG,
			SQLiteFullException ex) {
		logException(TAG, ex);
	}
	public static void printStackTrace(String TAG, Throwable ex) {
		logException(TAG, ex);
	}

	/**
	 * Takes Throwable so every overload can pass its exception through unchanged.
	 */
	private static void logException(String TAG, Throwable ex) {
	}

	public static void d(String TAG, String msg) {
	}
	
	/**
	 * Uses the class's own TAG field; in the other methods a TAG parameter hides that field.
	 */
	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String TAG, String msg, Throwable ex) {
	}

	public static void e(Throwable ex) {
	}

	public static void i(String msg) {
	}

	public static void i(String TAG, String msg) {
	}

	public static void i(String TAG, String msg, Throwable ex) {
	}

	public static void e(String TAG, String msg) {
	}

	public static void e(String msg) {
	}

	public static void e(String TAG, String msg, Throwable ex) {
	}

	public static void e(String msg, Throwable ex) {
	}

}
