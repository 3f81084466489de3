/*
 * All four methods write at info level through android.util.Log, and only when
 * AppDefaults.logEnabled is true. logTagged always uses the fixed tag "TAG"; the other three
 * behave identically and differ only in name.
 */
package app.util;

import android.util.Log;

import app.config.AppDefaults;

/**
 * 打印日志到控制台 方便调试
 * */
public class Logger {
	/**
	 * 输出打印日志
	 * 
	 * @param TAG
	 *            日志打印的tag
	 * @param msg
	 *            信息
	 * */
	public static void logInfo(String TAG, String msg) {
		if (AppDefaults.logEnabled)
			Log.i(TAG, msg);
	}

	/**
	 * 输出打印日志
	 * 
	 * @param TAG
	 *            日志打印的tag
	 * @param msg
	 *            信息
	 * */
	public static void logMessage(String TAG, String msg) {
		if (AppDefaults.logEnabled)
			Log.i(TAG, msg);
	}

	/**
	 * 输出打印日志
	 * 
	 * @param msg
	 *            信息
	 * */
	public static void logTagged(String msg) {
		if (AppDefaults.logEnabled)
			Log.i("TAG", msg);
	}

	/**
	 * 输出打印日志
	 * 
	 * @param TAG
	 *            日志打印的tag
	 * @param msg
	 *            信息
	 * */
	public static void logDebug(String TAG, String msg) {
		if (AppDefaults.logEnabled)
			Log.i(TAG, msg);
	}
}
