/*
 * Lists stored phone-fee records for one watch and fetches a fresh one when asked. The button
 * sends a TCP command asking the watch to report its fee. When RequestCmd reports
 * QUERY_CHANGE_WHAT through the registered listener, request fetches the value from the server. A
 * non-empty "fee" becomes a ChargeInfo that is saved through ChargeInfoBiz and appended to the
 * adapter. Tapping a row offers to delete it from both the store and the adapter. The loading
 * dialog and its key listener are static, so the static showDialog and closeDialog share them
 * until onDestroy clears them.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.adapter.AdapterCharge;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.callback.Callback;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.cmd.RequestCmd;
import com.bralara.gpswatchtracker.entity.ChargeInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.ChargeInfoBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.tcpip.PushCmd;
import com.bralara.gpswatchtracker.tcpip.TcpCmd;
import com.bralara.gpswatchtracker.utils.CalendarUtil;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.DialogSelection;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.utils.ToastUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class ChargeActivity extends BaseActivity implements RequestCmd.IResponseListener, CommonHeadView.OnClickLeftBtnListener, AdapterView.OnItemClickListener{

	@ViewInject(R.id.chargelist_btn)private Button btn;
	@ViewInject(R.id.babylist_lv)private ListView list;
	
	private ArrayList<ChargeInfo> charges;
	private WatchInfo watch;
	private ChargeInfoBiz chargeBiz;
	private AdapterCharge mAdapter;
	/**
	 * Static so the static showDialog and closeDialog can reach it; it holds the dialog of the
	 * screen that last ran initView and is nulled in onDestroy.
	 */
	public static Dialog dialog;
	int which = 0;
	
	@Override
	protected void handleOtherMessage(int flag, Object obj) {
		switch (flag) {
		case TCPdesignator.REFRESH_GET_CHARGE_OK:
			closeDialog();
			break;
		case TCPdesignator.REFRESH_GET_CHARGE_FAIL:
			if (dialog != null && dialog.isShowing()) {
				closeDialog();
			}
			Toast.makeText(this, "获取话费失败", Toast.LENGTH_SHORT).show();
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.common_view, null);
		view.setBackgroundResource(R.color.white);
		LinearLayout title = (LinearLayout) view.findViewById(R.id.common_view_title);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
            TextView tv = new TextView(this);  
            tv.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  
                    SystemUtil.getStatusHeight(this)));  
            tv.setBackgroundResource(R.color.common_status_color);  
            title.addView(tv);  
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);          
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  
        }
		CommonHeadView mCommonHeadView = new CommonHeadView(this, 0, R.string.rightmenu_charge);
		title.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		LinearLayout body = (LinearLayout) view.findViewById(R.id.common_view_body);
		View main = View.inflate(this, R.layout.activity_chargelist, null);
		body.addView(main);
		setContentView(view);
         
		ViewUtils.inject(this);
		// The starting Intent must carry a WatchInfo under "watch": onClick, request and onSuccess
		// all dereference it.
		watch = (WatchInfo) getIntent().getSerializableExtra("watch");
		
		initView();
		
		// Registered after initView so the dialog exists when a RequestCmd result arrives; removed
		// again in onDestroy.
		RequestCmd.addListenr(this);
		
	}
	
	private void initView() {
		dialog = DialogHint.createDialog(this, R.string.chargelist_dialog_msg);
		chargeBiz=new ChargeInfoBiz(this);
		// The list starts from the records already stored, in the order getChargeInfos returns
		// them.
		mAdapter = new AdapterCharge(this, chargeBiz.getChargeInfos());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
	}

	@OnClick(R.id.chargelist_btn)
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.chargelist_btn:
			if (MyApplication.getInstance().isLogin) {
				if (!MyApplication.getInstance().isNetworkAvailable()) {
					Toast.makeText(this, "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
					break;
				}
				// A null or empty watch MAC sends nothing and shows a toast without opening the
				// dialog.
				if (watch.getGPSWatchMac() != null && !"".equals(watch.getGPSWatchMac())) {
					showDialog();
					// 先让手表上报话费，成功回调后再从服务器获取
			        TcpCmd.getInstance(this).sendCmd("android*" + watch.getGPSWatchMac() + "*fee*0*");
					break;
				}
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClickLeft() {
		finish();
	}
	
	/**
	 * The imei argument is the watch MAC passed in from onSuccess; phone and password come from
	 * spUtil.
	 */
	public void request(final String imei) {
		LogUtil.e(tag, "Charge info request ");
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("phone", spUtil.getPhone());
		jsonObj.addProperty("password", spUtil.getPassword());
		jsonObj.addProperty("imei", imei);
		AjaxParams params = new AjaxParams();
		params.put("arg1", "getfee");
		params.put("arg2", jsonObj.toString());
		Callback callback = new Callback(tag) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtil.e(ChargeActivity.this.tag, "Charge info : " + strMsg);
				closeDialog();
				Toast.makeText(ChargeActivity.this, "获取话费失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
            public void onSuccess(String t) {
				super.onSuccess(t);
				closeDialog();
				LogUtil.e(ChargeActivity.this.tag, "Charge info : " + t);
				if(isSuccess){
					// 获取成功
					String charge = root.get("fee").getAsString();
					// An empty fee adds no record but still falls through to the success toast.
					if (charge != null && !"".equals(charge)) {
						ChargeInfo c = new ChargeInfo();
						c.setGPSWatchMac(watch.getGPSWatchMac());
						// Example: a watch named "Kid" with fee "12.5" gives the content
						// "[Kid]:12.5", stamped with CalendarUtil.getNewTimeM.
						c.setContent("[" + watch.getName() + "]:" + charge);
						c.setTime(CalendarUtil.getNewTimeM());
						chargeBiz.addChargeInfo(c);
						// Saved to the store, then added to the adapter, so the list updates
						// without a reload.
						mAdapter.addData(c);
					}
					Toast.makeText(ChargeActivity.this, "获取话费成功", Toast.LENGTH_SHORT).show();
					return;
				} else {
					Toast.makeText(ChargeActivity.this, "获取话费失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		new FinalHttp().post("http://203.0.113.10/ssai.php", params, callback);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		showChooseDialog(position);
		
	}
	
	private void showChooseDialog(final int position){
		// Re-reads the store and indexes it by the tapped position, which relies on the store
		// returning records in the same order the adapter shows them.
		final ChargeInfo charge = chargeBiz.getChargeInfos().get(position);
		final String[] item = {"删除该条"};
		DialogSelection.showListDialog(this, "话费", item, new DialogSelection.DialogItemClickListener() {
			
			@Override
			public void confirm(String result) {
				// Maps the chosen label back to its index; the only option, index 0, deletes the
				// record.
				for (int i = 0; i < item.length; i++) {
					if (result.equals(item[i])) {
						switch (i) {
						case 0:
							// Removes the record from the store by id and from the adapter by
							// position, keeping the two in step.
							chargeBiz.removeChargeInfo(charge.getId());
							mAdapter.removeItem(position);
							break;

						default:
							break;
						}
					}
				}
			}
		});
	}
	
	public static void showDialog(){
		dialog.show();
		dialog.setOnKeyListener(onKeyListener);
	}
	
	private static void closeDialog(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Back-key press dismisses the dialog only; a pending TCP command or HTTP request still
	 * completes and its callback still runs.
	 */
	private static DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				closeDialog();
			}
			return false;
		}
	};
	
	@Override
	protected void onDestroy() {
		// The listener is removed first so a late QUERY_CHANGE_WHAT no longer reaches this screen;
		// the shared dialog is then dismissed and the static field cleared.
		super.onDestroy();
		RequestCmd.delListenr(this);
		closeDialog();
		dialog = null;
	}

	@Override
	public void onSuccess(int what, Object obj) {
		switch (what) {
		case PushCmd.QUERY_CHANGE_WHAT:
			request(watch.getGPSWatchMac());
			break;
		default:
			break;
		}
	}
	@Override
	public void onFail(int what, Object obj) {
		switch (what) {
		case PushCmd.QUERY_CHANGE_WHAT:
			closeDialog();
			ToastUtil.show(this, "查询失败,服务器返回错误。。。");
		default:
			break;
		}
	}
}
