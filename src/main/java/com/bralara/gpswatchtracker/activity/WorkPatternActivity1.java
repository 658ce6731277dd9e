/*
 * Lets the user choose one of six GPS work modes, each shown as a checkbox and each sent as a
 * numeric status code: 2 follow, 5 normal, 10 positioning, 30 power saving, 1 work time on and 0
 * work time off. The checked-change handler makes the six boxes mutually exclusive and highlights
 * the label of the two work-time boxes. A click stores the code in checkID and, if the user is
 * logged in, posts it over HTTP with the saved phone and password. On a successful reply, a TCP
 * command is sent to the watch, the code is saved in the local SettingInfo row for that watch and
 * the screen closes. initView restores the checkbox for the stored code when opening.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.callback.Callback;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.entity.SettingInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.SettingInfoBiz;
import com.bralara.gpswatchtracker.tcpip.TcpCmd;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.bradavo.health.gpswatchtracker.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * 类说明---工作模式
 */
public class WorkPatternActivity1 extends BaseActivity implements CommonHeadView.OnClickLeftBtnListener{
	
	//CheckBox 顺序：跟随模式、正常模式、定位模式、省电模式、工作时间开启、工作时间关闭
	@ViewInject(R.id.work_pattern_following_mode)
	private CheckBox follow;
	@ViewInject(R.id.work_pattern_normal)
	private CheckBox normal;
	@ViewInject(R.id.work_pattern_position)
	private CheckBox position;
	@ViewInject(R.id.work_pattern_lowbattery)
	private CheckBox powerSaving;
	@ViewInject(R.id.work_pattern_open)
	private CheckBox open;
	@ViewInject(R.id.work_pattern_close)
	private CheckBox close;
	
	@ViewInject(R.id.work_pattern_open_tv)
	private TextView open_tv;
	@ViewInject(R.id.work_pattern_close_tv)
	private TextView close_tv;
	
	
	/**
	 * Holds all six boxes in declaration order; the exclusivity loops walk it to uncheck every box
	 * but the one just checked.
	 */
	private CheckBox checkBoxs[];
	/**
	 * Labels for the open and close boxes only; the active one gets common_text_color1 and the
	 * other common_text_color.
	 */
	private TextView tvs[];
	
	private WatchInfo watch;
	private SettingInfo setting;
	private SettingInfoBiz settingBiz;
	
	/**设置过程中的提示框*/
	private Dialog dialog;
	/**
	 * -1 until the first click, then the code of the last request; the success callback saves this
	 * field, not the callback's checkId argument.
	 */
	private int checkID=-1;
	/**
	 * Returning false lets the dialog's default back handling run after closeDialog.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		View outerView = View.inflate(this,R.layout.common_view , null);
		outerView.setBackgroundColor(Color.WHITE);
		LinearLayout mLinearLayout=(LinearLayout)outerView.findViewById(R.id.common_view_title);
		//根据不同的系统版本设置顶部电池线和标题布局
		if (Build.VERSION.SDK_INT >= 19){   
			TextView tv = new TextView(this);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil.getStatusHeight(this)));
			tv.setBackgroundResource(R.color.common_status_color);//设置电池线颜色
			mLinearLayout.addView(tv);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  
		}
		
		// Header type 15 is used here with only a left listener, so no confirm action exists;
		// every click sends its request immediately.
		CommonHeadView mCommonHeadView=new CommonHeadView(this,15, R.string.work_pattern_title);
		mLinearLayout.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		LinearLayout bodyLinearLayout=(LinearLayout)outerView.findViewById(R.id.common_view_body);
		View mView = View.inflate(this, R.layout.activity_work_pattern1, null);
		bodyLinearLayout.addView(mView);
		setContentView(outerView);
		ViewUtils.inject(this);
		watch = (WatchInfo) getIntent().getSerializableExtra("watch");
		settingBiz = new SettingInfoBiz(this);
		
		initView();
	}
	
	/**
	 * checkBoxs and tvs must be built before any setChecked call, because setChecked fires the
	 * checked-change handler that loops over them. Restoring a box here only triggers that
	 * handler, not onClick, so opening the screen sends no request. An empty or null MAC means
	 * nothing is stored yet and all boxes stay unchecked; a stored code outside the six cases also
	 * leaves them all unchecked.
	 */
	private void initView(){
		dialog = DialogHint.createDialog(this, R.string.work_pattern_dialog_msg);
		checkBoxs = new CheckBox[]{follow,normal,position,powerSaving,open,close};
		tvs = new TextView[]{open_tv,close_tv};
		setting = settingBiz.getSettingInfoByMac(watch.getGPSWatchMac());
		if(setting.getWatchMac()==null||"".equals(setting.getWatchMac()))//当前用户未设置此Watch的工作模式
			return;
		switch(setting.getWorkPattern()){
			case 0:
				close.setChecked(true);
				close_tv.setTextColor(getResources().getColor(R.color.common_text_color1));
				break;
			case 1:
				open.setChecked(true);
				open_tv.setTextColor(getResources().getColor(R.color.common_text_color1));
				break;
			case 2:
				follow.setChecked(true);
				break;
			case 5:
				normal.setChecked(true);
				break;
			case 10:
				position.setChecked(true);
				break;
			case 30:
				powerSaving.setChecked(true);
				break;	
		}
	}
	
