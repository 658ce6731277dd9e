/*
 * Formats a Date as a yyyy-MM-dd day or an HH:mm:ss time, making a new SimpleDateFormat each call
 * with the default locale and time zone.
 */
package com.bralara.gpswatchtracker.debuglog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringToolsDB {
	/**
	 * 获取格式化的时间  日期  
	 */
	public static String ToStringData(Date mDate) {
		String strFormat = "yyyy-MM-dd";
		SimpleDateFormat dd = new SimpleDateFormat(strFormat);
		return dd.format(mDate);
	}
	
	/**
	 * 获取格式化的时间时间
	 */
	public static String ToStringTime(Date mDate) {
		String strFormat = "HH:mm:ss";
		SimpleDateFormat dd = new SimpleDateFormat(strFormat);
		return dd.format(mDate);
	}
}
