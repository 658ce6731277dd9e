/*
 * Exercises screens that talk to the watch over the binary link: groups and their members, alarm
 * switches, work pattern intervals, phone-book sync and pushed messages, plus the group form's own
 * checks. Helpers mimic the system's activity stack. fromMenu opens a screen from the home
 * screen's right popup menu, over starts the screen the shown one asked for and stops the one
 * behind, and back destroys a finished screen and restarts the one behind it, so resume-time
 * reloads run as they would on a device. Results are checked on screen, in the local database,
 * through server queries and in the setting values BinaryLink recorded for a watch.
 */
package com.bralara.gpswatchtracker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bralara.gpswatchtracker.AppTest;
import com.bralara.gpswatchtracker.activity.address.AddressListActivity;
import com.bralara.gpswatchtracker.activity.address.PhoneBookActivity;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.SettingInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.GroupInfoBiz;
import com.bralara.gpswatchtracker.libs.database.bll.MessageMsgBiz;
import com.bralara.gpswatchtracker.libs.database.bll.SettingInfoBiz;
import com.bradavo.health.gpswatchtracker.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BinaryLink;

/** The screens on the binary watch link (groups, alarm switches, work pattern, phone-book sync, message push). */
public class WatchLinkTest extends AppTest {

	/**
	 * Password for every account here; one test changes it on the server after signing in.
	 */
	private static final String PWD = "secret12";

