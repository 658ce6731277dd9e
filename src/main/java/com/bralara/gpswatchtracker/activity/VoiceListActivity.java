/*
 * Lists watches from the local database so the user can pick one for voice chat. initView loads
 * the watches through WatchInfoBiz.getWatchInfos("true") and gives them to VoiceListAdapter.
 * Tapping a row opens VoiceChatActivity with the WatchInfo at that position. Unlike the other
 * screens, this one extends ListActivity and does not add the status-bar spacer.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bralara.gpswatchtracker.adapter.VoiceListAdapter;
import com.bralara.gpswatchtracker.entity.UserInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.ChatMsgBiz;
import com.bralara.gpswatchtracker.libs.database.bll.WatchInfoBiz;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

/**
 * As a ListActivity, setListAdapter works only if the inflated layout contains a ListView with the
 * id android:id/list.
 */
public class VoiceListActivity extends ListActivity implements CommonHeadView.OnClickLeftBtnListener {

	private int voiceNum; 
	private UserInfo user;

	private VoiceListAdapter mAdapter;
	private WatchInfoBiz watchBiz;
	private ChatMsgBiz chatBiz;

	private ArrayList<WatchInfo> watchs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
    	
    	//加载主布局文件，添加头部
		View view=View.inflate(this, R.layout.common_view, null);
		LinearLayout title = (LinearLayout) view
				.findViewById(R.id.common_view_title);
		CommonHeadView mCommonHeadView=new CommonHeadView(this, 13, R.string.voicelist_title);
		title.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		
		//添加主布局文件到body
		LinearLayout body=(LinearLayout) view.findViewById(R.id.common_view_body);
		View main=View.inflate(this, R.layout.activity_voicelist, null);
		body.addView(main);
		setContentView(view);
		ViewUtils.inject(this); //初始化 
    	//加载主布局文件结束
		
		voiceNum = getIntent().getIntExtra("voiceNum", 0);
		user = (UserInfo) getIntent().getSerializableExtra("user");
		
		initView();
	}

	private void initView() {
		watchBiz = new WatchInfoBiz(this);
		watchs = watchBiz.getWatchInfos("true");
		
		chatBiz = new ChatMsgBiz(this);
		
		mAdapter = new VoiceListAdapter(this);
		// The adapter is attached first and then filled, and notifyDataSetChanged makes the list
		// draw the added devices.
		setListAdapter(mAdapter);
		mAdapter.addDevice(watchs);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// This only redraws from the list the adapter already holds. The database is not queried
		// again, so watches added elsewhere appear only after the activity is recreated.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClickLeft() {
		 finish();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// No header rows are added, so the list position indexes the adapter's devices directly.
		Intent intent = new Intent(this, VoiceChatActivity.class);
		intent.putExtra("watch", mAdapter.getDevice(position));
		startActivity(intent);
	}
	
}
