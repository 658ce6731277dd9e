/*
 * Fetches health data for one device and one date from the server and broadcasts the parsed list
 * to every listener registered on RequestCmd. request checks connectivity, zero-pads month and
 * day, wraps the stored phone and password with the IMEI and date in a JSON string, and posts it
 * with the caller's type as the command. The callback turns the reply into a success or failure
 * code for the listeners.
 */
package com.bralara.gpswatchtracker.cmd;

import android.content.Context;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.bean.HealthListPaser;
import com.bralara.gpswatchtracker.callback.Callback;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.entity.DataInfo;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.GsonUtils;
import com.google.gson.JsonObject;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class HealthListRequest extends RequestCmd{

	public HealthListRequest(Context context) {
		super(context);
	}

	/**
	 * 查询健康数据
	 * 
	 * @param imei
	 * @param type  gethealthday 为按天查询，其他值按另一结果标识返回
	 * @param year
	 * @param month
	 * @param day
	 */
	public void request(String imei, final String type, int year, int month, int day) {
		// With no network only a toast is shown: no request is sent and no listener is told of
		// success or failure.
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络",
					Toast.LENGTH_SHORT).show();
		} else {
			String months;
			// Month and day are sent as two-digit strings, e.g. 3 becomes "03" while 12 stays
			// "12"; year goes out as a number.
			if (month < 10) {
				months = "0" + month;
			}else{
				months = month + "";
			}
			
			String days;
			if (day < 10) {
				days = "0" + day;
			}else{
				days = day + "";
			}
			JsonObject jsonObj = new JsonObject();
			jsonObj.addProperty("phone", phone);
			jsonObj.addProperty("password", pwd);
			jsonObj.addProperty("imei", imei);
			jsonObj.addProperty("year", year);
			jsonObj.addProperty("month", months);
			jsonObj.addProperty("day", days);
			final AjaxParams params = new AjaxParams();
			// arg1 carries the command name, here taken straight from type, and arg2 the whole
			// JSON payload as text.
			params.put("arg1", type);
			params.put("arg2", jsonObj.toString());

			// Every outcome of this callback ends in onFail1 or onSuccess1, which loop over
			// RequestCmd's static listener list.
			Callback callback = new Callback(tag) {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					HealthListRequest.this.onFail1(TCPdesignator.REFRESH_HEALTH_DATA_FAIL, "请求失败");
				}

				@Override
				public void onSuccess(String t) {
					// super.onSuccess runs before isSuccess, a member inherited from Callback, is
					// read.
					super.onSuccess(t);
					LogUtil.v("HealthListRequest", "HealthListRequest info : " + t);

					if (isSuccess) {
						// Any parse error, including a null result from GsonUtils dereferenced on
						// the next line, falls to the catch and is reported as a failure.
						try {
							HealthListPaser healthPaser = GsonUtils.getSingleBean(t, HealthListPaser.class);
							List<DataInfo> list = healthPaser.getHealthlist();
							// type also picks the result code: exactly "gethealthday" gives the
							// day code and any other value the general one, so listeners can tell
							// the two queries apart.
							if (type.equals("gethealthday")) {
								HealthListRequest.this.onSuccess1(TCPdesignator.REFRESH_HEALTH_DATA_DAY_OK, list);
							}else{
								HealthListRequest.this.onSuccess1(TCPdesignator.REFRESH_HEALTH_DATA_OK, list);
							}
						} catch (Exception e) {
							e.printStackTrace();
							HealthListRequest.this.onFail1(TCPdesignator.REFRESH_HEALTH_DATA_FAIL, "请求失败");
						}

					} else {
						HealthListRequest.this.onFail1(TCPdesignator.REFRESH_HEALTH_DATA_FAIL, "请求失败");
					}
				}
			};

			FinalHttp fh = new FinalHttp();
			fh.post("http://203.0.113.10/ssai.php", params, callback);

		}

	}

}
