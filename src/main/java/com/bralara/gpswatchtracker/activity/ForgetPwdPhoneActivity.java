/*
 * Runs the phone-number step of password recovery. The user enters a phone number and asks the
 * server to text a verification code, then submits that code for checking. sendCode and checkCode
 * each post an action name in arg1 and a JSON body in arg2 to the same HTTP endpoint, and their
 * Callback subclasses report the outcome with toasts. A successful check opens
 * ForgetPwdChangeActivity with the phone and code as extras and closes this screen.
 * handleOtherMessage separately reacts to code-related TCPdesignator flags, and its success flag
 * opens the change screen without extras.
 */
package com.bralara.gpswatchtracker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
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
import com.bralara.gpswatchtracker.libs.database.bll.UserInfoBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.ClearEditText;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.bradavo.health.gpswatchtracker.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * 忘记密码---手机验证界面
 *
 */
@SuppressLint("NewApi")
public class ForgetPwdPhoneActivity extends BaseActivity implements
		CommonHeadView.OnClickLeftBtnListener {
	/**
	 * Both input fields are bound by ViewUtils.inject in onCreate, so they stay null until
	 * setContentView and inject have run.
	 */
	@ViewInject(R.id.forgist_pwd_phone_et)
	private ClearEditText phone;// 账号
	@ViewInject(R.id.forgist_pwd_phone_code)
	private ClearEditText code;// 验证码

	private UserInfoBiz userBiz;
	private UserInfo userInfo;
	/**
	 * Set to the most recently created instance at the end of onCreate.
	 */
	public static Activity aInstance;

	/**
	 * Trimmed phone text from the last button press; checkCode's success callback reads it for the
	 * "phone" extra.
	 */
	private String phoneStr;
	/**
	 * True after REFRESH_GET_PHONE_CODE_OK and false after REFRESH_GET_PHONE_CODE_FAIL, both set
	 * in handleOtherMessage.
	 */
	private boolean isCode;

	/**
	 * Override of BaseActivity's message hook; any flag not listed here is ignored. A correct-code
	 * flag finishes this screen right after starting the change screen, so Back does not return
	 * here.
	 */
	@Override
	protected void handleOtherMessage(int flag, Object obj) {
		switch (flag) {
		case TCPdesignator.REFRESH_GET_PHONE_CODE_OK:// 获取验证码成功
			Toast.makeText(this, "验证码获取成功，请注意接收短信！", Toast.LENGTH_SHORT)
					.show();
			isCode = true;
			break;
		case TCPdesignator.REFRESH_GET_PHONE_CODE_FAIL:
			isCode = false;
			Toast.makeText(this, "验证码获取失败", Toast.LENGTH_SHORT).show();
			break;
		case TCPdesignator.REFRESH_SEND_PHONE_CODE_FAIL://验证码错误
			Toast.makeText(this, "验证码错误！", Toast.LENGTH_SHORT).show();
			break;
		case TCPdesignator.REFRESH_SEND_PHONE_CODE_OK://验证码正确
			startActivity(new Intent(this, ForgetPwdChangeActivity.class));
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = View.inflate(this, R.layout.common_view, null);
		LinearLayout title = (LinearLayout) view
				.findViewById(R.id.common_view_title);
		// On API 19 and above the status bar is made translucent and content draws beneath it, so
		// a view as tall as the status bar, in the status colour, is added first to push the
		// header down.
		if (Build.VERSION.SDK_INT >= 19) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					SystemUtil.getStatusHeight(this)));
			tv.setBackgroundResource(R.color.common_status_color);
			title.addView(tv);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		CommonHeadView mCommonHeadView = new CommonHeadView(this,
				6, R.string.login_forgist_pwd);
		title.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		LinearLayout body = (LinearLayout) view
				.findViewById(R.id.common_view_body);
		View main = View.inflate(this, R.layout.activity_forgetpwdphone, null);
		body.addView(main);

		// inject must follow setContentView, because it looks up the annotated views in the
		// inflated hierarchy.
		setContentView(view);
		ViewUtils.inject(this);
		aInstance = this;

	}

	@Override
	public void onClickLeft() {
		finish();
	}

	@OnClick({ R.id.btn_code, R.id.forgist_pwd_phone_btn })
	public void OnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_code://验证码
			// Trimming makes whitespace-only input empty, so it shows the prompt instead of
			// sending a request.
			phoneStr = phone.getText().toString().trim();
			if (phoneStr != null && !"".equals(phoneStr)) {
				sendCode(phoneStr);

			} else {
				Toast.makeText(this, "请输入电话号码！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.forgist_pwd_phone_btn://手机号码验证
			phoneStr = phone.getText().toString().trim();
			String codeStr = code.getText().toString().trim();
			if (codeStr != null && !"".equals(codeStr)) {
				// Codes longer than nine characters are rejected locally; for example, a
				// 10-character entry only shows the error toast and sends nothing.
				if(codeStr.length()>9){
					Toast.makeText(this,"验证码有误！", Toast.LENGTH_SHORT).show();
					return;
				}
				checkCode(phoneStr,codeStr);
				
			}else{
				Toast.makeText(this,"请输入验证码！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 发送验证码
	 */
	@SuppressWarnings("unchecked")
	public void sendCode(final String phone) {
		// With no network it only shows a toast and returns, so no request is made.
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络",
					Toast.LENGTH_SHORT).show();
			return;
		}
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("phone", phone);
		// The server action is chosen by arg1 ("sendcode"); password and imei go as empty strings
		// in the JSON body.
		jsonObj.addProperty("password", "");
		jsonObj.addProperty("imei", "");

		AjaxParams params = new AjaxParams();
		params.put("arg1", "sendcode");
		params.put("arg2", jsonObj.toString());
		Callback callback = new Callback(tag) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(ForgetPwdPhoneActivity.this, "验证码获取失败！",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.v("FriendRequest", "requestQuery info : " + t);

				// isSuccess is read only after super.onSuccess(t) has processed the response text.
				if (isSuccess) {
					Toast.makeText(ForgetPwdPhoneActivity.this,
							"验证码获取成功，请注意接收短信！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ForgetPwdPhoneActivity.this, "验证码获取失败！",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		FinalHttp fh = new FinalHttp();
		fh.post("http://203.0.113.10/ssai.php",
				params, callback);
	}

	/**
	 * 校验验证码
	 */
	public void checkCode(final String phone,final String code){
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络",
								Toast.LENGTH_SHORT).show();
			return;
		}
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("phone", phone);
		jsonObj.addProperty("password", "");
		jsonObj.addProperty("imei", "");
		// Same body as sendCode plus "content", which carries the entered code; arg1 "checkcode"
		// selects the check.
		jsonObj.addProperty("content", code);

		AjaxParams params = new AjaxParams();
		params.put("arg1", "checkcode");
		params.put("arg2", jsonObj.toString());
		Callback callback = new Callback(tag) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(ForgetPwdPhoneActivity.this, "验证码获取失败！",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.v("FriendRequest", "requestQuery info : " + t);

				if (isSuccess) {
					Intent intent=new Intent(ForgetPwdPhoneActivity.this,ForgetPwdChangeActivity.class);
					// phoneStr is the field that OnClick set just before calling checkCode, so it
					// matches the phone argument.
					intent.putExtra("phone", phoneStr);
					intent.putExtra("code", code);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(ForgetPwdPhoneActivity.this, "验证码获取失败！",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		FinalHttp fh = new FinalHttp();
		fh.post("http://203.0.113.10/ssai.php",
				params, callback);
	}

	@OnTouch(R.id.btn_code)
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setAlpha(0.5f);
			break;
		case MotionEvent.ACTION_UP:
			v.setAlpha(1.0f);
			break;
		case MotionEvent.ACTION_CANCEL:
			v.setAlpha(1.0f);
			break;
		}
		return false;
	}
}
