/*
 * Tests the home screen for a two-watch account. The tests check the title and current watch,
 * switching watches through the watch list, the unread count, which screen and extras each menu or
 * page entry starts, and logging out. `expect` clicks an entry and checks the next started
 * intent's class and, when a key is given, that the `WatchInfo` under that key is the first watch.
 * Target screens are never built except the watch list; each entry is judged only by its recorded
 * intent.
 */
package com.bralara.gpswatchtracker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralara.gpswatchtracker.AppTest;
import com.bralara.gpswatchtracker.activity.address.PhoneBookActivity;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.utils.SPUtil;
import com.bradavo.health.gpswatchtracker.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTest {

	/** the account's two watches */
	private static final String[] WATCHES = { "860000000000011", "大宝", "860000000000012", "小宝" };

	private static String title(Activity main) {
		return ((TextView) main.findViewById(R.id.main_title_tv)).getText().toString();
	}

	@Test
	public void homeShowsTheCurrentWatchAndSwitchingWatchShowsTheOtherWithItsUnreadCount() throws Exception {
		ActivityController<MainActivity> controller = home("13800000011", "secret1", WATCHES);
		MainActivity main = controller.get();
		assertEquals("大宝", title(main));
		assertEquals("860000000000011", MyApplication.getInstance().getCurrentWatch().getGPSWatchMac());

		click(main, R.id.main_watch_chang);
		WatchListActivity list = open(nextStarted(main), WatchListActivity.class);
		android.widget.ListView watches = (android.widget.ListView) list.findViewById(R.id.babylist_lv);
		// Item 1 is the second watch. Choosing the dialog's third item is what the assertions
		// after resuming show to make that watch current.
		shadowOf(watches).performItemClick(1);
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// The list closes itself after the choice, and the test waits for that so that resuming
		// home sees the switch.
		waitUntil(list::isFinishing);
		// The unread count is kept in preferences under the IMEI followed by "alarm", here
		// "860000000000012alarm". It is set before the pause and resume so that the refreshed home
		// screen shows 2.
		SPUtil.getDefault(main).setIntValue("860000000000012alarm", 2);
		controller.pause().resume();
		assertEquals("小宝", title(main));
		TextView unread = (TextView) main.findViewById(R.id.map_pager_message_prompt);
		assertEquals(View.VISIBLE, unread.getVisibility());
		assertEquals("2", unread.getText().toString());
		assertEquals("860000000000012", MyApplication.getInstance().getCurrentWatch().getGPSWatchMac());
	}

	private static void expect(Activity main, View entry, Class<?> screen, String key) {
		entry.performClick();
		// `getNextStartedActivity` removes the intent it returns, so each entry consumes only its
		// own intent. An entry that started nothing would yield null and fail on `getComponent`.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		if (key != null) {
			assertEquals("860000000000011", ((WatchInfo) intent.getSerializableExtra(key)).getGPSWatchMac());
		}
	}

	@Test
	public void everyMenuAndPageEntryOpensItsScreenWithTheWatch() throws Exception {
		MainActivity main = home("13800000012", "secret1", WATCHES).get();
		// Each row holds a view id, the expected screen and the extra key holding the watch, or
		// null when no watch is checked. Entries differ between the keys "watch" and "deviceInfo".
		Object[][] left = { { R.id.leftmenu_personalinfo, PersonalInfoActivity.class, null },
				{ R.id.leftmenu_my_device, WatchListActivity.class, null }, { R.id.leftmenu_address, AddressActivity.class, "watch" },
				{ R.id.leftmenu_friend, FriendActivity.class, "watch" }, { R.id.leftmenu_group, GroupActivity.class, "watch" },
				{ R.id.leftmenu_setting, SettingActivity.class, "watch" }, { R.id.leftmenu_more, MoreFunctionActivity.class, "watch" },
				{ R.id.leftmenu_about, AboutActivity.class, null }, { R.id.map_pager_health, HealthActivity.class, "deviceInfo" },
				{ R.id.map_pager_remind, RemindFragmentActivity.class, "deviceInfo" },
				{ R.id.pager_ble_history, HistoryActivity.class, "deviceInfo" }, { R.id.pager_ble_remind, RemindActivity.class, "deviceInfo" },
				{ R.id.pager_ble_dial, DialActivity.class, "deviceInfo" }, { R.id.pager_ble_camera, CameraActivity.class, "watch" } };
		for (Object[] entry : left) {
			View view = main.findViewById((Integer) entry[0]);
			expect(main, view, (Class<?>) entry[1], (String) entry[2]);
		}
		Object[][] right = { { R.id.rightmenu_address, AddressActivity.class }, { R.id.rightmenu_phone, PhoneBookActivity.class },
				{ R.id.rightmenu_friend, FriendActivity.class }, { R.id.rightmenu_group, GroupActivity.class },
				{ R.id.rightmenu_charge, ChargeActivity.class }, { R.id.rightmenu_disturbing, DisturbingActivity.class },
				{ R.id.rightmenu_sos, SOSActivity.class }, { R.id.rightmenu_work, WorkPatternActivity.class },
				{ R.id.rightmenu_alarm, AlarmSettingActivity.class } };
		for (Object[] entry : right) {
			// The popup is opened again for each entry, and the latest popup window is taken each
			// time, so every click goes to the current menu's view.
			click(main, R.id.main_title_btn_right);
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			expect(main, menu.getContentView().findViewById((Integer) entry[0]), (Class<?>) entry[1], "watch");
		}
		// These three right-menu entries open the reminders screen and carry the watch under
		// "deviceInfo", unlike the other right-menu entries, which use "watch".
		for (int id : new int[] { R.id.rightmenu_clock, R.id.rightmenu_medicine, R.id.rightmenu_outsit }) {
			click(main, R.id.main_title_btn_right);
			expect(main, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id),
					RemindFragmentActivity.class, "deviceInfo");
		}

		click(main, R.id.map_pager_voice);
		Intent voice = shadowOf(main).getNextStartedActivity();
		assertEquals(VoiceListActivity.class.getName(), voice.getComponent().getClassName());
		// The voice list receives the logged-in user rather than the watch, checked by its phone
		// number.
		assertEquals("13800000012", ((com.bralara.gpswatchtracker.entity.UserInfo) voice.getSerializableExtra("user")).getPhone());
		click(main, R.id.map_pager_message);
		// The message entry first shows a dialog: item 0 opens the alarm list with the IMEI as a
		// string extra, and item 1 opens the message list.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent alarms = shadowOf(main).getNextStartedActivity();
		assertEquals(AlarmMsgListActivity.class.getName(), alarms.getComponent().getClassName());
		assertEquals("860000000000011", alarms.getStringExtra("imei"));
		click(main, R.id.map_pager_message);
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(MessageMsgListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logOutShowsTheLoggedOutMenuAndLogInIsOffered() throws Exception {
		MainActivity main = home("13800000013", "secret1", WATCHES).get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.leftmenu_ll_islogin).getVisibility());
		click(main, R.id.leftmenu_cancel);
		// Logging out hides the logged-in panel of the left menu and shows the logged-out one.
		assertEquals(View.GONE, main.findViewById(R.id.leftmenu_ll_islogin).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.leftmenu_ll_unlogin).getVisibility());
		click(main, R.id.leftmenu_login);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(MyApplication.getInstance().isForLeftMenu);
		// A null here shows that the log-in entry started only the login screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
