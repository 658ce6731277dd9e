/*
 * Hosts the reminder screens for one watch as three tabs, swapping a MedicineFragment,
 * OutsitFragment or OtherFragment into R.id.content. The watch from the "deviceInfo" extra is kept
 * in a static field so code outside this instance can read it. syncOneMedicine and syncOneClock
 * push one edited item to the server when the user is logged in, first storing position and item
 * in static fields of the fragment. The activity registers with RequestCmd as a response listener
 * in onCreate and removes itself in onDestroy; both response callbacks are empty.
 */
package com.bralara.gpswatchtracker.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.activity.fragment.MedicineFragment;
import com.bralara.gpswatchtracker.activity.fragment.OtherFragment;
import com.bralara.gpswatchtracker.activity.fragment.OutsitFragment;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.cmd.DrugremindRequest;
import com.bralara.gpswatchtracker.cmd.OtherRequest;
import com.bralara.gpswatchtracker.cmd.RequestCmd;
import com.bralara.gpswatchtracker.entity.ClockInfo;
import com.bralara.gpswatchtracker.entity.MedicineInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bradavo.health.gpswatchtracker.R;

/**
 * 提醒
 */
public class RemindFragmentActivity extends FragmentActivity implements RequestCmd.IResponseListener, View.OnClickListener {

	private LinearLayout ll_1, ll_2, ll_3;
	private int color_select, color_unselect;
	/**
	 * Index of the tab shown: 0 medicine, 1 outsit, 2 other.
	 */
	private int currIndex = 0;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	/**
	 * Static, so it holds the last watch opened and stays set after this activity is destroyed.
	 */
	public static WatchInfo watch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		RequestCmd.addListenr(this);
		setContentView(R.layout.activity_remind_fragment);
		// From API 19 the status and navigation bars are translucent, and a spacer view as tall as
		// the status bar takes the header colour so the content starts below it.
		if (Build.VERSION.SDK_INT >= 19) {
			// 沉浸式状态栏
			TextView tv = (TextView) findViewById(R.id.remind_fragment_stutas);
			tv.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SystemUtil.getStatusHeight(this));
			tv.setLayoutParams(lp);
			tv.setBackgroundResource(R.color.common_head_bg_color_remind_fragment);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		initData();
		initPager();
	}

	protected void handleOtherMessage(int flag, Object obj) {

	}

	public void initData() {
		watch = (WatchInfo) getIntent().getSerializableExtra("deviceInfo");
	}

	private void initPager() {
		color_unselect = getResources().getColor(R.color.remind_ll_bg);
		color_select = getResources().getColor(R.color.common_head_bg_color_remind_fragment);
		ll_1 = (LinearLayout) findViewById(R.id.homepage_tab1);
		ll_1.setOnClickListener(this);
		ll_2 = (LinearLayout) findViewById(R.id.homepage_tab2);
		ll_2.setOnClickListener(this);
		ll_3 = (LinearLayout) findViewById(R.id.homepage_tab3);
		ll_3.setOnClickListener(this);
		// The first tab is loaded directly; its highlight is left to the layout, since initImage
		// runs only on tab changes.
		currIndex = 0;
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		Fragment f = new MedicineFragment();
		transaction.replace(R.id.content, f);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homepage_tab1:
			// Tapping the current tab does nothing, so its fragment is not rebuilt; switching tabs
			// creates a new fragment instance each time.
			if (currIndex != 0) {
				currIndex = 0;
				initImage();
				transaction = fragmentManager.beginTransaction();
				Fragment f = new MedicineFragment();
				transaction.replace(R.id.content, f);
				transaction.commit();
			}
			break;
		case R.id.homepage_tab2:
			if (currIndex != 1) {
				currIndex = 1;
				initImage();
				transaction = fragmentManager.beginTransaction();
				Fragment f = new OutsitFragment();
				transaction.replace(R.id.content, f);
				transaction.commit();
			}
			break;
		case R.id.homepage_tab3:
			if (currIndex != 2) {
				currIndex = 2;
				initImage();
				transaction = fragmentManager.beginTransaction();
				Fragment f = new OtherFragment();
				transaction.replace(R.id.content, f);
				transaction.commit();
			}
			break;

		}

	}

	private void initImage() {
		// All tabs are reset before the current one is highlighted, so for index 0 to 2 exactly
		// one shows the selected colour.
		ll_1.setBackgroundColor(color_unselect);
		ll_2.setBackgroundColor(color_unselect);
		ll_3.setBackgroundColor(color_unselect);
		switch (currIndex) {
		case 0:
			ll_1.setBackgroundColor(color_select);
			break;
		case 1:
			ll_2.setBackgroundColor(color_select);
			break;
		case 2:
			ll_3.setBackgroundColor(color_select);
			break;
		}
	}

	private byte errorCode = -1;

	/**
	 * 对闹钟进行单独设置同步
	 */
	public void syncOneClock(int position, ClockInfo clock) {
		// Position and clock go into OtherFragment's static fields whether or not a request
		// follows; when logged in, the fragment's dialog is shown and a modify request carries the
		// watch MAC and the clock.
		OtherFragment.listId = position;
		OtherFragment.listClock = clock;
		if (MyApplication.getInstance().isLogin) {
			OtherFragment.showDialog();
			new OtherRequest(this).requestModify(watch.getGPSWatchMac(), clock);
		} else {
			Toast.makeText(MyApplication.getInstance(), "请登录后设置", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 对药物进行单独设置同步
	 */
	public void syncOneMedicine(int position, MedicineInfo medicine) {
		// Same flow as syncOneClock, using MedicineFragment's static fields and a
		// DrugremindRequest.
		MedicineFragment.listId = position;
		MedicineFragment.listMedicine = medicine;
		if (MyApplication.getInstance().isLogin) {
			MedicineFragment.showDialog();
			new DrugremindRequest(this).requestModify(watch.getGPSWatchMac(), medicine);
		} else {
			Toast.makeText(MyApplication.getInstance(), "请登录后设置", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSuccess(int what, Object obj) {
	}

	@Override
	public void onFail(int what, Object obj) {
	}


	@Override
	protected void onDestroy() {
		// Pairs with addListenr in onCreate, so RequestCmd no longer has this activity registered
		// as a listener.
		RequestCmd.delListenr(this);
		super.onDestroy();
	}

}
