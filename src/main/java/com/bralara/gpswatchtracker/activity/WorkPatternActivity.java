/*
 * Lets the user pick four watch settings from fixed choice lists: the position upload interval,
 * the low-battery threshold, the low-battery upload interval and the fence interval. initView
 * loads the stored SettingInfo for the watch's MAC and copies its four values into int fields,
 * which the labels show with a "min" or "%" suffix. Each label click opens a single-choice dialog,
 * and one shared RadioOnClick, steered by callType, writes the pick back into the matching field
 * and label. The confirm button sends all four fields in one TCP command. handleOtherMessage
 * receives the result, saves the values locally and closes the screen on success.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bradavo.health.gpswatchtracker.R;

/**
 * 类说明---工作模式
 */
public class WorkPatternActivity extends BaseActivity implements CommonHeadView.OnClickLeftBtnListener ,CommonHeadView.OnClickRightBtnListener{
	
	/**
	 * Injected by ViewUtils.inject in onCreate, so these labels are null before then; each one
	 * also serves as the click target that opens its choice dialog.
	 */
	@ViewInject(R.id.work_pattern_position)
	private TextView position;
	@ViewInject(R.id.work_pattern_lowbattery)
	private TextView lowbattery;
	
	@ViewInject(R.id.work_pattern_lowbattery_interval)
	private TextView lowbatteryInterval;
	@ViewInject(R.id.work_pattern_fence)
	private TextView fence;
	
	/**
	 * 0 = position interval, 1 = low-battery threshold, 2 = low-battery interval, 3 = fence; it
	 * must be set before a dialog is shown, because the shared listener reads it on selection.
	 */
	private int callType;  //用于区分是哪个控件触发了dialog
	/**刻度条RadioButton选择点击的事件*/
	private RadioOnClick OnClick = new RadioOnClick(3);
	/**当前选择信息*/
	private String[] positionAreas,lowbatteryAreas,lowbatteryIntervalAreas,fenceAreas;
	/**
	 * Raw string of the entry last picked in each list, kept before it is parsed into the int
	 * fields below.
	 */
	private String positionType,lowbatteryType,lowbatteryIntervalType,fenceType;
	
	private WatchInfo watch;
	private SettingInfo setting;
	private SettingInfoBiz settingBiz;
	/**用戶存儲當前的刻度值*/
	private int locationInterval,lowBattery,lowBatteryInterval,fenceInterval;
	
