/*
 * Splash screen that logs in automatically with the phone and password saved in spUtil, then syncs
 * the user's watch list into the local WatchInfoBiz table before choosing the next screen. After a
 * 1.25-second delay it goes to LoginActivity when no credentials are saved or the network is down.
 * Otherwise login posts to the HTTP API, saves the returned profile and calls getDeviceList, whose
 * reply fills macs and reaches success. success, or the REFRESH_* flags in handleOtherMessage,
 * then opens MainActivity when watches exist, or else the QR scanner with isFirstAdd, and finishes
 * this screen.
 */
package com.bralara.gpswatchtracker.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.bean.WatchListPaser;
import com.bralara.gpswatchtracker.callback.Callback;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.entity.UserInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.WatchInfoBiz;
import com.bralara.gpswatchtracker.libs.shared.SharedPreferencesTool;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.GsonUtils;
import com.bralara.gpswatchtracker.zxing.MipcaActivityCapture;
import com.google.gson.JsonObject;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class LoadingActivity extends BaseActivity {

	/**
	 * The "user" preferences; key "watch" holds watchIndex, which is reset to 0 when it no longer
	 * fits the fetched list.
	 */
	private SharedPreferences sp;
	/**
	 * Count of locally stored watches; the device-fail path re-reads it to choose between
	 * MainActivity and the scanner.
	 */
	private int watchSize;
	private WatchInfoBiz watchBiz;
	private int watchIndex;
	private String phone = "";
	private String pwd = "";
	/**
	 * Watches returned by getimeilist; the list starts empty and is replaced only by a non-empty
	 * list, so an empty reply leads to the scanner path.
	 */
	List<WatchInfo> macs = new ArrayList<WatchInfo>();


	@Override
	protected void handleOtherMessage(int flag, Object obj) {
		// Each handled flag ends the loading phase, so the dialog opened in initData is closed
		// first.
		closeProgressDialog();
		switch (flag) {

		// 自动登录系统失败
		case TCPdesignator.REFRESH_LOGIN_FAIL: {
			Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(LoadingActivity.this,LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
			break;
		}
		// 网络不稳定，加载设备失败
		case TCPdesignator.REFRESH_GET_DEVICE_FAIL:{
			Toast.makeText(this, "获取设备失败", Toast.LENGTH_SHORT).show();
			// After a failed fetch the screen falls back to what is stored: any stored watch opens
			// MainActivity, and none opens the scanner in first-add mode.
			watchSize = watchBiz.getWatchInfos().size();
			if(watchSize!=0)
			{
				Intent intent = new Intent(this,
						MainActivity.class);
				startActivity(intent);
			}
			else
			{
				Intent richscanIntent = new Intent();
				richscanIntent.setClass(this, MipcaActivityCapture.class);
				// CLEAR_TOP closes any activities sitting above an existing scanner instance in
				// the task.
				richscanIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				richscanIntent.putExtra("isFirstAdd", true);
				startActivity(richscanIntent);
			}
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
			break;
		}
		// 获取设备集合成功
		case TCPdesignator.REFRESH_GET_DEVICE_OK:{
			// save 
			watchBiz.getWatchInfos();
			// Unlike success, this path also names unnamed watches and marks each one as bound
			// before storing it; the stored list is cleared first so that it mirrors macs.
			if (macs != null && macs.size() > 0) {
				watchBiz.removeAllWatch();
				Toast.makeText(this, "获取设备成功", Toast.LENGTH_SHORT).show();
				for(WatchInfo mac : macs){
					if (mac.getName() == null || mac.getName().equals("")) {
						mac.setName("未知设备");
					}
					mac.setIsBind("true");
					watchBiz.addWatchInfo(mac);
					
				}
				// A saved index past the end of the new list is reset to 0; for example, index 3
				// with 2 watches becomes 0, while index 1 with 2 watches stays.
				if (watchIndex >= macs.size()) {
					SharedPreferencesTool.onWrite(sp, "watch", 0);
				}
				Intent intent = new Intent(
						this,
						MainActivity.class);
				startActivity(intent);
			} else {
				watchBiz.removeAllWatch();
				Intent richscanIntent = new Intent();
				richscanIntent.setClass(this, MipcaActivityCapture.class);
				richscanIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				richscanIntent.putExtra("isFirstAdd", true);
				startActivity(richscanIntent);
			}
			finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		// 加载数据
		watchBiz = new WatchInfoBiz(this);
		// Read once at start, and read again in the device-fail branch.
		watchSize = watchBiz.getWatchInfos().size();

		initData();
		// 启动自动登录
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Missing credentials or no network both send the user to the manual login screen
				// instead of trying to log in automatically.
				if ("".equals(phone) || "".equals(pwd)) {
					Intent intent = new Intent(LoadingActivity.this,LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();
				}else if (!MyApplication.getInstance().isNetworkAvailable()) {
					Intent intent = new Intent(LoadingActivity.this,LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();
				}else {
					// 自动登录
	    			Log.e("TAG", "自动登录");
					login();
				}
				
			}
		}, 1250);
		
	}

	private void initData() {
		phone = spUtil.getPhone();
		pwd = spUtil.getPassword();
		// Shown here and closed by handleOtherMessage or by success.
		showProgressDialog();
		sp = getSharedPreferences("user", MODE_PRIVATE);
		watchIndex = SharedPreferencesTool.onRead(sp, "watch");

	}
	/**
	 * 自动登录
	 */
	public void login(){
		// Request body: arg1 names the API action and arg2 carries the credentials as a JSON
		// string; getDeviceList uses the same shape.
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("phone", phone);
		jsonObj.addProperty("password", pwd);
		
		AjaxParams params = new AjaxParams();
		params.put("arg1", "login");
		params.put("arg2", jsonObj.toString());
		
		Callback callback = new Callback(tag) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A transport failure is reported as REFRESH_LOGIN_FAIL through the application's
				// pushHandler rather than handled here.
				MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_LOGIN_FAIL);
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.v(LoadingActivity.this.tag, "login info : " + t);
				// isSuccess and root are fields of the Callback base class, read after
				// super.onSuccess.
				if(isSuccess){
					String jsonData = root.getAsJsonObject("person").toString();
					// 处理用户资料
					try {
						UserInfo userInfo = GsonUtils.getSingleBean(jsonData,
								UserInfo.class);
						// The profile is stored together with the password that was used to log
						// in.
						userInfo.setPwd(pwd);
						spUtil.setUser(userInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
					MyApplication.getInstance().isLogin = true;
					
								
					getDeviceList(phone, pwd);
				}else{
					MyApplication.getInstance().pushHandler
					.sendEmptyMessage(TCPdesignator.REFRESH_LOGIN_FAIL);
				}
				
			}
			
		};
		FinalHttp fh = new FinalHttp();
		fh.post("http://203.0.113.10/ssai.php", params, callback);
	}
	
	public void getDeviceList(String phone,String pwd){
		// When offline, the fail flag makes handleOtherMessage fall back to the stored watches.
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(MyApplication.getInstance(),
					"网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
			MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_GET_DEVICE_FAIL);
		} else {
			JsonObject jsonObj = new JsonObject();
			jsonObj.addProperty("phone", phone);
			jsonObj.addProperty("password", pwd);
			
			AjaxParams params = new AjaxParams();
			params.put("arg1", "getimeilist");
			params.put("arg2", jsonObj.toString());
			
			Callback callback = new Callback(tag){
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_GET_DEVICE_FAIL);
				}
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					if(isSuccess){
						if(root != null){
							try {
								WatchListPaser paser = GsonUtils.getSingleBean(root.toString(), WatchListPaser.class);
								// Only a non-empty imeilist replaces macs; a null or empty list
								// leaves the earlier value.
								if(paser.getImeilist()!=null && paser.getImeilist().size()>0){
									macs = paser.getImeilist();
								}
							} catch (Exception e) {
								// A reply that cannot be parsed is treated like a failed fetch,
								// and success is not reached.
								e.printStackTrace();
								MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_GET_DEVICE_FAIL);
								return;
							}
						}
						// This runs even when root is null, in which case macs is unchanged.
						success();
					}
				}
			};
			
			FinalHttp fh = new FinalHttp();
			fh.post("http://203.0.113.10/ssai.php", params, callback);
			
		}
	}
	
	public void success(){
		closeProgressDialog();
		// Snapshot taken before the table changes, used only when the server returned no watches.
		ArrayList<WatchInfo> ws = watchBiz.getWatchInfos();
		if (macs != null && macs.size() > 0) {
			Toast.makeText(this, "获取设备成功", Toast.LENGTH_SHORT).show();
			// save 
			watchBiz.removeAllWatch();
			
			for(WatchInfo mac : macs){
				watchBiz.addWatchInfo(mac);
				
			}
			if (watchIndex >= macs.size()) {
				SharedPreferencesTool.onWrite(sp, "watch", 0);
			}
			Intent intent = new Intent(
					this,
					MainActivity.class);
			startActivity(intent);
		} else {
			// No watches came from the server, so each stored watch is deleted one by one and the
			// local table ends up empty.
			if(ws.size()!=0)
			{
				for(WatchInfo w:ws){
					watchBiz.removeWatchInfo(w.getId());
				}
			}
			Intent richscanIntent = new Intent();
			richscanIntent.setClass(this, MipcaActivityCapture.class);
			richscanIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			richscanIntent.putExtra("isFirstAdd", true);
			startActivity(richscanIntent);
			finish();
		}
		// Finishes the MainActivity path; the scanner path has already finished above.
		if (macs != null && macs.size() > 0) {
			finish();
		}
	}
	
}
