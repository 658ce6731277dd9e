/*
 * Posts voice messages for a watch and fetches the ones waiting for it, talking to one server
 * script by form post where arg1 names the action and arg2 holds a JSON string with the inherited
 * phone and pwd credentials plus the watch imei. Each method checks the network first, builds the
 * request, and hands it to a new FinalHttp with an anonymous Callback that reports back through
 * onSuccess1 or onFail1 with a TCPdesignator code.
 */
package com.bralara.gpswatchtracker.cmd;

import android.content.Context;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.bean.VoiceLinePaser;
import com.bralara.gpswatchtracker.callback.Callback;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.entity.ChatMsgEntity;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.GsonUtils;
import com.google.gson.JsonObject;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class VoiceRequest extends RequestCmd {

	public VoiceRequest(Context context) {
		super(context);
	}

	/**
	 * The len, voiceStr and time arguments go into the JSON unchanged under len, content and time;
	 * the only success payload is the response's file value, passed with REFRESH_SEND_VOICE_OK.
	 */
	public void send(String imei, int len, String voiceStr, int time) {
		// When offline the method shows a toast and returns, so neither onSuccess1 nor onFail1 is
		// called and callers get no result.
		if(!MyApplication.getInstance().isNetworkAvailable()){
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
	    	return;
	    }
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("phone",  phone);
		jsonObj.addProperty("password" ,pwd);
		jsonObj.addProperty("imei" , imei);
		jsonObj.addProperty("time" , time);
		jsonObj.addProperty("len" , len);
		jsonObj.addProperty("content" ,voiceStr);
		AjaxParams params = new AjaxParams();
		params.put("arg1", "sendvoice");
		params.put("arg2", jsonObj.toString());
		Callback cb = new Callback(tag) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtil.e("VoiceRequest"," onFailure: " + strMsg);
				VoiceRequest.this.onFail1(TCPdesignator.REFRESH_SEND_VOICE_FAIL, "请求失败");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.e("VoiceRequest","send info : " + t);
				if(isSuccess){
					// This local time holds the response's file field and hides the time
					// parameter.
					String time = root.get("file").getAsString();
					VoiceRequest.this.onSuccess1(TCPdesignator.REFRESH_SEND_VOICE_OK,time);;
				}else {
					VoiceRequest.this.onFail1(TCPdesignator.REFRESH_SEND_VOICE_FAIL, "请求失败");
				}
			}

		};
		FinalHttp afinal = new FinalHttp();
		afinal.post("http://203.0.113.10/ssai.php", params, cb);
	}
	
	/**
	 * Every failure of this request, whether an HTTP error, isSuccess false or a parse error,
	 * reports REFRESH_SOS_GET_FAIL.
	 */
	public void requestVoice(String imei) {
		if(!MyApplication.getInstance().isNetworkAvailable()){
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
	    	return;
	    }
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("phone",  phone);
		jsonObj.addProperty("password" ,pwd);
		jsonObj.addProperty("imei" , imei);
		AjaxParams params = new AjaxParams();
		params.put("arg1", "getvoice");
		params.put("arg2", jsonObj.toString());
		Callback cb = new Callback(tag) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				VoiceRequest.this.onFail1(TCPdesignator.REFRESH_SOS_GET_FAIL, "请求失败");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.v("requestVoice","requestVoice info : " + t);
				if(isSuccess){
					try {
						// Parses the whole body t rather than root, so the voice list is read from
						// the top level of the response.
						VoiceLinePaser paser = GsonUtils.getSingleBean(t, VoiceLinePaser.class);
						List<ChatMsgEntity> list = paser.getVoice();
						VoiceRequest.this.onSuccess1(TCPdesignator.REFRESH_RECEIVE_VOICE,list);
					} catch (Exception e) {
						e.printStackTrace();
						VoiceRequest.this.onFail1(TCPdesignator.REFRESH_SOS_GET_FAIL, "请求失败");
					}
				}else {
					VoiceRequest.this.onFail1(TCPdesignator.REFRESH_SOS_GET_FAIL, "请求失败");
				}
				
			}

		};
		FinalHttp afinal = new FinalHttp();
		afinal.post("http://203.0.113.10/ssai.php", params, cb);
	}

}
