/*
 * Drives the health screen under Robolectric. Each test has the watch report daily readings
 * through `server.watchReports`, opens the screen from the home screen's map page, and then checks
 * the bar chart's values and the figure texts. `report` builds one JSON item per day and derives
 * calories, light sleep and the week number from its arguments, so tests only supply steps,
 * distance and sleep. `bars` and `full` read the chart's private `dataList` and `max` fields by
 * reflection. Dates come from the clock at class load, so expected bar positions are computed from
 * `TODAY` and `DAYS` rather than fixed.
 */
package com.bralara.gpswatchtracker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bralara.gpswatchtracker.AppTest;
import com.bralara.gpswatchtracker.entity.DataInfo;
import com.bralara.gpswatchtracker.libs.database.bll.DataInfoBiz;
import com.bralara.gpswatchtracker.utils.CalendarUtil;
import com.bralara.gpswatchtracker.view.BarView;
import com.bradavo.health.gpswatchtracker.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The health dashboard: a month's days in the bars, the day's figures, the week's sums, today's refresh. */
public class HealthTest extends AppTest {

	private static final Calendar NOW = Calendar.getInstance();
	/**
	 * `Calendar.MONTH` is zero-based, so one is added: March gives 2 + 1 = 3, matching the
	 * "year-month-day" strings built below.
	 */
	private static final int YEAR = NOW.get(Calendar.YEAR), MONTH = NOW.get(Calendar.MONTH) + 1, TODAY = NOW.get(Calendar.DAY_OF_MONTH);
	/**
	 * This is the month's length, such as 28 for a common February or 31 for March, and it is the
	 * number of bars the month view must draw.
	 */
	private static final int DAYS = NOW.getActualMaximum(Calendar.DAY_OF_MONTH);

	/** Opens the health screen from the home screen's map page and waits for the month's reply. */
	private static ActivityController<HealthActivity> health(MainActivity main, String toast) throws Exception {
		// Toasts are cleared before the click so that `waitForToast` can only match a toast raised
		// by this opening, not one left from an earlier screen.
		ShadowToast.reset();
		click(main, R.id.map_pager_health);
		Intent intent = nextStarted(main);
		assertEquals(HealthActivity.class.getName(), intent.getComponent().getClassName());
		// The screen is built from the intent the home screen started, so it receives the same
		// extras the app passed.
		ActivityController<HealthActivity> health = Robolectric.buildActivity(HealthActivity.class, intent).setup();
		waitForToast(toast);
		return health;
	}

	/** The watch reports a day of this month to the stand-in. */
	private void report(String imei, int day, int steps, int distances, int sleepTimes) {
		report(imei, YEAR, MONTH, day, steps, distances, sleepTimes);
	}

	private void report(String imei, int year, int month, int day, int steps, int distances, int sleepTimes) {
		// The date has no zero padding, for example 2026-3-5, in the same form the tests pass to
		// `CalendarUtil` and `DataInfoBiz`.
		String date = year + "-" + month + "-" + day;
		JsonObject item = new JsonObject();
		item.addProperty("date", date);
		item.addProperty("year", year);
		item.addProperty("month", month);
		item.addProperty("day", day);
		// The week number is parsed from `getWeekForDay`'s string, the same call the week-view
		// test uses, so the item's week and the expected bar index agree.
		item.addProperty("week", Integer.parseInt(CalendarUtil.getWeekForDay(date)));
		item.addProperty("steps", steps);
		item.addProperty("distances", distances);
		// Integer division, so 5200 steps give 260 calories.
		item.addProperty("calories", steps / 20);
		item.addProperty("heartRate", 72);
		item.addProperty("heartRateMax", 120);
		item.addProperty("heartRateMin", 55);
		item.addProperty("wristTemperature", 36);
		item.addProperty("sleepTimes", sleepTimes);
		item.addProperty("deepSleepTimes", 200);
		// Deep sleep is fixed at 200, so 455 minutes of sleep leave 255 of light sleep; the
		// refresh test passes 0, which gives -200.
		item.addProperty("lightSleepTimes", sleepTimes - 200);
		server.watchReports(imei, "health", item);
	}

	/** What the bar chart draws: one value per column, and the value of a full column. */
	@SuppressWarnings("unchecked")
	private static List<Integer> bars(Activity activity) throws Exception {
		// If the field is renamed, `getDeclaredField` throws `NoSuchFieldException` and the test
		// fails instead of reading a wrong value.
		Field field = BarView.class.getDeclaredField("dataList");
		field.setAccessible(true);
		return (List<Integer>) field.get(activity.findViewById(R.id.health_bar_view));
	}

