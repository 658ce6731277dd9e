/*
 * Reads and saves the alarm reminders of a device over one HTTP endpoint, reporting results to the
 * listeners registered on RequestCmd. requestQuery sends the getalarmremind command and broadcasts
 * the parsed list of ClockInfo. requestModify sends one ClockInfo as a nested content object under
 * savealarmremind and, on success, hands that same object back to listeners. Both build their
 * payload from the phone and password RequestCmd loaded when the instance was constructed.
 */
package com.bralara.gpswatchtracker.cmd;

import android.content.Context;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.bean.OtherListPaser;
import com.bralara.gpswatchtracker.callback.Callback;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.entity.ClockInfo;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.GsonUtils;
import com.google.gson.JsonObject;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class OtherRequest extends RequestCmd {

	public OtherRequest(Context context) {
		super(context);
	}

	/**
	 * 查询闹钟指令
	 * 
	 * @param imei
	 */
	public void requestQuery(String imei) {
		// Offline, the call ends after the toast; listeners receive neither success nor failure.
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络",
					Toast.LENGTH_SHORT).show();
		} else {

			JsonObject jsonObj = new JsonObject();
			jsonObj.addProperty("phone", phone);
			jsonObj.addProperty("password", pwd);
			jsonObj.addProperty("imei", imei);

			final AjaxParams params = new AjaxParams();
			// Reading alarms needs only the credentials and IMEI in the payload.
			params.put("arg1", "getalarmremind");
			params.put("arg2", jsonObj.toString());

			Callback callback = new Callback(tag) {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					OtherRequest.this.onFail1(TCPdesignator.REFRESH_SYNC_CLOCK_FAIL, "请求失败");
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.v("OtherRequest", "requestQuery info : " + t);
					// isSuccess comes from the Callback base and is read after super.onSuccess has
					// handled the raw reply.
					if (isSuccess) {

						try {
							// The whole reply text is parsed, not a member of root; a null or
							// malformed result throws inside the try and becomes the sync-clock
							// failure code.
							OtherListPaser paser = GsonUtils
									.getSingleBean(
											t, OtherListPaser.class);

							List<ClockInfo> list = paser
									.getAlarm();

							// The list from getAlarm is passed to listeners as is, with no
							// filtering or copying here.
							OtherRequest.this.onSuccess1(TCPdesignator.REFRESH_SYNC_CLOCK_OK, list);
						} catch (Exception e) {
							e.printStackTrace();
							OtherRequest.this.onFail1(TCPdesignator.REFRESH_SYNC_CLOCK_FAIL, "请求失败");
						}

					} else {
						OtherRequest.this.onFail1(TCPdesignator.REFRESH_SYNC_CLOCK_FAIL, "请求失败");
					}

				}
			};

			FinalHttp fh = new FinalHttp();
			fh.post("http://203.0.113.10/ssai.php", params, callback);

		}
	}

	/**
	 * 修改闹钟指令
	 * 
	 * @param imei
	 * @param info
	 */
	public void requestModify(String imei, final ClockInfo info) {
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络",
					Toast.LENGTH_SHORT).show();
		} else {

			// Six ClockInfo fields go into their own object, which is added under "content" beside
			// the credentials and IMEI.
			JsonObject content = new JsonObject();
			content.addProperty("hour", info.getHour());
			content.addProperty("minute", info.getMinute());
			content.addProperty("status", info.getStatus());
			content.addProperty("week", info.getWeek());
			content.addProperty("medicine", info.getMedicine());
			content.addProperty("position", info.getPosition());

			JsonObject jsonObj = new JsonObject();
			jsonObj.addProperty("phone", phone);
			jsonObj.addProperty("password", pwd);
			jsonObj.addProperty("imei", imei);
			jsonObj.add("content", content);

			final AjaxParams params = new AjaxParams();
			// Command name for saving one alarm.
			params.put("arg1", "savealarmremind");
			params.put("arg2", jsonObj.toString());

			Callback callback = new Callback(tag) {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					OtherRequest.this.onFail1(TCPdesignator.REFRESH_MODIFY_OTHER_FAIL, "请求失败");
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.v("OtherRequest", "requestModify info : " + t);
					if (isSuccess) {
						// info is declared final so this callback can return the very ClockInfo
						// that was sent, giving listeners back the object they submitted.
						OtherRequest.this.onSuccess1(TCPdesignator.REFRESH_MODIFY_OTHER_OK, info);
					} else {
						OtherRequest.this.onFail1(TCPdesignator.REFRESH_MODIFY_OTHER_FAIL, "请求失败");
					}

				}
			};

			FinalHttp fh = new FinalHttp();
			fh.post("http://203.0.113.10/ssai.php", params, callback);

		}
	}

}
