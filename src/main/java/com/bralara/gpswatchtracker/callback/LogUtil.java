/*
 * Static wrappers that pass tag and message unchanged to Log.v, Log.e and Log.w; no debug or info
 * level is offered.
 */
package com.bralara.gpswatchtracker.callback;

import android.util.Log;

/**
 * 日志工具类，转发到 android.util.Log
 */
public class LogUtil {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
