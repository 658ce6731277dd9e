/*
 * Covers the watch's phone book, friends and alarm messages, reached from the home screen, through
 * to the server and the local database. Each test signs an account in with its own watch ids, then
 * drives the screens with clicks and menu picks. It checks the rows shown, the server's copy
 * through direct operations, and the local tables. For changes the watch must hear of, it also
 * checks the lines the server logged for that watch. Static helpers hold the shared steps of
 * tapping a row, choosing a menu entry, confirming a dialog and filling in the contact form.
 */
package com.bralara.gpswatchtracker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.bralara.gpswatchtracker.AppTest;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.PhoneBookBiz;
import com.bralara.gpswatchtracker.libs.database.bll.WatchInfoBiz;
import com.bralara.gpswatchtracker.tcpip.TcpCmd;
import com.bralara.gpswatchtracker.utils.SPUtil;
import com.bradavo.health.gpswatchtracker.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The watch's phone book, its friends and its alarm messages, reached from the home screen. */
public class WatchBookTest extends AppTest {

	/**
	 * Password of every account these tests create; op sends it with each operation.
	 */
	private static final String PWD = "secret7";

	/** Sends an operation about one watch of the account to the stand-in, as the app does. */
	private static JsonObject op(String phone, String imei, String op, String content) throws Exception {
		// content, when given, must already be JSON text, since it is spliced in as the content
		// field; null leaves the field out.
		return call(op, "{\"phone\":\"" + phone + "\",\"password\":\"" + PWD + "\",\"imei\":\"" + imei + "\""
				+ (content == null ? "" : ",\"content\":" + content) + "}");
	}

