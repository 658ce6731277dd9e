/*
 * Covers how watches join an account and are managed: the first-watch wizard after a QR scan at
 * login, the watch list's info, unbind and switch dialog, editing a watch and the user's own
 * profile, and adding a second watch from the list. Set-up and checks go straight to the server
 * through AppTest's call with editimei and getimeilist. Those calls also read back what the
 * screens saved. Camera frames are built from QR codes drawn with ZXing and fed to the scanner's
 * preview callback. Every account uses the password PWD, so both server helpers can authenticate.
 */
package com.bralara.gpswatchtracker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;

import com.bralara.gpswatchtracker.AppTest;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.WatchInfoBiz;
import com.bralara.gpswatchtracker.utils.Byte2HexUtil;
import com.bralara.gpswatchtracker.view.rulerwheel.RulerWheel;
import com.bralara.gpswatchtracker.zxing.MipcaActivityCapture;
import com.bradavo.health.gpswatchtracker.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class AddWatchTest extends AppTest {

	/**
	 * Every account in this class is registered with this password, and the helpers below send it
	 * with each server call.
	 */
	private static final String PWD = "secret5";

	/** A watch with a full profile on the stand-in, as the wizard leaves it. */
	private static void addWatch(String phone, String imei, String name) throws Exception {
		// All profile fields go as JSON strings; only GPSWatchType is a number, 2, the type the
		// first test expects for an IMEI beginning 86.
		JsonObject content = new JsonObject();
		for (String[] kv : new String[][] { { "name", name }, { "GPSWatchMac", imei }, { "isBind", "true" }, { "step", "500" },
				{ "birthday", "2015-06-01" }, { "height", "110" }, { "weight", "20" }, { "phone", "13905000000" },
				{ "connectionName", "爸爸" }, { "idcard", "110105201506010000" }, { "place", "北京" } }) {
			content.addProperty(kv[0], kv[1]);
		}
		content.addProperty("GPSWatchType", 2);
		JsonObject arg = new JsonObject();
		arg.addProperty("phone", phone);
		arg.addProperty("password", PWD);
		arg.addProperty("imei", imei);
		arg.add("content", content);
		// editimei with phone, password, imei and content puts the watch on the account; later
		// tests find it in getimeilist.
		call("editimei", arg.toString());
	}

	private static JsonArray watchesOnServer(String phone) throws Exception {
		// The JSON is built by concatenation; the phones and PWD hold only digits and letters, so
		// nothing needs escaping.
		return call("getimeilist", "{\"phone\":\"" + phone + "\",\"password\":\"" + PWD + "\"}").getAsJsonArray("imeilist");
	}

	/** Taps the header's right button, whichever of its two faces the screen shows. */
	private static void tapRight(Activity activity) {
		// The header's right control has a text face and a button face. The text view is tapped if
		// it is visible, otherwise the button.
		View text = activity.findViewById(R.id.title_tv_right);
		(text.getVisibility() == View.VISIBLE ? text : activity.findViewById(R.id.title_btn_right)).performClick();
	}

	/** A 640x480 NV21 camera frame (Robolectric's preview size) showing the QR code of the text, or a blank one. */
	private static byte[] frame(String text) throws Exception {
		// NV21 holds a full 640*480 luminance plane (307200 bytes) followed by half as much
		// interleaved chroma, 460800 bytes in all.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		// 0xff makes the whole luminance plane white; with no text this blank frame is all the
		// scanner sees.
		Arrays.fill(nv21, (byte) 0xff);
		if (text != null) {
			// The code is drawn 300 by 300, one pixel per matrix cell.
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					if (qr.get(x, y)) {
						// Dark cells become luminance 0, offset by (640-300)/2 = 170 and
						// (480-300)/2 = 90 to centre the code. The largest index, 389*640+469 =
						// 249429, stays inside the 307200-byte luminance plane.
						nv21[(y + 90) * 640 + x + 170] = 0;
					}
				}
			}
		}
		return nv21;
	}

	/** Shows the scanner's camera a frame and returns the screen it goes on to (null: it keeps scanning). */
	private static Intent scan(MipcaActivityCapture scanner, String text) throws Exception {
		// The scanner's camera is a private field read by reflection; its shadow then delivers the
		// frame to the preview callback the scanner set.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		shadowOf(camera).invokePreviewCallback(frame(text));
		// Null when the frame started nothing, which is how the blank frame shows the scanner
		// still waiting.
		return shadowOf(scanner).getNextStartedActivity();
	}

	private static void setWheel(Activity activity, int id, int value) {
		((RulerWheel) activity.findViewById(id)).setValue(value);
	}

	/** Picks an entry of the list dialog a tap on a row of the watch list opens. */
	private static void pickInList(WatchListActivity list, int row, int entry) {
		// A row click opens an alert dialog whose entries are picked by index: 0 info, 1 unbind, 2
		// switch, as the calls below use them.
		shadowOf((ListView) list.findViewById(R.id.babylist_lv)).performItemClick(row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
	}

	@Test
	public void firstWatchIsAddedByScanningItsCodeAndTheWizardEndsOnTheHomeScreen() throws Exception {
		register("15500000501", PWD);
		LoginActivity login = logIn("15500000501", PWD);
		MipcaActivityCapture scanner = open(nextStarted(login), MipcaActivityCapture.class);
		// A blank frame decodes to nothing, so no screen follows.
		assertNull(scan(scanner, null));
		// The decoded text is handed on unchanged as the "mac" extra, and the scanner finishes.
		Intent next = scan(scanner, "865000000000501");
		assertTrue(scanner.isFinishing());
		assertEquals("865000000000501", next.getStringExtra("mac"));

		FirstWatchInfoActivity first = open(next, FirstWatchInfoActivity.class);
		type(first, R.id.first_watchinfo_name, "五宝");
		type(first, R.id.first_watchinfo_phone, "13905000501");
		type(first, R.id.first_watchinfo_step, "800");
		type(first, R.id.babyinfo_identity, "110105201601010000");
		type(first, R.id.babyinfo_origin, "上海");
		tapRight(first);
		SexActivity sex = open(nextStarted(first), SexActivity.class);
		click(sex, R.id.sex_img_man);
		tapRight(sex);
		HeightActivity height = open(nextStarted(sex), HeightActivity.class);
		setWheel(height, R.id.height__rulerwheel, 105);
		setWheel(height, R.id.weight__rulerwheel, 18);
		tapRight(height);
		BirthdayActivity birthday = open(nextStarted(height), BirthdayActivity.class);
		setWheel(birthday, R.id.year_rulerwheel, 2016);
		tapRight(birthday);
		ConnectionActivity connection = open(nextStarted(birthday), ConnectionActivity.class);
		click(connection, R.id.connection_img1);
		tapRight(connection);
		open(nextStarted(connection), MainActivity.class);
		// The class name is the assertion message, so a failure names the screen left open.
		for (Activity step : new Activity[] { login, first, sex, height, birthday, connection }) {
			assertTrue(step.getClass().getSimpleName(), step.isFinishing());
		}

		// The wizard's values reached the server; the only watch is the first entry of imeilist.
		JsonObject stored = watchesOnServer("15500000501").get(0).getAsJsonObject();
		assertEquals("五宝", stored.get("name").getAsString());
		assertEquals("800", stored.get("step").getAsString());
		assertEquals("105", stored.get("height").getAsString());
		assertEquals("2016-01-01", stored.get("birthday").getAsString()); // month and day start at the wheels' minimum, 1
		// Tapping the man image was saved as sex 0.
		assertEquals(0, stored.get("sex").getAsInt());
		assertEquals(2, stored.get("GPSWatchType").getAsInt()); // an IMEI (86...) is a watch without BLE

		// A new login reloads the account's watches, so the list screen shows the one the wizard
		// made.
		open(nextStarted(logIn("15500000501", PWD)), MainActivity.class);
		WatchListActivity list = Robolectric.buildActivity(WatchListActivity.class).setup().get();
		WatchInfo listed = (WatchInfo) ((ListView) list.findViewById(R.id.babylist_lv)).getAdapter().getItem(0);
		assertEquals("五宝", listed.getName());
		assertEquals("865000000000501", listed.getGPSWatchMac());
	}

	@Test
	public void watchListSwitchesAndUnbindsButKeepsTheOnlyWatch() throws Exception {
		register("15500000502", PWD);
		// Two watches, 大五 first, so they are rows 0 and 1 of the list.
		addWatch("15500000502", "865000000000521", "大五");
		addWatch("15500000502", "865000000000522", "小五");
		open(nextStarted(logIn("15500000502", PWD)), MainActivity.class);

		WatchListActivity list = Robolectric.buildActivity(WatchListActivity.class).setup().get();
		pickInList(list, 1, 2); // 切换设备
		// The list finishes after switching, and that is what the wait looks for.
		waitUntil(list::isFinishing);
		// The "watch" value in the "user" preferences holds the chosen row, here 1.
		assertEquals(1, list.getSharedPreferences("user", 0).getInt("watch", -1));

		list = Robolectric.buildActivity(WatchListActivity.class).setup().get();
		pickInList(list, 0, 1); // 删除设备
		waitForToast("大五解除绑定成功");
		assertEquals(1, watchesOnServer("15500000502").size());
		assertEquals("小五", new WatchInfoBiz(list).getWatchInfos().get(0).getName());
		// With row 0 gone, 小五 moves to row 0 and the stored selection follows it to 0.
		assertEquals(0, list.getSharedPreferences("user", 0).getInt("watch", -1));

		// Unbinding the last watch is refused and the server still lists one.
		pickInList(list, 0, 1);
		waitForToast("至少存在一个设备");
		assertEquals(1, watchesOnServer("15500000502").size());
	}

	@Test
	public void editedStepAndNameOfTheWearerAreSaved() throws Exception {
		register("15500000503", PWD);
		addWatch("15500000503", "865000000000531", "旧名");
		open(nextStarted(logIn("15500000503", PWD)), MainActivity.class);
		WatchListActivity list = Robolectric.buildActivity(WatchListActivity.class).setup().get();
		pickInList(list, 0, 0); // 设备信息
		WatchInfoActivity info = open(nextStarted(list), WatchInfoActivity.class);
		// The device number field shows the IMEI without its first two digits: "865000000000531"
		// becomes "5000000000531".
		assertEquals("5000000000531", text(info, R.id.babyinfo_device_num));
		// 500 is the step value addWatch stored.
		assertEquals("500", text(info, R.id.babyinfo_step));
		type(info, R.id.babyinfo_name, "新名");
		type(info, R.id.babyinfo_step, "1200");
		click(info, R.id.title_btn_right);
		waitForToast("保存成功");

		JsonObject stored = watchesOnServer("15500000503").get(0).getAsJsonObject();
		assertEquals("新名", stored.get("name").getAsString());
		assertEquals("1200", stored.get("step").getAsString());
		// The local database is updated as well as the server.
		WatchInfo local = new WatchInfoBiz(info).getWatchInfos().get(0);
		assertEquals("新名", local.getName());
		assertEquals("1200", local.getStep());
	}

	@Test
	public void editedOwnProfileComesBackOnTheNextLogin() throws Exception {
		register("15500000504", PWD);
		addWatch("15500000504", "865000000000541", "五五");
		open(nextStarted(logIn("15500000504", PWD)), MainActivity.class);

		PersonalInfoActivity me = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		type(me, R.id.babyinfo_name, "五爸");
		click(me, R.id.personalinfo_sex);
		Intent ask = shadowOf(me).getNextStartedActivity();
		SexActivity sex = open(ask, SexActivity.class);
		click(sex, R.id.sex_img_man);
		tapRight(sex);
		// Robolectric does not pass a finished activity's result back by itself. The test hands
		// the sub-screen's result code and intent to the caller, as the system would.
		shadowOf(me).receiveResult(ask, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
		click(me, R.id.babyinfo_height);
		ask = shadowOf(me).getNextStartedActivity();
		HeightActivity height = open(ask, HeightActivity.class);
		setWheel(height, R.id.height__rulerwheel, 175);
		setWheel(height, R.id.weight__rulerwheel, 70);
		tapRight(height);
		shadowOf(me).receiveResult(ask, shadowOf(height).getResultCode(), shadowOf(height).getResultIntent());
		click(me, R.id.babyinfo_birthday);
		ask = shadowOf(me).getNextStartedActivity();
		BirthdayActivity birthday = open(ask, BirthdayActivity.class);
		setWheel(birthday, R.id.year_rulerwheel, 1985);
		setWheel(birthday, R.id.month_rulerwheel, 12);
		setWheel(birthday, R.id.day_rulerwheel, 31);
		tapRight(birthday);
		shadowOf(me).receiveResult(ask, shadowOf(birthday).getResultCode(), shadowOf(birthday).getResultIntent());
		click(me, R.id.title_btn_right);
		waitForToast("个人信息设置成功");
		assertTrue(me.isFinishing());

		// A new login and a fresh screen prove the profile came back from the server, not from the
		// edited screen.
		open(nextStarted(logIn("15500000504", PWD)), MainActivity.class);
		me = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		assertEquals("五爸", text(me, R.id.babyinfo_name));
		assertEquals(me.getString(R.string.babyinfo_sex_man), text(me, R.id.personalinfo_sex));
		assertEquals("175", text(me, R.id.babyinfo_height));
		assertEquals("70", text(me, R.id.babyinfo_weight));
		assertEquals("1985-12-31", text(me, R.id.babyinfo_birthday));
		// The age is computed with the same utility the screen uses, so the check holds on any
		// date.
		assertEquals(String.valueOf(Byte2HexUtil.getAgeFromBirthday("1985-12-31")), text(me, R.id.babyinfo_age));
	}

	@Test
	public void watchAddedFromTheListByScanningIsSavedAndCanBeUnbound() throws Exception {
		register("15500000505", PWD);
		addWatch("15500000505", "865000000000551", "一号");
		open(nextStarted(logIn("15500000505", PWD)), MainActivity.class);
		WatchListActivity list = Robolectric.buildActivity(WatchListActivity.class).setup().get();
		click(list, R.id.title_btn_right);
		MipcaActivityCapture scanner = open(nextStarted(list), MipcaActivityCapture.class);
		// Scanning from the list opens WatchInfoActivity rather than the first-watch wizard.
		WatchInfoActivity info = open(scan(scanner, "865000000000552"), WatchInfoActivity.class);
		assertEquals("5000000000552", text(info, R.id.babyinfo_device_num));
		type(info, R.id.babyinfo_name, "二号");
		type(info, R.id.babyinfo_birthday, "2017-03-04");
		type(info, R.id.babyinfo_height, "100");
		type(info, R.id.babyinfo_weight, "16");
		type(info, R.id.babyinfo_phone, "13905000552");
		type(info, R.id.babyinfo_connection_name, "妈妈");
		type(info, R.id.babyinfo_identity, "110105201703040000");
		type(info, R.id.babyinfo_origin, "天津");
		click(info, R.id.title_btn_right);
		waitForToast("保存成功");
		assertEquals(2, watchesOnServer("15500000505").size());

		list = Robolectric.buildActivity(WatchListActivity.class).setup().get();
		// The new watch is row 1, after 一号.
		pickInList(list, 1, 1); // 删除设备
		waitForToast("二号解除绑定成功");
		assertEquals(1, watchesOnServer("15500000505").size());
	}
}
