/*
 * Lets the user set a watch's sitting reminder: an on/off switch, seven weekday boxes, a start and
 * end time and a stored interval. initView loads the saved SettingInfo by watch MAC and unpacks
 * its week value into the switch and checkboxes. The time dialogs update the shared hour and
 * minute fields. The right header button packs those fields into a new SettingInfo and sends it
 * over TCP while a waiting dialog shows. handleOtherMessage then gets a TCP or BLE result code
 * and, on success, writes the same fields into the loaded setting in the database and closes the
 * screen.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.SettingInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.ble.BLEdesignator;
import com.bralara.gpswatchtracker.libs.database.bll.SettingInfoBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPCommand;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.Byte2HexUtil;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.DialogSelection;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.bralara.gpswatchtracker.view.SwitchButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bradavo.health.gpswatchtracker.R;

public class OutSitActivity extends BaseActivity implements
		CommonHeadView.OnClickLeftBtnListener, CommonHeadView.OnClickRightBtnListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * 久坐提醒开关
	 */
	@ViewInject(R.id.switchButton_outsit)
	private SwitchButton switchButton_outsit;

	/**
	 * 星期
	 */
	@ViewInject(R.id.outsit_week1)
	private CheckBox week1;
	@ViewInject(R.id.outsit_week2)
	private CheckBox week2;
	@ViewInject(R.id.outsit_week3)
	private CheckBox week3;
	@ViewInject(R.id.outsit_week4)
	private CheckBox week4;
	@ViewInject(R.id.outsit_week5)
	private CheckBox week5;
	@ViewInject(R.id.outsit_week6)
	private CheckBox week6;
	@ViewInject(R.id.outsit_week7)
	private CheckBox week7;
	/**
	 * 时间间隔
	 */
	@ViewInject(R.id.outsit_time)
	private TextView time;

	/**
	 * 开始时间、结束时间
	 */
	@ViewInject(R.id.outsit_start_time)
	private TextView startTime;
	@ViewInject(R.id.outsit_end_time)
	private TextView endTime;

	/**
	 * Holds week1 to week7 in order, so index 0 is the first weekday box; it is filled in
	 * initView, not by injection.
	 */
	private CheckBox weeks[] = new CheckBox[7];

	/**
	 * 久坐提醒开关状态
	 */
	private int outsitSwitch;
	/**
	 * 手表中的星期信息
	 */
	private String weekStr;
	/**
	 * 久坐开始的小时、分钟
	 */
	private int startHour;
	private int startMinute;
	/**
	 * 久坐结束的小时、分钟
	 */
	private int endHour;
	private int endMinute;

	/**
	 * 保存到数据库中的对象
	 */
	private SettingInfo setting;
	/**
	 * Created in onCreate before initView, because initView reads the stored setting through it.
	 */
	private SettingInfoBiz settingBiz;
	private WatchInfo watch;
	/**
	 * 久坐提醒的时间单位
	 */
	private String timelagStr;
	/**
	 * 时间间隔
	 */
	private int timelag;

	private Dialog dialog;
	private View dialogView;
	/**
	 * Not read or assigned anywhere in this class.
	 */
	private Dialog paramsDialog;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View commonView = View.inflate(this, R.layout.common_view, null);
		LinearLayout linearLayout_title = (LinearLayout) commonView
				.findViewById(R.id.common_view_title);
		CommonHeadView headView = new CommonHeadView(this,
				22,
				R.string.outsit_title);
		linearLayout_title.addView(headView);
		headView.setOnClickLeftListener(this);
		headView.setOnClickRightListener(this);
		LinearLayout linearLayout_body = (LinearLayout) commonView
				.findViewById(R.id.common_view_body);
		View setting = View.inflate(this, R.layout.activity_outsit, null);
		linearLayout_body.addView(setting);
		setContentView(commonView);
		// Binds the @ViewInject fields and @OnClick handler; it has to follow setContentView so
		// the views exist.
		ViewUtils.inject(this);

		// initView and every send read this watch's MAC, so the intent must carry a WatchInfo
		// under "watch".
		watch = (WatchInfo) getIntent().getSerializableExtra("watch");
		settingBiz = new SettingInfoBiz(this);
		// initView replaces this object with the one loaded by MAC.
		this.setting = new SettingInfo();

		initView();
	}

	private void initView() {
		dialog = DialogHint.createDialog(this, R.string.outsit_dialog_msg);
		switchButton_outsit.setOnCheckedChangeListener(this);

		// The screen is filled from this object, and on success it is added or updated in place.
		setting = settingBiz.getSettingInfoByMac(watch.getGPSWatchMac());
		timelagStr = getResources().getString(R.string.outsit_unit);
		timelag = setting.getOutsit_timelag();
		// A zero interval leaves the layout's own text. Otherwise the seconds are divided by 60.0,
		// so 90 becomes 1.5 before formatting and the unit is appended.
		if (timelag != 0) {
			time.setText(Byte2HexUtil.retainNPositionDecimals(timelag / 60.0, 1)
					+ timelagStr);
		}

		startHour = setting.getOutsit_hour_pv_start();
		startMinute = setting.getOutsit_minute_pv_start();
		startTime.setText(Byte2HexUtil.showStringTime(startHour) + ":" + Byte2HexUtil.showStringTime(startMinute));

		endHour = setting.getOutsit_hour_pv_end();
		endMinute = setting.getOutsit_minute_pv_end();
		endTime.setText(Byte2HexUtil.showStringTime(endHour) + ":" + Byte2HexUtil.showStringTime(endMinute));

		weeks[0] = week1;
		weeks[1] = week2;
		weeks[2] = week3;
		weeks[3] = week4;
		weeks[4] = week5;
		weeks[5] = week6;
		weeks[6] = week7;

		// The first character is the reminder switch and the next seven are the weekday boxes,
		// from week7 down to week1.
		weekStr = Byte2HexUtil.intToBinaryString(setting.getOutsit_week());
		char first = weekStr.charAt(0);
		String temp = new StringBuilder(String.valueOf(first)).toString();
		if (temp.equals("1")) {
			switchButton_outsit.setChecked(true);
			outsitSwitch = 1;
		} else if (temp.equals("0")) {
			switchButton_outsit.setChecked(false);
			outsitSwitch = 0;
		}
		// Character j maps to weeks[7 - j], so j = 1 sets week7 and j = 7 sets week1. A string
		// longer than eight characters would give a negative index.
		for (int j = 1; j < weekStr.length(); j++) {
			char c = weekStr.charAt(j);
			temp = new StringBuilder(String.valueOf(c)).toString();
			if (temp.equals("1")) {
				weeks[7 - j].setChecked(true);
			} else if (temp.equals("0")) {
				weeks[7 - j].setChecked(false);
			}
		}
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	@Override
	public void onClickRight() {
		// Built fresh so the loaded setting stays unchanged until the watch confirms success.
		SettingInfo newSetting = new SettingInfo();

		// Weekday state is read from the checkboxes at this moment, because the boxes have no
		// listener.
		newSetting.setOutsit_week(getOutSitWeek(weekStr));
		newSetting.setOutsit_hour_pv_start(startHour);
		newSetting.setOutsit_minute_pv_start(startMinute);
		newSetting.setOutsit_hour_pv_end(endHour);
		newSetting.setOutsit_minute_pv_end(endMinute);
		newSetting.setOutsit_timelag(timelag);
		// The setting is sent and the waiting dialog shown only when the network is available and
		// the user is logged in. The network check comes first, so an offline user who is not
		// logged in sees the network message.
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(this, "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
		} else if (MyApplication.getInstance().isLogin) {
			MyApplication.getInstance().getTcpClient().send(TCPCommand.setOutSit(MyApplication.getInstance().sid, watch.getGPSWatchMac(), newSetting));
			showDialog();
		} else {
			Toast.makeText(this, "请登录后设置", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 根据久坐开关和星期勾选情况计算指令参数
	 * 
	 * @param weekStr
	 *            手表中的星期信息（二进制字符串）
	 * @return int ，表示要发送的指令参数
	 */
	private int getOutSitWeek(String weekStr) {
		/**
		 * 最终拼成一个二进制数，输出十进制数：最高位为久坐提醒开关，其余七位依次为星期七到星期一的勾选状态
		 */
		int str[] = new int[8];
		// Reads characters 0 to 7, so weekStr must have at least eight characters. Index 0 is
		// never used later, and indexes 1 to 7 are overwritten below.
		for(int i=0;i<8;i++){
			str[i]=weekStr.charAt(i);
		}
		// Box i goes to slot 7 - i: week1 fills str[7] and week7 fills str[1], matching how
		// initView decodes.
		for(int i=0;i<7;i++){
			if(weeks[i].isChecked()){
				str[7-i]=1;
			}else{
				str[7-i]=0;
			}
		}
		// The switch bit comes first, then str[1] to str[7]. With the switch on and only week1 and
		// week3 checked, this gives "10000101".
		String binaryStr = new StringBuilder(String.valueOf(outsitSwitch)).append(str[1]).append(str[2]).append(str[3]).append(str[4]).append(str[5]).append(str[6]).append(str[7]).toString();
		// Reads the string as base 2, so "10000101" becomes 133. The result is at most 255.
		return Integer.valueOf(binaryStr, 2);
	}

	/**
	 * On a back key press it closes the waiting dialog. It returns false in every case, so the
	 * dialog's own key handling still runs.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:// 按返回键关闭对话框
				if (event.getAction() == KeyEvent.ACTION_DOWN) {// 响应事件
					closeDialog();
				}
				return false;
			}
			return false;
		}

	};

	private void showDialog() {

		dialog.show();
		// The listener is attached again on each send; it only affects how the waiting dialog
		// closes.
		dialog.setOnKeyListener(onKeyListener);

	}

	private void closeDialog() {
		dialog.dismiss();
	}

	/**
	 * Keeps outsitSwitch in step with the switch. The listener is set in initView before
	 * setChecked, so loading the stored state also passes through here.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.switchButton_outsit:
			if (switchButton_outsit.isChecked()) {
				outsitSwitch = 1;
			} else {
				outsitSwitch = 0;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void handleOtherMessage(int what, Object obj) {
		switch (what) {
		// Codes TCPdesignator.REFRESH_SET_OUTSIT_OK and BLEdesignator.BLE_OUTSIT_SET_OK are treated as success: the settings are saved locally and the
		// screen closes. Codes TCPdesignator.REFRESH_SET_OUTSIT_FAIL and BLEdesignator.BLE_OUTSIT_SET_FAIL only report a failure and leave the screen open.
		case TCPdesignator.REFRESH_SET_OUTSIT_OK:
			if (dialog.isShowing()) {
				closeDialog();
			}
			// A null MAC means the loaded setting has no stored row yet, so the MAC is set and the
			// row is inserted. Otherwise the existing row is updated.
			if (setting.getWatchMac() == null) {// 在数据库中没有
				setting.setWatchMac(watch.getGPSWatchMac());
				// The week value is recomputed from the current switch and checkboxes, not taken
				// from the command already sent.
				setting.setOutsit_week(getOutSitWeek(weekStr));
				setting.setOutsit_hour_pv_start(startHour);
				setting.setOutsit_minute_pv_start(startMinute);
				setting.setOutsit_hour_pv_end(endHour);
				setting.setOutsit_minute_pv_end(endMinute);
				setting.setOutsit_timelag(timelag);
				
				settingBiz.addSettingInfo(setting);
			} else {// 数据库中已经存在
				setting.setId(setting.getId());
				setting.setOutsit_week(getOutSitWeek(weekStr));
				setting.setOutsit_hour_pv_start(startHour);
				setting.setOutsit_minute_pv_start(startMinute);
				setting.setOutsit_hour_pv_end(endHour);
				setting.setOutsit_minute_pv_end(endMinute);
				setting.setOutsit_timelag(timelag);
				
				settingBiz.updateSettingInfo(setting);
			}
			Toast.makeText(this, "久坐提醒设置成功", Toast.LENGTH_SHORT).show();
			finish();
			break;
		// Failure only closes the waiting dialog and shows a message, so the user can change the
		// values and send again.
		case TCPdesignator.REFRESH_SET_OUTSIT_FAIL:
			if (dialog.isShowing()) {
				closeDialog();
			}
			Toast.makeText(this, "久坐提醒设置失败", Toast.LENGTH_SHORT).show();
			break;
		// The BLE success code follows the same save-and-close path as the TCP success code.
		case BLEdesignator.BLE_OUTSIT_SET_OK:
			if (dialog.isShowing()) {
				closeDialog();
			}
			if (setting.getWatchMac() == null) {// 在数据库中没有
				setting.setWatchMac(watch.getGPSWatchMac());
				setting.setOutsit_week(getOutSitWeek(weekStr));
				setting.setOutsit_hour_pv_start(startHour);
				setting.setOutsit_minute_pv_start(startMinute);
				setting.setOutsit_hour_pv_end(endHour);
				setting.setOutsit_minute_pv_end(endMinute);
				setting.setOutsit_timelag(timelag);
				
				settingBiz.addSettingInfo(setting);
			} else {// 数据库中已经存在
				setting.setId(setting.getId());
				setting.setOutsit_week(getOutSitWeek(weekStr));
				setting.setOutsit_hour_pv_start(startHour);
				setting.setOutsit_minute_pv_start(startMinute);
				setting.setOutsit_hour_pv_end(endHour);
				setting.setOutsit_minute_pv_end(endMinute);
				setting.setOutsit_timelag(timelag);
				
				settingBiz.updateSettingInfo(setting);
			}
			Toast.makeText(this, "久坐提醒设置成功", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case BLEdesignator.BLE_OUTSIT_SET_FAIL:
			if (dialog.isShowing()) {
				closeDialog();
			}
			Toast.makeText(this, "久坐提醒设置失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@OnClick({ R.id.outsit_time, R.id.outsit_start_time, R.id.outsit_end_time })
	public void onClick(View view) {
		// Time dialog type 1 edits the start time and type 2 edits the end time; showTimeDialog's
		// confirm uses the same numbers.
		switch (view.getId()) {
		case R.id.outsit_start_time:// 开始时间
			String title = getResources().getString(
					R.string.outsit_dialog_start_time);
			showTimeDialog(1, title, startHour, startMinute);
			break;
		case R.id.outsit_end_time:// 结束时间
			String title2 = getResources().getString(
					R.string.outsit_dialog_end_time);
			showTimeDialog(2, title2, endHour, endMinute);
			break;
		}
	}

	/**
	 * The hour and minute arguments only seed the picker. The chosen values reach the activity
	 * fields only when confirm runs.
	 */
	private void showTimeDialog(int which, String title, int hour, int minute) {
		DialogSelection.showTimeSelectDialog(this, title, hour, minute,
				new DialogSelection.DialogTimeClickListener() {
					// Both strings start from the current values, so confirming without scrolling
					// keeps the previous time.
					String hourStr = Byte2HexUtil.showStringTime(hour);
					String minuteStr = Byte2HexUtil.showStringTime(minute);
					@Override
					public void onSelectSeconds(String value) {
						// The value passed to onSelectSeconds is stored as the minute.
						minuteStr = value;
					}
					@Override
					public void onSelectHour(String value) {
						hourStr = value;
					}
					@Override
					public void confirm() {
						switch (which) {
						case 1:
							// Both strings are parsed as decimal integers, so they must be numeric
							// or parseInt throws NumberFormatException.
							startHour = Integer.parseInt(hourStr);
							startMinute = Integer.parseInt(minuteStr);
							startTime.setText(Byte2HexUtil.showStringTime(startHour) + ":" + Byte2HexUtil.showStringTime(startMinute));
							break;
						case 2:
							endHour = Integer.parseInt(hourStr);
							endMinute = Integer.parseInt(minuteStr);
							endTime.setText(Byte2HexUtil.showStringTime(endHour) + ":" + Byte2HexUtil.showStringTime(endMinute));
							break;
						}
					}
				});
	}
}
