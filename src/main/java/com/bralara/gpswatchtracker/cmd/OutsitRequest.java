/*
 * Reads and saves a device's sit-reminder settings over HTTP and reports results through the
 * listeners shared by every RequestCmd. requestQuery sends getsitremind and maps the sitremind
 * member of the reply to an OutsitBean; requestModify copies an OutsitBean into a content object
 * sent with savesitremind. The query reports TCPdesignator codes while the save reports
 * BLEdesignator codes, so a listener waiting for both must check both sets.
 */
package com.bralara.gpswatchtracker.cmd;

import android.content.Context;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.bean.OutsitBean;
import com.bralara.gpswatchtracker.callback.Callback;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.libs.ble.BLEdesignator;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.GsonUtils;
import com.google.gson.JsonObject;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class OutsitRequest extends RequestCmd {

	public OutsitRequest(Context context) {
		super(context);
	}

	/**
	 * 查询久坐提醒指令
	 * 
	 * @param imei
	 */
	public void requestQuery(String imei) {
		// Offline, only a toast appears; no listener is notified.
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络",
					Toast.LENGTH_SHORT).show();
		} else {

			JsonObject jsonObj = new JsonObject();
			jsonObj.addProperty("phone", phone);
			jsonObj.addProperty("password", pwd);
			jsonObj.addProperty("imei", imei);

			final AjaxParams params = new AjaxParams();
			// Querying needs only the credentials and IMEI.
			params.put("arg1", "getsitremind");
			params.put("arg2", jsonObj.toString());

			Callback callback = new Callback(tag) {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					OutsitRequest.this.onFail1(TCPdesignator.REFRESH_SET_OUTSIT_FAIL, "请求失败");
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.v("OutsitRequest", "requestQuery info : " + t);
					// isSuccess, inherited from Callback, is read only after super.onSuccess has
					// processed the reply.
					if (isSuccess) {

						// root is the reply as held by Callback; this line runs outside the try
						// block, so only errors from getSingleBean below are caught.
						String sitremind = root.getAsJsonObject("sitremind").toString();
						OutsitBean bean = null;
						// If parsing throws, the exception is only printed, bean stays null, and
						// the success code below is still sent carrying that null.
						try {
							bean = GsonUtils.getSingleBean(sitremind, OutsitBean.class);
						} catch (Exception e) {
							e.printStackTrace();
						}

						OutsitRequest.this.onSuccess1(TCPdesignator.REFRESH_SET_OUTSIT_OK, bean);
					} else {
						OutsitRequest.this.onFail1(TCPdesignator.REFRESH_SET_OUTSIT_FAIL, "请求失败");
					}

				}
			};

			FinalHttp fh = new FinalHttp();
			fh.post("http://203.0.113.10/ssai.php", params, callback);

		}
	}

	/**
	 * 修改久坐提醒指令
	 * 
	 * @param imei
	 * @param info
	 */
	public void requestModify(String imei, OutsitBean info) {
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络",
					Toast.LENGTH_SHORT).show();
		} else {

			// All seven OutsitBean fields are copied into content, which the payload nests beside
			// the credentials and IMEI.
			JsonObject content = new JsonObject();
			content.addProperty("week", info.getWeek());
			content.addProperty("endHour", info.getEndHour());
			content.addProperty("endMinute", info.getEndMinute());
			content.addProperty("outsitSwitch", info.getOutsitSwitch());
			content.addProperty("startHour", info.getStartHour());
			content.addProperty("startMinute", info.getStartMinute());
			content.addProperty("timelag", info.getTimelag());

			JsonObject jsonObj = new JsonObject();
			jsonObj.addProperty("phone", phone);
			jsonObj.addProperty("password", pwd);
			jsonObj.addProperty("imei", imei);
			jsonObj.add("content", content);

			final AjaxParams params = new AjaxParams();
			// Command name for saving the sit-reminder settings.
			params.put("arg1", "savesitremind");
			params.put("arg2", jsonObj.toString());

			Callback callback = new Callback(tag) {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// From here on results use BLEdesignator codes rather than the TCPdesignator
					// codes of the query.
					OutsitRequest.this.onFail1(BLEdesignator.BLE_OUTSIT_SET_FAIL, "请求失败");
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.v("OutsitRequest", "requestModify info : " + t);
					if (isSuccess) {

						// Success carries no data object.
						OutsitRequest.this.onSuccess1(BLEdesignator.BLE_OUTSIT_SET_OK, null);
					} else {

						OutsitRequest.this.onFail1(BLEdesignator.BLE_OUTSIT_SET_FAIL, "请求失败");
					}

				}
			};

			FinalHttp fh = new FinalHttp();
			fh.post("http://203.0.113.10/ssai.php", params, callback);

		}
	}

}
