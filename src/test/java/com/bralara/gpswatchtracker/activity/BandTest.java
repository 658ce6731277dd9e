/*
 * Each test makes a home screen for an account whose watch has the given MAC, links the band with
 * connect, then drives one band screen. It checks the bytes the app wrote, and what the app stored
 * or toasted after the band's reply. connect sets the shared fields gatt and notifyChar, which
 * written, bandGets and bandSends read, so it must run before them in any test that talks to the
 * band. frame builds bytes for both directions, so expected writes and simulated notifications
 * share one encoding.
 */
package com.bralara.gpswatchtracker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CompoundButton;

import com.bralara.gpswatchtracker.AppTest;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.SettingInfo;
import com.bralara.gpswatchtracker.libs.ble.BTBLEService;
import com.bralara.gpswatchtracker.libs.database.bll.SettingInfoBiz;
import com.bralara.gpswatchtracker.utils.FileUtil;
import com.bralara.gpswatchtracker.view.BarView;
import com.bradavo.health.gpswatchtracker.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * The Bluetooth band. The home screen's band page connects it, and the band's screens talk to it. The band is
 * a device: Robolectric's Bluetooth shadows host it and this test stands in for it (reports the connection and its
 * services, reads what the app wrote, sends notifications).
 */
public class BandTest extends AppTest {

	/**
	 * The GATT link the app opened on the latest connect; a second connect replaces it.
	 */
	private BluetoothGatt gatt;
	/**
	 * The band's notify characteristic; bandSends puts each frame in it before raising the change.
	 */
	private BluetoothGattCharacteristic notifyChar;

