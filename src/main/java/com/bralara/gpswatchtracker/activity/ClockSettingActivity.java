/*
 * Lists alarm entries and opens ClockInfoActivity for a tapped row, passing the entry as "clock"
 * and its row position as "type". A progress dialog held in a static field can be shown through
 * the static showDialog from outside any instance. handleOtherMessage closes that dialog and shows
 * a toast when one of four TCP or BLE clock result codes arrives. onRestart rebinds and refreshes
 * the list when the screen comes back into view, and onDestroy releases the dialog only if this
 * instance created it.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.adapter.ClockListAdapter;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.ClockInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.ble.BLEdesignator;
import com.bralara.gpswatchtracker.libs.database.bll.ClockInfoBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.bralara.gpswatchtracker.view.CommonHeadView.OnClickLeftBtnListener;
import com.bralara.gpswatchtracker.view.CommonHeadView.OnClickRightBtnListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

public class ClockSettingActivity extends BaseActivity implements
		OnClickLeftBtnListener, OnClickRightBtnListener {

	@ViewInject(R.id.clocklist_lv)
	private ListView clockList;
	private ClockListAdapter mAdapter;
	/**
	 * Static so the static showDialog, closeDialog and key listener can reach it without an
	 * instance; the owner set in initView tells instances apart.
	 */
	public static Dialog dialog;
	private WatchInfo watch;
	private ArrayList<ClockInfo> clocks;
	private ClockInfoBiz clockBiz;

	@Override
	protected void handleOtherMessage(int what, Object obj) {
		switch (what) {
		case TCPdesignator.REFRESH_SYNC_CLOCK_OK:
			if (dialog != null && dialog.isShowing()) {
				closeDialog();
			}

			Toast.makeText(ClockSettingActivity.this, "同步闹钟成功",
					Toast.LENGTH_SHORT).show();
			break;
		case TCPdesignator.REFRESH_SYNC_CLOCK_FAIL:
			if (dialog != null && dialog.isShowing()) {
				closeDialog();
			}

			Toast.makeText(ClockSettingActivity.this, "同步闹钟失败",
					Toast.LENGTH_SHORT).show();
			byte no = (Byte) obj;
			break;
		case BLEdesignator.BLE_CLOCK_SET_OK:
			if (dialog != null && dialog.isShowing()) {
				closeDialog();
			}
			// The set-OK message carries the alarm number as a Byte, and this cast requires obj to
			// be exactly that type; a value of 2 puts 2 into the toast text.
			byte key = (Byte) obj;
			Toast.makeText(ClockSettingActivity.this, "闹钟" + key + "设置成功",
					Toast.LENGTH_SHORT).show();
			break;
		case BLEdesignator.BLE_CLOCK_SET_FAIL:
			if (dialog != null && dialog.isShowing()) {
				closeDialog();
			}
			Toast.makeText(ClockSettingActivity.this, "闹钟设置失败",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.common_view, null);
		LinearLayout titleLayout = (LinearLayout) view
				.findViewById(R.id.common_view_title);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			TextView tv = new TextView(this);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, SystemUtil.getStatusHeight(this));
			tv.setLayoutParams(layoutParams);
			tv.setBackgroundResource(R.color.common_status_color);
			titleLayout.addView(tv);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		CommonHeadView mCommonHeadView = new CommonHeadView(this,
				9, R.string.clockist_title);
		titleLayout.addView(mCommonHeadView);
		// 设置监听
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);
		LinearLayout mBody = (LinearLayout) view
				.findViewById(R.id.common_view_body);
		View mfmMain = View.inflate(this, R.layout.activity_clocksetting, null);
		mBody.addView(mfmMain);
		setContentView(view);
		ViewUtils.inject(this);
		// The watch arrives through the "watch" extra.
		watch = (WatchInfo) getIntent().getSerializableExtra("watch");
		clockBiz = new ClockInfoBiz(this);
		initView();
	}

	private void initView() {
		dialog = DialogHint.createDialog(this, R.string.clockist_dialog_msg);
		// Recording the owner lets onDestroy tell whether the shared static dialog still belongs
		// to this instance.
		dialog.setOwnerActivity(this);
		mAdapter = new ClockListAdapter(this, clocks);
		clockList.setAdapter(mAdapter);
		clockList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(ClockSettingActivity.this,
						ClockInfoActivity.class);
				Bundle bundle = new Bundle();
				// position indexes clocks, the same list handed to the adapter, so row and entry
				// line up.
				bundle.putSerializable("clock", clocks.get(position));
				intent.putExtras(bundle);
				intent.putExtra("type", position);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onRestart() {
		// Runs when the activity comes back after being stopped, such as returning from
		// ClockInfoActivity; it rebinds the adapter, pushes clocks into it and notifies it so the
		// rows redraw.
		clockList.setAdapter(mAdapter);
		clockBiz = new ClockInfoBiz(this);
		mAdapter.changeDataSet(clocks);
		mAdapter.notifyDataSetChanged();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// If a newer instance has since replaced the static dialog, destroying an older instance
		// leaves that dialog alone; otherwise it is dismissed and cleared.
		if (dialog != null && dialog.getOwnerActivity() == this) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	@Override
	public void onClickRight() {
		// When no network is reported, a toast is shown and the method returns.
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络",
					Toast.LENGTH_SHORT).show();
			return;
		}

	}

	/**
	 * dialog is assigned in initView and set to null in onDestroy, so this has to be called while
	 * an instance is alive.
	 */
	public static void showDialog() {
		dialog.show();
		dialog.setOnKeyListener(onKeyListener);

	}

	private static void closeDialog() {
		dialog.dismiss();
	}

	/**
	 * Static because the static showDialog attaches it; a back key-down closes the dialog and
	 * returns false, leaving the key unconsumed.
	 */
	private static DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				closeDialog();
			}
			return false;
		}
	};
}
