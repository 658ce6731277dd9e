/*
 * Shows the watch's alarm clocks as fetched over the network and opens ClockInfoActivity for a
 * tapped one. onCreate registers the listener and reads the screen height. onCreateView inflates
 * the layout, lets xUtils inject the annotated views and the click handler, then sizes the title
 * bar. initView runs from onCreateView and again on every onResume; it creates a new static dialog
 * and an empty adapter and sends a query keyed by the watch MAC. onSuccess later fills clocks and
 * the adapter, and a modify result replaces one clock in place.
 */
package com.bralara.gpswatchtracker.activity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bralara.gpswatchtracker.activity.ClockInfoActivity;
import com.bralara.gpswatchtracker.activity.RemindFragmentActivity;
import com.bralara.gpswatchtracker.adapter.ClockListAdapter;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.cmd.OtherRequest;
import com.bralara.gpswatchtracker.cmd.RequestCmd;
import com.bralara.gpswatchtracker.entity.ClockInfo;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.tcpip.TcpCmd;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

/**
 * Lists the watch's alarm clocks. It uses the same listener pattern as the medicine list, with
 * codes TCPdesignator.REFRESH_SYNC_CLOCK_OK/TCPdesignator.REFRESH_MODIFY_OTHER_OK (success) and TCPdesignator.REFRESH_SYNC_CLOCK_FAIL/TCPdesignator.REFRESH_MODIFY_OTHER_FAIL (failure).
 */
public class OtherFragment extends Fragment implements RequestCmd.IResponseListener{
	
	private View parentView;
	private int height;
	@ViewInject(R.id.clocklist_lv)
	private ListView clockList;
	private ClockListAdapter mAdapter;
	public static Dialog dialog;
	@ViewInject(R.id.fragment_other_rl_title)
	private RelativeLayout titleRL;
	private ArrayList<ClockInfo> clocks;
	public static ClockInfo listClock;
	/**
	 * Host activity captured in onCreate; the query and TcpCmd are built from it.
	 */
	Context context;
	public static int listId=-1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate, before initView sends the first query, so the reply has a
		// listener.
		RequestCmd.addListenr(this);
		context=getActivity();
		height=SystemUtil.getScreenH(getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView=inflater.inflate(R.layout.fragment_other, null);
		//注入view和事件
		ViewUtils.inject(this, parentView);
		// Height is CommonHeadView.headH times the screen height, truncated toward zero by the int
		// cast.
		titleRL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int)(CommonHeadView.headH*height)));
		initView();
		return parentView;
	}
	private void initView(){
		// A new dialog replaces the static one on each call, so showDialog and closeDialog act on
		// the one made by the latest initView.
		dialog=DialogHint.createDialog(getActivity(), R.string.clockist_dialog_msg);
		// Starts with no data; rows appear only when REFRESH_SYNC_CLOCK_OK delivers the list.
		mAdapter = new ClockListAdapter(getActivity(),null);
		clockList.setAdapter(mAdapter);
		clockList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//查看详情
				Intent intent=new Intent();
				intent.setClass(getActivity(), ClockInfoActivity.class);
				Bundle bundle=new  Bundle();
				// clocks is set only by the sync result and position indexes into it; the same
				// position also goes out as the "type" extra.
				bundle.putSerializable("clock", clocks.get(position));
				intent.putExtras(bundle);
				intent.putExtra("type", position);
				startActivity(intent);
			}
		});
		
		//查询手表的闹钟
		new OtherRequest(context).requestQuery(RemindFragmentActivity.watch.getGPSWatchMac());
	}
	@Override
	public void onResume() {
		super.onResume();
		initView();
	}
	@OnClick({R.id.fragment_other_btn_back,R.id.fragment_other_btn_right})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_other_btn_back:
			getActivity().finish();
			break;
		case R.id.fragment_other_btn_right:
			if(!MyApplication.getInstance().isNetworkAvailable()){
				Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		default:
			break;
		}
	}
	
	public static void showDialog(){
		dialog.show();
		dialog.setOnKeyListener(onKeyListener);
	}
	private static void closeDialog(){
		dialog.dismiss();
	}
	/**
	 * Acts only on back-key down and returns false, so the dialog still handles the key itself.
	 */
	private static DialogInterface.OnKeyListener onKeyListener=new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
				closeDialog();
			}
			return false;
		}
	};
	@Override
	public void onSuccess(int what, Object obj) {
		switch (what) {
		case TCPdesignator.REFRESH_SYNC_CLOCK_OK:
			if(dialog.isShowing()){
				closeDialog();
			}
			// Unchecked cast: obj must be an ArrayList of ClockInfo for this flag.
			clocks=(ArrayList<ClockInfo>) obj;
			mAdapter.changeDataSet(clocks);
			break;
		case TCPdesignator.REFRESH_MODIFY_OTHER_OK:
			if(dialog.isShowing()){
				closeDialog();
			}
			ClockInfo info=(ClockInfo) obj;
			// The reply's position string picks the entry to replace: "0" replaces the first
			// clock, a non-numeric string throws NumberFormatException, and a null clocks list
			// skips the replacement.
			int position=Integer.parseInt(info.getPosition());
			if(clocks!=null){
				clocks.remove(position);
				clocks.add(position, info);
				mAdapter.changeDataSet(clocks);
			}
			// Sent after every successful modify, with the watch MAC placed between fixed fields.
			TcpCmd.getInstance(context).sendCmd("android*"+RemindFragmentActivity.watch.getGPSWatchMac()+"*alert*0*");
			Toast.makeText(getActivity(), "同步闹钟成功", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	@Override
	public void onFail(int what, Object obj) {
		switch (what) {
		case TCPdesignator.REFRESH_SYNC_CLOCK_FAIL:
			if(dialog.isShowing()){
				closeDialog();
			}
			Toast.makeText(getActivity(), "闹钟获取失败", Toast.LENGTH_SHORT).show();
			break;
		case TCPdesignator.REFRESH_MODIFY_OTHER_FAIL:
			if(dialog.isShowing()){
				closeDialog();
			}
			Toast.makeText(getActivity(), "同步闹钟失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		RequestCmd.delListenr(this);
		super.onDestroy();
	}
}
