/*
 * Shows the reminder switches and step target for one watch, passed in as the "deviceInfo" extra,
 * and keeps them in the SettingInfo row looked up by that watch's MAC. onCreate loads the row, and
 * setSwitch copies its flags into the int fields and onto the switches. Toggles for moving target,
 * low voltage, SMS, BLE loss and drink are written to the database at once. The step target and
 * the outsit setting are first sent to the connected device over BLE, and are stored only when
 * handleOtherMessage gets the matching success flag, using movingTarget, weekStr and outsitSwitch
 * as they stand at that moment. A progress dialog covers the step-target request until a result or
 * the back key closes it.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import com.bralara.gpswatchtracker.view.SwitchButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bradavo.health.gpswatchtracker.R;

public class RemindActivity extends BaseActivity implements CommonHeadView.OnClickLeftBtnListener, CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.remind_et_moving_targets)
	private EditText movingTargetET;
	@ViewInject(R.id.remind_switchbutton_moving_target)
	private SwitchButton moving_target;
	@ViewInject(R.id.remind_switchbutton_low_voltage)
	private SwitchButton lowVoltage;
	@ViewInject(R.id.remind_switchbutton_smsreminder)
	private SwitchButton smsReminder;
	@ViewInject(R.id.remind_switchbutton_loss)
	private SwitchButton loss;
	@ViewInject(R.id.remind_switchbutton_outsit)
	private SwitchButton outsit;
	@ViewInject(R.id.remind_switchbutton_drink)
	private SwitchButton drink;

	private WatchInfo watch;
	private SettingInfo setting;
	/**
	 * Each switch field holds 0 for off and 1 for on, mirrors the matching SettingInfo flag and is
	 * the value written back.
	 */
	private int movingTargetSwitch;
	// 低电提醒开关(0x00：关，0x01：开)
	private int lowVoltageSwitch;
	// 短信提醒开关(0x00：关，0x01：开)
	private int smsReminderSwitch;
	// 蓝牙丢失提醒(0x00：关， 0x01：开)
	private int bleLossSwitch;
	// 喝水开关（0x00：关，0x01：开）
	private int drinkSwitch;
	private Dialog dialog;
	private SettingInfoBiz settingBiz;
	/**
	 * Step goal parsed from the text field when a request is sent; handleOtherMessage stores this
	 * field on success, so a later parse before the callback changes what gets saved.
	 */
	private int movingTarget;
	/**
	 * Binary digits of the stored outsit week value, reread on each setSwitch; getOutSitWeek
	 * rebuilds the byte from it.
	 */
	private String weekStr;
	/**
	 * Unlike the other switches, a toggle changes only this field; it reaches the database through
	 * the outsit success callback.
	 */
	private int outsitSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.common_view, null);
		LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.common_view_title);
		CommonHeadView mCommonheadView = new CommonHeadView(this, 19, R.string.remind_title_tv);
		titleLayout.addView(mCommonheadView);
		mCommonheadView.setOnClickLeftListener(this);
		LinearLayout bodyLayout = (LinearLayout) view.findViewById(R.id.common_view_body);

		View contentView = View.inflate(this, R.layout.activity_remind, null);
		bodyLayout.addView(contentView);
		setContentView(view);
		ViewUtils.inject(this);
		// The caller must supply the watch as the "deviceInfo" extra; its MAC keys the settings
		// lookup here and in onRestart.
		watch = (WatchInfo) getIntent().getSerializableExtra("deviceInfo");
		settingBiz = new SettingInfoBiz(this);
		setting = settingBiz.getSettingInfoByMac(watch.getGPSWatchMac());
		initView();
	}

	private void initView() {
		dialog = DialogHint.createDialog(RemindActivity.this, R.string.remind_dialog_msg);

		// A stored target of 0 leaves the text field empty.
		if (setting.getStepTarget() != 0) {
			movingTargetET.setText(String.valueOf(setting.getStepTarget()));
		}
		// The listeners are attached only after setSwitch, so the initial setChecked calls do not
		// reach onCheckedChanged and write back to the database.
		setSwitch();
		moving_target.setOnCheckedChangeListener(this);
		lowVoltage.setOnCheckedChangeListener(this);
		smsReminder.setOnCheckedChangeListener(this);
		loss.setOnCheckedChangeListener(this);
		outsit.setOnCheckedChangeListener(this);
		drink.setOnCheckedChangeListener(this);
	}

	/**
	 * 获取实体类的开关
	 */
	private void setSwitch() {
		// Any nonzero stored value counts as on.
		movingTargetSwitch = setting.getMovingTargetSwitch();
		if (movingTargetSwitch == 0) {
			moving_target.setChecked(false);
		} else {
			moving_target.setChecked(true);
		}
		lowVoltageSwitch = setting.getLowVoltageSwitch();
		if (lowVoltageSwitch == 0) {
			lowVoltage.setChecked(false);
		} else {
			lowVoltage.setChecked(true);
		}
		smsReminderSwitch = setting.getSmsReminderSwitch();
		if (smsReminderSwitch == 0) {
			smsReminder.setChecked(false);
		} else {
			smsReminder.setChecked(true);
		}
		bleLossSwitch = setting.getBleLossSwitch();
		if (bleLossSwitch == 0) {
			loss.setChecked(false);
		} else {
			loss.setChecked(true);
		}
		drinkSwitch = setting.getDrinkSwitch();
		if (drinkSwitch == 0) {
			drink.setChecked(false);
		} else {
			drink.setChecked(true);
		}

		outsitSwitch = setting.getOutsitSwitch();
		if (outsitSwitch == 0) {
			outsit.setChecked(false);
		} else {
			outsit.setChecked(true);
		}
		// The week value is kept as binary text so getOutSitWeek can swap its top digit.
		weekStr = Byte2HexUtil.intToBinaryString(setting.getOutsit_week());
		Log.i("info", "weekStr = " + weekStr);
	}

	// 最高位替换为久坐开关，其余七位保留星期设置
	private int getOutSitWeek(String weekStr) {
		// weekStr must have at least 8 characters or charAt throws
		// StringIndexOutOfBoundsException; only indexes 1 to 7 are kept. Example: "01111100" with
		// outsitSwitch 1 becomes "11111100", parsed as 252.
		char[] week = new char[8];
		for (int i = 0; i < week.length; i++) {
			week[i] = weekStr.charAt(i);
		}
		weekStr = outsitSwitch + "" + week[1] + week[2] + week[3] + week[4] + week[5] + week[6] + week[7];
		Log.i("info", "outsitSwitch = " + outsitSwitch + ", weekStr = " + weekStr);
		return Integer.valueOf(weekStr, 2);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Settings are reread on return from another screen such as OutSitActivityBle, so the
		// switches and weekStr reflect what is now stored.
		settingBiz = new SettingInfoBiz(this);
		setting = settingBiz.getSettingInfoByMac(watch.getGPSWatchMac());
		setSwitch();

	}

	/**
	 * 显示对话框
	 * 
	 * */
	private void showDialog() {
		dialog.show();
		// 添加key监听
		dialog.setOnKeyListener(onKeyListener);
	}

	/**
	 * 取消对话框
	 * 
	 */
	private void closeDialog() {
		dialog.dismiss();
	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// 按下返回键时关闭对话框
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				closeDialog();
			}
			// Returning false lets the dialog's default key handling run as well.
			return false;
		}
	};
	/**
	 * Last known link state for this watch; when connectedhashmap has no entry for the MAC it
	 * keeps its previous value, starting at false.
	 */
	boolean isConnect = false;

	@Override
	protected void handleOtherMessage(int flag, Object obj) {
		// Each result closes the progress dialog if it is still open, whether or not it was shown
		// for that request.
		switch (flag) {
		// ***********手环运动目标相关回调***********
		// 手环运动目标设置成功
		case BLEdesignator.BLE_MOVINGTARGET_SET_OK:
			if (dialog.isShowing()) {
				closeDialog();
			}
			Toast.makeText(this, "运动目标设置成功", Toast.LENGTH_SHORT).show();
			// A setting without a watch MAC is tagged with this watch's MAC and added; one that
			// has a MAC is updated. Every stored change below follows the same rule.
			if (setting.getWatchMac() == null) {
				setting.setWatchMac(watch.getGPSWatchMac());
				// movingTarget is the value parsed when the request was sent.
				setting.setStepTarget(movingTarget);
				settingBiz.addSettingInfo(setting);
			} else {
				setting.setId(setting.getId());
				setting.setStepTarget(movingTarget);
				settingBiz.updateSettingInfo(setting);
			}

			break;
		// 手环运动目标设置失败
		case BLEdesignator.BLE_MOVINGTARGET_SET_FAIL:
			if (dialog.isShowing()) {
				closeDialog();
			}
			Toast.makeText(this, "运动目标设置失败", Toast.LENGTH_SHORT).show();
			break;
		// **********久坐相关回调***********
		// 久坐设置成功
		case BLEdesignator.BLE_OUTSIT_SET_OK:
			if (dialog.isShowing()) {
				closeDialog();
			}
			if (setting.getWatchMac() == null) {
				setting.setWatchMac(watch.getGPSWatchMac());
				// The stored week byte gets outsitSwitch in its top bit, matching what onClick
				// sent to the device.
				setting.setOutsit_week(getOutSitWeek(weekStr));
				setting.setOutsitSwitch(outsitSwitch);
				settingBiz.addSettingInfo(setting);
			} else {
				setting.setId(setting.getId());
				setting.setOutsit_week(getOutSitWeek(weekStr));
				setting.setOutsitSwitch(outsitSwitch);
				settingBiz.updateSettingInfo(setting);
				
			}
			Toast.makeText(this, "久坐提醒设置成功", Toast.LENGTH_SHORT).show();
			break;
		// 久坐设置失败
		case BLEdesignator.BLE_OUTSIT_SET_FAIL:
			if (dialog.isShowing()) {
				closeDialog();
			}
			Toast.makeText(this, "久坐提醒设置失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onClickLeft() {
		this.finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every case except the outsit switch writes its flag to the database at once, without
		// contacting the device.
		switch (buttonView.getId()) {
		// 运动目标开关
		case R.id.remind_switchbutton_moving_target:
			if (isChecked) {
				movingTargetSwitch = 1;
			} else {
				movingTargetSwitch = 0;
			}
			if (setting.getWatchMac() == null) {
				setting.setWatchMac(watch.getGPSWatchMac());
				setting.setMovingTargetSwitch(movingTargetSwitch);
				settingBiz.addSettingInfo(setting);
			} else {
				setting.setId(setting.getId());
				setting.setMovingTargetSwitch(movingTargetSwitch);
				settingBiz.updateSettingInfo(setting);
			}
			break;
		// 低电开关
		case R.id.remind_switchbutton_low_voltage:
			if (isChecked) {
				lowVoltageSwitch = 1;
			} else {
				lowVoltageSwitch = 0;
			}
			if (setting.getWatchMac() == null) {
				setting.setWatchMac(watch.getGPSWatchMac());
				setting.setLowVoltageSwitch(lowVoltageSwitch);
				settingBiz.addSettingInfo(setting);
			} else {
				setting.setId(setting.getId());
				setting.setLowVoltageSwitch(lowVoltageSwitch);
				settingBiz.updateSettingInfo(setting);
			}
			break;
		// 短信提醒开关
		case R.id.remind_switchbutton_smsreminder:
			if (isChecked) {
				smsReminderSwitch = 1;
			} else {
				smsReminderSwitch = 0;
			}
			if (setting.getWatchMac() == null) {
				setting.setWatchMac(watch.getGPSWatchMac());
				setting.setSmsReminderSwitch(smsReminderSwitch);
				settingBiz.addSettingInfo(setting);
			} else {
				setting.setId(setting.getId());
				setting.setSmsReminderSwitch(smsReminderSwitch);
				settingBiz.updateSettingInfo(setting);
			}

			break;
		// 蓝牙丢失开关
		case R.id.remind_switchbutton_loss:
			if (isChecked) {
				bleLossSwitch = 1;
			} else {
				bleLossSwitch = 0;
			}

			if (setting.getWatchMac() == null) {
				setting.setWatchMac(watch.getGPSWatchMac());
				setting.setBleLossSwitch(bleLossSwitch);
				settingBiz.addSettingInfo(setting);
			} else {
				setting.setId(setting.getId());
				setting.setBleLossSwitch(bleLossSwitch);
				settingBiz.updateSettingInfo(setting);
			}

			break;
		// 喝水提醒开关
		case R.id.remind_switchbutton_drink:
			if (isChecked) {
				drinkSwitch = 1;
			} else {
				drinkSwitch = 0;
			}
			if (setting.getWatchMac() == null) {
				setting.setWatchMac(watch.getGPSWatchMac());
				setting.setDrinkSwitch(drinkSwitch);
				settingBiz.addSettingInfo(setting);
			} else {
				setting.setId(setting.getId());
				setting.setDrinkSwitch(drinkSwitch);
				settingBiz.updateSettingInfo(setting);
			}

			break;
		// 久坐开关
		case R.id.remind_switchbutton_outsit:
			// Only the field changes here; the device gets it from onClick, the database from the
			// success callback.
			if (isChecked) {
				outsitSwitch = 1;
			} else {
				outsitSwitch = 0;
			}
			break;

		}

	}

	@OnClick({ R.id.remind_btn_moving_targets, R.id.remind_switchbutton_moving_target, R.id.remind_rl_outsit, R.id.remind_switchbutton_outsit })
	public void onClick(View view) {
		switch (view.getId()) {
		// 设置运动目标
		case R.id.remind_btn_moving_targets:
			// An empty field stops with an error shown on the text field; non-numeric text makes
			// parseInt throw NumberFormatException.
			String movingTargetStr = movingTargetET.getText().toString().trim();
			if (TextUtils.isEmpty(movingTargetStr)) {
				movingTargetET.setError("目标不能为空！");
				return;
			}
			movingTarget = Integer.parseInt(movingTargetStr);
			// Without a connection nothing is sent and no dialog appears; with one, the target
			// goes to the device and the result arrives later in handleOtherMessage.
			if (MyApplication.getInstance().connectedhashmap.get(watch.getGPSWatchMac()) != null) {
				isConnect = MyApplication.getInstance().connectedhashmap.get(watch.getGPSWatchMac());
			}
			if (isConnect) {
				MyApplication.getInstance().device.setMovingTarget(movingTarget);
				showDialog();
			} else {
				Toast.makeText(RemindActivity.this, "蓝牙未连接", Toast.LENGTH_LONG).show();
			}

			break;
		// Tapping the moving target switch also sends the current target, exactly as the button
		// does.
		case R.id.remind_switchbutton_moving_target:
			String mTargetStr = movingTargetET.getText().toString().trim();
			if (TextUtils.isEmpty(mTargetStr)) {
				movingTargetET.setError("目标不能为空！");
				return;
			}
			movingTarget = Integer.parseInt(mTargetStr);
			if (MyApplication.getInstance().connectedhashmap.get(watch.getGPSWatchMac()) != null) {
				isConnect = MyApplication.getInstance().connectedhashmap.get(watch.getGPSWatchMac());
			}
			if (isConnect) {
				MyApplication.getInstance().device.setMovingTarget(movingTarget);
				showDialog();
			} else {
				Toast.makeText(RemindActivity.this, "蓝牙未连接", Toast.LENGTH_LONG).show();
			}


			break;
		// 久坐
		case R.id.remind_rl_outsit:
			// The outsit row opens the detail screen for the same watch.
			Intent remindIntent = new Intent(this, OutSitActivityBle.class);
			remindIntent.putExtra("deviceInfo", watch);
			this.startActivity(remindIntent);
			break;
		case R.id.remind_switchbutton_outsit:
			// A fresh SettingInfo carries only the outsit fields: the stored time window and
			// interval, the week byte with outsitSwitch in its top bit, and the switch itself.
			SettingInfo s = new SettingInfo();
			s.setOutsit_week(getOutSitWeek(weekStr));
			s.setOutsit_hour_pv_start(setting.getOutsit_hour_pv_start());
			s.setOutsit_minute_pv_start(setting.getOutsit_minute_pv_start());
			s.setOutsit_hour_pv_end(setting.getOutsit_hour_pv_end());
			s.setOutsit_minute_pv_end(setting.getOutsit_minute_pv_end());
			s.setOutsit_timelag(setting.getOutsit_timelag());
			s.setOutsitSwitch(outsitSwitch);
			if (MyApplication.getInstance().connectedhashmap.get(watch.getGPSWatchMac()) != null) {
				isConnect = MyApplication.getInstance().connectedhashmap.get(watch.getGPSWatchMac());
			}
			if (isConnect) {
				// No dialog is shown for this request; its result is handled by the
				// BLE_OUTSIT_SET_OK and BLE_OUTSIT_SET_FAIL cases.
				MyApplication.getInstance().device.setOutSitRemind(s);
			} else {
				Toast.makeText(RemindActivity.this, "蓝牙未连接", Toast.LENGTH_LONG).show();
			}

			break;

		}

	}

}