	/**设置过程中的提示框*/
	private Dialog dialog;
	/**
	 * Returning false leaves the back key unconsumed, so the dialog's own back handling still runs
	 * after closeDialog.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
            
        @Override  
        public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {  
                // 按返回键时关闭dialog  
                closeDialog();
            }  
            return false;  
        }  
    }; 

	/**
	 * Result of the work-pattern command: on success the four current field values are persisted
	 * and the screen closes; on failure it stays open so the user can retry.
	 */
	@Override
	protected void handleOtherMessage(int flag, Object obj) {
		switch(flag){
		case TCPdesignator.REFRESH_WORK_PATTERN_OK:	//设置成功
			if(dialog.isShowing())
				closeDialog();
			Toast.makeText(this, "工作模式设置完成", Toast.LENGTH_SHORT).show();
			//保存到本地数据库
			if(setting.getWatchMac()==null){
				setting.setWatchMac(watch.getGPSWatchMac());
				setting.setPositionTime(locationInterval);
				setting.setLowBattery(lowBattery);
				setting.setLowBatteryTime(lowBatteryInterval);
				setting.setFenceTime(fenceInterval);
				settingBiz.addSettingInfo(setting);
			}else{
				setting.setId(setting.getId());
				setting.setPositionTime(locationInterval);
				setting.setLowBattery(lowBattery);
				setting.setLowBatteryTime(lowBatteryInterval);
				setting.setFenceTime(fenceInterval);
				settingBiz.updateSettingInfo(setting);
			}
			this.finish();
			break;
		case TCPdesignator.REFRESH_WORK_PATTERN_FAIL:	//设置失败
			if(dialog.isShowing())
				closeDialog();
			// The failure payload is expected to be a boxed Byte; code 10 gets its own "device
			// offline" message, and any other code is shown in the generic failure text.
			byte errorCode = (Byte)obj;
			if(errorCode==10)	//10：设备不在线
				Toast.makeText(this, "设备不在线", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, "工作模式设置失败，错误码:"+errorCode, Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		View outerView = View.inflate(this,R.layout.common_view , null);
		LinearLayout mLinearLayout=(LinearLayout)outerView.findViewById(R.id.common_view_title);
		// Per the existing note, header type 14 includes a confirm button, which is why the
		// right-click listener is registered just below.
		CommonHeadView mCommonHeadView=new CommonHeadView(this,14, R.string.rightmenu_work);// 14：带确定按钮
		mLinearLayout.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);
		
		LinearLayout bodyLinearLayout=(LinearLayout)outerView.findViewById(R.id.common_view_body);
		View mView = View.inflate(this, R.layout.activity_work_pattern, null);
		bodyLinearLayout.addView(mView);
		setContentView(outerView);
		// Injection runs after setContentView so that the @ViewInject ids resolve inside the
		// inflated layout and the @OnClick handler is bound.
		ViewUtils.inject(this);
		// The "watch" extra is required; initView and the send path both dereference it.
		watch = (WatchInfo) getIntent().getSerializableExtra("watch");
		settingBiz = new SettingInfoBiz(this);
		
		//资源文件初始化
		positionAreas = getResources().getStringArray(R.array.positionAreas);
		lowbatteryAreas = getResources().getStringArray(R.array.lowbatteryAreas);
		lowbatteryIntervalAreas = getResources().getStringArray(R.array.lowbatteryIntervalAreas);
		fenceAreas = getResources().getStringArray(R.array.fenceAreas);
		initView();
	}
	
	/**
	 * Creates the progress dialog, then seeds the fields from storage. Example: a stored position
	 * time of 5 makes locationInterval 5 and the label "5min".
	 */
	private void initView(){
		dialog = DialogHint.createDialog(this, R.string.work_pattern_dialog_msg);
		setting = settingBiz.getSettingInfoByMac(watch.getGPSWatchMac());
		
		locationInterval = setting.getPositionTime();
		lowBattery = setting.getLowBattery();
		lowBatteryInterval = setting.getLowBatteryTime();
		fenceInterval = setting.getFenceTime();
		position.setText(new StringBuilder().append(locationInterval).append("min"));
		lowbattery.setText(new StringBuilder().append(lowBattery).append("%"));
		lowbatteryInterval.setText(new StringBuilder().append(lowBatteryInterval).append("min"));
		fence.setText(new StringBuilder().append(fenceInterval).append("min"));
	}
	
	@Override
	public void onClickLeft() {
		finish();
	}

	@Override
	public void onClickRight() {
			// The network and login checks run first; only when both pass is the progress dialog
			// shown and the command sent. Note that the command takes lowBattery before
			// locationInterval.
			if (!MyApplication.getInstance().isNetworkAvailable()) {
				Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络",
						Toast.LENGTH_SHORT).show();
			} else if (!MyApplication.getInstance().isLogin) {
				Toast.makeText(this, "请登录后设置", Toast.LENGTH_SHORT).show();
			} else {
				showDialog();
				MyApplication.getInstance().getTcpClient().send(TCPCommand.setWorkPattern(MyApplication.getInstance().sid, watch.getGPSWatchMac(), lowBattery, locationInterval, lowBatteryInterval, fenceInterval));
			}
	}
	
