package com.bralara.gpswatchtracker.errorlog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringTools {

	/**
	 * 日期转化为 yyyy-MM-dd 格式的日期字串
	 * @param date 需要转换的日期
	 * @return 日期字串
	 */
	public static String ToStringData(Date date) {
		String strFormat = "yyyy-MM-dd";
		// A new formatter is made per call because SimpleDateFormat is not safe to share across
		// threads. The default locale and time zone apply.
		SimpleDateFormat formatter = new SimpleDateFormat(strFormat);
		return formatter.format(date);
	}
	
	/**
	 * 日期转化为 HH:mm:ss 格式的时间字串
	 * @param date 需要转换的日期
	 * @return 时间字串
	 */
	public static String ToStringTime(Date date) {
		// HH is a 24-hour field, so 13:05:09 prints as 13:05:09.
		String strFormat = "HH:mm:ss";
		SimpleDateFormat formatter = new SimpleDateFormat(strFormat);
		return formatter.format(date);
	}
}
