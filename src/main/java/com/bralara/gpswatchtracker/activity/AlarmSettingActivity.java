/*
 * Shows four alarm switches (low battery, loss, SOS, fence) for the watch passed in the "watch"
 * extra, sends the chosen values to the server over TCP, and saves them locally once the server
 * confirms. onCreate builds the layout, injects the switch views and creates the settings store;
 * only then can initView load the saved SettingInfo by the watch's MAC and preset the switches.
 * onCheckedChanged keeps four int fields in step with the switches. onClickRight sends those
 * fields and shows a wait dialog. The reply comes back through handleOtherMessage, which saves on
 * success and then closes the screen.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.SettingInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.SettingInfoBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPCommand;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.bralara.gpswatchtracker.view.CommonHeadView.OnClickLeftBtnListener;
import com.bralara.gpswatchtracker.view.CommonHeadView.OnClickRightBtnListener;
import com.bralara.gpswatchtracker.view.SwitchButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bradavo.health.gpswatchtracker.R;

public class AlarmSettingActivity extends BaseActivity implements OnClickLeftBtnListener,
		OnClickRightBtnListener, OnCheckedChangeListener {
	/**
	 * Wait dialog created in initView, shown by onClickRight while the server reply is pending,
	 * and dismissed by the reply handler or the back key.
	 */
	private Dialog dialog;

	/**
	 * Each of the four switch fields holds 0 for off and 1 for on; initView copies them from the
	 * saved setting and onCheckedChanged updates them, so they always hold what onClickRight sends
	 * and what a successful reply saves.
	 */
	private int lowBattery;
	private int loss;
	private int sos;
	private int fence;
	private WatchInfo watch;
	/**
	 * Row loaded by initView for this watch's MAC; the success handler fills it with the sent
	 * values and either inserts or updates it.
	 */
	private SettingInfo setting;

	private SettingInfoBiz settingBiz;
	@ViewInject(R.id.switchButton_lowbattery)
	private SwitchButton switchButton_lowbattery;
	@ViewInject(R.id.switchButton_loss)
	private SwitchButton switchButton_loss;
	@ViewInject(R.id.switchButton_sos)
	private SwitchButton switchButton_sos;
	@ViewInject(R.id.switchButton_fence)
	private SwitchButton switchButton_fence;

	/**
	 * Reacts to the two alarm-setting result codes and ignores any other state.
	 */
	@Override
	protected void handleOtherMessage(int state, Object obj) {
		switch (state) {
		// alarm setting succeeded
		case TCPdesignator.REFRESH_ALARM_SETTING_OK:
			// The back key may already have dismissed the dialog, so it is only closed when it is
			// still showing.
			if (dialog.isShowing())
				closeDialog();
			Toast.makeText(this, "报警设置完成", Toast.LENGTH_SHORT).show();
			// A null watch MAC on the loaded row is taken to mean that nothing is stored for this
			// watch yet, so the row is inserted; otherwise the existing row is updated in place.
			if (setting.getWatchMac() == null) {
				setting.setWatchMac(watch.getGPSWatchMac());
				setting.setLowBatterySwitch(lowBattery);
				setting.setLossSwitch(loss);
				setting.setSosSwitch(sos);
				setting.setFenceSwitch(fence);
				settingBiz.addSettingInfo(setting);
			} else {
				setting.setId(setting.getId());
				setting.setLowBatterySwitch(lowBattery);
				setting.setLossSwitch(loss);
				setting.setSosSwitch(sos);
				setting.setFenceSwitch(fence);
				settingBiz.updateSettingInfo(setting);
			}
			// The screen closes only after the local store matches what the server accepted.
			finish();
			break;
		// alarm setting failed
		case TCPdesignator.REFRESH_ALARM_SETTING_FAIL:
			if (dialog.isShowing())
				closeDialog();
			Toast.makeText(this, "报警设置失败", Toast.LENGTH_SHORT).show();
			((Byte) obj).byteValue();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(AlarmSettingActivity.this, R.layout.common_view, null);
		LinearLayout title = (LinearLayout) view.findViewById(R.id.common_view_title);
		// From API 19 the status and navigation bars are made translucent, so a spacer as tall as
		// the status bar is added above the header to keep the header from sitting under it.
		if (Build.VERSION.SDK_INT >= 19) {
			// spacer under the translucent status bar
			TextView tv = new TextView(this);
			tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, SystemUtil
					.getStatusHeight(this)));
			tv.setBackgroundResource(R.color.common_status_color);
			title.addView(tv);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		CommonHeadView mCommonHeadView = new CommonHeadView(AlarmSettingActivity.this,
				17,
				R.string.alarm_setting_title);
		title.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);
		LinearLayout body = (LinearLayout) view.findViewById(R.id.common_view_body);
		View main = View.inflate(AlarmSettingActivity.this, R.layout.activity_alarm_setting, null);
		body.addView(main);
		setContentView(view);
		// Injection must follow setContentView because the annotated switches are looked up in the
		// content view; initView uses them, so it runs last.
		ViewUtils.inject(this);
		watch = (WatchInfo) this.getIntent().getSerializableExtra("watch");
		settingBiz = new SettingInfoBiz(this);
		initView();
	}

	private void initView() {
		dialog = DialogHint.createDialog(this, R.string.alarm_setting_dialog_msg);

		// The result is used at once without a null check, so the lookup must return an object
		// even for a watch with no saved row.
		setting = settingBiz.getSettingInfoByMac(watch.getGPSWatchMac());
		lowBattery = setting.getLowBatterySwitch();
		// Any nonzero stored value shows the switch as on.
		if (lowBattery == 0) {
			switchButton_lowbattery.setChecked(false);
		} else {
			switchButton_lowbattery.setChecked(true);
		}

		loss = setting.getLossSwitch();
		if (loss == 0) {
			switchButton_loss.setChecked(false);
		} else {
			switchButton_loss.setChecked(true);
		}

		sos = setting.getSosSwitch();
		if (sos == 0) {
			switchButton_sos.setChecked(false);
		} else {
			switchButton_sos.setChecked(true);
		}

		fence = setting.getFenceSwitch();
		if (fence == 0) {
			switchButton_fence.setChecked(false);
		} else {
			switchButton_fence.setChecked(true);
		}

		// Listeners are attached only after presetting, so setChecked above does not trigger
		// onCheckedChanged.
		switchButton_lowbattery.setOnCheckedChangeListener(this);
		switchButton_loss.setOnCheckedChangeListener(this);
		switchButton_sos.setOnCheckedChangeListener(this);
		switchButton_fence.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	@Override
	public void onClickRight() {
		// Sending is refused without a network connection and then without a login; in either case
		// no dialog is shown and nothing is sent.
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!MyApplication.getInstance().isLogin) {
			Toast.makeText(AlarmSettingActivity.this, "请登录后设置", Toast.LENGTH_SHORT).show();
			return;
		}
		showDialog();
		// The values go out in the order lowBattery, sos, fence, loss, which differs from the
		// field order; this order must match the parameter order of setAlarm.
		MyApplication.getInstance().getTcpClient().send(TCPCommand.setAlarm(MyApplication.getInstance().sid, watch.getGPSWatchMac(), lowBattery, sos, fence, loss));
	}

	private void showDialog() {
		dialog.show();
		dialog.setOnKeyListener(onKeyListener);
	}

	private void closeDialog() {
		dialog.dismiss();
	}

	private OnKeyListener onKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// The back key only hides the dialog and the request stays in flight. Returning false
			// leaves the key event unconsumed, so the dialog's default handling still runs.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				closeDialog();
			}
			return false;
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each case reads the switch that fired and stores 1 for checked and 0 for unchecked in
		// its field.
		switch (buttonView.getId()) {
		case R.id.switchButton_lowbattery:
			if (switchButton_lowbattery.isChecked()) {
				lowBattery = 1;
			} else {
				lowBattery = 0;
			}
			break;
		case R.id.switchButton_loss:
			if (switchButton_loss.isChecked()) {
				loss = 1;
			} else {
				loss = 0;
			}
			break;
		case R.id.switchButton_sos:
			if (switchButton_sos.isChecked()) {
				sos = 1;
			} else {
				sos = 0;
			}
			break;
		case R.id.switchButton_fence:
			if (switchButton_fence.isChecked()) {
				fence = 1;
			} else {
				fence = 0;
			}
			break;
		default:
			break;
		}
	}
}