	/**
	 * 点击事件
	 */
	@OnClick({R.id.work_pattern_position,R.id.work_pattern_lowbattery,R.id.work_pattern_lowbattery_interval,R.id.work_pattern_fence})
	public void onClick(View v) {
		// Each branch records callType, then preselects the entry equal to the current value;
		// indexOfValue returns -1 when the value is not in the list, and Android then shows no
		// item checked.
		switch (v.getId()) {
		case R.id.work_pattern_lowbattery:// 低电量
			callType = 1;
			OnClick.setIndex(indexOfValue(lowbatteryAreas, lowBattery));
			AlertDialog lowbatteryDialog = new AlertDialog.Builder(this).setTitle("")
					.setSingleChoiceItems(lowbatteryAreas, OnClick.getIndex(), OnClick).create();
			lowbatteryDialog.show();
			break;
		case R.id.work_pattern_lowbattery_interval:// 低电量上传间隔
			callType = 2;
			OnClick.setIndex(indexOfValue(lowbatteryIntervalAreas, lowBatteryInterval));
			AlertDialog lowbatteryIntervalDialog = new AlertDialog.Builder(this).setTitle("")
					.setSingleChoiceItems(lowbatteryIntervalAreas, OnClick.getIndex(), OnClick).create();
			lowbatteryIntervalDialog.show();
			break;
		case R.id.work_pattern_position:// 位置上传间隔
			callType = 0;
			OnClick.setIndex(indexOfValue(positionAreas, locationInterval));
			AlertDialog positionDialog = new AlertDialog.Builder(this).setTitle("")
					.setSingleChoiceItems(positionAreas, OnClick.getIndex(),  OnClick).create();
			positionDialog.show();
			break;
		case R.id.work_pattern_fence:// 电子围栏间隔
			callType = 3;
			OnClick.setIndex(indexOfValue(fenceAreas, fenceInterval));
			AlertDialog fenceDialog = new AlertDialog.Builder(this).setTitle("")
					.setSingleChoiceItems(fenceAreas, OnClick.getIndex(), OnClick).create();
			fenceDialog.show();
			break;
		}
	}
	
	/**
	 * 类说明---RadioButton监听事件
	 */
	class RadioOnClick implements DialogInterface.OnClickListener {
		/**
		 * Position of the selected entry in whichever array callType names; its initial 3 is
		 * replaced before any dialog opens.
		 */
		private int index;

		public RadioOnClick(int index) {
			this.index = index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			// whichButton is the tapped position. Example: if positionAreas were {"1","5","10"},
			// tapping 2 gives "10", so locationInterval becomes 10 and the label reads "10min".
			setIndex(whichButton);
			switch (callType) {
			case 0:
				positionType = positionAreas[index];
				position.setText(new StringBuilder().append(positionType).append("min"));
				locationInterval = Integer.parseInt(positionType);	//存入全局变量供后面保存到数据库
				break;
			case 1:
				lowbatteryType = lowbatteryAreas[index];
				lowbattery.setText(new StringBuilder().append(lowbatteryType).append("%"));
				lowBattery = Integer.parseInt(lowbatteryType);
				break;
			case 2:
				lowbatteryIntervalType = lowbatteryIntervalAreas[index];
				lowbatteryInterval.setText(new StringBuilder().append(lowbatteryIntervalType).append("min"));
				lowBatteryInterval = Integer.parseInt(lowbatteryIntervalType);
				break;
			case 3:
				fenceType = fenceAreas[index];
				fence.setText(new StringBuilder().append(fenceType).append("min"));
				fenceInterval = Integer.parseInt(fenceType);
				break;
			}
			// Dismissing on the first tap makes the list act as a pick-one menu with no OK button.
			dialog.dismiss();
		}
	}
	
	/**
	 * Matches on the decimal text of value, so 5 matches "5" but not "05"; returns the first
	 * matching index or -1.
	 */
	private int indexOfValue(String[] areas, int value){
		for (int i = 0; i < areas.length; i++) {
			if (String.valueOf(value).equals(areas[i]))
				return i;
		}
		return -1;
	}
	
	private void showDialog(){
		// The key listener is set every time the dialog is shown, which is harmless because it
		// replaces the same listener.
		dialog.show();
		// 添加dialog的取消监听事件  
        dialog.setOnKeyListener(onKeyListener);  
	}
	
	private void closeDialog(){
		dialog.dismiss();
	}

}
