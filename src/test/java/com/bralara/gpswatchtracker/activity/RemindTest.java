/*
 * Tests the three tabs of the reminders screen: the medicine list, the sedentary settings and the
 * alarm-clock list. Each saving test edits a slot, saves it and waits for the toast, calls
 * `startLink` so the watch gets its lines, and waits for the exact count of alert lines. It then
 * destroys the screen, reopens it and checks that the same values are read back. `slots` waits for
 * exactly three laid-out rows, and `choose` picks a bubble row by its text.
 */
package com.bralara.gpswatchtracker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bralara.gpswatchtracker.AppTest;
import com.bralara.gpswatchtracker.cmd.RequestCmd;
import com.bradavo.health.gpswatchtracker.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The watch's medicine, sedentary and alarm-clock reminders, through the server and the text link. */
public class RemindTest extends AppTest {

	private static final String PASSWORD = "secret8";

	/** Opens the reminders from the home screen's page, on the given tab. */
	private static ActivityController<RemindFragmentActivity> reminders(MainActivity main, int tab) throws Exception {
		click(main, R.id.map_pager_remind);
		Intent intent = nextStarted(main);
		assertEquals(RemindFragmentActivity.class.getName(), intent.getComponent().getClassName());
		// The screen is built from the intent the home screen started and then switched to the
		// requested tab by clicking its id.
		ActivityController<RemindFragmentActivity> remind = Robolectric.buildActivity(RemindFragmentActivity.class, intent).setup();
		click(remind.get(), tab);
		return remind;
	}

	/** The list once the watch's reminder slots have arrived and are laid out. */
	private static ListView slots(Activity activity, int id) throws Exception {
		// The rows arrive asynchronously, so the wait covers both the list existing and exactly
		// three children being laid out; any other slot count never satisfies it.
		waitUntil(() -> activity.findViewById(id) != null && ((ListView) activity.findViewById(id)).getChildCount() == 3);
		return (ListView) activity.findViewById(id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static boolean checked(View view, int id) {
		return ((CompoundButton) view.findViewById(id)).isChecked();
	}

	/** Presses a save button and waits for the toast it ends with. */
	private void save(Activity activity, int id, String toast) throws Exception {
		ShadowToast.reset();
		click(activity, id);
		waitForToast(toast);
	}

	private void waitForAlerts(String imei, int count) throws Exception {
		// Only exact matches of `android*<imei>*alert*0*` are counted, so a count of 2 needs two
		// separate alert lines, one per save.
		waitUntil(() -> server.linesFor(imei).stream().filter(("android*" + imei + "*alert*0*")::equals).count() == count);
	}

	/** Picks a row of the sedentary screen's choice bubble. */
	private static void choose(String row) {
		ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ll);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (row.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
				rows.getChildAt(i).performClick();
				return;
			}
		}
		// The missing row's text goes into the error, so a label that matches no row fails at
		// once.
		throw new AssertionError(row);
	}

	@Test
	public void medicineReminderEditedAndSwitchedIsShownTheSameAfterReopening() throws Exception {
		String imei = "800000000000081";
		MainActivity main = home("81800000081", PASSWORD, imei, "宝81800000081").get();
		// A one-element array lets the anonymous listener below increment the count.
		int[] lists = { 0 }; // medicine lists (66051 replies) received: the page asks twice on opening
		RequestCmd.addListenr(new RequestCmd.IResponseListener() {
			@Override
			public void onSuccess(int what, Object obj) {
				lists[0] += what == 66051 ? 1 : 0;
			}

			@Override
			public void onFail(int what, Object obj) {
			}
		});
		ActivityController<RemindFragmentActivity> remind = reminders(main, R.id.homepage_tab1);
		ListView list = slots(remind.get(), R.id.fragment_medicine_listview);
		// Both medicine list replies must have arrived before the row is opened for editing.
		waitUntil(() -> lists[0] == 2);
		shadowOf(list).performItemClick(1);
		MedicineInfoActivity info = open(nextStarted(remind.get()), MedicineInfoActivity.class);
		type(info, R.id.medicineinfo_name, "维生素");
		click(info, R.id.medicineinfo_week1);
		click(info, R.id.medicineinfo_week3);
		// Moving the hour picker one row is what turns the slot's time into the 09:00AM that the
		// list and the reopened screen must show.
		dragUpOneRow(info, R.id.hour_pv);
		save(info, R.id.title_btn_right, "同步成功");
		startLink();
		click(info, R.id.title_btn_left);
		// This is an effectively final copy, so the lambda can use it while `list` is reassigned
		// later.
		ListView edited = list;
		waitUntil(() -> "09:00AM".equals(text(edited.getChildAt(1), R.id.medicine_item_time))); // the row is redrawn

		ShadowToast.reset();
		// Pressing the row's switch is the second save, which is why two alert lines are awaited.
		list.getChildAt(1).findViewById(R.id.medicine_item_btn).performClick();
		waitForToast("同步成功");
		waitForAlerts(imei, 2);
		// The screen is destroyed so that the reopened one builds its rows from a fresh load.
		remind.pause().stop().destroy();

		RemindFragmentActivity again = reminders(main, R.id.homepage_tab1).get();
		list = slots(again, R.id.fragment_medicine_listview);
		View row = list.getChildAt(1);
		assertEquals("09:00AM", text(row, R.id.medicine_item_time));
		assertEquals("维生素", text(row, R.id.medicine_item_name));
		assertTrue(checked(row, R.id.medicine_item_btn));
		shadowOf(list).performItemClick(1);
		info = open(nextStarted(again), MedicineInfoActivity.class);
		View page = info.getWindow().getDecorView();
		assertEquals("维生素", text(page, R.id.medicineinfo_name));
		// Only weekdays 1 and 3 were clicked, so weekday 2 must be unchecked.
		assertTrue(checked(page, R.id.medicineinfo_week1) && checked(page, R.id.medicineinfo_week3));
		assertFalse(checked(page, R.id.medicineinfo_week2));
	}

