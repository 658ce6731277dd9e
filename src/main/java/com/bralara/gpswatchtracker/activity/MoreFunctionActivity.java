/*
 * Shows the more-functions menu for the watch passed as the "watch" extra. Its one wired entry
 * opens ChargeActivity with that same watch, and the header's left button closes the screen.
 */
package com.bralara.gpswatchtracker.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.bradavo.health.gpswatchtracker.R;

public class MoreFunctionActivity extends BaseActivity implements View.OnClickListener, CommonHeadView.OnClickLeftBtnListener {

	private WatchInfo watch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.common_view, null);
		view.setBackgroundResource(R.color.white);
		LinearLayout title = (LinearLayout) view.findViewById(R.id.common_view_title);
		// On KitKat and later, a view as tall as the status bar fills the space the translucent
		// status bar leaves above the header.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil.getStatusHeight(this)));
			tv.setBackgroundResource(R.color.common_status_color);
			title.addView(tv);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		CommonHeadView mCommonHeadView = new CommonHeadView(this, 7, R.string.leftmenu_more);
		title.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		LinearLayout body = (LinearLayout) view.findViewById(R.id.common_view_body);
		View main = View.inflate(this, R.layout.activity_more_function, null);
		body.addView(main);

		setContentView(view);
		
		// The watch is held only to forward it; if the extra is missing, null is passed on to
		// ChargeActivity.
		watch = (WatchInfo) getIntent().getSerializableExtra("watch");
		initView();
	}

	private void initView() {
		findViewById(R.id.more_function_charge).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the charge entry has a click listener, so any other id falls to the empty default.
		switch (v.getId()) {
		case R.id.more_function_charge:
			Intent intent = new Intent(this, ChargeActivity.class);
			intent.putExtra("watch", watch);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClickLeft() {
		finish();
	}
}
