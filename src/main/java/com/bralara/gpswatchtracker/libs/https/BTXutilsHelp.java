/*
 * Keeps one shared HttpUtils with the BTHttpUrl socket timeout and a five-thread request pool;
 * getHttpUtils returns null until init runs and again after Clean.
 */
package com.bralara.gpswatchtracker.libs.https;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;

/**
 * 使 XUtils 简单封装的工具类
 */
public class BTXutilsHelp {
	private BTXutilsHelp(Context context) {

	}

	static private HttpUtils httpUtils = null;

	static public void init(Context context) {
		httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(BTHttpUrl.SOCKET_TIMEOUT);
		httpUtils.configRequestThreadPoolSize(5);
	}

	static public HttpUtils getHttpUtils() {
		return httpUtils;
	}

	static public void Clean() {
		httpUtils = null;
	}
}