	@Override
	public void onClickLeft() {
		finish();
	}
	
	/**
	 * 点击事件
	 */
	@OnClick({R.id.work_pattern_following_mode,R.id.work_pattern_normal,R.id.work_pattern_position,R.id.work_pattern_lowbattery,R.id.work_pattern_open,R.id.work_pattern_close})
	public void onClick(View v) {
		// A click sends the box's code regardless of its new checked state; the visual toggling is
		// handled separately by the checked-change handler.
		switch (v.getId()) {
		case R.id.work_pattern_position:// 定位模式
			setGpsWorkType(10);	//定位模式
			break;
		case R.id.work_pattern_lowbattery:// 省电模式
			setGpsWorkType(30);
			break;
		case R.id.work_pattern_following_mode://跟随模式
			setGpsWorkType(2);
			break;
		case R.id.work_pattern_normal://正常模式
			setGpsWorkType(5);
			break;
		case R.id.work_pattern_open://工作时间开启
			setGpsWorkType(1);
			break;
		case R.id.work_pattern_close://工作时间关闭
			setGpsWorkType(0);
			break;
		}
	}
	
	@OnCompoundButtonCheckedChange({R.id.work_pattern_following_mode,R.id.work_pattern_normal,R.id.work_pattern_position,R.id.work_pattern_lowbattery,R.id.work_pattern_open,R.id.work_pattern_close})
	public void OnCheckedChangeListener(CompoundButton buttonView,boolean isChecked){
		Log.e("info", "WorkPattern OnCheckedChangeListener= "+buttonView.getId());
		switch(buttonView.getId()){
		case R.id.work_pattern_position:// 定位模式
			if(isChecked){
				for(CheckBox c:checkBoxs){
					if(c.getId()!=R.id.work_pattern_position){
						c.setChecked(false);
					}
				}
			}
			break;
		case R.id.work_pattern_lowbattery:// 省电模式
			if(isChecked){
				for(CheckBox c:checkBoxs){
					if(c.getId()!=R.id.work_pattern_lowbattery){
						c.setChecked(false);
					}
				}
			}
			break;
		case R.id.work_pattern_following_mode://跟随模式
			if(isChecked){
				for(CheckBox c:checkBoxs){
					if(c.getId()!=R.id.work_pattern_following_mode){
						c.setChecked(false);
					}
				}
			}
			break;
		case R.id.work_pattern_normal://正常模式
			if(isChecked){
				for(CheckBox c:checkBoxs){
					if(c.getId()!=R.id.work_pattern_normal){
						c.setChecked(false);
					}
				}
			}
			break;
		case R.id.work_pattern_open://工作时间开启
			if(isChecked){
				for(CheckBox c:checkBoxs){
					if(c.getId()!=R.id.work_pattern_open){
						c.setChecked(false);
					}
				}
				for(TextView t:tvs){
					if(t.getId()!=R.id.work_pattern_open_tv){
						t.setTextColor(this.getResources().getColor(R.color.common_text_color));
					}else{
						t.setTextColor(this.getResources().getColor(R.color.common_text_color1));
					}
				}
			}else{
				open_tv.setTextColor(this.getResources().getColor(R.color.common_text_color));
			}
			break;
		case R.id.work_pattern_close://工作时间关闭
			if(isChecked){
				for(CheckBox c:checkBoxs){
					if(c.getId()!=R.id.work_pattern_close){
						c.setChecked(false);
					}
				}
				for(TextView t:tvs){
					if(t.getId()!=R.id.work_pattern_close_tv){
						t.setTextColor(this.getResources().getColor(R.color.common_text_color));
					}else{
						t.setTextColor(this.getResources().getColor(R.color.common_text_color1));
					}
				}
			}else{
				close_tv.setTextColor(this.getResources().getColor(R.color.common_text_color));
			}
			break;
		}
	}
	
