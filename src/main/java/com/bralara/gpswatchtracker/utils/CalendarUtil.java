/*
 * Does date arithmetic on the default-locale Calendar and returns the four-int arrays described
 * above, which callers step back and forth by day, month or week. String dates use a 1-based
 * month, while arrays and Calendar fields use a 0-based month. Week numbers are computed here from
 * how far 1 January sits from the locale's first weekday, not from Calendar.WEEK_OF_YEAR.
 */
package com.bralara.gpswatchtracker.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类。日期数组统一为 {年, 月(从 0 开始), 年内第几周, 日}；
 * 周从 1 开始，第 1 周是包含 1 月 1 日的那一周，年底不足一周的几天仍算本年的最后一周
 */
public class CalendarUtil {

	/**
	 * 当天日期，不补 0，如 "2016-3-5"（与数据库中的日期键格式一致）
	 */
	public static String getNowTime() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 当前时间，精确到分钟，如 "2016-03-05 08:09"
	 */
	public static String getNewTimeM() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formatter.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 两个日期（yyyy-M-d 或 yyyy-MM-dd）相差的整年数，用于由生日算周岁，不会小于 0
	 * @param now 当前日期
	 * @param birthday 生日
	 */
	public static int DateCompare(String now, String birthday) {
		int[] n = parseDate(now);
		int[] b = parseDate(birthday);
		// Example: now "2016-3-5" and birthday "2010-3-6" give 6; the months are equal and day 5
		// comes before 6, so the result drops to 5.
		int age = n[0] - b[0];
		// 今年的生日还没到，少算一岁
		if (n[1] < b[1] || (n[1] == b[1] && n[2] < b[2])) {
			age--;
		}
		return age < 0 ? 0 : age;
	}

	/**
	 * 今天的 {年, 月(从 0 开始), 第几周, 日}
	 */
	public static int[] getNowTimeForDay() {
		return toTimes(Calendar.getInstance());
	}

	/**
	 * 前一天
	 */
	public static int[] getTimesForDayByPro(int year, int month, int day) {
		Calendar c = getCalendar(year, month, day);
		// Calendar.add rolls over month and year: (2016, 0, 1) steps back to 31 December 2015 and
		// returns {2015, 11, week, 31}.
		c.add(Calendar.DAY_OF_MONTH, -1);
		return toTimes(c);
	}

	/**
	 * 后一天
	 */
	public static int[] getTimesForDayByNext(int year, int month, int day) {
		Calendar c = getCalendar(year, month, day);
		c.add(Calendar.DAY_OF_MONTH, 1);
		return toTimes(c);
	}

	/**
	 * 上一个月（日超出该月天数时取该月最后一天）
	 */
	public static int[] getTimesForMonthByPro(int year, int month, int day) {
		Calendar c = getCalendar(year, month, day);
		// Example: 31 March 2016, passed as month 2, steps to 29 February 2016.
		c.add(Calendar.MONTH, -1);
		return toTimes(c);
	}

	/**
	 * 下一个月（日超出该月天数时取该月最后一天）
	 */
	public static int[] getTimesForMonthByNext(int year, int month, int day) {
		Calendar c = getCalendar(year, month, day);
		c.add(Calendar.MONTH, 1);
		return toTimes(c);
	}

	/**
	 * 上一周，日期取该周在当年内的第一天
	 */
	public static int[] getTimesForWeekByPro(int year, int week) {
		if (week > 1) {
			return getTimesForWeek(year, week - 1);
		}
		return getTimesForWeek(year - 1, getWeeksForYear(year - 1));
	}

	/**
	 * 下一周，日期取该周在当年内的第一天
	 */
	public static int[] getTimesForWeekByNext(int year, int week) {
		if (week < getWeeksForYear(year)) {
			return getTimesForWeek(year, week + 1);
		}
		return getTimesForWeek(year + 1, 1);
	}

	/**
	 * 某年某月（月从 0 开始）的天数
	 */
	public static int getNumberForMonth(int year, int month) {
		return getCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 某年的周数，即 12 月 31 日所在的周
	 */
	public static int getWeeksForYear(int year) {
		// Example with a Sunday week start: 1 January 2016 is a Friday, so the offset is 5, and
		// day 366 gives (365 + 5) / 7 + 1 = 53 weeks.
		return getWeekOfYear(getCalendar(year, Calendar.DECEMBER, 31));
	}

	/**
	 * 日期（yyyy-M-d 或 yyyy-MM-dd）在当年的第几周，返回数字字符串
	 */
	public static String getWeekForDay(String date) {
		int[] d = parseDate(date);
		return String.valueOf(getWeekOfYear(getCalendar(d[0], d[1] - 1, d[2])));
	}

	/**
	 * 某年第 week 周在当年内的第一天
	 */
	private static int[] getTimesForWeek(int year, int week) {
		Calendar c = getCalendar(year, Calendar.JANUARY, 1);
		// For week 1 this is at most 1, so the clamp returns 1 January itself; with the 2016
		// offset of 5, week 2 starts on day 3.
		int dayOfYear = (week - 1) * 7 - getFirstWeekOffset(c) + 1;
		if (dayOfYear < 1) {
			dayOfYear = 1;
		}
		c.set(Calendar.DAY_OF_YEAR, dayOfYear);
		return toTimes(c);
	}

	private static int getWeekOfYear(Calendar c) {
		return (c.get(Calendar.DAY_OF_YEAR) - 1 + getFirstWeekOffset(c)) / 7 + 1;
	}

	/**
	 * 1 月 1 日距离所在周第一天（按当前区域的一周起始日）的天数
	 */
	private static int getFirstWeekOffset(Calendar c) {
		Calendar first = getCalendar(c.get(Calendar.YEAR), Calendar.JANUARY, 1);
		// Adding 7 before the modulo keeps the result between 0 and 6 when the locale's first
		// weekday comes later in the week than 1 January's weekday.
		return (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
	}

	private static int[] toTimes(Calendar c) {
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH), getWeekOfYear(c),
				c.get(Calendar.DAY_OF_MONTH) };
	}

	private static Calendar getCalendar(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time set by getInstance, so only the given date is set, at
		// midnight.
		c.clear();
		c.set(year, month, day);
		return c;
	}

	/**
	 * "2016-3-5" 或 "2016-03-05" -> {2016, 3, 5}（月从 1 开始）
	 */
	private static int[] parseDate(String date) {
		String[] s = date.trim().split("-");
		return new int[] { Integer.parseInt(s[0].trim()), Integer.parseInt(s[1].trim()),
				Integer.parseInt(s[2].trim()) };
	}
}
