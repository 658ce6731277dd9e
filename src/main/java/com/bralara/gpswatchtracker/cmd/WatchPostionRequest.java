/*
 * Asks the server for a watch's latest position by posting getlocation with the account phone, pwd
 * and imei, then turns the response into a PositionInfo. Outcomes go out through onSuccess1 with
 * REFRESH_RealTtimePosition_DATA or onFail1 with REFRESH_RealTtimePosition_DATA_FAIL; with no
 * network only a toast appears and neither is called.
 */
package com.bralara.gpswatchtracker.cmd;

import android.content.Context;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.callback.Callback;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.entity.PositionInfo;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.GsonUtils;
import com.google.gson.JsonObject;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class WatchPostionRequest extends RequestCmd {

	public WatchPostionRequest(Context context) {
		super(context);
	}
	
	public void request(String imei) {
		if(!MyApplication.getInstance().isNetworkAvailable()){
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
	    	return;
	    }
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("phone",  phone);
		jsonObj.addProperty("password" ,pwd);
		jsonObj.addProperty("imei" , imei);
		AjaxParams params = new AjaxParams();
		params.put("arg1", "getlocation");
		params.put("arg2", jsonObj.toString());
		Callback cb = new Callback(tag) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				WatchPostionRequest.this.onFail1(TCPdesignator.REFRESH_RealTtimePosition_DATA_FAIL, "请求失败");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.v("openRealTimePosition","openRealTimePosition info : " + t);
				if(isSuccess){
					// The nested location object is written back to JSON text because
					// getSingleBean takes a string; only that object, not the whole body, is
					// mapped to PositionInfo.
					String jsonData = root.getAsJsonObject("location").toString();
					// A parse error becomes the same failure code as an HTTP failure, so callers
					// cannot tell the two apart.
					try {
						PositionInfo position = GsonUtils.getSingleBean(jsonData, PositionInfo.class);
						WatchPostionRequest.this.onSuccess1(TCPdesignator.REFRESH_RealTtimePosition_DATA,position);
					} catch (Exception e) {
						e.printStackTrace();
						WatchPostionRequest.this.onFail1(TCPdesignator.REFRESH_RealTtimePosition_DATA_FAIL, "请求失败");
					}
				}else {
					WatchPostionRequest.this.onFail1(TCPdesignator.REFRESH_RealTtimePosition_DATA_FAIL, "请求失败");
				}
				
			}

		};
		FinalHttp afinal = new FinalHttp();
		afinal.post("http://203.0.113.10/ssai.php", params, cb);
	}

}