	/**
	 * Stores the code for the callback, then shows the dialog and requests only when logged in;
	 * network availability is checked next, inside requestGPSonoff.
	 */
	public void setGpsWorkType(int checkID) {
		this.checkID = checkID;
		Log.i("info", "checkID ="+checkID);
		if (MyApplication.getInstance().isLogin) {
			showDialog();
			requestGPSonoff(watch.getGPSWatchMac(), checkID);
		} else {
			Toast.makeText(this, "请登录后设置", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private void showDialog(){
		dialog.show();
		// 添加dialog的取消监听事件  
        dialog.setOnKeyListener(onKeyListener);  
	}
	
	private void closeDialog(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	
	/**
	 * imei receives the watch MAC. The body is a form with arg1 "gpsswitch" and arg2 holding a
	 * JSON text of phone, password, imei and status; the phone and password come from spUtil.
	 */
	public  void requestGPSonoff(final String imei,final  int checkId){
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络",
					Toast.LENGTH_SHORT).show();
		} else {
			// 登陆后网路可用
			JsonObject jsonObj = new JsonObject();
			jsonObj.addProperty("phone", spUtil.getPhone());
			jsonObj.addProperty("password", spUtil.getPassword());
			jsonObj.addProperty("imei", imei);
			jsonObj.addProperty("status", checkId);
			AjaxParams params = new AjaxParams();
			params.put("arg1", "gpsswitch");
			params.put("arg2", jsonObj.toString());
			Callback callback = new Callback(tag) {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// The progress dialog is closed before delegating, so it never outlives a
					// failed request.
					closeDialog();
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(String t) {
					closeDialog();
					super.onSuccess(t);
					LogUtil.v("requestGPSonoff", "requestGPSonoff info : " + t);
					// isSuccess is read only after super.onSuccess has processed the reply.
					if (isSuccess) {
						// 推送到服务器后向手表上推送状态
						TcpCmd.getInstance(WorkPatternActivity1.this).sendCmd("android*"+watch.getGPSWatchMac()+"*"+"locationswitch"+"*0*");
						Toast.makeText(WorkPatternActivity1.this, "GPS模式设置完成", Toast.LENGTH_SHORT).show();
						//保存到本地数据库
						if(setting.getWatchMac()==null){
							setting.setWatchMac(watch.getGPSWatchMac());
							setting.setWorkPattern(checkID);
							settingBiz.addSettingInfo(setting);
						}else{
							setting.setId(setting.getId());
							setting.setWorkPattern(checkID);
							settingBiz.updateSettingInfo(setting);
						}
						WorkPatternActivity1.this.finish();
					} else {
						Toast.makeText(WorkPatternActivity1.this, "GPS模式设置失败", Toast.LENGTH_SHORT).show();
					}
				}
			};
			FinalHttp fh = new FinalHttp();
			// Sends the form to a fixed endpoint; the reply arrives asynchronously in the callback
			// above.
			fh.post("http://203.0.113.10/ssai.php", params, callback);
		}
	}

}
