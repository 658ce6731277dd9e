/*
 * Sends account and history requests to one server endpoint and hands the parsed reply to an
 * OnBasicDataLoadListener. Each request method first checks connectivity through the application
 * object. It then builds the info JSON from parallel name and value arrays with getJson and
 * prefixes it with an operation code to form the text passed to StringUtil.MD5EnCode as sign. It
 * posts op, info and sign as a UTF-8 form to BTHttpUrl.REQUEST_URL. The reply arrives
 * asynchronously: an ack of 0 means the info field is decoded with Gson into a UserInfo or
 * WatchInfo. Any other ack, a transport failure or a parse failure goes to
 * onBaseDataLoadErrorHappened with a code and a message.
 */
package com.bralara.gpswatchtracker.libs.https;

import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.UserInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.intf.OnBasicDataLoadListener;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BTHttpRequest {

	/**
	 * Only relays the application's availability check; every request method returns early when
	 * this is false.
	 */
	static public boolean isNetWork() {
		if (MyApplication.getInstance().isNetworkAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Copies the reply's time value into the application-wide httpRequestTime field; getString
	 * throws JSONException when the key is absent, and the field then stays unchanged.
	 */
	public static void setHttpRequestTime(JSONObject json)
			throws JSONException {
		String tmpTime = json.getString(BTHttpUrl.KEY_TIME);
		MyApplication.getInstance().httpRequestTime = tmpTime;
	}
	
	/**
	 * Reported for transport failures, unreadable replies and encoding errors; the offline path
	 * reports 1 instead, and server-side errors pass their own ack value.
	 */
	public static final int ERROR_CODE_NO_DATA = -1;		//网络无数据
	
	/**
	 * Operation 10001 with email and pwd; lis is final because the anonymous callback below reads
	 * it after this method has returned.
	 */
	public static void register(final OnBasicDataLoadListener<UserInfo> lis, String email, String pwd){
		// Offline: shows a toast and reports code 1 at once, so no request is sent.
		if(!isNetWork()){
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
			lis.onBaseDataLoadErrorHappened(1,"No Network");
			return;
		}
		String[] infoName = {"email","pwd"};
		String[] infoValue = {email,pwd};
		String info = getJson(infoName, infoValue);
		String op = "10001";
		// The sign input is the op code followed directly by the JSON text; for example, op 10001
		// with info {"email":"a@b","pwd":"x"} gives 10001{"email":"a@b","pwd":"x"}.
		String sign = op+info .toString();
		sign = StringUtil.MD5EnCode(sign);
		try {
			// A new HttpUtils with default settings is built for each call, separate from the
			// shared instance configured in BTXutilsHelp.
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			List<NameValuePair> mParamsDatas = new ArrayList<NameValuePair>();
			mParamsDatas.add(new BasicNameValuePair(BTHttpUrl.KEY_ACTION, op));
			mParamsDatas.add(new BasicNameValuePair(BTHttpUrl.KEY_WPARAM, info));
			mParamsDatas.add(new BasicNameValuePair(BTHttpUrl.KEY_SIGN, sign));
			// UrlEncodedFormEntity is what can throw UnsupportedEncodingException, which the catch
			// below reports as code -1.
			params.setBodyEntity(new UrlEncodedFormEntity(mParamsDatas,
					BTHttpUrl.CONTENT_CHARSET));
			// send returns immediately; the outcome is delivered later through onFailure or
			// onSuccess.
			httpUtils.send(HttpRequest.HttpMethod.POST, BTHttpUrl.REQUEST_URL, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception,
								String message) {
							if (lis != null)
								lis.onBaseDataLoadErrorHappened(ERROR_CODE_NO_DATA,
										"time out");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println("10001 == " + responseInfo.result);
							JSONObject json = null;
							try {
								json = new JSONObject(responseInfo.result);
								// getInt throws if ack is missing or not numeric, which sends
								// control to the catch below and a json error report.
								if (json.getInt("ack") == 0) {
									String tmpStr = json.getString("info");
									Gson gs = new Gson();
									// The info field is taken as a string and decoded by Gson into
									// a UserInfo.
									UserInfo user = gs.fromJson(tmpStr,UserInfo.class);
									if (lis != null)
										lis.onBaseDataLoaded(user);
								} else {
									// A non-zero ack is forwarded with the server's err text; if
									// err is missing, getString throws and the json error report
									// is sent instead.
									if (lis != null)
										lis.onBaseDataLoadErrorHappened(
												json.getInt("ack"),
												json.getString("err"));
								}
							} catch (Exception e) {
								// Catches everything thrown in the try block, including exceptions
								// raised inside the listener's own onBaseDataLoaded, and reports
								// each of them as json error.
								e.printStackTrace();
								if (lis != null)
									lis.onBaseDataLoadErrorHappened(ERROR_CODE_NO_DATA,
											"json error");
							}
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if (lis != null)
				lis.onBaseDataLoadErrorHappened(ERROR_CODE_NO_DATA, "time out");
		}
	}
	
	/**
	 * Operation 10003; the flow matches register, with newpwd added to the info JSON, and a
	 * success reply is decoded into a UserInfo.
	 */
	public static void changePwd(final OnBasicDataLoadListener<UserInfo> lis, String email, String pwd,String newpwd){
		if(!isNetWork()){
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
			lis.onBaseDataLoadErrorHappened(1,"No Network");
			return;
		}
		String[] infoName = {"email","pwd","newpwd"};
		String[] infoValue = {email,pwd,newpwd};
		String info = getJson(infoName, infoValue);
		String op = "10003";
		String sign = op+info .toString();
		sign = StringUtil.MD5EnCode(sign);
		try {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			List<NameValuePair> mParamsDatas = new ArrayList<NameValuePair>();
			mParamsDatas.add(new BasicNameValuePair(BTHttpUrl.KEY_ACTION, op));
			mParamsDatas.add(new BasicNameValuePair(BTHttpUrl.KEY_WPARAM, info));
			mParamsDatas.add(new BasicNameValuePair(BTHttpUrl.KEY_SIGN, sign));
			params.setBodyEntity(new UrlEncodedFormEntity(mParamsDatas,
					BTHttpUrl.CONTENT_CHARSET));
			httpUtils.send(HttpRequest.HttpMethod.POST, BTHttpUrl.REQUEST_URL, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception,
								String message) {
							if (lis != null)
								lis.onBaseDataLoadErrorHappened(ERROR_CODE_NO_DATA,
										"time out");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println("10003 == " + responseInfo.result);
							JSONObject json = null;
							try {
								json = new JSONObject(responseInfo.result);
								if (json.getInt("ack") == 0) {
									String tmpStr = json.getString("info");
									Gson gs = new Gson();
									UserInfo user = gs.fromJson(tmpStr,UserInfo.class);
									if (lis != null)
										lis.onBaseDataLoaded(user);
								} else {
									if (lis != null)
										lis.onBaseDataLoadErrorHappened(
												json.getInt("ack"),
												json.getString("err"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (lis != null)
									lis.onBaseDataLoadErrorHappened(ERROR_CODE_NO_DATA,
											"json error");
							}
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if (lis != null)
				lis.onBaseDataLoadErrorHappened(ERROR_CODE_NO_DATA, "time out");
		}
	}
	
	/**
	 * Operation 10002, sending email and pwd exactly as register does; only the op code and the
	 * printed log prefix differ.
	 */
	public static void login(final OnBasicDataLoadListener<UserInfo> lis, String email, String pwd){
		if(!isNetWork()){
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
			lis.onBaseDataLoadErrorHappened(1,"No Network");
			return;
		}
		String[] infoName = {"email","pwd"};
		String[] infoValue = {email,pwd};
		String info = getJson(infoName, infoValue);
		String op = "10002";
		String sign = op+info .toString();
		sign = StringUtil.MD5EnCode(sign);
		try {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			List<NameValuePair> mParamsDatas = new ArrayList<NameValuePair>();
			mParamsDatas.add(new BasicNameValuePair(BTHttpUrl.KEY_ACTION, op));
			mParamsDatas.add(new BasicNameValuePair(BTHttpUrl.KEY_WPARAM, info));
			mParamsDatas.add(new BasicNameValuePair(BTHttpUrl.KEY_SIGN, sign));
			params.setBodyEntity(new UrlEncodedFormEntity(mParamsDatas,
					BTHttpUrl.CONTENT_CHARSET));
			httpUtils.send(HttpRequest.HttpMethod.POST, BTHttpUrl.REQUEST_URL, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception,
								String message) {
							if (lis != null)
								lis.onBaseDataLoadErrorHappened(ERROR_CODE_NO_DATA,
										"time out");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println("10002 == " + responseInfo.result);
							JSONObject json = null;
							try {
								json = new JSONObject(responseInfo.result);
								if (json.getInt("ack") == 0) {
									String tmpStr = json.getString("info");
									Gson gs = new Gson();
									UserInfo data = gs.fromJson(tmpStr,UserInfo.class);
									if (lis != null)
										lis.onBaseDataLoaded(data);
								} else {
									if (lis != null)
										lis.onBaseDataLoadErrorHappened(
												json.getInt("ack"),
												json.getString("err"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (lis != null)
									lis.onBaseDataLoadErrorHappened(ERROR_CODE_NO_DATA,
											"json error");
							}
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if (lis != null)
				lis.onBaseDataLoadErrorHappened(ERROR_CODE_NO_DATA, "time out");
		}
	}
	
	/**
	 * Operation 10004 keyed by the watch mac and a date string passed through unchanged; a success
	 * reply's info is decoded into a single WatchInfo rather than a UserInfo.
	 */
	public static void getHistoricalData(final OnBasicDataLoadListener<WatchInfo> lis, String mac, String date){
		if(!isNetWork()){
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
			lis.onBaseDataLoadErrorHappened(1,"No Network");
			return;
		}
		String[] infoName = {"mac","date"};
		String[] infoValue = {mac,date};
		String info = getJson(infoName, infoValue);
		String op = "10004";
		String sign = op+info .toString();
		sign = StringUtil.MD5EnCode(sign);
		try {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			List<NameValuePair> mParamsDatas = new ArrayList<NameValuePair>();
			mParamsDatas.add(new BasicNameValuePair(BTHttpUrl.KEY_ACTION, op));
			mParamsDatas.add(new BasicNameValuePair(BTHttpUrl.KEY_WPARAM, info));
			mParamsDatas.add(new BasicNameValuePair(BTHttpUrl.KEY_SIGN, sign));
			params.setBodyEntity(new UrlEncodedFormEntity(mParamsDatas,
					BTHttpUrl.CONTENT_CHARSET));
			httpUtils.send(HttpRequest.HttpMethod.POST, BTHttpUrl.REQUEST_URL, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception,
								String message) {
							if (lis != null)
								lis.onBaseDataLoadErrorHappened(ERROR_CODE_NO_DATA,
										"time out");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println("10004 == " + responseInfo.result);
							JSONObject json = null;
							try {
								json = new JSONObject(responseInfo.result);
								if (json.getInt("ack") == 0) {
									String tmpStr = json.getString("info");
									Gson gs = new Gson();
									WatchInfo user = gs.fromJson(tmpStr,WatchInfo.class);
									if (lis != null)
										lis.onBaseDataLoaded(user);
								} else {
									if (lis != null)
										lis.onBaseDataLoadErrorHappened(
												json.getInt("ack"),
												json.getString("err"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (lis != null)
									lis.onBaseDataLoadErrorHappened(ERROR_CODE_NO_DATA,
											"json error");
							}
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if (lis != null)
				lis.onBaseDataLoadErrorHappened(ERROR_CODE_NO_DATA, "time out");
		}
	}
	
	/**
	 * 依据属性和对应的属性值拼接对应的json串
	 * @param args
	 * @param vars
	 * @return
	 */
	public static String getJson(String [] args ,String [] vars){
		// Pairs args[i] with vars[i] up to the shorter array's length. Names are placed between
		// quotes as given, while values pass through String.valueOf and JSONObject.quote, so
		// quotes and backslashes in them are escaped and a null value becomes the quoted text
		// null. For example, {"mac","date"} with {"AA","d1"} gives {"mac":"AA","date":"d1"}.
		StringBuffer sb = new StringBuffer();
		int length = 0;
		/*
		 * 取得最小的
		 */
		if(args.length >= vars.length){
			length = vars.length;
		}else{
			length = args.length;
		}
		sb.append("{");
		for (int i = 0; i < length; i++) {
			sb.append("\"").append(args[i]).append("\"").append(":").append(JSONObject.quote(String.valueOf(vars[i])));
			// The comma test compares against the vars length, so with equal-length arrays no
			// comma follows the final pair.
			if(i != vars.length-1){
				sb.append(",");
			}
		}
		sb.append("}");
		return sb.toString();
	}
}
