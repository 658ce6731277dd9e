/*
 * Lets the user view and change up to three SOS phone numbers for one watch. On creation it
 * registers with RequestCmd. It fills the fields from the locally stored setting row for the
 * watch's MAC, then asks the server for the current numbers. A TCPdesignator.REFRESH_SOS_GET_OK
 * reply overwrites both the fields and that row. Saving checks each number's length, copies the
 * numbers into phoneNum, sends requestSave and shows a waiting dialog. A
 * TCPdesignator.REFRESH_SOS_SETTING_OK reply closes the dialog, sends a TCP command to the watch,
 * stores the numbers locally and finishes the screen.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.bean.SosBean;
import com.bralara.gpswatchtracker.cmd.RequestCmd;
import com.bralara.gpswatchtracker.cmd.SosRequest;
import com.bralara.gpswatchtracker.entity.SettingInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.SettingInfoBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.tcpip.TcpCmd;
import com.bralara.gpswatchtracker.utils.Byte2HexUtil;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.ClearEditText;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bradavo.health.gpswatchtracker.R;

public class SOSActivity extends BaseActivity implements
		RequestCmd.IResponseListener, CommonHeadView.OnClickLeftBtnListener, CommonHeadView.OnClickRightBtnListener {
	
	/**
	 * The three phone fields are filled by ViewUtils.inject in onCreate, so they are null until
	 * that call has run.
	 */
	@ViewInject(R.id.sos_phone1)
	private ClearEditText phone1;
	@ViewInject(R.id.sos_phone2)
	private ClearEditText phone2;
	@ViewInject(R.id.sos_phone3)
	private ClearEditText phone3;

	/**
	 * Created in initView before any save can start, shown by showDialog, and closed by a reply, a
	 * failure or the back key.
	 */
	private Dialog dialog;
	
	/**
	 * Must arrive as the "watch" extra. initView and every request dereference its MAC, so a
	 * missing extra stops the screen from opening.
	 */
	private WatchInfo watch;
	private SettingInfoBiz settingBiz;
	/**
	 * Loaded by MAC in initView and changed in place by both success replies. A null watch MAC on
	 * it is treated as "no stored row yet", so the save reply adds a row instead of updating one.
	 */
	private SettingInfo setting;
	/**
	 * Holds the numbers accepted by the last validation. They are copied here before the save
	 * request so the TCPdesignator.REFRESH_SOS_SETTING_OK reply can store them locally.
	 */
	private String[] phoneNum = new String[3];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registered before initView sends the first request so the reply can reach this screen.
		// It is paired with delListenr in onDestroy.
		RequestCmd.addListenr(this);

		// 加载主布局文件，添加头部
		View view = View.inflate(this, R.layout.common_view, null);
		view.setBackgroundColor(Color.WHITE);

		LinearLayout title = (LinearLayout) view
				.findViewById(R.id.common_view_title);
		// 为Android 4.4版本以上的沉浸式状态栏做的设置
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					SystemUtil.getStatusHeight(SOSActivity.this)));
			tv.setBackgroundResource(R.color.common_status_color);
			title.addView(tv);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		CommonHeadView mCommonHeadView = new CommonHeadView(this,
				16, R.string.sos_title,
				R.color.common_text_color1);
		title.addView(mCommonHeadView);

		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);

		// 添加主布局文件到body
		LinearLayout body = (LinearLayout) view
				.findViewById(R.id.common_view_body);
		View main = View.inflate(this, R.layout.activity_sos, null);
		body.addView(main);
		setContentView(view);
		// Injection runs after setContentView so the R.id lookups find the inflated views.
		ViewUtils.inject(this); // 初始化
		// 加载主布局文件结束
		
		watch = (WatchInfo) getIntent().getSerializableExtra("watch");
		settingBiz = new SettingInfoBiz(this);
		
		initView();
	}

	/**
	 * 界面初始化
	 * 
	 */
	private void initView() {
		dialog = DialogHint.createDialog(this, R.string.sos_dialog_msg);
		
		// The result is dereferenced on the next lines, so a row object must exist for this MAC.
		setting = settingBiz.getSettingInfoByMac(watch.getGPSWatchMac());
		
		phone1.setText(setting.getPhone1());
		phone2.setText(setting.getPhone2());
		phone3.setText(setting.getPhone3());

		// The server request goes out only after the stored numbers are shown, so the fields show
		// local values until TCPdesignator.REFRESH_SOS_GET_OK arrives.
		new SosRequest(SOSActivity.this).requestSos(watch.getGPSWatchMac());
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	@Override
	public void onClickRight() {
		// The header's right button saves. Each number goes through Byte2HexUtil.replaceBlank
		// first, so both the length check and the saved value use the cleaned text.
		String thePhone1 =  Byte2HexUtil.replaceBlank(phone1.getText().toString());
		String thePhone2 =  Byte2HexUtil.replaceBlank(phone2.getText().toString());
		String thePhone3 =  Byte2HexUtil.replaceBlank(phone3.getText().toString());
		// An empty field is accepted. Only text longer than 18 characters is rejected, so 19
		// characters fails and 18 passes. Fields are checked in order 1, 2, 3, and only the first
		// failing field's toast appears.
		if (thePhone1!=null && !"".equals(thePhone1) && thePhone1.length()>18) {
			Toast.makeText(this, "按键1号码长度有误", Toast.LENGTH_SHORT).show();
		} else if(thePhone2!=null && !"".equals(thePhone2) && thePhone2.length()>18) {
			Toast.makeText(this, "按键2号码长度有误", Toast.LENGTH_SHORT).show();
		} else if(thePhone3!=null && !"".equals(thePhone3) && thePhone3.length()>18) {
			Toast.makeText(this, "按键3号码长度有误", Toast.LENGTH_SHORT).show();
		} else {
			phoneNum[0] = thePhone1;
			phoneNum[1] = thePhone2;
			phoneNum[2] = thePhone3;
			// Without a login nothing is sent and the dialog is not shown. phoneNum still keeps
			// the validated numbers.
			if (MyApplication.getInstance().isLogin) {
				new SosRequest(SOSActivity.this).requestSave(
						watch.getGPSWatchMac(), thePhone1, thePhone2, thePhone3);
				// The dialog opens after the request is sent. Only onSuccess, onFail or the back
				// key closes it.
				showDialog();
			} else {
				Toast.makeText(this, "请登录后设置急救号码", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@OnClick({ R.id.sos_btn })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.sos_btn: // 设置SOS号码
			// The sos_btn path uses the same 18-character limit, but on the raw field text with no
			// blank removal, so spaces count toward the length.
			if (phone1.getText()!=null && !"".equals(phone1.getText()) && phone1.getText().length()>18) {
				Toast.makeText(this, "电话1长度有误", Toast.LENGTH_SHORT).show();
			} else if(phone2.getText()!=null && !"".equals(phone2.getText()) && phone2.getText().length()>18) {
				Toast.makeText(this, "电话2长度有误", Toast.LENGTH_SHORT).show();
			} else if(phone3.getText()!=null && !"".equals(phone3.getText()) && phone3.getText().length()>18) {
				Toast.makeText(this, "电话3长度有误", Toast.LENGTH_SHORT).show();
			} else {
				phoneNum[0] = phone1.getText().toString();
				phoneNum[1] = phone2.getText().toString();
				phoneNum[2] = phone3.getText().toString();
				if (MyApplication.getInstance().isLogin) {
					new SosRequest(SOSActivity.this).requestSave(
							watch.getGPSWatchMac(), phoneNum[0], phoneNum[1], phoneNum[2]);
					showDialog();
				} else {
					Toast.makeText(this, "请登录后设置急救号码", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	
	private void showDialog() {
		dialog.show();
		// The key listener is attached on every show, which simply replaces the same listener.
		dialog.setOnKeyListener(onKeyListener);
	}

	private void closeDialog() {
		dialog.dismiss();
	}

	/**
	 * 按键监听
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				closeDialog();
			}
			return false;
		}
	};
	
	@Override
	public void onSuccess(int what, Object obj) {
		switch (what) {
		// TCPdesignator.REFRESH_SOS_GET_OK carries a SosBean. Its three numbers overwrite both the fields and the stored
		// setting row.
		case TCPdesignator.REFRESH_SOS_GET_OK:
			SosBean sos = (SosBean) obj;
			
			phone1.setText(sos.getSos1());
			phone2.setText(sos.getSos2());
			phone3.setText(sos.getSos3());
			
			setting.setPhone1(sos.getSos1());
			setting.setPhone2(sos.getSos2());
			setting.setPhone3(sos.getSos3());
			settingBiz.updateSettingInfo(setting);
			break;
		case TCPdesignator.REFRESH_SOS_SETTING_OK:
			// The reply can arrive after the user has already closed the dialog with back, so it
			// is dismissed only while it is showing.
			if (dialog.isShowing()) {
				closeDialog();
			}
			// 发送指令使手表立即生效
			TcpCmd.getInstance(this).sendCmd("android*" + watch.getGPSWatchMac() + "*sos*0*");
			Toast.makeText(this, "SOS设置完成",Toast.LENGTH_SHORT).show();
			
			// Both branches write the numbers saved in phoneNum by the last accepted save, not the
			// current field text.
			if (setting.getWatchMac() == null) {
				setting.setWatchMac(watch.getGPSWatchMac());
				setting.setPhone1(phoneNum[0]);
				setting.setPhone2(phoneNum[1]);
				setting.setPhone3(phoneNum[2]);
				settingBiz.addSettingInfo(setting);
			} else {
				setting.setId(setting.getId());
				setting.setPhone1(phoneNum[0]);
				setting.setPhone2(phoneNum[1]);
				setting.setPhone3(phoneNum[2]);
				settingBiz.updateSettingInfo(setting);
			}
			// The screen closes only after a confirmed save. On failure it stays open with the
			// user's input.
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onFail(int what, Object obj) {
		// Every failure closes the waiting dialog, but only TCPdesignator.REFRESH_SOS_SETTING_FAIL shows a message.
		if (dialog.isShowing()) {
			closeDialog();
		}
		switch (what) {
		case TCPdesignator.REFRESH_SOS_SETTING_FAIL:
			Toast.makeText(this, "SOS设置失败",Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops RequestCmd from calling back into this finished activity.
		RequestCmd.delListenr(this);
	}
	
}
