/*
 * Shows the alarm messages of one watch, identified by the "imei" extra. onCreate builds the
 * screen, marks the message view as open, resets the app-wide message count and requests the list
 * from the server. Results arrive in onSuccess and onFail. A fetched list is saved to the local
 * database and displayed. A clear request, sent after a confirmation dialog, empties the displayed
 * list.
 */
package com.bralara.gpswatchtracker.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.adapter.AlarmMsgListAdapter;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.cmd.AlarmMsgRequest;
import com.bralara.gpswatchtracker.cmd.RequestCmd;
import com.bralara.gpswatchtracker.entity.AlarmMsgInfo;
import com.bralara.gpswatchtracker.libs.database.bll.AlarmMsgBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.tcpip.PushCmd;
import com.bralara.gpswatchtracker.utils.DialogSelection;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

public class AlarmMsgListActivity extends BaseActivity implements
		RequestCmd.IResponseListener, CommonHeadView.OnClickLeftBtnListener,CommonHeadView.OnClickRightBtnListener {
	@ViewInject(R.id.alarmmsg_lv)
	private ListView alarmMsgList;
	private AlarmMsgListAdapter mAdapter;
	/**
	 * Watch identifier from the Intent. It keys every request and the preference reset in
	 * onResume.
	 */
	String imei="";
	/**
	 * Filled only by onClickRight from the local database, and emptied after a successful clear.
	 */
	private ArrayList<AlarmMsgInfo> alarms;
	private AlarmMsgBiz alarmBiz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Paired with delListenr in onDestroy.
		RequestCmd.addListenr(this);
		// Stays true from onCreate until onDestroy sets it back to false.
		MyApplication.isOnMsgView = true;
		imei = getIntent().getStringExtra("imei");
		View v = View.inflate(this, R.layout.common_view, null);
		LinearLayout ll = (LinearLayout)v.findViewById(R.id.common_view_title);
		if(Build.VERSION.SDK_INT >= 19){
			TextView status = new TextView(this);
			status.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil.getStatusHeight(this)));
			status.setBackgroundResource(R.color.common_head_bg_color_alarm_msg);
			ll.addView(status);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		
		CommonHeadView mCommonHeadView = new CommonHeadView(this,12,R.string.alarmmsglist_title,R.color.common_head_bg_color_alarm_msg);					
		ll.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);
		LinearLayout scll = (LinearLayout)v.findViewById(R.id.common_view_body);
		View subView = View.inflate(this, R.layout.activity_alarmmsglist, null);
		scll.addView(subView);
		setContentView(v);
		
		ViewUtils.inject(this);
		// Resets the app-wide message count to 0 whenever this screen is created.
		MyApplication.getInstance().msg = 0;
		alarmBiz = new AlarmMsgBiz(this);
		initView();
	}

	private void initView() {
		new AlarmMsgRequest(this).request(imei);
	}
	
	@Override
	public void onClickLeft(){
		finish();
	}
	
	@Override
	public void onClickRight() {
		alarms = alarmBiz.getAlarmMsgInfos();
		if(alarms.size()==0){
			Toast.makeText(AlarmMsgListActivity.this, "暂无消息记录", Toast.LENGTH_SHORT).show();
		}else{
			showDialog();
		}
	}
	
	private void showDialog() {
		DialogSelection.showSelectDialog(AlarmMsgListActivity.this,"清空历史记录", new DialogSelection.DialogClickListener() {
			
			@Override
			public void confirm() {
				new AlarmMsgRequest(AlarmMsgListActivity.this).clear(imei);
			}
			
			@Override
			public void cancel() {
				
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestCmd.delListenr(this);
		MyApplication.isOnMsgView = false;
	}

	@Override
	public void onSuccess(int what, Object obj) {
		switch (what) {
		// After code QUERY_MSG_WHAT the list is fetched from the server again.
		case PushCmd.QUERY_MSG_WHAT:
			new AlarmMsgRequest(
					AlarmMsgListActivity.this).request(imei);
			break;
		case TCPdesignator.REFRESH_MESSAGE_MSG_SUCCESS:
			// 保存历史记录
			ArrayList<AlarmMsgInfo> list = (ArrayList<AlarmMsgInfo>) obj;
			// Each received entry is added to the database before display. The adapter is replaced
			// even for a null or empty list, so the view always reflects the latest result.
			if (list == null || list.size() <= 0) {
				Toast.makeText(AlarmMsgListActivity.this,
						"没有报警记录", 3000).show();
			} else {
				for (AlarmMsgInfo info : list) {
					alarmBiz.addAlarmMsgInfo(info);
				}
			}
			mAdapter = new AlarmMsgListAdapter(this, list);
			alarmMsgList.setAdapter(mAdapter);
			break;
		case TCPdesignator.DEL_MESSAGE_MSG_SUCCESS:
			// alarms is non-null only after onClickRight, which is the only way this screen sends
			// a clear request. Passing null to the adapter empties the view.
			if(alarms!=null){
				alarms.clear();
				if(mAdapter!=null){
					mAdapter.changeDataSet(null);
				}
			}
		    Toast.makeText(AlarmMsgListActivity.this,
					"成功清除", 3000).show();
			break;
		}
	}

	@Override
	public void onFail(int what, Object obj) {
		switch (what) {
		case TCPdesignator.REFRESH_MESSAGE_MSG_FAIL:
			Toast.makeText(AlarmMsgListActivity.this,
					"没有预警消息", 3000).show();
			break;
		case TCPdesignator.DEL_MESSAGE_MSG_FAIL:
			Toast.makeText(AlarmMsgListActivity.this,
					"删除失败", 3000).show();
			break;
		}
	}	

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the stored int under the key imei plus "alarm", for example "123alarm" for imei
		// "123", each time the screen comes to the front.
		spUtil.setIntValue(imei+"alarm", 0);
	}
}