	@Test
	public void alarmClockEditedAndSwitchedIsShownTheSameAfterReopening() throws Exception {
		String imei = "800000000000082";
		MainActivity main = home("81800000082", PASSWORD, imei, "宝81800000082").get();
		ActivityController<RemindFragmentActivity> remind = reminders(main, R.id.homepage_tab3);
		ListView list = slots(remind.get(), R.id.clocklist_lv);
		// Index 2 is the third clock slot, and the same index is checked after reopening.
		shadowOf(list).performItemClick(2);
		ClockInfoActivity info = open(nextStarted(remind.get()), ClockInfoActivity.class);
		type(info, R.id.clockinfo_name, "起床");
		click(info, R.id.clockinfo_week7);
		// One row up on the minute picker gives the 08:01AM checked later.
		dragUpOneRow(info, R.id.minute_pv);
		save(info, R.id.title_btn_right, "同步闹钟成功");
		startLink();
		click(info, R.id.title_btn_left);

		ShadowToast.reset();
		list.getChildAt(2).findViewById(R.id.clocklist_item_btn).performClick();
		waitForToast("同步闹钟成功");
		waitForAlerts(imei, 2);
		remind.pause().stop().destroy();

		RemindFragmentActivity again = reminders(main, R.id.homepage_tab3).get();
		list = slots(again, R.id.clocklist_lv);
		View row = list.getChildAt(2);
		assertEquals("08:01AM", text(row, R.id.clocklist_item_time));
		assertEquals("起床", text(row, R.id.clocklist_item_name));
		assertTrue(checked(row, R.id.clocklist_item_btn));
		shadowOf(list).performItemClick(2);
		info = open(nextStarted(again), ClockInfoActivity.class);
		assertTrue(checked(info.getWindow().getDecorView(), R.id.clockinfo_week7));
		assertFalse(checked(info.getWindow().getDecorView(), R.id.clockinfo_week1));
	}

	@Test
	public void sedentaryReminderSavedIsReadBack() throws Exception {
		String imei = "800000000000083";
		MainActivity main = home("81800000083", PASSWORD, imei, "宝81800000083").get();
		ActivityController<RemindFragmentActivity> remind = reminders(main, R.id.homepage_tab2);
		RemindFragmentActivity screen = remind.get();
		// The test waits for the loaded default of "1.0小时" before editing, so the edits happen
		// after that value is shown.
		waitUntil(() -> "1.0小时".equals(text(screen.getWindow().getDecorView(), R.id.outsit_time)));
		click(screen, R.id.switchButton_outsit);
		click(screen, R.id.outsit_time);
		choose("1.5小时");
		click(screen, R.id.outsit_start_time);
		choose("09:30");
		click(screen, R.id.outsit_end_time);
		choose("17:00");
		click(screen, R.id.outsit_week2);
		click(screen, R.id.outsit_week6);
		save(screen, R.id.fragment_outsit_btn_right, "久坐提醒设置成功");
		startLink();
		// Only one save happens on this tab, so a single alert line is expected.
		waitForAlerts(imei, 1);
		remind.pause().stop().destroy();

		RemindFragmentActivity again = reminders(main, R.id.homepage_tab2).get();
		View view = again.getWindow().getDecorView();
		waitUntil(() -> "1.5小时".equals(text(view, R.id.outsit_time)));
		assertEquals("09:30", text(view, R.id.outsit_start_time));
		assertEquals("17:00", text(view, R.id.outsit_end_time));
		assertTrue(checked(view, R.id.switchButton_outsit));
		int[] weeks = { R.id.outsit_week1, R.id.outsit_week2, R.id.outsit_week3, R.id.outsit_week4, R.id.outsit_week5,
				R.id.outsit_week6, R.id.outsit_week7 };
		for (int i = 0; i < weeks.length; i++) {
			// Indices 1 and 5 are weekdays 2 and 6, the only ones clicked.
			assertEquals(i == 1 || i == 5, checked(view, weeks[i]));
		}
	}

	@Test
	public void anEmptyNameIsRefusedWithItsToast() throws Exception {
		MainActivity main = home("81800000084", PASSWORD, "800000000000084", "宝81800000084").get();
		ActivityController<RemindFragmentActivity> remind = reminders(main, R.id.homepage_tab1);
		shadowOf(slots(remind.get(), R.id.fragment_medicine_listview)).performItemClick(0);
		MedicineInfoActivity medicine = open(nextStarted(remind.get()), MedicineInfoActivity.class);
		// A name of one space is refused just like an empty one.
		type(medicine, R.id.medicineinfo_name, " ");
		save(medicine, R.id.title_btn_right, "请输入药品名称");

		click(remind.get(), R.id.homepage_tab3);
		shadowOf(slots(remind.get(), R.id.clocklist_lv)).performItemClick(0);
		ClockInfoActivity clock = open(nextStarted(remind.get()), ClockInfoActivity.class);
		// The clock is saved with its name left untouched, and the refusal uses the clock's own
		// toast.
		save(clock, R.id.title_btn_right, "请输入项目名称");
	}
}
