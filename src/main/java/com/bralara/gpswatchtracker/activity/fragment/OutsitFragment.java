/*
 * Edits a watch's outsit reminder settings: the interval, a start and end time window, an on/off
 * switch and seven weekday flags. In onCreate the fragment registers as a RequestCmd listener and
 * sends a query. The result arrives in onSuccess, which replaces bean and calls initView again to
 * refresh the views. The user picks values from popup lists built by showParamsDialog, which write
 * into the hour, minute and timelag fields. The save button copies those fields into bean and,
 * when logged in, sends a modify request behind a wait dialog that the success and failure
 * callbacks close.
 */
package com.bralara.gpswatchtracker.activity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.activity.RemindFragmentActivity;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.bean.OutsitBean;
import com.bralara.gpswatchtracker.cmd.OutsitRequest;
import com.bralara.gpswatchtracker.cmd.RequestCmd;
import com.bralara.gpswatchtracker.libs.ble.BLEdesignator;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.tcpip.TcpCmd;
import com.bralara.gpswatchtracker.utils.Byte2HexUtil;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.SwitchButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

public class OutsitFragment extends Fragment implements
		CompoundButton.OnCheckedChangeListener, RequestCmd.IResponseListener {

	private int height;// 屏幕的高度

	private RelativeLayout titleRL;

	private View parentView;

	@ViewInject(R.id.switchButton_outsit)
	private SwitchButton switchButton_outsit;

	@ViewInject(R.id.outsit_time)
	private TextView time;

	@ViewInject(R.id.outsit_start_time)
	private TextView startTime;

	@ViewInject(R.id.outsit_end_time)
	private TextView endTime;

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
	 * Filled by initView from week1 to week7, so index 0 is week1; getOutSitWeek reads it and
	 * needs initView to have run.
	 */
	private CheckBox[] weeks = new CheckBox[7];

	private int startHour, startMinute;

	private int endHour, endMinute;

	/**
	 * Reminder interval in minutes, shown as hours: 90 is displayed as 1.5 followed by the unit
	 * string.
	 */
	private int timelag;

	private int outsitSwitch;

	private String weekStr;

	OutsitBean bean = new OutsitBean();
	Context context = null;

	private Dialog paramsDialog;

	LayoutInflater mInflater;

	/**
	 * Wait dialog shown while a modify request runs; onSuccess and onFail close it.
	 */
	private Dialog dialog;

	private View dialogView;

	private String timelagStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers before the query so its response reaches this fragment; onDestroy removes the
		// listener.
		RequestCmd.addListenr(this);
		height = SystemUtil.getScreenH(getActivity());
		context = getActivity();
		// The query result is handled in onSuccess under REFRESH_SET_OUTSIT_OK, where it replaces
		// bean.
		new OutsitRequest(context).requestQuery(RemindFragmentActivity.watch
				.getGPSWatchMac());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		parentView = inflater.inflate(R.layout.fragment_outsit, null);
		// Must run before any @ViewInject field such as switchButton_outsit is used.
		ViewUtils.inject(this, parentView);
		titleRL = (RelativeLayout) parentView
				.findViewById(R.id.fragment_outsit_rl_title);
		// The title bar is 8.223% of the screen height: on a 1920 px screen that is (int) 157.88 =
		// 157 px.
		titleRL.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.08223f * height)));
		dialog = DialogHint.createDialog(getActivity(), R.string.outsit_dialog_msg);
		switchButton_outsit.setOnCheckedChangeListener(this);
		initView();
		return parentView;
	}

	/**
	 * @method 初始化数据
	 * @return void
	 */
	private void initView() {
		timelagStr = getResources().getString(R.string.outsit_unit);
		timelag = bean.getTimelag();
		// A zero interval leaves the label unchanged and defaults the field to 60 minutes. Any
		// other value is shown in hours to one decimal place.
		if(!(timelag == 0)){
			time.setText(Byte2HexUtil.retainNPositionDecimals(timelag / 60.0, 1)
					+ timelagStr);
		}else{
			timelag = 60;
		}
		startHour = bean.getStartHour();
		startMinute = bean.getStartMinute();
		startTime.setText(Byte2HexUtil.showStringTime(startHour) + ":"
				+ Byte2HexUtil.showStringTime(startMinute));
		endHour = bean.getEndHour();
		endMinute = bean.getEndMinute();
		endTime.setText(Byte2HexUtil.showStringTime(endHour) + ":"
				+ Byte2HexUtil.showStringTime(endMinute));
		int switchState = bean.getOutsitSwitch();
		switchButton_outsit.setChecked((switchState == 1) ? true : false);
		String week = bean.getWeek();
		// The array is filled here rather than at declaration because the injected CheckBoxes
		// exist only after ViewUtils.inject.
		weeks[0] = week1;
		weeks[1] = week2;
		weeks[2] = week3;
		weeks[3] = week4;
		weeks[4] = week5;
		weeks[5] = week6;
		weeks[6] = week7;

		// Flags are comma-separated and follow the order of weeks. "1" checks a box, "0" clears
		// it, and any other text leaves it unchanged; at most seven entries fit the array.
		String[] weekFlags = week.split(",");
		// 0,0,0,0,0,0,0
		for (int i = 0; i < weekFlags.length; i++) {
			String w = weekFlags[i];
			if (w.equals("1")) {
				weeks[i].setChecked(true);
			} else if (w.equals("0")) {
				weeks[i].setChecked(false);
			}
		}
	}

	/**
	 * @method 拿到勾选星期
	 * @return String
	 */
	private String getOutSitWeek() {
		// Always emits seven flags in the format initView parses: with only week1 and week3
		// checked, the result is "1,0,1,0,0,0,0".
		StringBuffer buf = new StringBuffer("");
		for (int i = 0; i < 7; i++) {
			if (i != 0){
				buf.append(",");
			}
			if (weeks[i].isChecked()){
				buf.append("1");
			}else{
				buf.append("0");
			}
		}
		return buf.toString();
	}
	
	//返回键监听
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Returns false even after closing, so the dialog's own back handling still runs.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				closeDialog();
			}
			return false;
		}
	};
	
	private void showDialog() {
		dialog.show();
		// The listener is attached again on every show; the dialog is created once in
		// onCreateView.
		dialog.setOnKeyListener(onKeyListener);
	}
	
	private void closeDialog() {
		dialog.dismiss();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {

		case R.id.switchButton_outsit:
			if (switchButton_outsit.isChecked())
				outsitSwitch = 1;
			else
				outsitSwitch = 0;
			break;

		default:
			break;
		}
	}

	@OnClick({ R.id.outsit_time, R.id.outsit_start_time, R.id.outsit_end_time,
			R.id.fragment_outsit_btn_back, R.id.fragment_outsit_btn_right })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.outsit_time:
			// i runs from 2 to 12, so the list holds 11 entries of i * 0.5 hours: 1.0, 1.5, and so
			// on up to 6.0, each followed by the unit string.
			int hours = 13;
			ArrayList<String> datas = new ArrayList<String>();
			for (int i = 2; i < hours; i++) {
				String s = String.valueOf(i * 0.5f) + timelagStr;
				datas.add(s);
			}
			showParamsDialog(datas, 1);
			break;

		case R.id.outsit_start_time:
			// Lists 61 times from 08:00 to 18:00 in 10-minute steps. The hour advances every sixth
			// step: i = 6 gives 09:00 and i = 60 gives 18:00.
			int hourStart = 8;
			ArrayList<String> startDatas = new ArrayList<String>();
			for (int i = 0; i <= 60; i++) {
				if ((i != 0) && (i % 6) == 0) {
					hourStart++;
				}
				String s = Byte2HexUtil.showStringTime(hourStart) + ":"
						+ Byte2HexUtil.showStringTime((i * 10) % 60);
				startDatas.add(s);
			}
			showParamsDialog(startDatas, 2);
			break;

		case R.id.outsit_end_time:
			// Builds the same 08:00 to 18:00 list as the start time, tagged as type 3.
			int hourEnd = 8;
			ArrayList<String> endDatas = new ArrayList<String>();
			for (int i = 0; i <= 60; i++) {
				if ((i != 0) && (i % 6) == 0) {
					hourEnd++;
				}
				String s = Byte2HexUtil.showStringTime(hourEnd) + ":"
						+ Byte2HexUtil.showStringTime((i * 10) % 60);
				endDatas.add(s);
			}
			showParamsDialog(endDatas, 3);
			break;

		case R.id.fragment_outsit_btn_back:
			getActivity().finish();
			break;

		case R.id.fragment_outsit_btn_right:
			// Copies the current picker fields into bean before sending. The switch state is read
			// straight from the button.
			bean.setWeek(getOutSitWeek());
			bean.setStartHour(startHour);
			bean.setStartMinute(startMinute);
			bean.setEndHour(endHour);
			bean.setEndMinute(endMinute);
			bean.setOutsitSwitch(switchButton_outsit.isChecked() ? 1 : 0);
			bean.setTimelag(timelag);
			
			// Only a logged-in user sends the modify request. The wait dialog opens first and is
			// closed by onSuccess or onFail.
			if (MyApplication.getInstance().isLogin) {
				showDialog();
				new OutsitRequest(context).requestModify(
							RemindFragmentActivity.watch.getGPSWatchMac(), bean);
			} else {
				Toast.makeText(getActivity(), "请登录后设置", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * @param type
	 *            1表示时间，2表示开始时间，3表示结束时间
	 * @return void
	 */
	public void showParamsDialog(ArrayList<String> datas, final int type) {
		// A fresh layout is inflated on each call, so earlier rows never carry over.
		dialogView = mInflater.inflate(R.layout.dialog_params, null);
		LinearLayout dialogLl = (LinearLayout) dialogView
				.findViewById(R.id.dialog_ll);
		dialogLl.removeAllViews();
		for (int i = 0; i < datas.size(); i++) {
			String s = datas.get(i);
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rowParams.rightMargin = 1;
			TextView tv = new TextView(getActivity());
			tv.setLayoutParams(rowParams);
			tv.setTextSize(20f);
			tv.setText(s);
			tv.setTextColor(getActivity().getResources().getColor(
					R.color.common_text_color));
			int pad = getActivity().getResources().getDimensionPixelSize(
					R.dimen.outsit_ll_padding);
			tv.setPadding(pad, pad, pad, pad);
			tv.setSingleLine(true);
			tv.setGravity(Gravity.CENTER);
			// Each row captures its own text, which the click handler parses according to type.
			final String str = tv.getText().toString().trim();
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (type) {
					case 1:
						// Takes the number before "小", which is expected to begin the unit string,
						// and converts hours to minutes: "1.5" becomes 90.
						String[] timeLagStrs = str.split("小", -1);
						String timeLagStr = timeLagStrs[0];
						timelag = (int) (Float.valueOf(timeLagStr) * 60);
						time.setText(str);
						paramsDialog.cancel();
						break;

					case 2:
						// Splits "HH:MM" into integers: "09:30" gives startHour 9 and startMinute
						// 30.
						String[] startStrs = str.split(":", -1);
						String startHourStr = startStrs[0];
						String startMinuteStr = startStrs[1];
						startHour = Integer.parseInt(startHourStr);
						startMinute = Integer.parseInt(startMinuteStr);
						startTime.setText(str);
						paramsDialog.cancel();
						break;

					case 3:
						// Same parsing as the start time, but it writes endHour and endMinute.
						String[] endStrs = str.split(":", -1);
						String endHourStr = endStrs[0];
						String endMinuteStr = endStrs[1];
						endHour = Integer.parseInt(endHourStr);
						endMinute = Integer.parseInt(endMinuteStr);
						endTime.setText(str);
						paramsDialog.cancel();
						break;

					default:
						break;
					}
				}
			});
			dialogLl.addView(tv);
		}
		// The dialog is created after the rows are built. The row handlers reach it through the
		// paramsDialog field, which is set before any click can happen.
		paramsDialog = new Dialog(getActivity(), R.style.bubble_dialog);
		Window win = paramsDialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		// The popup is anchored top-left with absolute offsets taken from the tapped label's
		// location. The y offset adds a fifth of loc[3] to loc[1].
		win.setGravity(Gravity.TOP | Gravity.LEFT);
		int[] loc = null;
		// type must be 1, 2 or 3; any other value leaves loc null.
		switch (type) {
		case 1:
			loc = SystemUtil.getLocation(time);
			break;

		case 2:
			loc = SystemUtil.getLocation(startTime);
			break;

		case 3:
			loc = SystemUtil.getLocation(endTime);
			break;

		default:
			break;
		}
		params.x = loc[0];
		params.y = (int) (loc[1] + loc[3] * (0.2));
		win.setAttributes(params);
		paramsDialog.setCancelable(true);
		paramsDialog.setContentView(dialogView);
		paramsDialog.show();
	}

	@Override
	public void onSuccess(int what, Object obj) {
		switch (what) {

		// 查询结果
		case TCPdesignator.REFRESH_SET_OUTSIT_OK:
			// The query path also closes the wait dialog. A null obj keeps the current bean and
			// views unchanged.
			if (dialog.isShowing()) {
				closeDialog();
			}
			if (obj != null) {
				bean = (OutsitBean) obj;
				initView();
			}
			break;
			
		// 修改成功
		case BLEdesignator.BLE_OUTSIT_SET_OK:
			if (dialog.isShowing()) {
				closeDialog();
			}
			// After the watch confirms the change, a text command of the form
			// android*<mac>*alert*0* is sent through TcpCmd.
			TcpCmd.getInstance(context).sendCmd(
					"android*" + RemindFragmentActivity.watch.getGPSWatchMac()
							+ "*alert*" + "0" + "*");
			Toast.makeText(getActivity(), "久坐提醒设置成功", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFail(int what, Object obj) {
		switch (what) {
		// Both failure codes close the wait dialog and show the same failure toast.
		case TCPdesignator.REFRESH_SET_OUTSIT_FAIL:
			if (dialog.isShowing()) {
				closeDialog();
			}
			Toast.makeText(getActivity(), "久坐提醒设置失败", Toast.LENGTH_SHORT).show();
			break;
			
		case BLEdesignator.BLE_OUTSIT_SET_FAIL:
			if (dialog.isShowing()) {
				closeDialog();
			}
			Toast.makeText(getActivity(), "久坐提醒设置失败", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// The listener is removed before super.onDestroy so no later response reaches this
		// fragment.
		RequestCmd.delListenr(this);
		super.onDestroy();
	}
}
