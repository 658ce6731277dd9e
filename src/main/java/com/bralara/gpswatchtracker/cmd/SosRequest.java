/*
 * Saves and reads the three SOS values of a device over one HTTP endpoint, with results going to
 * every listener registered on RequestCmd. requestSave sends sos1 to sos3 with savesos and reports
 * success without data. requestSos sends getsos and builds a SosBean from three string members of
 * the reply's root.
 */
package com.bralara.gpswatchtracker.cmd;

import android.content.Context;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.bean.SosBean;
import com.bralara.gpswatchtracker.callback.Callback;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.google.gson.JsonObject;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class SosRequest extends RequestCmd {

	public SosRequest(Context context) {
		super(context);
	}

	/**
	 * 保存SOS指令
	 * 
	 * @param imei
	 * @param sos1
	 * @param sos2
	 * @param sos3
	 */
	public void requestSave(String imei, String sos1, String sos2, String sos3) {
		// Offline, only a toast appears and no listener is notified.
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络",
					Toast.LENGTH_SHORT).show();
		} else {

			JsonObject jsonObj = new JsonObject();
			jsonObj.addProperty("phone", phone);
			jsonObj.addProperty("password", pwd);
			jsonObj.addProperty("imei", imei);
			// The three values go out unchanged as separate top-level members, not inside a
			// content object.
			jsonObj.addProperty("sos1", sos1);
			jsonObj.addProperty("sos2", sos2);
			jsonObj.addProperty("sos3", sos3);

			final AjaxParams params = new AjaxParams();
			params.put("arg1", "savesos");
			params.put("arg2", jsonObj.toString());

			Callback callback = new Callback(tag) {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					SosRequest.this.onFail1(TCPdesignator.REFRESH_SOS_SETTING_FAIL, "请求失败");

				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.v("SosRequest", "SosRequest info : " + t);

					if (isSuccess) {
						// Success carries null; the saved values are not echoed back to listeners.
						SosRequest.this.onSuccess1(TCPdesignator.REFRESH_SOS_SETTING_OK, null);
					} else {
						SosRequest.this.onFail1(TCPdesignator.REFRESH_SOS_SETTING_FAIL, "请求失败");
					}

				}
			};

			FinalHttp fh = new FinalHttp();
			fh.post("http://203.0.113.10/ssai.php", params, callback);

		}
	}

	/**
	 * 查询SOS指令
	 * 
	 * @param imei
	 */
	public void requestSos(String imei) {
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络",
					Toast.LENGTH_SHORT).show();
		} else {

			JsonObject jsonObj = new JsonObject();
			jsonObj.addProperty("phone", phone);
			jsonObj.addProperty("password", pwd);
			jsonObj.addProperty("imei", imei);

			final AjaxParams params = new AjaxParams();
			// Reading needs only the credentials and IMEI.
			params.put("arg1", "getsos");
			params.put("arg2", jsonObj.toString());

			Callback callback = new Callback(tag) {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					SosRequest.this.onFail1(TCPdesignator.REFRESH_SOS_GET_FAIL, "请求失败");

				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.v("requestSos", "requestSos info : " + t);
					// isSuccess, inherited from Callback, is read after super.onSuccess has
					// handled the reply.
					if (isSuccess) {

						// Members are read from root without a try block, so sos1, sos2 and sos3
						// must each be present as strings; otherwise the exception leaves
						// onSuccess and neither onSuccess1 nor onFail1 is called from here.
						String sos1 = root.get("sos1").getAsString();
						String sos2 = root.get("sos2").getAsString();
						String sos3 = root.get("sos3").getAsString();

						// A new SosBean is filled from the three strings and handed to listeners
						// with the get-ok code.
						SosBean sos = new SosBean();
						sos.setSos1(sos1);
						sos.setSos2(sos2);
						sos.setSos3(sos3);

						SosRequest.this.onSuccess1(TCPdesignator.REFRESH_SOS_GET_OK, sos);
					} else {
						SosRequest.this.onFail1(TCPdesignator.REFRESH_SOS_GET_FAIL, "请求失败");
					}

				}
			};

			FinalHttp fh = new FinalHttp();
			fh.post("http://203.0.113.10/ssai.php", params, callback);

		}
	}

}
