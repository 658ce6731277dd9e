/*
 * Tests the home screen's map page against positions the watch reports through
 * `server.watchReports`, each with the longitude fixed at 114.0. The realtime, footprint, fence
 * and monitor entries are checked through the page's texts and through what the server received or
 * holds. `send` pairs a click with `createLink` for entries that send a line to the watch. Times
 * are 14-digit `yyyyMMddHHmmss` strings and are compared as text.
 */
package com.bralara.gpswatchtracker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.bralara.gpswatchtracker.AppTest;
import com.bradavo.health.gpswatchtracker.R;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's map page: where the watch is now, a day's footprint, the safety fence, listening in. */
public class MapPageTest extends AppTest {

	/** The watch reports a position to the stand-in. */
	private void report(String imei, String time, double lat, String energy, int gpstype) {
		// The JSON is built by concatenation: the latitude goes in through double-to-string (22.6
		// stays "22.6"), the energy goes in as a string, and `gpstype` goes in as a number.
		server.watchReports(imei, "location", JsonParser.parseString("{\"time\":\"" + time + "\",\"mLatitude\":" + lat
				+ ",\"mLongitude\":114.0,\"energy\":\"" + energy + "\",\"gpstype\":" + gpstype + "}").getAsJsonObject());
	}

	/** Clicks an entry that sends a line to the watch and starts the link service it asks for, as the system would. */
	private void send(MainActivity main, int entry) {
		click(main, entry);
		createLink();
	}

	@Test
	public void realtimeShowsTheNewestPositionTheWatchReported() throws Exception {
		MainActivity main = home("10800000101", "secret1", "108600000000101", "宝贝").get();
		report("108600000000101", "20260305080000", 22.5, "90", 1);
		// The later report wins by time, so its energy of 75 and its `gpstype` of 2 decide the
		// battery and positioning-type texts below.
		report("108600000000101", "20260305093000", 22.6, "75", 2);
		send(main, R.id.map_pager_realtime);
		waitUntil(() -> "20260305093000".equals(text(main, R.id.text_time)));
		assertEquals("电量：75%", text(main, R.id.text_dianliang));
		assertEquals("定位方式：基站", text(main, R.id.text_dingwei_type));
		assertEquals("坐标：22.6, 114.0", text(main, R.id.text_address));
		// The realtime entry must have sent the watch the line `android*<imei>*location*0*`.
		assertTrue(server.linesFor("108600000000101").contains("android*108600000000101*location*0*"));
	}

	@Test
	public void footprintShowsTheStartAndEndOfThePickedDay() throws Exception {
		MainActivity main = home("10800000102", "secret1", "108600000000102", "宝贝").get();
		// 05:10 is reported late, after 12:00: the day still starts at 05:10
		for (String time : new String[] { "20260304230000", "20260305080000", "20260305120000", "20260305051000", "20260306010000" }) {
			report("108600000000102", time, 22.5, "90", 1);
		}
		click(main, R.id.map_pager_footprint);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker's month is zero-based, so 2 means March, and the picked date matches the
		// 20260305 timestamps.
		picker.updateDate(2026, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "起点 20260305051000".equals(text(main, R.id.mapView_track_start)));
		assertEquals("终点 20260305120000", text(main, R.id.mapView_track_end));
		assertEquals("20260305", text(main, R.id.mapView_track_date));
	}

	@Test
	public void fenceSetAroundTheWatchThenSwitchedOffIsWhatTheServerHolds() throws Exception {
		MainActivity main = home("10800000103", "secret1", "108600000000103", "宝贝").get();
		report("108600000000103", "20260305093000", 22.6, "75", 1);
		send(main, R.id.map_pager_realtime);
		// A fence needs a known position, so the test waits until realtime has filled in the time.
		waitUntil(() -> text(main, R.id.text_time).length() > 0);
		click(main, R.id.map_pager_fence);
		type(main, R.id.mapView_fence_tv, "300");
		click(main, R.id.mapView_ok_btn);
		waitUntil(() -> "围栏已设置".equals(text(main, R.id.mapView_fence_tv2)));
		click(main, R.id.mapView_fence_btn);
		waitUntil(() -> "围栏已关闭".equals(text(main, R.id.mapView_fence_tv2)));
		// `fenceOf` holds "radius,lat,lon" from the set fence and "0" after switching it off.
		assertArrayEquals(new String[] { "300,22.6,114.0", "0" }, server.fenceOf("108600000000103"));
	}

	@Test
	public void monitorShowsItsSuccess() throws Exception {
		MainActivity main = home("10800000104", "secret1", "108600000000104", "宝贝").get();
		send(main, R.id.map_pager_monitor);
		waitForToast("监听成功，手表将回拨您的手机");
		assertTrue(server.linesFor("108600000000104").contains("android*108600000000104*monitor*0*"));
	}

	@Test
	public void monitorShowsItsFailureForAWatchTheServerDoesNotKnow() throws Exception {
		MainActivity main = home("10800000105", "secret1", "108600000000105", "宝贝").get();
		// The IMEI is removed from the account on the server, so the monitor request fails.
		call("removeimei", "{\"phone\":\"10800000105\",\"password\":\"secret1\",\"imei\":\"108600000000105\"}");
		send(main, R.id.map_pager_monitor);
		waitForToast("监听失败");
	}

	@Test
	public void aFenceNeedsAPositionAndADayWithoutTrackSaysSo() throws Exception {
		MainActivity main = home("10800000106", "secret1", "108600000000106", "宝贝").get();
		click(main, R.id.map_pager_fence);
		click(main, R.id.mapView_ok_btn);
		waitForToast("请先定位手表并填写半径");
		// A refused fence leaves the server's first fence value empty.
		assertEquals("", server.fenceOf("108600000000106")[0]);
		click(main, R.id.map_pager_footprint);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "当天没有轨迹".equals(text(main, R.id.mapView_track_start)));
	}
}
