/*
 * Shown after a successful registration. It closes MainActivity when a live instance is registered
 * and deletes the locally stored watch records. It then offers a button that opens the QR scan
 * screen with isFirstAdd set. Leaving through the header's left button or the back key goes to
 * LoginActivity instead. The button dims while pressed through a touch handler that returns false,
 * so the click handler still runs.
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

import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.WatchInfoBiz;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.bralara.gpswatchtracker.zxing.MipcaActivityCapture;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.bradavo.health.gpswatchtracker.R;

import java.util.List;

/**注册成功页
 * */
@SuppressLint("NewApi")
public class RegisterOKActivity extends BaseActivity implements
		CommonHeadView.OnClickLeftBtnListener {
	/**
	 * Set at the end of onCreate and cleared in onDestroy only while it still points to this
	 * instance.
	 */
	public static Activity aInstance;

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
				4, R.string.first_watchinfo_title);
		title.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		LinearLayout body = (LinearLayout) view
				.findViewById(R.id.common_view_body);
		View main = View.inflate(this, R.layout.activity_registerok, null);
		body.addView(main);
		setContentView(view);
		ViewUtils.inject(this);
		initView();
		aInstance = this;
	}

	private void initView() {
		// MainActivity is finished here, so no main screen is left underneath this one.
		if (MainActivity.aInstance != null) {
			MainActivity.aInstance.finish();
		}
		deletWatchs();
	}
	private void deletWatchs(){
		WatchInfoBiz watchBiz = new WatchInfoBiz(this);
		List<WatchInfo> watchInfos = watchBiz.getWatchInfos();
		// A null or empty list skips the loop; otherwise each record is removed by its id, one
		// call per watch.
		if(watchInfos!=null&&watchInfos.size()>0){
			for (WatchInfo watch : watchInfos) {
				watchBiz.removeWatchInfo(watch.getId());
			}
		}
	}
	@OnClick({ R.id.registerok_btn })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.registerok_btn:
			Intent richscanIntent = new Intent();
			richscanIntent.setClass(this, MipcaActivityCapture.class);
			// CLEAR_TOP clears activities above an existing scan screen in the task; isFirstAdd is
			// passed as true for the scanner to read, and finish drops this screen.
			richscanIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			richscanIntent.putExtra("isFirstAdd", true);
			startActivity(richscanIntent);
			finish();
			break;

		}
	}

	@OnTouch(R.id.registerok_btn)
	public boolean onTouch(View v, MotionEvent event) {
		// Alpha drops to 0.5 on down and returns to 1 on up or cancel; returning false leaves the
		// event to normal click handling, so OnClick still fires.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setAlpha(0.5f);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			v.setAlpha(1f);
			break;
		case MotionEvent.ACTION_CANCEL:
			v.setAlpha(1f);
			break;
		}
		return false;
	}

	@Override
	public void onClickLeft() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity, and LoginActivity is started after it.
		super.onBackPressed();
		startActivity(new Intent(this, LoginActivity.class));

	}

	@Override
	protected void onDestroy() {
		// aInstance is cleared before super.onDestroy, and only if no other instance has replaced
		// it.
		if (aInstance == this) {
			aInstance = null;
		}
		super.onDestroy();
	}
}