	private static int full(Activity activity) throws Exception {
		Field field = BarView.class.getDeclaredField("max");
		field.setAccessible(true);
		return field.getInt(activity.findViewById(R.id.health_bar_view));
	}

	/** Two other days of this month than today. */
	private static int[] otherDays() {
		// When today is the 1st or 2nd, days 1 and 2 would include today, so the next two days are
		// used (today 2 gives 3 and 4). Every month has at least 28 days, so `TODAY + 2` always
		// exists.
		return TODAY <= 2 ? new int[] { TODAY + 1, TODAY + 2 } : new int[] { 1, 2 };
	}

	@Test
	public void aMonthWithThreeDaysShowsTheirStepsInTheBarsAndTodaysFigures() throws Exception {
		String imei = "986000000000901";
		MainActivity main = home("91300000901", "secret9", imei, "宝91300000901").get();
		int[] other = otherDays();
		// The three days are reported out of calendar order, so the bars must be placed by day and
		// not by arrival.
		report(imei, other[0], 3000, 2000, 400);
		report(imei, TODAY, 5200, 3180, 455);
		report(imei, other[1], 8000, 6000, 480);
		HealthActivity health = health(main, "运动数据同步成功").get();

		assertEquals(YEAR + "年" + MONTH + "月" + TODAY, text(health, R.id.health_date_tv_day));
		List<Integer> bars = bars(health);
		assertEquals(DAYS, bars.size());
		for (int day = 1; day <= DAYS; day++) {
			// Every unreported day must draw 0; with today the 10th, index 0 holds 3000, index 1
			// holds 8000 and index 9 holds 5200.
			int expected = day == TODAY ? 5200 : day == other[0] ? 3000 : day == other[1] ? 8000 : 0;
			assertEquals("day " + day, expected, (int) bars.get(day - 1));
		}
		// The full column is 15000, the same number shown in the step target text, so no reported
		// day here reaches the top.
		assertEquals(15000, full(health));
		assertEquals("5200", text(health, R.id.tv_step_data));
		assertEquals("目标:15000步", text(health, R.id.tv_step_target));
		// 3180 is shown as 3.18, i.e. divided by 1000 to two places; 455 minutes of sleep is shown
		// as 7.6, since 455 / 60 ≈ 7.58 rounded to one place.
		assertEquals("3.18", text(health, R.id.tv_distance_data));
		assertEquals("7.6", text(health, R.id.tv_sleep_data));
	}

	@Test
	public void theWeekViewSumsTheWeek() throws Exception {
		String imei = "986000000000902";
		MainActivity main = home("91300000902", "secret9", imei, "宝91300000902").get();
		// Today's week serves both as the number expected in the title and, minus one, as the bar
		// index.
		int week = Integer.parseInt(CalendarUtil.getWeekForDay(YEAR + "-" + MONTH + "-" + TODAY));
		// today and another day of this week in this month if there is one, and a day of another week
		int sameWeek = 0, otherWeek = 0;
		// The scan keeps the first day other than today in today's week and the first day outside
		// it. A month is longer than a week, so `otherWeek` is always found, but `sameWeek` stays
		// 0 when no other day of this month shares today's week.
		for (int day = 1; day <= DAYS; day++) {
			boolean inWeek = Integer.parseInt(CalendarUtil.getWeekForDay(YEAR + "-" + MONTH + "-" + day)) == week;
			if (inWeek && day != TODAY && sameWeek == 0) {
				sameWeek = day;
			} else if (!inWeek && otherWeek == 0) {
				otherWeek = day;
			}
		}
		report(imei, TODAY, 5200, 3180, 455);
		report(imei, otherWeek, 9000, 6000, 480);
		// The sum counts today's 5200 plus 4100 when a same-week day exists, giving 9300; the
		// other week's 9000 must not appear.
		int sum = 5200;
		if (sameWeek != 0) {
			report(imei, sameWeek, 4100, 2000, 400);
			sum += 4100;
		}
		HealthActivity health = health(main, "运动数据同步成功").get();

		click(health, R.id.health_btn_date_week);
		shadowOf(Looper.getMainLooper()).idle(); // the figures are redrawn through the screen's handler
		assertEquals(YEAR + "年第" + week + "周", text(health, R.id.health_date_tv_day));
		assertEquals(String.valueOf(sum), text(health, R.id.tv_step_data));
		// In the week view there is one bar per week of the year, so this week sits at index `week
		// - 1` and the bar count is `getWeeksForYear`.
		assertEquals(sum, (int) bars(health).get(week - 1));
		assertEquals(CalendarUtil.getWeeksForYear(YEAR), bars(health).size());
	}

