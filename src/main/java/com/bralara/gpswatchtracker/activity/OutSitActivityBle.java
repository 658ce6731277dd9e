/*
 * Edits the watch's sedentary-reminder settings (on/off switch, weekdays, start and end time,
 * interval) and sends them over Bluetooth, saving them locally only after the watch confirms.
 * onCreate reads the watch from the intent and loads its stored settings by MAC. initView fills
 * the pickers, checkboxes and interval field from those settings, and later picker and switch
 * events update the activity's fields. The right header button builds a SettingInfo from those
 * fields, sends it if the watch is connected, and shows a waiting dialog. handleOtherMessage
 * receives the watch's answer, closes the dialog and, on success, writes the same fields into the
 * stored record and closes the screen.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.SettingInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.ble.BLEdesignator;
import com.bralara.gpswatchtracker.libs.database.bll.SettingInfoBiz;
import com.bralara.gpswatchtracker.utils.Byte2HexUtil;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.bralara.gpswatchtracker.view.PickerView;
import com.bralara.gpswatchtracker.view.SwitchButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 久坐提醒设置页面
 */
public class OutSitActivityBle extends BaseActivity implements
		CommonHeadView.OnClickLeftBtnListener, CommonHeadView.OnClickRightBtnListener,
		CompoundButton.OnCheckedChangeListener {
	// 开关
	@ViewInject(R.id.switchButton_outsit)
	private SwitchButton switchButton_outsit;
	// 周
	/** 星期一 */
	@ViewInject(R.id.outsit_week1)
	private CheckBox week1;
	/** 星期二 */
	@ViewInject(R.id.outsit_week2)
	private CheckBox week2;
	/** 星期三 */
	@ViewInject(R.id.outsit_week3)
	private CheckBox week3;
	/** 星期四 */
	@ViewInject(R.id.outsit_week4)
	private CheckBox week4;
	/** 星期五 */
	@ViewInject(R.id.outsit_week5)
	private CheckBox week5;
	/** 星期六 */
	@ViewInject(R.id.outsit_week6)
	private CheckBox week6;
	/** 星期日 */
	@ViewInject(R.id.outsit_week7)
	private CheckBox week7;
	/**
	 * Holds the seven day checkboxes in order Monday to Sunday, filled in initView. Index i maps
	 * to bit 7 - i of the week value, both when loading and when building it.
	 */
	private CheckBox[] weeks = new CheckBox[7];
	// 开始时间-时-分
	/** 时间-时 */

	@ViewInject(R.id.outsit_hour_pv_start)
	private PickerView hour_pv_start;
	/** 时间-分 */
	@ViewInject(R.id.outsit_minute_pv_start)
	private PickerView minute_pv_start;
	// 结束时间-时-分
	/** 时间-时 */
	@ViewInject(R.id.outsit_hour_pv_end)
	private PickerView hour_pv_end;
	/** 时间-分 */
	@ViewInject(R.id.outsit_minute_pv_end)
	private PickerView minute_pv_end;

	// 间隔
	@ViewInject(R.id.outsit_timelag)
	private EditText time;
	private String timelagStr;
	// 数据变量
	private String weekStr;
	/**
	 * Current selections: loaded from the stored setting in initView, changed by the picker
	 * listeners, and read both when sending and when saving after success.
	 */
	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;
	private int timelag;
	/**
	 * 1 or 0; getOutSitWeek writes it as the top bit of the week value.
	 */
	private int outsitSwitch;

	private WatchInfo watch;
	private SettingInfoBiz settingBiz;
	/**
	 * Stored record for this watch. handleOtherMessage saves into this object, not into the one
	 * that onClickRight sends.
	 */
	private SettingInfo setting;

	private Dialog dialog;

	@Override
	protected void handleOtherMessage(int msgType, Object msgContent) {
		switch (msgType) {
		case BLEdesignator.BLE_OUTSIT_SET_OK:
			if (dialog.isShowing()) {
				closeDialog();
			}
			// A record without a MAC is inserted with this watch's MAC; otherwise the existing row
			// is updated. Both branches store the same fields that onClickRight sent.
			if (setting.getWatchMac() == null) {
				setting.setWatchMac(watch.getGPSWatchMac());
				setting.setOutsit_week(getOutSitWeek(weekStr));
				setting.setOutsit_hour_pv_start(startHour);
				setting.setOutsit_minute_pv_start(startMinute);
				setting.setOutsit_hour_pv_end(endHour);
				setting.setOutsit_minute_pv_end(endMinute);
				setting.setOutsit_timelag(timelag);
				setting.setOutsitSwitch(outsitSwitch);
				settingBiz.addSettingInfo(setting);
			} else {
				setting.setId(setting.getId());
				setting.setOutsit_week(getOutSitWeek(weekStr));
				setting.setOutsit_hour_pv_start(startHour);
				setting.setOutsit_minute_pv_start(startMinute);
				setting.setOutsit_hour_pv_end(endHour);
				setting.setOutsit_minute_pv_end(endMinute);
				setting.setOutsit_timelag(timelag);
				setting.setOutsitSwitch(outsitSwitch);
				settingBiz.updateSettingInfo(setting);
			}

			Toast.makeText(OutSitActivityBle.this, "久坐提醒设置成功", Toast.LENGTH_SHORT)
					.show();
			// The screen closes only on success; on failure it stays open so the user can retry.
			finish();
			break;
		case BLEdesignator.BLE_OUTSIT_SET_FAIL:
			if (dialog.isShowing()) {
				closeDialog();
			}
			Toast.makeText(OutSitActivityBle.this, "久坐提醒设置失败",
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android requires window features to be
		// requested first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root = View
				.inflate(OutSitActivityBle.this, R.layout.common_view, null);
		// 头部标题部分
		LinearLayout titleBar = (LinearLayout) root
				.findViewById(R.id.common_view_title);
		CommonHeadView mCommonHeadView = new CommonHeadView(
				OutSitActivityBle.this, 22,
				R.string.outsit_title);
		titleBar.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);
		// 中间主界面部分
		LinearLayout body = (LinearLayout) root
				.findViewById(R.id.common_view_body);
		View view = View.inflate(OutSitActivityBle.this,
				R.layout.activity_outsit_ble, null);
		body.addView(view);
		setContentView(root);
		// Runs after setContentView, so the annotated fields can be found in the attached content
		// view.
		ViewUtils.inject(this);
		watch = (WatchInfo) getIntent().getSerializableExtra("deviceInfo");
		settingBiz = new SettingInfoBiz(OutSitActivityBle.this);
		// Needs the intent to carry a WatchInfo under "deviceInfo"; initView and the success
		// handler both use the loaded setting.
		setting = settingBiz.getSettingInfoByMac(watch.getGPSWatchMac());
		initView();
	}

	private void initView() {
		dialog = DialogHint.createDialog(OutSitActivityBle.this,
				R.string.disturbing_dialog_msg);
		// 开始时
		List<String> start_hour = new ArrayList<String>();
		List<String> end_hour = new ArrayList<String>();
		List<String> start_minute = new ArrayList<String>();
		List<String> end_minute = new ArrayList<String>();
		// Labels are zero-padded, so index i holds the text of i (index 7 is "07"). The
		// setSelected calls below rely on this index-equals-value layout.
		for (int i = 0; i < 24; i++) {// 添加小时
			start_hour.add(i < 10 ? "0" + i : "" + i);
		}
		for (int i = 0; i < 24; i++) {// 添加小时
			end_hour.add(i < 10 ? "0" + i : "" + i);
		}
		for (int i = 0; i < 60; i++) {
			start_minute.add(i < 10 ? "0" + i : "" + i);
		}
		for (int i = 0; i < 60; i++) {
			end_minute.add(i < 10 ? "0" + i : "" + i);
		}
		hour_pv_start.setData(start_hour);
		hour_pv_start.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// parseInt accepts the leading zero, so "07" gives 7. Until a picker is moved, its
				// field keeps the stored value.
				startHour = Integer.parseInt(text);
			}
		});
		minute_pv_start.setData(start_minute);
		minute_pv_start.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				startMinute = Integer.parseInt(text);
			}
		});
		hour_pv_end.setData(end_hour);
		hour_pv_end.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				endHour = Integer.parseInt(text);
			}
		});
		minute_pv_end.setData(end_minute);
		minute_pv_end.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				endMinute = Integer.parseInt(text);
			}
		});
		// 初始化数据
		startHour = setting.getOutsit_hour_pv_start();
		hour_pv_start.setSelected(startHour);

		startMinute = setting.getOutsit_minute_pv_start();
		minute_pv_start.setSelected(startMinute);

		endHour = setting.getOutsit_hour_pv_end();
		hour_pv_end.setSelected(endHour);

		endMinute = setting.getOutsit_minute_pv_end();
		minute_pv_end.setSelected(endMinute);

		weeks[0] = week1;
		weeks[1] = week2;
		weeks[2] = week3;
		weeks[3] = week4;
		weeks[4] = week5;
		weeks[5] = week6;
		weeks[6] = week7;

		// Character 0 is the on/off bit, and characters 1 onward are the days, highest bit first.
		weekStr = Byte2HexUtil.intToBinaryString(setting.getOutsit_week());
		char c = weekStr.charAt(0);
		if (new StringBuilder(String.valueOf(c)).toString().equals("1")) {
			switchButton_outsit.setChecked(true);
			outsitSwitch = 1;
		} else if (new StringBuilder(String.valueOf(c)).toString()
				.equals("0")) {
			switchButton_outsit.setChecked(false);
			outsitSwitch = 0;
		}
		// Registered after the initial setChecked, so loading the stored state does not pass
		// through onCheckedChanged.
		switchButton_outsit.setOnCheckedChangeListener(this);
		for (int i = 1; i < weekStr.length(); i++) {
			c = weekStr.charAt(i);
			if (new StringBuilder(String.valueOf(c)).toString().equals("1")) {
				// Character i maps to checkbox 7 - i. In an 8-character string, character 1 is
				// Sunday and character 7 is Monday, matching getOutSitWeek.
				weeks[7 - i].setChecked(true);
			} else if (new StringBuilder(String.valueOf(c)).toString().equals(
					"0")) {
				weeks[7 - i].setChecked(false);
			}
		}
		timelag = setting.getOutsit_timelag();
		// A stored interval of 0 leaves the field empty, so the user must enter one before
		// onClickRight accepts the form.
		if (timelag != 0) {
			time.setText(new StringBuilder(String.valueOf(timelag)).toString());
		}
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	@Override
	public void onClickRight() {
		// This local variable hides the timelagStr field, which stays unset.
		String timelagStr = time.getText().toString().trim();
		if (TextUtils.isEmpty(timelagStr)) {
			time.setError("请设置时间间隔！");
		} else {
			timelag = Integer.parseInt(timelagStr);

			// A fresh object is sent, separate from the stored setting field. Its switch field is
			// always 1, while the actual switch state travels as the top bit of the week value.
			SettingInfo setting = new SettingInfo();
			setting.setOutsit_week(getOutSitWeek(weekStr));
			setting.setOutsit_hour_pv_start(startHour);
			setting.setOutsit_minute_pv_start(startMinute);
			setting.setOutsit_hour_pv_end(endHour);
			setting.setOutsit_minute_pv_end(endMinute);
			setting.setOutsit_timelag(timelag);
			setting.setOutsitSwitch(1);

			boolean isConnect = false;
			// A missing map entry counts as not connected. Checking for null first avoids unboxing
			// a null Boolean.
			if (MyApplication.getInstance().connectedhashmap.get(watch
					.getGPSWatchMac()) != null) {
				isConnect = MyApplication.getInstance().connectedhashmap
						.get(watch.getGPSWatchMac());
			}
			if (isConnect) {
				// handleOtherMessage closes this dialog when BLE_OUTSIT_SET_OK or
				// BLE_OUTSIT_SET_FAIL arrives.
				MyApplication.getInstance().device.setOutSitRemind(setting);
				showDialog();
			} else {
				Toast.makeText(this, "蓝牙未连接", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 根据勾选的星期生成久坐提醒的星期位值（最高位为开关）
	 */
	private int getOutSitWeek(String weekStr) {
		// Requires weekStr to have at least 8 characters, or charAt throws. Slot 0 is never read,
		// because the top bit is written from outsitSwitch below.
		int binaryNumber[] = new int[8];
		int b = 0;
		for (int i = 0; i < 8; i++) {
			// Copies character codes, not digits ('1' becomes 49). Slots 1 to 7 are all
			// overwritten below, so this loop only requires the length.
			int c = weekStr.charAt(i);
			binaryNumber[i] = c;
		}
		// Reads the live checkbox state, so the result follows the current ticks and not the
		// digits of weekStr.
		for (int i = 0; i < 7; i++) {
			if (weeks[i].isChecked()) {
				// Checkbox i fills bit position 7 - i, so week1 (Monday) is the lowest bit and
				// week7 (Sunday) is bit 6. For example, Monday and Friday checked with
				// the switch on gives "10010001", which is 145.
				binaryNumber[7 - i] = 1;
			} else {
				binaryNumber[7 - i] = 0;
			}
		}
		// Parses the eight digits in base 2, with outsitSwitch as the most significant bit. For
		// example, switch off with only Sunday ticked gives "01000000", which is 64.
		b = Integer.valueOf(outsitSwitch + "" + binaryNumber[1] + binaryNumber[2]
				+ binaryNumber[3] + binaryNumber[4] + binaryNumber[5]
				+ binaryNumber[6] + binaryNumber[7], 2);
		return b;
	}

	/**
	 * show Dialog
	 */
	private void showDialog() {
		dialog.show();
		// The key listener lets the back key close the waiting dialog while a reply is pending.
		dialog.setOnKeyListener(onKeyListener);
	}

	private void closeDialog() {
		dialog.dismiss();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the switch registers this listener, so only its id is handled; getOutSitWeek reads
		// the day checkboxes directly.
		switch (buttonView.getId()) {
		case R.id.switchButton_outsit:
			if (switchButton_outsit.isChecked()) {
				outsitSwitch = 1;
			} else {
				outsitSwitch = 0;
			}
			break;
		}
	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// A back-key press closes the dialog. Returning false leaves the event unconsumed, so
			// the dialog's own key handling still runs.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				closeDialog();
			}
			return false;
		}
	};
}
