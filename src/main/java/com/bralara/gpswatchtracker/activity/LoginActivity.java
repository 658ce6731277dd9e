/*
 * Signs a user in over HTTP, then loads that user's watch list and sends them on to the main
 * screen or to QR scanning. login() checks the fields locally and posts a "login" request. If that
 * succeeds, it saves the user through spUtil and chains into getDeviceList(), which posts
 * "getimeilist" and fills macs. success() then replaces the local watch store with macs and picks
 * the next screen. Both request types report failure by sending a flag to the application's
 * pushHandler, and handleOtherMessage has a case for each flag.
 */
package com.bralara.gpswatchtracker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.GsonUtils;
import com.bralara.gpswatchtracker.view.ClearEditText;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.bralara.gpswatchtracker.zxing.MipcaActivityCapture;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

@SuppressLint("NewApi")
public class LoginActivity extends BaseActivity implements CommonHeadView.OnClickLeftBtnListener {

	/**
	 * Set to the newest instance in onCreate, so other code can reach the current login screen
	 * statically.
	 */
	public static Activity aInstance;
	private Dialog dialog;
	private WatchInfoBiz watchBiz;
	/**
	 * Index of the selected watch, read from the "watch" preference at creation; success()
	 * compares it against the fetched list size.
	 */
	private int watchIndex;

	@ViewInject(R.id.login_user)
	private ClearEditText user;
	@ViewInject(R.id.login_pwd)
	private ClearEditText password;
	/**
	 * Replaced only when the device-list response carries a non-empty imeilist; otherwise it keeps
	 * its previous contents, which start as an empty list.
	 */
	public List<WatchInfo> macs = new ArrayList<WatchInfo>();
	private UserInfo userInfo;
	private String userStr, pwdStr;
	private SharedPreferences sp;
	/**
	 * Holds the byte carried by a device-list failure message; -1 until such a message arrives.
	 */
	private byte errorCode = -1;