	/**
	 * Taps the band page's connect button. The system binds the app to its BLE service; the band takes the GATT link the
	 * app opened, offers its services (notify 2a6d, write 2a6c) and reports the connection.
	 */
	private void connect(MainActivity main, String mac) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Starts the real BTBLEService and registers its binder, so the app's bindService reaches
		// it.
		BTBLEService service = Robolectric.setupService(BTBLEService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BTBLEService.class), service.onBind(null));
		BluetoothDevice band = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		List<BluetoothGatt> gatts = shadowOf(band).getBluetoothGatts();
		// The count before the tap lets the wait spot the new link even when an earlier connect
		// left one.
		int before = gatts.size();
		click(main, R.id.pager_btn_ble);
		waitUntil(() -> gatts.size() > before);
		gatt = gatts.get(gatts.size() - 1);
		// One primary service holding the write characteristic 2a6c and the notify characteristic
		// 2a6d. The notify one carries the 2902 client configuration descriptor, which the app
		// writes to turn notifications on.
		BluetoothGattService services = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(uuid("2a6c"),
				BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		notifyChar = new BluetoothGattCharacteristic(uuid("2a6d"),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ);
		notifyChar.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
		services.addCharacteristic(write);
		services.addCharacteristic(notifyChar);
		shadowOf(gatt).addDiscoverableService(services);
		// Without this the shadow would not let the app enable notifications on 2a6d.
		shadowOf(gatt).allowCharacteristicNotification(notifyChar);
		shadowOf(gatt).notifyConnection(mac);
		// connected, and the app has asked for the band's notifications
		waitUntil(() -> Boolean.TRUE.equals(MyApplication.getInstance().connectedhashmap.get(mac))
				&& Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, written()));
	}

	private static UUID uuid(String shortId) {
		// Expands a 16-bit id into the Bluetooth base UUID: "2a6c" gives
		// "00002a6c-0000-1000-8000-00805f9b34fb".
		return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
	}

	/** A frame of the band's protocol, both ways: F1, code, payload length, payload, checksum of code to payload, 55. */
	private static byte[] frame(int code, int... payload) {
		// Five framing bytes around the payload: start, code, length, checksum and end.
		byte[] frame = new byte[payload.length + 5];
		frame[0] = (byte) 0xF1;
		frame[1] = (byte) code;
		frame[2] = (byte) payload.length;
		for (int i = 0; i < payload.length; i++) {
			frame[3 + i] = (byte) payload[i];
		}
		// The checksum is the byte sum, wrapping at 256, of indexes 1 to length-3. Example:
		// frame(0x01, 0) is F1 01 01 00 02 55, since 1+1+0 = 2.
		for (int i = 1; i < frame.length - 2; i++) {
			frame[frame.length - 2] += frame[i];
		}
		frame[frame.length - 1] = 0x55;
		return frame;
	}

	/** The last bytes the app wrote to the band. */
	private byte[] written() {
		// The latest write of any kind, the notification descriptor included, which is how connect
		// knows notifications were asked for.
		return shadowOf(gatt).getLatestWrittenBytes();
	}

	private void bandGets(byte[] frame) throws Exception {
		// Only the latest write is compared, so earlier writes do not matter.
		waitUntil(() -> Arrays.equals(frame, written()));
	}

	/** The band notifies the app. */
	private void bandSends(int code, int... payload) {
		notifyChar.setValue(frame(code, payload));
		// Calls the app's GATT callback directly, as a real notification would.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifyChar);
	}

	private static <T extends Activity> T openFrom(Activity from, int entry, Class<T> screen) throws Exception {
		click(from, entry);
		return open(nextStarted(from), screen);
	}

	private static SettingInfo stored(Activity activity, String mac) {
		// The band settings the app stored locally for this MAC.
		return new SettingInfoBiz(activity).getSettingInfoByMac(mac);
	}

	/** What the history chart draws: one value per column. */
	@SuppressWarnings("unchecked")
	private static List<Integer> bars(Activity activity) throws Exception {
		// dataList is private to BarView, so it is read by reflection.
		Field field = BarView.class.getDeclaredField("dataList");
		field.setAccessible(true);
		return (List<Integer>) field.get(activity.findViewById(R.id.history_bar_view));
	}

	@Test
	public void theStepTargetSetIsTheFrameTheBandGotAndIsStoredOnItsReply() throws Exception {
		String mac = "13:00:00:00:00:01";
		MainActivity main = home("13000000001", "secret13", mac, "手环").get();
		connect(main, mac);
		RemindActivity remind = openFrom(main, R.id.pager_ble_remind, RemindActivity.class);
		type(remind, R.id.remind_et_moving_targets, "8000");
		click(remind, R.id.remind_btn_moving_targets);
		// 8000 is 0x1F40, sent high byte first in the payload's last two bytes.
		bandGets(frame(0x02, 0x03, 0x00, 0x00, 0x1F, 0x40));
		bandSends(0x0a);
		waitForToast("运动目标设置成功");
		assertEquals(8000, stored(remind, mac).getStepTarget());

		// opened again, the stored target shows as a number that Set sends as it stands
		RemindActivity again = openFrom(main, R.id.pager_ble_remind, RemindActivity.class);
		assertEquals("8000", text(again, R.id.remind_et_moving_targets));
		// Cleared so that the earlier success toast cannot satisfy the next wait.
		ShadowToast.reset();
		click(again, R.id.remind_btn_moving_targets);
		bandSends(0x0a);
		waitForToast("运动目标设置成功");
	}

	@Test
	public void aSedentaryReminderSwitchedOffReachesTheBandAsOff() throws Exception {
		String mac = "13:00:00:00:00:02";
		MainActivity main = home("13000000002", "secret13", mac, "手环").get();
		connect(main, mac);
		RemindActivity remind = openFrom(main, R.id.pager_ble_remind, RemindActivity.class);
		OutSitActivityBle outsit = openFrom(remind, R.id.remind_rl_outsit, OutSitActivityBle.class);
		click(outsit, R.id.outsit_week1);
		type(outsit, R.id.outsit_timelag, "30");
		click(outsit, R.id.switchButton_outsit);
		click(outsit, R.id.title_btn_right);
		// The on flag rides in the top bit of the day byte, so on plus Monday is 0x81 and off plus
		// Monday is 0x01.
		bandGets(frame(0x02, 0x02, 0x81, 0, 0, 0, 0, 30)); // on, Monday
		bandSends(0x08);
		waitForToast("久坐提醒设置成功");
		assertEquals(1, stored(outsit, mac).getOutsitSwitch());

		OutSitActivityBle again = openFrom(remind, R.id.remind_rl_outsit, OutSitActivityBle.class);
		// The reopened screen shows the stored on state, so one click turns it off.
		click(again, R.id.switchButton_outsit);
		ShadowToast.reset();
		click(again, R.id.title_btn_right);
		bandGets(frame(0x02, 0x02, 0x01, 0, 0, 0, 0, 30)); // off, Monday
		bandSends(0x08);
		waitForToast("久坐提醒设置成功");
		assertEquals(0, stored(again, mac).getOutsitSwitch());
		// Only the day bits are stored as the week: 0x01, without the on flag.
		assertEquals(0x01, stored(again, mac).getOutsit_week());
	}

	/** A day of the band's history: steps, calories, distance (3 bytes each), duration, sleep, deep sleep (2 bytes), low byte first. */
	private void bandSendsDay(int steps) {
		// Values are low byte first. 1234 is 0x04D2, sent D2 04 00, so steps must stay below
		// 65536. Calories 10 27 00 is 10000. Distance B8 0B 00 is 3000, shown as 3.0km. Duration
		// is 60. Sleep C2 01 is 450, shown as 7.5h. Deep sleep is 120.
		bandSends(0x03, steps & 0xff, steps >> 8, 0, 0x10, 0x27, 0, 0xB8, 0x0B, 0, 60, 0, 0xC2, 0x01, 0x78, 0);
	}

	@Test
	public void historyDaysSentByTheBandAreShownInTheBars() throws Exception {
		String mac = "13:00:00:00:00:03";
		MainActivity main = home("13000000003", "secret13", mac, "手环").get();
		connect(main, mac);
		HistoryActivity history = openFrom(main, R.id.pager_ble_history, HistoryActivity.class);
		// The payload is how many days back: 0 for today, and 1 for yesterday below.
		bandGets(frame(0x01, 0)); // today's record, asked for on opening
		bandSendsDay(1234);
		waitUntil(() -> "1234步".equals(text(history, R.id.history_tv_step)));
		assertEquals("3.0km", text(history, R.id.history_tv_distance));
		assertEquals("7.5h", text(history, R.id.history_tv_sleep));

		click(history, R.id.history_date_btn_last); // yesterday: nothing stored, so the band is asked
		bandGets(frame(0x01, 1));
		bandSendsDay(2000);
		waitUntil(() -> "2000步".equals(text(history, R.id.history_tv_step)));
		click(history, R.id.history_date_btn_next);
		waitUntil(() -> "1234步".equals(text(history, R.id.history_tv_step)));
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// Bars are indexed by day of month minus 1, and yesterday is in this month only when today
		// is after the 1st.
		assertEquals(1234, (int) bars(history).get(today - 1));
		if (today > 1) {
			assertEquals(2000, (int) bars(history).get(today - 2));
		}

		// the month view, a month back and forth: the month's total again, not one day's
		String month = today == 1 ? "1234步" : "3234步";
		click(history, R.id.history_btn_date_month);
		waitUntil(() -> month.equals(text(history, R.id.history_tv_step)));
		click(history, R.id.history_date_btn_last);
		click(history, R.id.history_date_btn_next);
		waitUntil(() -> month.equals(text(history, R.id.history_tv_step)));
	}

	@Test
	public void theWatchFaceAndTheTimeSyncReachTheBand() throws Exception {
		String mac = "13:00:00:00:00:04";
		MainActivity main = home("13000000004", "secret13", mac, "手环").get();
		connect(main, mac);
		DialActivity dial = openFrom(main, R.id.pager_ble_dial, DialActivity.class);
		click(dial, R.id.dial_clock);
		click(dial, R.id.title_btn_right);
		bandGets(frame(0x08, 1));
		bandSends(0x23);
		waitForToast("表盘样式设置成功");

		Calendar now = Calendar.getInstance();
		click(dial, R.id.dial_btn_syn_system_time);
		// The time sync uses code 0x00 with 7 payload bytes: two-digit year, month and day come
		// first. Calendar months start at 0, hence the +1.
		waitUntil(() -> written()[1] == 0x00);
		byte[] time = written();
		assertEquals(7, time[2]);
		assertArrayEquals(new byte[] { (byte) (now.get(Calendar.YEAR) % 100), (byte) (now.get(Calendar.MONTH) + 1),
				(byte) now.get(Calendar.DAY_OF_MONTH) }, Arrays.copyOfRange(time, 3, 6));
	}

	@Test
	public void doNotDisturbTimesReachTheBandAndAreStoredOnItsReply() throws Exception {
		String mac = "13:00:00:00:00:05";
		MainActivity main = home("13000000005", "secret13", mac, "手环").get();
		connect(main, mac);
		// The do-not-disturb entry sits in a popup menu from the title bar; its view is kept and
		// clicked again later.
		click(main, R.id.main_title_btn_right);
		View entry = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.rightmenu_disturbing);
		entry.performClick();
		DisturbingActivity disturbing = open(nextStarted(main), DisturbingActivity.class);
		click(disturbing, R.id.switchButton_disturbing);
		dragUpOneRow(disturbing, R.id.hour_pv_start);
		dragUpOneRow(disturbing, R.id.minute_pv_end);
		click(disturbing, R.id.title_btn_right);
		// Payload: switch, start hour, start minute, end hour, end minute. One row up on the start
		// hour and on the end minute gives 1 each.
		bandGets(frame(0x0D, 1, 1, 0, 0, 1)); // on, 01:00 to 00:01
		bandSends(0x30);
		waitForToast("开启免打扰设置成功");
		SettingInfo setting = stored(disturbing, mac);
		assertEquals(1, setting.getDisturbingSwitch());
		assertEquals(1, setting.getHour_pv_start());
		assertEquals(1, setting.getMinute_pv_end());

		// switched off in the same visit: the stored row follows, and a new visit shows it off
		click(disturbing, R.id.switchButton_disturbing);
		click(disturbing, R.id.title_btn_right);
		bandGets(frame(0x0D, 0, 1, 0, 0, 1));
		// The band answers 0x32 to switching off, not the 0x30 it gave for switching on.
		bandSends(0x32);
		waitForToast("关闭免打扰设置成功");
		assertEquals(0, stored(disturbing, mac).getDisturbingSwitch());
		entry.performClick();
		DisturbingActivity again = open(nextStarted(main), DisturbingActivity.class);
		assertEquals(false, ((CompoundButton) again.findViewById(R.id.switchButton_disturbing)).isChecked());
	}

	@Test
	public void theBandsShutterCodeTakesAPicture() throws Exception {
		String mac = "13:00:00:00:00:06";
		MainActivity main = home("13000000006", "secret13", mac, "手环").get();
		connect(main, mac);
		CameraActivity camera = openFrom(main, R.id.pager_ble_camera, CameraActivity.class);
		// the preview surface appears, as the system reports it
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.mySurfaceView);
		// The fake holder creates no surface by itself, so every registered callback is told the
		// surface exists.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		File photos = new File(FileUtil.getInstance().getUpdateImageStorageDirectory());
		// list() returns null while the folder does not exist yet.
		List<String> before = photos.list() == null ? Arrays.asList() : Arrays.asList(photos.list());
		bandSends(0x24);
		// Only a new .jpg counts, so photos from earlier runs cannot pass the test.
		waitUntil(() -> photos.list() != null && Arrays.stream(photos.list()).anyMatch(name -> name.endsWith(".jpg") && !before.contains(name)));
	}

	@Test
	public void aWatchWithoutABandSaysSoAndASecondConnectStillGivesOneReplyPerMessage() throws Exception {
		// This account's watch id is a 15-digit number, not a MAC, so the band page refuses to
		// connect.
		MainActivity gps = home("13000000008", "secret13", "861234567890601", "手表").get();
		click(gps, R.id.pager_btn_ble);
		waitForToast("该手表没有可连接的手环");

		String mac = "13:00:00:00:00:09";
		MainActivity main = home("13000000009", "secret13", mac, "手环").get();
		connect(main, mac);
		// Connecting twice is the case under test: the reply must still give one toast, not one
		// per connection.
		connect(main, mac);
		RemindActivity remind = openFrom(main, R.id.pager_ble_remind, RemindActivity.class);
		type(remind, R.id.remind_et_moving_targets, "7000");
		click(remind, R.id.remind_btn_moving_targets);
		// Cleared just before the reply, so the count below covers only toasts raised by that
		// reply.
		ShadowToast.reset();
		bandSends(0x0a);
		waitForToast("运动目标设置成功");
		// Running all pending main-thread work first means a second toast would be counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void theScreensSayTheBandIsNotConnectedBeforeItConnectsAndAfterItDrops() throws Exception {
		String mac = "13:00:00:00:00:07";
		MainActivity main = home("13000000007", "secret13", mac, "手环").get();
		// The screen is opened before any connection and is used again after the drop.
		RemindActivity remind = openFrom(main, R.id.pager_ble_remind, RemindActivity.class);
		type(remind, R.id.remind_et_moving_targets, "6000");
		click(remind, R.id.remind_btn_moving_targets);
		waitForToast("蓝牙未连接");

		connect(main, mac);
		// After the drop the app marks the MAC false in connectedhashmap, which the wait checks.
		shadowOf(gatt).notifyDisconnection(mac);
		waitUntil(() -> Boolean.FALSE.equals(MyApplication.getInstance().connectedhashmap.get(mac)));
		ShadowToast.reset();
		click(remind, R.id.remind_btn_moving_targets);
		waitForToast("蓝牙未连接");
	}
}
