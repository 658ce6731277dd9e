/*
 * Holds the form field names, charset, socket timeout and server addresses the HTTP helpers use.
 * The URL fields are not final and are built from IP once, when the class initializes. Assigning
 * IP later therefore does not change REQUEST_URL or the other derived addresses.
 */
package com.bralara.gpswatchtracker.libs.https;

public class BTHttpUrl {
	 public static final String CONTENT_CHARSET = "UTF-8";
	 public static final String KEY_ACTION = "op";		//操作动作
	 public static final String KEY_WPARAM = "info";	//传输的内容，是一个字串或者是json串
	 public static final String KEY_SID    = "sid";
	 public static final String KEY_TIME   = "time";
	 public static final String KEY_SIGN   = "sign";
	 public static final int SOCKET_TIMEOUT = 20000;
	 public static String IP = "http://www.tracker.example";
	 public static String REQUEST_URL = IP + "/babybottle/index.php";
	 public static String DOWNLOAD_URL = IP +"/121web/AppServer/getImage.php?flag=1&fpath=";
	 public static String DOWNLOAD_URL_BIG = IP +"/121web/AppServer/getImage.php?flag=0&fpath=";
	 public static String UP_URL = IP + "/121web/AppServer/upFile.php";
	 public static String DOWNLOAD_URL_AMR = IP +"/121web/AppServer/";
}