	@Override
	protected void handleOtherMessage(int flag, Object obj) {
		switch (flag) {
		case TCPdesignator.REFRESH_LOGIN_FAIL:
			if (dialog.isShowing()) {
				closeDialog();
			}
			// A rejected login also clears the application's isForLeftMenuOther flag before the
			// error toast is shown.
			MyApplication.getInstance().isForLeftMenuOther = false;
			Toast.makeText(this, "账号或者密码错误", Toast.LENGTH_SHORT).show();
			break;
		case TCPdesignator.REFRESH_GET_DEVICE_FAIL:
			if (dialog.isShowing()) {
				closeDialog();
			}
			Toast.makeText(this, "获取设备失败", Toast.LENGTH_SHORT).show();
			errorCode = (Byte) obj;
			// A failed device fetch falls back to locally stored watches: with one or more cached
			// watches the user still reaches MainActivity, and with none they are sent to add a
			// first watch by scanning.
			if (watchBiz.getWatchInfos().size() != 0) {
				startActivity(new Intent(this, MainActivity.class));
			} else {
				// 添加手表跳转到二维码扫描
				Intent richscanIntent = new Intent();
				richscanIntent.setClass(this, MipcaActivityCapture.class);
				richscanIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// isFirstAdd tells the scanner that this watch is the account's first.
				richscanIntent.putExtra("isFirstAdd", true);
				startActivity(richscanIntent);
			}
			// Either way the login screen finishes, so back does not return to it.
			finish();
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		aInstance = this;

		watchBiz = new WatchInfoBiz(this);
		// The "user" preferences are opened here only for the "watch" index; credentials come from
		// spUtil instead.
		sp = getSharedPreferences("user", MODE_PRIVATE);
		watchIndex = SharedPreferencesTool.onRead(sp, "watch");

		initView();

	}

	private void initView() {
		dialog = DialogHint.createDialog(this, R.string.login_loading_msg);

		// Prefills the fields with the phone and password that spUtil holds, which onSuccess
		// stores after a successful login.
		user.setText(spUtil.getPhone());
		password.setText(spUtil.getPassword());
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// On return from another screen, the store, the dialog and the prefilled fields are all
		// rebuilt, so a newer saved user shows up.
		watchBiz = new WatchInfoBiz(this);
		initView();
	}

	@OnClick({ R.id.login_submit, R.id.login_register, R.id.login_forgist_pwd })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit:
			login();
			break;
		case R.id.login_register:
			Intent re = new Intent(this, RegisterActivity.class);
			startActivity(re);
			break;
		case R.id.login_forgist_pwd:
			Intent fo = new Intent(this, ForgetPwdPhoneActivity.class);
			startActivity(fo);
			break;
		default:
			break;
		}
	}

	private void showDialog() {
		dialog.show();
		// The key listener is attached on every show so that back can dismiss the loading dialog.
		dialog.setOnKeyListener(onKeyListener);
	}

	private void closeDialog() {
		dialog.dismiss();
	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// 按下返回键时关闭加载对话框
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

				closeDialog();
			}
			// Returning false leaves the key unconsumed, so the dialog's own back handling still
			// runs after the dismiss.
			return false;
		}
	};

	@Override
	public void onClickLeft() {
		// Clears isForLeftMenu before leaving; onBackPressed does the same after the default back
		// handling.
		MyApplication.getInstance().isForLeftMenu = false;
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MyApplication.getInstance().isForLeftMenu = false;
	}

	/**
	 * The login.
	 */
	public void login() {
		userStr = user.getText().toString();
		pwdStr = password.getText().toString();
		// Checks run in order: empty phone, empty password, length, then network, and only the
		// first failing one is reported; for example "12345" passes the first two and is rejected
		// at the length check, which needs exactly 11 characters.
		if (userStr == null || "".equals(userStr)) {
			Toast.makeText(this, "用户空", Toast.LENGTH_SHORT).show();
		} else {
			if (pwdStr == null || "".equals(pwdStr)) {
				Toast.makeText(this, "密码空", Toast.LENGTH_SHORT).show();
			} else {
				if (userStr.length() != 11) {
					Toast.makeText(this, "手机号码输入错误！", Toast.LENGTH_SHORT).show();
				} else {

					if (!MyApplication.getInstance().isNetworkAvailable()) {
						Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT)
								.show();
					} else {
						// The dialog stays up across both requests; onFailure closes it here, and
						// success() closes it on the device path.
						showDialog();
						// The request body is form fields: arg1 names the action and arg2 holds a
						// JSON object with phone and password.
						JsonObject jsonObj = new JsonObject();
						jsonObj.addProperty("phone", userStr);
						jsonObj.addProperty("password", pwdStr);
						AjaxParams params = new AjaxParams();
						params.put("arg1", "login");
						params.put("arg2", jsonObj.toString());
						Callback callback = new Callback(tag) {

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								closeDialog();
								Toast.makeText(LoginActivity.this, "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								LogUtil.v(LoginActivity.this.tag, "login info : " + t);
								// isSuccess and root are Callback fields, read after
								// super.onSuccess(t) has handled the response.
								if (isSuccess) {
									MyApplication.getInstance().isLogin = true;
									String jsonData = root.getAsJsonObject("person").toString();
									try {
										// The typed password is set on the parsed user before
										// spUtil saves it; if parsing throws, the trace is printed
										// and the device fetch still goes ahead.
										UserInfo userInfo = GsonUtils.getSingleBean(jsonData, UserInfo.class);
										userInfo.setPwd(pwdStr);
										spUtil.setUser(userInfo);
									} catch (Exception e) {
										e.printStackTrace();
									}

									Log.e("infomacs", "isForLeftMenu=" + MyApplication.getInstance().isForLeftMenu
											+ "，isForLeftMenuOther=" + MyApplication.getInstance().isForLeftMenuOther);
									getDeviceList(userStr, pwdStr);
								} else {
									// A rejected login is not handled inline: REFRESH_LOGIN_FAIL
									// goes to the application's pushHandler, and
									// handleOtherMessage has the matching case.
									MyApplication.getInstance().pushHandler
											.sendEmptyMessage(TCPdesignator.REFRESH_LOGIN_FAIL);
								}
							}
						};
						new FinalHttp().post("http://203.0.113.10/ssai.php", params, callback);
					}
				}

			}
		}
	}

	/**
	 * Calls showDialog() again even though login() already showed the dialog, then posts
	 * "getimeilist" with the same credentials.
	 */
	public void getDeviceList(String phone, String pwd) {
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			showDialog();
			JsonObject jsonObj = new JsonObject();
			jsonObj.addProperty("phone", phone);
			jsonObj.addProperty("password", pwd);
			AjaxParams params = new AjaxParams();
			params.put("arg1", "getimeilist");
			params.put("arg2", jsonObj.toString());
			Callback callback = new Callback(tag) {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Transport failure is reported as REFRESH_GET_DEVICE_FAIL through pushHandler
					// rather than handled here.
					MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_GET_DEVICE_FAIL);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					// success() runs only when isSuccess is set; a parse error is logged and
					// success() still runs with macs unchanged.
					if (isSuccess) {
						if (root != null) {
							try {
								WatchListPaser paser = GsonUtils.getSingleBean(root.toString(),
										WatchListPaser.class);
								if (paser.getImeilist() != null && paser.getImeilist().size() > 0) {
									macs = paser.getImeilist();
								}
							} catch (Exception e) {
								e.printStackTrace();
								LogUtil.e("onSuccess", e.getMessage());
							}

						}
						success();
					}
				}
			};
			new FinalHttp().post("http://203.0.113.10/ssai.php", params, callback);
		}
	}

	public void success() {
		if (dialog.isShowing()) {
			closeDialog();
		}
		watchBiz.getWatchInfos();
		// With devices, the local store is wiped and rebuilt from macs, so it mirrors the server
		// list.
		if (macs != null && macs.size() > 0) {

			watchBiz.removeAllWatch();
			Toast.makeText(this, "获取设备成功", Toast.LENGTH_SHORT).show();
			for (int i = 0; i < macs.size(); i++) {
				// Entries with a null or empty name get a placeholder name, and each one is marked
				// bound before being stored.
				if (macs.get(i).getName() == null || macs.get(i).getName().equals("")) {
					macs.get(i).setName("未知设备");
				}
				macs.get(i).setIsBind("true");
				watchBiz.addWatchInfo(macs.get(i));
			}
			
			// A stale selection resets the stored index: for example, a watchIndex of 3 with 2
			// fetched watches writes 0. The watchIndex field itself is not changed.
			if(watchIndex >= macs.size()){
				// 设备被删除，重置为第一个设备
	        	SharedPreferencesTool.onWrite(sp, "watch", 0);
			}
			startActivity(new Intent(this, MainActivity.class));
		} else {

			// With no devices, the store is emptied and the user goes straight to scanning to add
			// a first watch.
			watchBiz.removeAllWatch();
			// 跳转到二维码扫描
			Intent richscanIntent = new Intent();
			richscanIntent.setClass(this, MipcaActivityCapture.class);
			richscanIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			richscanIntent.putExtra("isFirstAdd", true);
			startActivity(richscanIntent);
		}

		// The activity finishes only when devices were found, so after an empty list it stays
		// beneath the scanner.
		if (macs != null && macs.size() > 0)
			finish();
	}

}
