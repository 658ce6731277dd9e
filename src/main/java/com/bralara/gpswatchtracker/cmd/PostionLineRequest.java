/*
 * Requests a device's history track for a caller-given time value and broadcasts the parsed list
 * of PositionInfo to RequestCmd's listeners. request sends historytrack with the credentials, IMEI
 * and time string. The callback parses the full reply and reports the track-ok code with the list,
 * or the track-fail code on network, server or parse failure.
 */
package com.bralara.gpswatchtracker.cmd;

import android.content.Context;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.bean.PositionLinePaser;
import com.bralara.gpswatchtracker.callback.Callback;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.entity.PositionInfo;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.GsonUtils;
import com.google.gson.JsonObject;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class PostionLineRequest extends RequestCmd{

	public PostionLineRequest(Context context) {
		super(context);
	}

	/**
	 * 查询历史轨迹
	 * 
	 * @param imei
	 * @param time
	 */
	public void request(String imei, String time) {
		// Offline, only a toast appears; no listener is notified.
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络",
					Toast.LENGTH_SHORT).show();
		} else {
			JsonObject jsonObj = new JsonObject();
			jsonObj.addProperty("phone", phone);
			jsonObj.addProperty("password", pwd);
			jsonObj.addProperty("imei", imei);
			// time is passed through as given; this class does no formatting or range check on it.
			jsonObj.addProperty("time", time);
			final AjaxParams params = new AjaxParams();
			params.put("arg1", "historytrack");
			params.put("arg2", jsonObj.toString());

			Callback callback = new Callback(tag) {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					PostionLineRequest.this.onFail1(TCPdesignator.REFRESH_HISTORY_TRACK_FAIL, "请求失败");
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					// The full reply is logged at error level.
					LogUtil.e("PostionLineRequest", "PostionLineRequest info : " + t);

					if (isSuccess) {
						try {
							// The whole reply text is parsed; any exception, including a null
							// parser result used on the next line, is reported as the failure
							// code.
							PositionLinePaser positionPaser = GsonUtils
									.getSingleBean(
											t, PositionLinePaser.class);
							List<PositionInfo> list = positionPaser.getTrack();
							PostionLineRequest.this.onSuccess1(TCPdesignator.REFRESH_HISTORY_TRACK_OK, list);
						} catch (Exception e) {
							e.printStackTrace();
							PostionLineRequest.this.onFail1(TCPdesignator.REFRESH_HISTORY_TRACK_FAIL, "请求失败");
						}

					} else {
						PostionLineRequest.this.onFail1(TCPdesignator.REFRESH_HISTORY_TRACK_FAIL, "请求失败");
					}
				}
			};

			FinalHttp fh = new FinalHttp();
			fh.post("http://203.0.113.10/ssai.php", params, callback);

		}

	}

}