	/** Opens a screen from the home screen's right menu. */
	private static <T extends Activity> ActivityController<T> fromMenu(MainActivity main, int id, Class<T> screen) throws Exception {
		// The right title button shows a popup; the entry is found by id in its content view and
		// clicked, and the started intent must name the expected screen.
		click(main, R.id.main_title_btn_right);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		Intent intent = nextStarted(main);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Opens the screen that the shown one asked for, with the shown one stopped behind it, as the system does. */
	private static <T extends Activity> ActivityController<T> over(ActivityController<?> shown, Class<T> screen) throws Exception {
		Intent intent = nextStarted(shown.get());
		// The shown screen is paused and stopped before the new one is built, so later it gets
		// restart and resume just as when the system brings it back.
		shown.pause().stop();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Comes back to a stopped screen once the one over it has finished. */
	private static void back(ActivityController<?> finished, ActivityController<?> behind) {
		// Only a screen that finished itself may be dropped, so a save or pick that failed to
		// close its screen fails here.
		assertTrue(finished.get().isFinishing());
		finished.pause().stop().destroy();
		// Restart then resume lets the screen behind reload whatever the finished one changed.
		behind.restart().resume();
	}

	private static String row(ListView list, int position, int id) {
		// Reads one text view of a freshly built row, so the list need not be laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static ListView list(ActivityController<?> screen, int id) {
		return (ListView) screen.get().findViewById(id);
	}

	@Test
	public void aGroupIsAddedAndListedAMemberAddedAndRemovedAndTheGroupDeleted() throws Exception {
		String imei = "121200000000001";
		MainActivity main = home("12120000001", PWD, imei, "十二").get();
		// the watch's friend, as the watch reports it and as the friend list holds it
		server.watchReports(imei, "friend", JsonParser.parseString(
				"{\"friendID\":1201,\"friendName\":\"小红\",\"friendSex\":2,\"friendPhone\":\"13812000001\"}").getAsJsonObject());
		// the user has seen the watch's friends (好友), which the add-member list then offers
		ActivityController<FriendActivity> friends = fromMenu(main, R.id.rightmenu_friend, FriendActivity.class);
		waitForToast("获取好友成功");
		// Destroyed so that it stays out of the way of the group screens that follow.
		friends.pause().stop().destroy();

		ActivityController<GroupActivity> groups = fromMenu(main, R.id.rightmenu_group, GroupActivity.class);
		waitForToast("获取群组成功");
		// The right title button on the group list starts the new-group form.
		click(groups.get(), R.id.title_btn_right);
		ActivityController<GroupInfoActivity> info = over(groups, GroupInfoActivity.class);
		type(info.get(), R.id.groupinfo_name, "家人");
		click(info.get(), R.id.title_btn_right);
		waitForToast("添加成功");
		back(info, groups);
		// A new group is shown with its member count in brackets, 0 right after it is created.
		assertEquals("家人(0)", row(list(groups, R.id.babylist_lv), 0, R.id.group_name));

		shadowOf(list(groups, R.id.babylist_lv)).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 群员信息
		ActivityController<GroupFriendActivity> members = over(groups, GroupFriendActivity.class);
		waitForToast("获取群组成员成功");
		click(members.get(), R.id.title_btn_right);
		ActivityController<GroupFriendAddActivity> add = over(members, GroupFriendAddActivity.class);
		// Ticks the only friend on offer, the one reported above.
		shadowOf(list(add, R.id.babylist_lv)).performItemClick(0);
		click(add.get(), R.id.title_btn_right);
		waitForToast("添加群组成员成功");
		back(add, members);
		// After back, the members screen has reloaded and lists the added friend by name.
		assertEquals("小红", row(list(members, R.id.babylist_lv), 0, R.id.address_name));

		// a new list shows the member count the watch holds
		members.get().finish();
		back(members, groups);
		// Reopening the group list triggers a fresh fetch, which now shows a count of 1.
		groups.get().finish();
		groups = fromMenu(main, R.id.rightmenu_group, GroupActivity.class);
		waitForToast("获取群组成功");
		assertEquals("家人(1)", row(list(groups, R.id.babylist_lv), 0, R.id.group_name));

		shadowOf(list(groups, R.id.babylist_lv)).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		members = over(groups, GroupFriendActivity.class);
		waitForToast("获取群组成员成功");
		ListView memberList = list(members, R.id.babylist_lv);
		// The delete control sits inside each member row, so the row is built and its delete area
		// clicked directly.
		memberList.getAdapter().getView(0, null, memberList).findViewById(R.id.item_delete_ll).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("删除群组成员成功");
		assertEquals(0, memberList.getAdapter().getCount());

		members.get().finish();
		back(members, groups);
		shadowOf(list(groups, R.id.babylist_lv)).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 删除群
		waitForToast("删除成功");
		assertEquals(0, list(groups, R.id.babylist_lv).getAdapter().getCount());
		// The group is gone from the local table too.
		assertEquals(0, new GroupInfoBiz(main).getGroupInfos().size());
	}

	@Test
	public void alarmSwitchesSavedAreShownAgainAndTheWatchGotThem() throws Exception {
		String imei = "121200000000002";
		MainActivity main = home("12120000002", PWD, imei, "十二").get();
		ActivityController<AlarmSettingActivity> alarm = fromMenu(main, R.id.rightmenu_alarm, AlarmSettingActivity.class);
		// Two of the four switches are turned on from off; sos and loss stay off.
		click(alarm.get(), R.id.switchButton_lowbattery);
		click(alarm.get(), R.id.switchButton_fence);
		click(alarm.get(), R.id.title_btn_right);
		// The screen finishes once the save toast has shown.
		waitForToast("报警设置完成");
		assertTrue(alarm.get().isFinishing());

		// A second settings screen has to show the saved switches on and the others off.
		AlarmSettingActivity again = fromMenu(main, R.id.rightmenu_alarm, AlarmSettingActivity.class).get();
		assertTrue(((CompoundButton) again.findViewById(R.id.switchButton_lowbattery)).isChecked());
		assertTrue(((CompoundButton) again.findViewById(R.id.switchButton_fence)).isChecked());
		assertTrue(!((CompoundButton) again.findViewById(R.id.switchButton_sos)).isChecked());
		assertTrue(!((CompoundButton) again.findViewById(R.id.switchButton_loss)).isChecked());
		// power, sos, fence, pick
		assertArrayEquals(new int[] { 1, 0, 1, 0 }, BinaryLink.settingsOf(imei, 0x5F));
	}

	@Test
	public void workPatternIntervalsChosenAreSavedAndTheWatchGotThem() throws Exception {
		String imei = "121200000000003";
		MainActivity main = home("12120000003", PWD, imei, "十二").get();
		ActivityController<WorkPatternActivity> work = fromMenu(main, R.id.rightmenu_work, WorkPatternActivity.class);
		// Each pair is a field and the index picked in the dialog it opens: index 3 gives 30 min
		// for position, 1 gives 20 for low battery, 2 gives 60 for its interval and 0 gives 1 for
		// the fence, as the saved values below show.
		int[][] choices = { { R.id.work_pattern_position, 3 }, { R.id.work_pattern_lowbattery, 1 },
				{ R.id.work_pattern_lowbattery_interval, 2 }, { R.id.work_pattern_fence, 0 } };
		for (int[] choice : choices) {
			click(work.get(), choice[0]);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice[1]);
		}
		assertTrue("the OK a user presses", work.get().findViewById(R.id.title_btn_right).isShown());
		click(work.get(), R.id.title_btn_right);
		waitForToast("工作模式设置完成");
		assertTrue(work.get().isFinishing());

		// The local settings row keeps the four values in the screen's field order.
		SettingInfo saved = new SettingInfoBiz(main).getSettingInfoByMac(imei);
		assertArrayEquals(new int[] { 30, 20, 60, 1 },
				new int[] { saved.getPositionTime(), saved.getLowBattery(), saved.getLowBatteryTime(), saved.getFenceTime() });
		// The reopened screen shows the saved position interval as text with its unit;
		// BinaryLink's array below puts low battery before location, so 20 and 30 trade places
		// compared with the local row.
		WorkPatternActivity again = fromMenu(main, R.id.rightmenu_work, WorkPatternActivity.class).get();
		assertEquals("30min", ((TextView) again.findViewById(R.id.work_pattern_position)).getText().toString());
		// low battery, location, low-battery and fence intervals
		assertArrayEquals(new int[] { 20, 30, 60, 1 }, BinaryLink.settingsOf(imei, 0x60));
	}

	@Test
	public void phoneContactsPickedAreSyncedToTheWatch() throws Exception {
		String imei = "121200000000004";
		MainActivity main = home("12120000004", PWD, imei, "十二").get();
		// Two device contacts with ids 1 and 2; the picker lists them in the order checked below,
		// not in the order given.
		contacts(new String[] { "1", "Bob Lee", "13912000002" }, new String[] { "2", "阿姨", "13912000001" });
		ActivityController<PhoneBookActivity> book = fromMenu(main, R.id.rightmenu_phone, PhoneBookActivity.class);
		click(book.get(), R.id.title_btn_right);
		ActivityController<AddressListActivity> pick = over(book, AddressListActivity.class);
		ListView contacts = list(pick, R.id.addresslist_listview);
		assertEquals("阿姨", row(contacts, 0, R.id.listview_tv_name));
		assertEquals("Bob Lee", row(contacts, 1, R.id.listview_tv_name));
		for (int i = 0; i < 2; i++) {
			// Each row's checkbox is clicked through a freshly built row, and the select button
			// then counts 2.
			contacts.getAdapter().getView(i, null, contacts).findViewById(R.id.listview_cb).performClick();
		}
		assertEquals("确定(2)", ((TextView) pick.get().findViewById(R.id.addresslist_select_btn)).getText().toString());
		click(pick.get(), R.id.addresslist_select_btn);
		// Confirming the pick finishes the picker, and the book screen shows the pending count on
		// its sync button.
		back(pick, book);
		assertEquals("同步到手表(2)", ((TextView) book.get().findViewById(R.id.phonebook_btn)).getText().toString());

		click(book.get(), R.id.phonebook_btn);
		// Sync sends both contacts, and the server's book then holds two, with the contact given
		// first in second place, matching the picker's order.
		waitForToast("2个联系人同步完成");
		JsonArray watchBook = call("telephoneall", "{\"phone\":\"12120000004\",\"password\":\"" + PWD + "\",\"imei\":\"" + imei + "\"}")
				.getAsJsonArray("telephone");
		assertEquals(2, watchBook.size());
		assertEquals("Bob Lee", watchBook.get(1).getAsJsonObject().get("name").getAsString());
		assertEquals("13912000002", watchBook.get(1).getAsJsonObject().get("phone").getAsString());
	}

	@Test
	public void aMessageTheWatchSendsIsListedOnceTheHomeScreenHasLoggedTheLinkIn() throws Exception {
		String imei = "121200000000005";
		MainActivity main = home("12120000005", PWD, imei, "十二").get(); // on the home screen only
		BinaryLink.pushMessage(imei, "学校", "放学通知", "今天四点放学", "");
		// The pushed message is stored locally while only home is open, which shows that home's
		// link has logged in.
		waitUntil(() -> new MessageMsgBiz(main).getMessageMsgInfos(imei).size() == 1);
		click(main, R.id.map_pager_message);
		// Entry 1 of the message tab's menu opens the message list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		MessageMsgListActivity messages = open(nextStarted(main), MessageMsgListActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.alarmmsg_lv);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("学校", row(list, 0, R.id.messagemsglist_item_tv_name));
		assertEquals("放学通知", row(list, 0, R.id.messagemsglist_item_tv_summary));
	}

	@Test
	public void aLinkLoggingInWithAPasswordChangedElsewhereIsRefusedAndGetsNoMessages() throws Exception {
		String imei = "121200000000007";
		register("12120000007", PWD);
		addWatch("12120000007", PWD, imei, "十二");
		Intent next = nextStarted(logIn("12120000007", PWD));
		// The password is changed on the server after the app signed in but before the home screen
		// starts, so the link logs in with the old one.
		call("passwd", "{\"phone\":\"12120000007\",\"oldpassword\":\"" + PWD + "\",\"newpassword\":\"changed12\"}");
		// Home starts only now, from the intent the login screen started.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		BinaryLink.pushMessage(imei, "学校", "放学通知", "今天四点放学", "");
		// With no condition to wait for, the main looper is idled every 50 ms for about a second,
		// giving a wrongly accepted login time to store the push.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertArrayEquals(new byte[32], MyApplication.getInstance().sid);
		// No message reached the local table.
		assertEquals(0, new MessageMsgBiz(main).getMessageMsgInfos(imei).size());
	}

	@Test
	public void aGroupNeedsANameAndItsPictureOffersTheImageSources() throws Exception {
		WatchInfo watch = new WatchInfo();
		watch.setGPSWatchMac("121200000000006");
		// The form is built straight from an intent holding only a watch with an id, with no
		// account or sign-in.
		GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, new Intent().putExtra("watch", watch)).setup().get();
		// Saving with an empty name is refused with the enter-a-group-name toast.
		click(info, R.id.title_btn_right);
		assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
		// Tapping the picture opens a dialog titled with the choice of image source.
		click(info, R.id.groupinfo_img);
		assertEquals("获取图片方式", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
