package com.bralara.gpswatchtracker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.bralara.gpswatchtracker.AppTest;
import com.bralara.gpswatchtracker.entity.ChargeInfo;
import com.bralara.gpswatchtracker.libs.database.bll.ChargeInfoBiz;
import com.bralara.gpswatchtracker.libs.database.bll.SettingInfoBiz;
import com.bradavo.health.gpswatchtracker.R;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** SOS numbers, GPS work mode and SIM credit, through the server and the text link to the watch. */
public class WatchSettingsTest extends AppTest {

	private static <T extends Activity> T from(Activity screen, int id, Class<T> next) throws Exception {
		click(screen, id);
		return open(nextStarted(screen), next);
	}

	@Test
	public void sosNumbersSavedAreShownOnReopeningAndTheWatchGetsSos() throws Exception {
		String imei = "866000000000061";
		SettingActivity setting = from(home("13860000061", "secret6", imei, "六宝").get(), R.id.leftmenu_setting, SettingActivity.class);
		SOSActivity sos = from(setting, R.id.setting_sos, SOSActivity.class);
		type(sos, R.id.sos_phone1, "13900000061");
		type(sos, R.id.sos_phone2, "13900000062");
		type(sos, R.id.sos_phone3, "13900000063");
		click(sos, R.id.title_btn_right);
		startLink();
		waitUntil(() -> server.linesFor(imei).contains("android*" + imei + "*sos*0*"));
		assertTrue(ShadowToast.showedToast("SOS设置完成"));

		SOSActivity again = from(setting, R.id.setting_sos, SOSActivity.class);
		waitUntil(() -> "13900000063".equals(text(again, R.id.sos_phone3)));
		assertEquals("13900000061", text(again, R.id.sos_phone1));
		assertEquals("13900000062", text(again, R.id.sos_phone2));
		assertEquals("13900000062", call("getsos", "{\"phone\":\"13860000061\",\"password\":\"secret6\",\"imei\":\"" + imei
				+ "\"}").get("sos2").getAsString());

		type(again, R.id.sos_phone1, "13900000064"); // the button below the numbers saves too
		click(again, R.id.sos_btn);
		waitUntil(() -> "13900000064".equals(call("getsos", "{\"phone\":\"13860000061\",\"password\":\"secret6\",\"imei\":\""
				+ imei + "\"}").get("sos1").getAsString()));
	}

	@Test
	public void aGpsModeChosenIsStoredAndTheWatchGetsLocationswitch() throws Exception {
		String imei = "866000000000062";
		MainActivity main = home("13860000062", "secret6", imei, "六宝").get();
		SettingActivity setting = from(main, R.id.leftmenu_setting, SettingActivity.class);
		WorkPatternActivity1 work = from(setting, R.id.setting_work_pattern, WorkPatternActivity1.class);
		click(work, R.id.work_pattern_position);
		startLink();
		waitUntil(() -> server.linesFor(imei).contains("android*" + imei + "*locationswitch*0*"));
		assertTrue(ShadowToast.showedToast("GPS模式设置完成"));
		assertEquals(10, new SettingInfoBiz(main).getSettingInfoByMac(imei).getWorkPattern());
	}

	@Test
	public void aCreditQueryListsTheCreditTheServerHoldsAndAnEntryCanBeDeleted() throws Exception {
		String imei = "866000000000063";
		server.watchReports(imei, "fee", JsonParser.parseString("{\"fee\":\"36.5元\"}").getAsJsonObject());
		MoreFunctionActivity more = from(home("13860000063", "secret6", imei, "六宝").get(), R.id.leftmenu_more, MoreFunctionActivity.class);
		ChargeActivity charge = from(more, R.id.more_function_charge, ChargeActivity.class);
		click(charge, R.id.chargelist_btn);
		startLink();
		ListView list = (ListView) charge.findViewById(R.id.babylist_lv);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals("[六宝]:36.5元", ((ChargeInfo) list.getAdapter().getItem(0)).getContent());
		assertTrue(server.linesFor(imei).contains("android*" + imei + "*fee*0*"));
		assertEquals("[六宝]:36.5元", new ChargeInfoBiz(charge).getChargeInfos().get(0).getContent());

		int listed = list.getAdapter().getCount();
		shadowOf(list).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(listed - 1, list.getAdapter().getCount());
		assertEquals(listed - 1, new ChargeInfoBiz(charge).getChargeInfos().size());
	}

	@Test
	public void rules_aTooLongSosNumberIsRefusedAndAFailedCreditReplyIsShown() throws Exception {
		String imei = "866000000000064";
		MainActivity main = home("13860000064", "secret6", imei, "六宝").get();
		SOSActivity sos = from(from(main, R.id.leftmenu_setting, SettingActivity.class), R.id.setting_sos, SOSActivity.class);
		type(sos, R.id.sos_phone2, "1390000006412345678");
		click(sos, R.id.title_btn_right);
		assertTrue(ShadowToast.showedToast("按键2号码长度有误"));

		// the watch is unbound meanwhile: the link answers fee with fail
		ChargeActivity charge = from(from(main, R.id.leftmenu_more, MoreFunctionActivity.class), R.id.more_function_charge,
				ChargeActivity.class);
		call("removeimei", "{\"phone\":\"13860000064\",\"password\":\"secret6\",\"imei\":\"" + imei + "\"}");
		click(charge, R.id.chargelist_btn);
		startLink();
		waitUntil(() -> ShadowToast.showedToast("查询失败,服务器返回错误。。。"));
	}
}
