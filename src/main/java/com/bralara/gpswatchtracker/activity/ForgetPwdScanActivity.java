/*
 * Shows the scan-based step of password recovery inside the shared header-and-body frame. Tapping
 * its button opens ForgetPwdChangeActivity without the phone and code extras that the phone path
 * adds, then closes this screen; the header's back button only finishes it.
 */
package com.bralara.gpswatchtracker.activity;

import android.annotation.SuppressLint;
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

import com.bralara.gpswatchtracker.entity.UserInfo;
import com.bralara.gpswatchtracker.libs.database.bll.UserInfoBiz;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.bradavo.health.gpswatchtracker.R;

/**
 * 忘记密码---扫码验证界面
 * 
 */
@SuppressLint("NewApi")
public class ForgetPwdScanActivity extends BaseActivity implements
		CommonHeadView.OnClickLeftBtnListener {

	private UserInfoBiz userBiz;
	private UserInfo userinfo;

	/**
	 * No flags are handled, so every message passed to this hook is ignored.
	 */
	@Override
	protected void handleOtherMessage(int flag, Object obj) {
		switch (flag) {
 
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = View.inflate(this, R.layout.common_view, null);
		LinearLayout title = (LinearLayout) view
				.findViewById(R.id.common_view_title);
		// On API 19 and above, a status-bar-height coloured spacer is added above the header,
		// because the translucent flags let the content draw under the status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					SystemUtil.getStatusHeight(this)));
			tv.setBackgroundResource(R.color.common_status_color);
			title.addView(tv);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		CommonHeadView mCommonHeadView = new CommonHeadView(this,
				6, R.string.login_forgist_pwd);
		title.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		LinearLayout body = (LinearLayout) view
				.findViewById(R.id.common_view_body);
		View main = View
				.inflate(this, R.layout.activity_forgetpwdscan, null);
		body.addView(main);

		setContentView(view);
		// Binds the annotated click and touch handlers to views that only exist after
		// setContentView.
		ViewUtils.inject(this);

	}

	@Override
	public void onClickLeft() {
		finish();
	}

	@OnClick({ R.id.forgist_pwd_scan_btn })
	public void OnClick(View view) {
		switch (view.getId()) {
		case R.id.forgist_pwd_scan_btn:
			// finish() follows startActivity, so Back from the change screen skips this one.
			startActivity(new Intent(this, ForgetPwdChangeActivity.class));
			finish();
			break;
		}
	}

	/**
	 * Returning false keeps the touch event unconsumed, so the click handler above still fires
	 * after the alpha feedback.
	 */
	@OnTouch(R.id.forgist_pwd_scan_btn)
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
