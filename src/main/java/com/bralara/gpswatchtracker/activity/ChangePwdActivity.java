/*
 * Lets a logged-in user change the account password. changePwd checks the three fields in a fixed
 * order, then request posts the phone number from spUtil with the old and new password to the
 * server. On a reported success the new password is saved to spUtil and the screen closes. The
 * static aInstance points at the live screen and is cleared only by that same instance. A loading
 * dialog built in initView is shown before the request and dismissed by either callback or by the
 * back key.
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
import com.bralara.gpswatchtracker.utils.DialogHint;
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

@SuppressLint("NewApi") 
public class ChangePwdActivity extends BaseActivity implements CommonHeadView.OnClickLeftBtnListener{
	/**
	 * Set in onCreate once the views are injected, and cleared in onDestroy, so it is non-null
	 * only while a screen is alive.
	 */
	public static Activity aInstance;

	@ViewInject(R.id.changepwd_pwd)private ClearEditText pwd;
	@ViewInject(R.id.changepwd_newpwd)private ClearEditText newpwd;
	@ViewInject(R.id.changepwd_renewpwd)private ClearEditText renewpwd;
	/**
	 * Snapshots of the field texts taken by changePwd; the success callback reads newpwdStr to
	 * store the new password.
	 */
	private String pwdStr,newpwdStr,renewpwdStr;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = View.inflate(this, R.layout.common_view, null);
		LinearLayout title = (LinearLayout) view.findViewById(R.id.common_view_title);

		// From API 19 the status bar is made translucent, so a spacer of status-bar height is
		// placed above the header to keep it from sliding under the bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
            TextView tv = new TextView(this);  
            tv.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  
                    SystemUtil.getStatusHeight(this)));  
            tv.setBackgroundResource(R.color.common_status_color);  
            title.addView(tv);  
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);          
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  
        } 
		CommonHeadView mCommonHeadView = new CommonHeadView(this, 6, R.string.changepwd);
		title.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		LinearLayout body = (LinearLayout) view.findViewById(R.id.common_view_body);
		View main = View.inflate(this, R.layout.activity_changepwd, null);
		body.addView(main);
		setContentView(view);
		
		// Must run after setContentView, because injection looks the annotated views up in the
		// content view; before it the three fields would stay null.
		ViewUtils.inject(this);
		aInstance = this;
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the handle only if it still points here, so a newer screen created before this
		// one is destroyed keeps its reference.
		if (aInstance == this) {
			aInstance = null;
		}
		super.onDestroy();
	}
	

	private void initView(){
		dialog = DialogHint.createDialog(this, R.string.changepwd_loading_msg);
	}
	
	@Override
	public void onClickLeft() {
		finish();
	}
	
	@OnClick({R.id.changepwd_btn,R.id.login_forgist_pwd})
	public void OnClick(View v){
		switch (v.getId()) {
		case R.id.changepwd_btn:
			//更改密码
			if (!MyApplication.getInstance().isLogin) {
				Toast.makeText(this, "请登录后修改", Toast.LENGTH_SHORT).show();
			} else {
				changePwd();
			}
			break;
		case R.id.login_forgist_pwd:
			//找回密码
			startActivity(new Intent(this, ForgetPwdPhoneActivity.class));
			break;
		default:
			break;
		}
	}
	
	@OnTouch({R.id.changepwd_btn,R.id.login_forgist_pwd})
	public boolean onTouch(View v,MotionEvent event){
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setAlpha(0.5f);
			break;
		case MotionEvent.ACTION_UP:
			v.setAlpha(1f);
			break;
		case MotionEvent.ACTION_CANCEL:
			v.setAlpha(1f);
			break;
		default:
			break;
		}
		return false;
	}

	private void changePwd(){
		pwdStr = pwd.getText().toString();
		newpwdStr = newpwd.getText().toString();
		renewpwdStr = renewpwd.getText().toString();
		// Checks run in order: all filled, new password at least 6 characters, confirmation
		// matches, network up, logged in. Example: old "abc", new "12345", confirm "12345" fails
		// the length check, which clears the old and new fields and keeps the confirmation.
		if (!pwdStr.equals("") && !newpwdStr.equals("") && !renewpwdStr.equals("")) {
			//密码信息不为空
			if (newpwd.length() < 6) {
				Toast.makeText(this, "密码长度要求在6位以上！", Toast.LENGTH_SHORT).show();
				pwd.setText("");
				newpwd.setText("");
			} else if (!newpwdStr.equals(renewpwdStr)) {
				Toast.makeText(this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
				newpwd.setText("");
				renewpwd.setText("");
			} else if (!MyApplication.getInstance().isNetworkAvailable()) {
				Toast.makeText(MyApplication.getInstance() , "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
			} else if(MyApplication.getInstance().isLogin) {
					showDialog();
					// The dialog is shown first so it is up before the request starts; only a
					// callback or the back key takes it down.
					request(pwdStr, newpwdStr);
			} else {
				Toast.makeText(this, "请登录后修改", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "密码为空！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Sends arg1 "passwd" and arg2 a JSON text with phone, oldpassword and newpassword as a form
	 * POST; success or failure is judged from isSuccess once super.onSuccess has run.
	 */
	public void request(final String oldpwd, String newpwd) {
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("phone", spUtil.getPhone());
		jsonObj.addProperty("oldpassword", oldpwd);
		jsonObj.addProperty("newpassword", newpwd);
		AjaxParams params = new AjaxParams();
		params.put("arg1", "passwd");
		params.put("arg2", jsonObj.toString());
		Callback callback = new Callback(tag) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				closeDialog();
				Toast.makeText(ChangePwdActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
            public void onSuccess(String t) {
				super.onSuccess(t);
				closeDialog();
				LogUtil.v(ChangePwdActivity.this.tag, "register info : " + t);
				if(isSuccess){
					// 修改成功
					Toast.makeText(ChangePwdActivity.this, "密码修改成功", 3000).show();
					// Stores the field set by changePwd, which holds the same text as the newpwd
					// argument passed here.
					spUtil.setPassword(newpwdStr);
					finish();
					return;
				} else {
					Toast.makeText(ChangePwdActivity.this, "密码修改失败", 3000).show();
				}
			}
		};
		new FinalHttp().post("http://203.0.113.10/ssai.php", params, callback);
	}
	
	private void showDialog(){
		dialog.show();
		dialog.setOnKeyListener(onKeyListener);
	}
	
	private void closeDialog(){
		// The isShowing check makes repeated calls from both callbacks and the back key do nothing
		// after the first dismissal.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				closeDialog();
			}
			// Returning false leaves the back key to the dialog's own handling; dismissing here
			// does not cancel the HTTP request, whose callback still runs later.
			return false;
		}
	};
}