	private static String row(ListView list, int position, int id) {
		// Builds the row at position afresh from the adapter and reads the text of one of its
		// views, so the list need not be laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static int rows(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		// Gives -1 when the list has no adapter yet, so a screen that has not loaded is told apart
		// from an empty list, which gives 0.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/** Taps a row and picks an entry of the menu it shows. */
	private static void choose(Activity activity, int listId, int row, int item) {
		shadowOf((ListView) activity.findViewById(listId)).performItemClick(row);
		// The entry is picked by index on the latest dialog, which is the menu the row tap just
		// opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Fills in the contact form and confirms. */
	private static void save(AddressInfoActivity info, String name, String number) {
		type(info, R.id.editText1, name);
		type(info, R.id.editText2, number);
		// The right title button submits the form; on success the screen finishes, otherwise it
		// stays open and shows a toast.
		click(info, R.id.title_btn_right);
	}

	private ActivityController<AddressActivity> addressBook(MainActivity main) throws Exception {
		click(main, R.id.leftmenu_address);
		// The left menu's address entry starts the book; building from that intent gives a
		// controller the test can pause and resume.
		return Robolectric.buildActivity(AddressActivity.class, nextStarted(main)).setup();
	}

	@Test
	public void aContactIsAddedListedEditedAndDeletedAndTheWatchIsToldEachTime() throws Exception {
		String imei = "700000000000011";
		MainActivity main = home("70000000011", PWD, imei, "表1").get();
		ActivityController<AddressActivity> book = addressBook(main);
		AddressActivity address = book.get();
		ListView list = (ListView) address.findViewById(R.id.babylist_lv);

		// The right title button adds a contact and starts an empty form.
		click(address, R.id.title_btn_right);
		AddressInfoActivity info = open(nextStarted(address), AddressInfoActivity.class);
		save(info, "奶奶", "13700000071");
		// Saving talks to the server, so the test waits for the form to finish instead of
		// asserting at once.
		waitUntil(info::isFinishing);
		startLink();
		// Pause then resume reloads the list, which is how the new row becomes visible.
		book.pause().resume();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("奶奶", row(list, 0, R.id.address_name));
		assertEquals("13700000071", row(list, 0, R.id.address_phone));

		// Menu entry 0 on a contact row edits it, and the form opens prefilled with the stored
		// number.
		choose(address, R.id.babylist_lv, 0, 0);
		info = open(nextStarted(address), AddressInfoActivity.class);
		assertEquals("13700000071", ((TextView) info.findViewById(R.id.editText2)).getText().toString());
		save(info, "姥姥", "13700000072");
		waitUntil(info::isFinishing);
		book.pause().resume();
		assertEquals("姥姥", row(list, 0, R.id.address_name));
		// The server's copy holds the edited number, not just the screen.
		JsonObject stored = op("70000000011", imei, "telephoneall", null).getAsJsonArray("telephone").get(0).getAsJsonObject();
		assertEquals("13700000072", stored.get("phone").getAsString());

		// Menu entry 1 deletes the contact after a confirmation.
		choose(address, R.id.babylist_lv, 0, 1);
		confirm();
		waitForToast("删除成功");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, op("70000000011", imei, "telephoneall", null).getAsJsonArray("telephone").size());
		// Deletion clears the contact from the local table as well as from the server.
		assertEquals(0, new PhoneBookBiz(address).getPhoneBooksByMac(imei).size());
		// Exactly three tel lines reach the watch: one each for the add, the edit and the delete.
		waitUntil(() -> server.linesFor(imei).stream().filter(("android*" + imei + "*tel*0*")::equals).count() == 3);
	}

	@Test
	public void aContactDeletedElsewhereLeavesTheListWhenTheBookIsOpened() throws Exception {
		String imei = "700000000000091";
		MainActivity main = home("70000000091", PWD, imei, "表1").get();
		// The contact is added on the server directly, as another phone would add it, before the
		// book is opened.
		op("70000000091", imei, "telephoneadd", "{\"name\":\"奶奶\",\"phone\":\"13700000091\"}");
		ListView list = (ListView) addressBook(main).get().findViewById(R.id.babylist_lv);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		op("70000000091", imei, "telephonedelete", "{\"phone\":\"13700000091\"}");
		// A second book opened after the server-side delete no longer shows the row the first one
		// listed.
		ListView again = (ListView) addressBook(main).get().findViewById(R.id.babylist_lv);
		waitUntil(() -> again.getAdapter().getCount() == 0);
	}

	@Test
	public void theEleventhContactAndBadEntriesAreRefused() throws Exception {
		String imei = "700000000000021";
		MainActivity main = home("70000000021", PWD, imei, "表1").get();
		// Ten contacts, c0 to c9 with numbers ending in 0 to 9, fill the book to its limit.
		for (int i = 0; i < 10; i++) {
			op("70000000021", imei, "telephoneadd", "{\"name\":\"c" + i + "\",\"phone\":\"1370000002" + i + "\"}");
		}
		AddressActivity address = addressBook(main).get();
		waitForToast("获取联系人成功");
		assertEquals(10, rows(address, R.id.babylist_lv));
		click(address, R.id.title_btn_right);
		AddressInfoActivity info = open(nextStarted(address), AddressInfoActivity.class);
		// Each entry holds a name, a number and the expected toast: an empty name, a six-character
		// name (too long), an empty number, a nineteen-character number (wrong number), a number
		// that differs from the stored one ending in 23 only by a space (duplicate), and a valid
		// new contact refused because ten are already stored.
		String[][] refused = { { "", "13700000029", "请输入姓名" }, { "六个汉字姓名", "13700000029", "姓名过长" },
				{ "爷爷", "", "请输入电话号码" }, { "爷爷", "1370000002913700000", "电话号码有误" },
				{ "爷爷", "1370000002 3", "存在相同的电话号码" }, { "爷爷", "13700000030", "最多添加10个联系人" } };
		for (String[] entry : refused) {
			save(info, entry[0], entry[1]);
			waitForToast(entry[2]);
		}
		// Every refusal leaves the form open, and the server still holds ten contacts.
		assertFalse(info.isFinishing());
		assertEquals(10, op("70000000021", imei, "telephoneall", null).getAsJsonArray("telephone").size());
	}

	@Test
	public void twoWatchesKeepTheirOwnContacts() throws Exception {
		String first = "700000000000031", second = "700000000000032";
		MainActivity main = home("70000000031", PWD, first, "表1", second, "表2").get();
		op("70000000031", first, "telephoneadd", "{\"name\":\"甲\",\"phone\":\"13700000031\"}");
		op("70000000031", second, "telephoneadd", "{\"name\":\"乙\",\"phone\":\"13700000032\"}");
		PhoneBookBiz books = new PhoneBookBiz(main);
		// each watch's phone book, opened as the home screen opens it for the current watch
		for (WatchInfo watch : new WatchInfoBiz(main).getWatchInfos()) {
			// Each watch's book is opened with that watch as the watch extra, and the test waits
			// until the local table holds that watch's one contact.
			ActivityController<AddressActivity> book = Robolectric
					.buildActivity(AddressActivity.class, new Intent(main, AddressActivity.class).putExtra("watch", watch)).setup();
			waitUntil(() -> books.getPhoneBooksByMac(watch.getGPSWatchMac()).size() == 1);
			book.pause().stop().destroy(); // back to the home screen
		}
		// Each contact is stored under its own watch's id and not under the other watch.
		assertEquals("甲", books.getPhoneBooksByMac(first).get(0).getName());
		assertEquals("乙", books.getPhoneBooksByMac(second).get(0).getName());
	}

	@Test
	public void pickingFromThePhonesContactsFillsTheForm() throws Exception {
		String imei = "700000000000041";
		MainActivity main = home("70000000041", PWD, imei, "表1").get();
		// One device contact with id 7, given with a name and a number.
		contacts(new String[] { "7", "外婆", "13700000041" });
		AddressActivity address = addressBook(main).get();
		click(address, R.id.title_btn_right);
		AddressInfoActivity info = open(nextStarted(address), AddressInfoActivity.class);
		click(info, R.id.address_btn);
		// The picker is started for a result, so its reply can be fed back through receiveResult.
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		// The result points at contact 7, and the form copies that contact's name and number into
		// its two fields.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("外婆", ((TextView) info.findViewById(R.id.editText1)).getText().toString());
		assertEquals("13700000041", ((TextView) info.findViewById(R.id.editText2)).getText().toString());
	}

	@Test
	public void aFriendTheWatchAddedIsListedThenDeleted() throws Exception {
		String imei = "700000000000051";
		MainActivity main = home("70000000051", PWD, imei, "表1").get();
		// The watch reports a friend to the server before the friend screen opens, so the first
		// fetch already holds it.
		server.watchReports(imei, "friend",
				JsonParser.parseString("{\"friendName\":\"小明\",\"friendPhone\":\"13700000051\",\"friendID\":75}").getAsJsonObject());
		click(main, R.id.leftmenu_friend);
		FriendActivity friends = open(nextStarted(main), FriendActivity.class);
		waitForToast("获取好友成功");
		ListView list = (ListView) friends.findViewById(R.id.babylist_lv);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("小明", row(list, 0, R.id.friend_name));
		// The friend id from the report is shown as text.
		assertEquals("75", row(list, 0, R.id.friend_fid));

		// Menu entry 0 on a friend row deletes it after a confirmation.
		choose(friends, R.id.babylist_lv, 0, 0);
		confirm();
		waitForToast("删除成功");
		assertEquals(0, list.getAdapter().getCount());
		// The server's friend list is empty too.
		assertEquals(0, op("70000000051", imei, "friendlist", null).getAsJsonArray("friend").size());
	}

	private static ActivityController<AlarmMsgListActivity> alarms(MainActivity main) throws Exception {
		click(main, R.id.map_pager_message);
		// Entry 0 of the message tab's menu opens the alarm list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return Robolectric.buildActivity(AlarmMsgListActivity.class, nextStarted(main)).setup();
	}

	private static JsonObject alarm(String summary) {
		// Builds an alarm report in which only the summary varies; name, type and time are fixed.
		return JsonParser.parseString("{\"name\":\"表\",\"type\":1,\"summary\":\"" + summary + "\",\"time\":\"2024-5-1 08:00\"}")
				.getAsJsonObject();
	}

	@Test
	public void anAlarmMessageIsListedThenCleared() throws Exception {
		String imei = "700000000000061";
		MainActivity main = home("70000000061", PWD, imei, "表1").get();
		// The alarm is reported before the list opens, so it arrives with the first fetch rather
		// than as a pushed line.
		server.watchReports(imei, "msg", alarm("SOS 求救"));
		AlarmMsgListActivity list = alarms(main).get();
		waitUntil(() -> rows(list, R.id.alarmmsg_lv) == 1);
		assertEquals("SOS 求救", row((ListView) list.findViewById(R.id.alarmmsg_lv), 0, R.id.alarmmsglist_item_tv_summary));

		// The right title button clears all alarms once confirmed; both the screen and the server
		// end up empty.
		click(list, R.id.title_btn_right);
		confirm();
		waitForToast("成功清除");
		assertEquals(0, rows(list, R.id.alarmmsg_lv));
		assertEquals(0, op("70000000061", imei, "messages", null).getAsJsonArray("msg").size());
	}

	@Test
	public void anAlarmLineWhileTheListIsOpenRefreshesIt() throws Exception {
		String imei = "700000000000071";
		MainActivity main = home("70000000071", PWD, imei, "表1").get();
		TcpCmd.getInstance(main).run(); // the link, as every screen that sends to the watch starts it
		startLink();
		AlarmMsgListActivity list = alarms(main).get();
		// The list first loads empty, which the no-alarm-records toast shows.
		waitForToast("没有报警记录");
		// Waits until the watch has sent at least one line, so the link is up before the alarm is
		// reported.
		waitUntil(() -> !server.linesFor(imei).isEmpty());
		// This alarm arrives over the link while the list is showing and has to refresh it without
		// the list being reopened.
		server.watchReports(imei, "msg", alarm("低电"));
		Thread.sleep(4000); // the link rests 4 s after each line it reads (the stand-in's heartbeat reply)
		waitUntil(() -> rows(list, R.id.alarmmsg_lv) == 1);
		assertEquals("低电", row((ListView) list.findViewById(R.id.alarmmsg_lv), 0, R.id.alarmmsglist_item_tv_summary));
	}

	@Test
	public void anAlarmLineAfterTheListIsClosedRaisesTheHomeCount() throws Exception {
		String imei = "700000000000081";
		ActivityController<MainActivity> home = home("70000000081", PWD, imei, "表1");
		TcpCmd.getInstance(home.get()).run();
		startLink();
		alarms(home.get()).pause().stop().destroy(); // opened, then back to the home screen
		waitUntil(() -> !server.linesFor(imei).isEmpty());
		server.watchReports(imei, "msg", alarm("出围栏"));
		Thread.sleep(4000);
		// With the list closed, the alarm raises a per-watch counter stored under the watch id
		// plus alarm, instead of adding a row.
		waitUntil(() -> SPUtil.getDefault(home.get()).getIntValue(imei + "alarm") == 1);
		// Pause then resume makes the home screen read that counter into the message tab's badge,
		// here 1.
		home.pause().resume();
		assertEquals("1", ((TextView) home.get().findViewById(R.id.map_pager_message_prompt)).getText().toString());
	}
}
