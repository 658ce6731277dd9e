/*
 * Lets the user set a quiet-hours window (start and end hour and minute) and an on/off switch for
 * one watch, passed in as the "watch" extra. The saved SettingInfo for that watch's MAC seeds the
 * pickers and switch. Picker and switch listeners then keep the five int fields current. The
 * header's right button sends those fields to the connected watch and shows a wait dialog.
 * handleOtherMessage closes the dialog on the result flag and, on success only, writes the same
 * fields back through SettingInfoBiz.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.SettingInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.ble.BLEdesignator;
import com.bralara.gpswatchtracker.libs.database.bll.SettingInfoBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.bralara.gpswatchtracker.view.PickerView;
import com.bralara.gpswatchtracker.view.SwitchButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;
import java.util.List;

public class DisturbingActivity extends BaseActivity implements CommonHeadView.OnClickLeftBtnListener,
		CompoundButton.OnCheckedChangeListener, CommonHeadView.OnClickRightBtnListener {

	@ViewInject(R.id.hour_pv_start)
	private PickerView hour_pv_start;
	@ViewInject(R.id.minute_pv_start)
	private PickerView minute_pv_start;
	@ViewInject(R.id.hour_pv_end)
	private PickerView hour_pv_end;
	@ViewInject(R.id.minute_pv_end)
	private PickerView minute_pv_end;

	@ViewInject(R.id.switchButton_disturbing)
	private SwitchButton switchButton_disturbing;

	/**
	 * 0 means off and 1 means on; onCheckedChanged keeps it in step with the switch.
	 */
	private int disSwitch;
	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;

	private Dialog dialog;
	private WatchInfo watch;
	private SettingInfo setting;
	private SettingInfoBiz settingBiz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view0 = View.inflate(DisturbingActivity.this, R.layout.common_view, null);
		LinearLayout ll_title = (LinearLayout) view0.findViewById(R.id.common_view_title);
		// From API 19 the status bar is made translucent, so a status-bar-high coloured TextView
		// is added above the header to keep it from drawing under the bar.
		if (Build.VERSION.SDK_INT >= 19) {
			TextView tv_status = new TextView(this);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					SystemUtil.getStatusHeight(this));
			tv_status.setLayoutParams(layoutParams);
			tv_status.setBackgroundResource(R.color.common_status_color);
			ll_title.addView(tv_status);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		CommonHeadView mCommonHeadView = new CommonHeadView(this, 14,
				R.string.disturbing_title);
		ll_title.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);

		LinearLayout ll_body = (LinearLayout) view0.findViewById(R.id.common_view_body);
		View view1 = View.inflate(DisturbingActivity.this, R.layout.activity_disturbing, null);
		ll_body.addView(view1);
		setContentView(view0);

		// Must run after setContentView so the @ViewInject fields can be found in the inflated
		// tree; initView relies on them being non-null.
		ViewUtils.inject(this);

		watch = (WatchInfo) getIntent().getSerializableExtra("watch");
		settingBiz = new SettingInfoBiz(this);
		// The "watch" extra must be present, or getGPSWatchMac throws before any setting is
		// loaded.
		setting = settingBiz.getSettingInfoByMac(watch.getGPSWatchMac());
		initView();
	}

	private void initView() {
		dialog = DialogHint.createDialog(this, R.string.disturbing_dialog_msg);
		List<String> shour = new ArrayList<String>();
		List<String> ehour = new ArrayList<String>();
		List<String> sminute = new ArrayList<String>();
		List<String> eminute = new ArrayList<String>();
		// Each list holds zero-padded values starting at 0 in steps of 1, so an item's index
		// equals its number: index 7 is "07".
		for (int i = 0; i < 24; i++) {
			shour.add(i < 10 ? "0" + i : "" + i);
		}

		for (int i = 0; i < 24; i++) {
			ehour.add(i < 10 ? "0" + i : "" + i);
		}

		for (int i = 0; i < 60; i++) {
			sminute.add(i < 10 ? "0" + i : "" + i);
		}

		for (int i = 0; i < 60; i++) {
			eminute.add(i < 10 ? "0" + i : "" + i);
		}

		hour_pv_start.setData(shour);
		hour_pv_start.setOnSelectListener(new PickerView.onSelectListener() {

			public void onSelect(String text) {
				// Parses the padded label back to an int, so "07" becomes 7.
				startHour = Integer.parseInt(text);
			}
		});

		minute_pv_start.setData(sminute);
		minute_pv_start.setOnSelectListener(new PickerView.onSelectListener() {

			public void onSelect(String text) {
				startMinute = Integer.parseInt(text);
			}
		});
		hour_pv_end.setData(ehour);
		hour_pv_end.setOnSelectListener(new PickerView.onSelectListener() {

			public void onSelect(String text) {
				endHour = Integer.parseInt(text);
			}
		});
		minute_pv_end.setData(eminute);
		minute_pv_end.setOnSelectListener(new PickerView.onSelectListener() {

			public void onSelect(String text) {
				endMinute = Integer.parseInt(text);
			}
		});

		// The checked state is set before the listener is registered at the next step, so
		// restoring the stored value does not pass through onCheckedChanged; disSwitch is assigned
		// directly here instead.
		disSwitch = setting.getDisturbingSwitch();
		if (disSwitch == 0) {
			switchButton_disturbing.setChecked(false);
		} else {
			switchButton_disturbing.setChecked(true);
		}
		switchButton_disturbing.setOnCheckedChangeListener(this);
		startHour = setting.getHour_pv_start();
		// Passing the stored value as the selected position works only because index equals value
		// in these lists.
		hour_pv_start.setSelected(startHour);
		startMinute = setting.getMinute_pv_start();
		minute_pv_start.setSelected(startMinute);
		endHour = setting.getHour_pv_end();
		hour_pv_end.setSelected(endHour);
		endMinute = setting.getMinute_pv_end();
		minute_pv_end.setSelected(endMinute);
	}

	@Override
	protected void handleOtherMessage(int flag, Object obj) {
		switch (flag) {
		case TCPdesignator.REFRESH_DISTURBING_OK:
			if (dialog.isShowing()) {
				closeDialog();
			}
			Toast.makeText(DisturbingActivity.this, "免打扰设置成功", Toast.LENGTH_SHORT).show();

			// A null watch MAC is treated as a record not yet stored: it is given this watch's MAC
			// and inserted. Otherwise the existing row is updated with the same five values.
			if (setting.getWatchMac() == null) {
				setting.setWatchMac(watch.getGPSWatchMac());
				setting.setDisturbingSwitch(disSwitch);
				setting.setHour_pv_start(startHour);
				setting.setMinute_pv_start(startMinute);
				setting.setHour_pv_end(endHour);
				setting.setMinute_pv_end(endMinute);
				settingBiz.addSettingInfo(setting);
			} else {
				setting.setId(setting.getId());
				setting.setDisturbingSwitch(disSwitch);
				setting.setHour_pv_start(startHour);
				setting.setMinute_pv_start(startMinute);
				setting.setHour_pv_end(endHour);
				setting.setMinute_pv_end(endMinute);
				settingBiz.updateSettingInfo(setting);
			}
			break;
		case TCPdesignator.REFRESH_DISTURBING_FAIL:
			if (dialog.isShowing()) {
				closeDialog();
			}
			// For this flag obj must be a Byte, or the cast throws ClassCastException.
			byte errcode = (Byte) obj;
			// error code 10 means the device is offline
			if (errcode == 10) {
				Toast.makeText(DisturbingActivity.this, "设备不在线", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(DisturbingActivity.this, "免打扰设置失败，错误码:" + errcode, Toast.LENGTH_SHORT).show();
			}
			break;
		case BLEdesignator.BLE_OPEN_DISTURBING_OK:
			if (dialog.isShowing()) {
				closeDialog();
			}
			Toast.makeText(DisturbingActivity.this, "开启免打扰设置成功", Toast.LENGTH_SHORT).show();

			if (setting.getWatchMac() == null) {
				setting.setWatchMac(watch.getGPSWatchMac());
				setting.setDisturbingSwitch(disSwitch);
				setting.setHour_pv_start(startHour);
				setting.setMinute_pv_start(startMinute);
				setting.setHour_pv_end(endHour);
				setting.setMinute_pv_end(endMinute);
				settingBiz.addSettingInfo(setting);
			} else {
				setting.setId(setting.getId());
				setting.setDisturbingSwitch(disSwitch);
				setting.setHour_pv_start(startHour);
				setting.setMinute_pv_start(startMinute);
				setting.setHour_pv_end(endHour);
				setting.setMinute_pv_end(endMinute);
				settingBiz.updateSettingInfo(setting);
			}
			break;
		case BLEdesignator.BLE_OPEN_DISTURBING_FAIL:
			if (dialog.isShowing()) {
				closeDialog();
			}
			Toast.makeText(DisturbingActivity.this, "开启免打扰设置失败", Toast.LENGTH_SHORT).show();
			break;
		case BLEdesignator.BLE_CLOSE_DISTURBING_OK:
			if (dialog.isShowing()) {
				closeDialog();
			}
			Toast.makeText(DisturbingActivity.this, "关闭免打扰设置成功", Toast.LENGTH_SHORT).show();
			if (setting.getWatchMac() == null) {
				setting.setWatchMac(watch.getGPSWatchMac());
				setting.setDisturbingSwitch(disSwitch);
				setting.setHour_pv_start(startHour);
				setting.setMinute_pv_start(startMinute);
				setting.setHour_pv_end(endHour);
				setting.setMinute_pv_end(endMinute);
				settingBiz.addSettingInfo(setting);
			} else {
				setting.setId(setting.getId());
				setting.setDisturbingSwitch(disSwitch);
				setting.setHour_pv_start(startHour);
				setting.setMinute_pv_start(startMinute);
				setting.setHour_pv_end(endHour);
				setting.setMinute_pv_end(endMinute);
				settingBiz.updateSettingInfo(setting);
			}
			break;
		case BLEdesignator.BLE_CLOSE_DISTURBING_FAIL:
			if (dialog.isShowing()) {
				closeDialog();
			}
			Toast.makeText(DisturbingActivity.this, "关闭免打扰设置失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	@Override
	public void onClickRight() {
		SettingInfo setting = new SettingInfo();
		setting.setDisturbingSwitch(disSwitch);
		setting.setHour_pv_start(startHour);
		setting.setMinute_pv_start(startMinute);
		setting.setHour_pv_end(endHour);
		setting.setMinute_pv_end(endMinute);

		boolean isConnect = false;

		// The map value is checked for null before it is unboxed, since a MAC with no entry would
		// throw NullPointerException on unboxing.
		if (MyApplication.getInstance().connectedhashmap.get(watch.getGPSWatchMac()) != null) {

			isConnect = MyApplication.getInstance().connectedhashmap.get(watch.getGPSWatchMac());
		}

		// Only a connected watch receives the setting. The other branches report no network or no
		// login in that order and send nothing.
		if (isConnect) {
			MyApplication.getInstance().device.setDisturbing(setting);
			showDialog();
		} else if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
		} else if (!MyApplication.getInstance().isLogin) {
			Toast.makeText(DisturbingActivity.this, "请登录后设置", Toast.LENGTH_SHORT).show();
		}
	}

	private void showDialog() {
		dialog.show();
		// The key listener is attached after show(), so the back key closes the dialog while the
		// request is still pending.
		dialog.setOnKeyListener(onKeyListener);
	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				closeDialog();
			}
			// Returning false leaves the key unconsumed, so the dialog's own back handling still
			// runs after closeDialog.
			return false;
		}
	};

	private void closeDialog() {
		dialog.dismiss();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.switchButton_disturbing:
			// Reads the button's state instead of isChecked, which has the same value for this
			// button.
			if (switchButton_disturbing.isChecked()) {
				disSwitch = 1;
			} else {
				disSwitch = 0;
			}
			break;

		default:
			break;
		}
	}

}
