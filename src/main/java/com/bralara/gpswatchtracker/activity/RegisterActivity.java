/*
 * Collects a phone number, nickname and a repeated password, checks them locally, then posts a
 * register request over HTTP while a progress dialog shows. The HTTP callback answers by sending
 * one of three REFRESH_REGISTER codes to the application's pushHandler. handleOtherMessage acts on
 * those same codes: it closes the dialog, then on success marks the app as logged in and opens
 * RegisterOKActivity, and otherwise shows a toast. onCreate must run initView before any message
 * is handled, since handleOtherMessage reads the dialog that initView creates. The static
 * aInstance exposes the running instance to other code and is cleared in onDestroy.
 */
package com.bralara.gpswatchtracker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.callback.Callback;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.entity.UserInfo;
import com.bralara.gpswatchtracker.libs.database.bll.WatchInfoBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.ClearEditText;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bradavo.health.gpswatchtracker.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**手机注册页
 * */
@SuppressLint("NewApi")
public class RegisterActivity extends BaseActivity implements
		CommonHeadView.OnClickLeftBtnListener {
	/**
	 * Points to the running instance for outside code; onDestroy clears it only while it still
	 * points to this one, so a newer instance stored in the meantime is kept.
	 */
	public static Activity aInstance;
	private WatchInfoBiz watchBiz;
	@ViewInject(R.id.register_user)
	private ClearEditText user;// 手机号
	/**
	 * Copies of the inputs taken by register(); the callback later reads userStr and pwdStr to
	 * store the credentials.
	 */
	private String userStr;
	@ViewInject(R.id.register_name)
	private ClearEditText name;// 昵称
	private String nameStr;
	@ViewInject(R.id.register_pwd)
	private ClearEditText pwd;// 密码
	private String pwdStr;
	@ViewInject(R.id.register_repwd)
	private ClearEditText repwd;// 重复密码
	private String repwdStr;

	private UserInfo userInfo;

	/**
	 * Progress dialog built once in initView; register shows it, and it is closed on any handled
	 * result or on the back key.
	 */
	private Dialog dialog;

	@Override
	protected void handleOtherMessage(int msgId, Object obj) {
		// The dialog is closed before the switch, so the form is usable again whichever code
		// arrives.
		if (dialog.isShowing())
			closeDialog();
		switch (msgId) {
		case TCPdesignator.REFRESH_REGISTER_OK:// 注册成功
			// Both flags are set before RegisterOKActivity starts; finish removes the form so
			// going back does not return to it.
			MyApplication.getInstance().isLogin = true;
			MyApplication.getInstance().isForLeftMenuOther = true;
			startActivity(new Intent(RegisterActivity.this,
					RegisterOKActivity.class));
			finish();
			break;
		case TCPdesignator.REFRESH_REGISTER_FILED:// 注册失败
			Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
			break;
		case TCPdesignator.REFRESH_REGISTER_EXIST:// 账号已存在
			Toast.makeText(this, "账号已存在", Toast.LENGTH_SHORT).show();
			break;
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.common_view, null);
		LinearLayout title = (LinearLayout) view
				.findViewById(R.id.common_view_title);
		// 设置沉浸式的title
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					SystemUtil.getStatusHeight(this)));
			tv.setBackgroundResource(R.color.common_status_color);
			title.addView(tv);
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		CommonHeadView mCommonHeadView = new CommonHeadView(this,
				4, R.string.register);
		title.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		LinearLayout body = (LinearLayout) view
				.findViewById(R.id.common_view_body);
		View main = View.inflate(this, R.layout.activity_register, null);
		body.addView(main);
		setContentView(view);

		// Injection runs after setContentView so the injected fields are found in the inflated
		// layout; initView follows so the dialog exists before the register button can be used.
		ViewUtils.inject(this);
		aInstance = this;
		watchBiz = new WatchInfoBiz(this);
		initView();
	}

	public void initView() {
		dialog=DialogHint.createDialog(this,R.string.register_loading_msg);

	}

	@OnClick({  R.id.textView2,R.id.register_btn })
	public void OnClick(View v) {

		switch (v.getId()) {

		// textView2 opens the terms page; register_btn runs validation and sends the request.
		case R.id.textView2:
			startActivity(new Intent(this,StipulationActivity.class));
			break;
		case R.id.register_btn:
			register();
			break;

		}
	}

	private void showDialog() {
		dialog.show();
		dialog.setOnKeyListener(onKeyListener);
	}

	private void closeDialog() {
		dialog.dismiss();
	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the ACTION_DOWN of the back key closes the dialog; returning false leaves the
			// event unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				closeDialog();
			}
			return false;
		}
	};

	@Override
	public void onClickLeft() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (aInstance == this) {
			aInstance = null;
		}
	}

	public void register() {
		// Checks run in order and stop at the first failure: any empty field, phone length,
		// password length, then password match.
		userStr = user.getText().toString().trim();
		nameStr = name.getText().toString().trim();
		pwdStr = pwd.getText().toString().trim();
		repwdStr = repwd.getText().toString();
		if (pwdStr.equals("") || repwdStr.equals("") || userStr.equals("")
				|| nameStr.equals("")) {
			Toast.makeText(this, "手机号码或密码为空！", Toast.LENGTH_LONG).show();
		} else {
			// The phone must be exactly 11 characters after trimming, so a 10-digit entry is
			// rejected here.
			if (userStr.length() != 11) {
				Toast.makeText(this, "手机号码输入错误！", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Passwords shorter than 6 characters clear both password fields; 'abcde' (5) is
				// rejected, 'abcdef' (6) passes.
				if (pwdStr.length() < 6) {
					Toast.makeText(this, "密码长度要求在6位以上！", Toast.LENGTH_SHORT)
							.show();
					pwd.setText("");
					repwd.setText("");
					return;
				} else {
					// On a mismatch only the first password field is cleared; the repeat field
					// keeps its text.
					if (!pwdStr.equals(repwdStr)) {
						Toast.makeText(this, "两次密码不一致，请重新输入",
								Toast.LENGTH_SHORT).show();
						pwd.setText("");
						return;
					} else {
						// The network check comes before showDialog, so an offline attempt never
						// shows the progress dialog.
						if(!MyApplication.getInstance().isNetworkAvailable()){
							Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
							return;
						}
						showDialog();
						// Request body: arg1 names the action and arg2 carries phone, nickname and
						// password as one JSON string.
						JsonObject jsonObj = new JsonObject();
						jsonObj.addProperty("phone", userStr);
						jsonObj.addProperty("nickname", nameStr);
						jsonObj.addProperty("password", pwdStr);
						AjaxParams params = new AjaxParams();
						params.put("arg1", "register");
						params.put("arg2", jsonObj.toString());
						Callback callback = new Callback(tag) {
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								// A transport failure posts the same failure code as a server
								// refusal that is not the already-exists code.
								super.onFailure(t, errorNo, strMsg);
								MyApplication.getInstance().pushHandler
								.sendEmptyMessage(TCPdesignator.REFRESH_REGISTER_FILED);
							}

							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								LogUtil.v(tag, "register info : " + t);
								// On success the phone and password are saved through spUtil
								// before the OK code is posted.
								if (isSuccess) {
									spUtil.setPhone(userStr);
									spUtil.setPassword(pwdStr);
									
										MyApplication.getInstance().pushHandler
										.sendEmptyMessage(TCPdesignator.REFRESH_REGISTER_OK);
								}else{
									// 1002：账号已存在
									if("1002".equals(message)){
										MyApplication.getInstance().pushHandler
										.sendEmptyMessage(TCPdesignator.REFRESH_REGISTER_EXIST);
									}else{
										MyApplication.getInstance().pushHandler
										.sendEmptyMessage(TCPdesignator.REFRESH_REGISTER_FILED);
									}
									
								}

							}
						};
						// The post is asynchronous: register returns at once, and the outcome
						// arrives only through the callback.
						new FinalHttp().post("http://203.0.113.10/ssai.php", params, callback);
					}

				}
			}
		}

	}

}