	@Test
	public void todaysRefreshStoresTodaysReadingAndAsksTheWatch() throws Exception {
		String imei = "986000000000903";
		MainActivity main = home("91300000903", "secret9", imei, "宝91300000903").get();
		// This month has no readings yet, so opening the screen ends with the no-history toast
		// instead of the sync toast.
		HealthActivity health = health(main, "该月无历史数据").get();
		createLink();
		// This reads the phone's local store with the activity as context, so the test can see
		// what each refresh saved.
		DataInfoBiz local = new DataInfoBiz(health);
		report(imei, TODAY, 1234, 900, 0);
		click(health, R.id.rl_step_titltitle);
		// The wait is on the stored row rather than the text, so the first refresh has surely
		// written 1234 before the second report.
		waitUntil(() -> local.getDataInfosByDate(imei, YEAR + "-" + MONTH + "-" + TODAY).getSteps() == 1234);
		assertEquals("1234", text(health, R.id.tv_step_data));

		report(imei, TODAY, 2345, 1500, 0);
		click(health, R.id.rl_heart_rate_titltitle);
		waitUntil(() -> "2345".equals(text(health, R.id.tv_step_data)));
		// A single stored row holding 2345 shows that the second refresh replaced today's reading
		// rather than adding a second one.
		ArrayList<DataInfo> stored = local.getDatasByMonth(imei, YEAR, MONTH);
		assertEquals(1, stored.size());
		assertEquals(2345, stored.get(0).getSteps());
		// The refresh must also have sent the watch the line `android*<imei>*health*0*`.
		waitUntil(() -> server.linesFor(imei).contains("android*" + imei + "*health*0*"));
	}

	@Test
	public void aMonthNotYetOnThePhoneIsFetchedWhenTheArrowsReachIt() throws Exception {
		String imei = "986000000000905";
		MainActivity main = home("91300000905", "secret9", imei, "宝91300000905").get();
		Calendar last = Calendar.getInstance();
		// `add` rolls the year back when needed: in January 2026 this gives December 2025, i.e.
		// year 2025 and month 12.
		last.add(Calendar.MONTH, -1);
		int year = last.get(Calendar.YEAR), month = last.get(Calendar.MONTH) + 1;
		report(imei, year, month, 3, 4000, 2000, 400);
		report(imei, year, month, 20, 5999, 3000, 400);
		HealthActivity health = health(main, "该月无历史数据").get();
		click(health, R.id.health_btn_date_month);
		// The reset comes after opening, so only the toast from the arrow's fetch can satisfy the
		// wait.
		ShadowToast.reset();
		click(health, R.id.health_date_btn_last);
		waitForToast("运动数据同步成功");
		// In this view the month is one bar holding the sum of its days: 4000 + 5999 = 9999 at
		// index `month - 1`.
		assertEquals("9999", text(health, R.id.tv_step_data));
		assertEquals(9999, (int) bars(health).get(month - 1));
	}

	@Test
	public void distanceAndSleepBarsAreRoundedAndScaledToTheirTargets() throws Exception {
		String imei = "986000000000904";
		MainActivity main = home("91300000904", "secret9", imei, "宝91300000904").get();
		report(imei, TODAY, 5200, 3600, 455);
		HealthActivity health = health(main, "运动数据同步成功").get();

		click(health, R.id.health_ll_distance);
		// A distance of 3600 is drawn as 4, rounded from 3.6, against a full column of 8.
		assertEquals(4, (int) bars(health).get(TODAY - 1));
		assertEquals(8, full(health));
		click(health, R.id.health_ll_sleep);
		// A sleep of 455 minutes, about 7.58 hours, is drawn as 8 against a full column of 10.
		assertEquals(8, (int) bars(health).get(TODAY - 1));
		assertEquals(10, full(health));
		click(health, R.id.health_btn_date_week);
		// In the week view the full column is the daily sleep target times seven days: 10 * 7 =
		// 70.
		assertEquals(10 * 7, full(health));
	}
}
