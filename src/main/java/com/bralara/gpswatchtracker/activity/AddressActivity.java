/*
 * Shows one watch's phone book, read from the local PhoneBookBiz store by the watch's MAC, and
 * keeps it in step with the server through ContactsRequest. The watch arrives in the "watch"
 * intent extra; onCreate registers the activity with RequestCmd so that onSuccess and onFail
 * receive replies, and onDestroy unregisters it. When logged in, initView asks the server for the
 * list, and the reply replaces this watch's stored rows. Tapping a row offers edit, which opens
 * AddressInfoActivity, or delete, which sends a request after confirmation and updates the store
 * and adapter only once the server reports success.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.adapter.AdapterAddress;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.cmd.ContactsRequest;
import com.bralara.gpswatchtracker.cmd.RequestCmd;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.entity.address.Person;
import com.bralara.gpswatchtracker.libs.database.bll.PhoneBookBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.tcpip.TcpCmd;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.DialogSelection;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

/**
 * ClassName:AddressActivity Description:手表通讯录界面
 */
public class AddressActivity extends BaseActivity implements
		RequestCmd.IResponseListener,CommonHeadView.OnClickLeftBtnListener,CommonHeadView.OnClickRightBtnListener,AdapterView.OnItemClickListener  {

	private WatchInfo watch;// 当前手表参数
	/**
	 * Set each time a row is tapped; a successful delete removes this contact's id from the store,
	 * not the row at listID.
	 */
	private Person addressInfo;// 当前选的联系人
	@ViewInject(R.id.babylist_lv)
	private ListView list;// 联系人列表

	private AdapterAddress mAdapter;// 联系人列表适配器
	private Dialog hintDialog;// 提示对话框。
	private PhoneBookBiz addressBiz;// 联系人数据库操作
	private ArrayList<Person> addressInfos;// 联系人
	/**
	 * Position of the row awaiting server deletion, or -1 when none; set on confirm and reset on
	 * either delete reply.
	 */
	private int listID = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registered before initView sends the first request so its reply is not missed.
		RequestCmd.addListenr(this);
		View view = View.inflate(this, R.layout.common_view, null);
		LinearLayout title = (LinearLayout) view.findViewById(R.id.common_view_title);
		if (Build.VERSION.SDK_INT >= 19) {
			TextView tv = new TextView(this);  
	        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,SystemUtil.getStatusHeight(this)));  
	        tv.setBackgroundResource(R.color.common_status_color);
	        title.addView(tv);
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  
		}
		CommonHeadView mCommonHeadView = new CommonHeadView(this, 102, R.string.rightmenu_address,R.color.common_head_bg_color_other);
		title.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);
		LinearLayout body = (LinearLayout) view.findViewById(R.id.common_view_body);
		
		View main = View.inflate(this, R.layout.activity_watchlist, null);
		body.addView(main);
		setContentView(view);
		ViewUtils.inject(this);
		// Every store query and request uses this watch's MAC, so the extra must be present.
		watch = (WatchInfo) getIntent().getSerializableExtra("watch");
		initView();
	}

	private void initView() {
		hintDialog = DialogHint.createDialog(this,
				R.string.address_delete_dialog);
		addressBiz = new PhoneBookBiz(this);
		// Starts with no data; onResume fills it from the store right after onCreate.
		mAdapter = new AdapterAddress(this, null);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		addressInfo = new Person();
		// 获取服务器端的号码列表
		if(MyApplication.getInstance().isLogin){
		ContactsRequest request = new ContactsRequest(AddressActivity.this);
		request.requestQuery(watch.getGPSWatchMac());
		}
	}
	
	@Override
	public void onClickLeft() {
		this.finish();
		
	}

	@Override
	public void onClickRight() {
		Intent addressIntent = new Intent(AddressActivity.this, AddressInfoActivity.class);
		addressIntent.putExtra("watch", watch);
		startActivity(addressIntent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> listView, View item, int position,
			long id) {
		showChooseDialog(position);
	}
	private void showChooseDialog(final int position) {
		// The tapped position indexes a fresh read of the same query that onResume hands the
		// adapter.
		addressInfos = addressBiz.getPhoneBooksByMac(watch
				.getGPSWatchMac());
		addressInfo = addressInfos.get(position);
		final String[] item = { "编辑信息", "删除联系人" };
		DialogSelection.showListDialog(this, addressInfo.getName(), item,
				new DialogSelection.DialogItemClickListener() {
					@Override
					public void confirm(String result) {

						// The chosen text is matched against the item array: index 0 edits, index
						// 1 asks to delete.
						for (int i = 0; i < item.length; i++) {
							if (result.equals(item[i])) {
								switch (i) {
								case 0:
									Intent intent = new Intent(
											AddressActivity.this,
											AddressInfoActivity.class);
									intent.putExtra("data", addressInfo);
									intent.putExtra("watch", watch);
									intent.putExtra("position", position);
									startActivity(intent);
									break;
								case 1:
									// 删除内部通讯录
									showAlarmMsgDialog("是否确定要删除"
											+ addressInfo.getName(),
											position);
									break;
								default:
									break;
								}
							}
						}

					}
				});
	}

	/**
	 * 提示dialog
	 */
	private void showAlarmMsgDialog(String msg,final int position) {
		DialogSelection.showSelectDialog(this, msg,
				new DialogSelection.DialogClickListener() {
					@Override
					public void confirm() {
						// The network is checked before login, and the request is sent only when
						// both checks pass.
						if (!MyApplication.getInstance().isNetworkAvailable()) {
							Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络",
									Toast.LENGTH_SHORT).show();
						} else if (MyApplication.getInstance().isLogin) {
							listID = position;
							// The phone number, not the store id, names the contact in the delete
							// request, so it is read before the row is removed.
							String Phone = addressInfos.get(position).getPhone();
							// The row leaves addressInfos at once. The database and adapter change
							// only when TCPdesignator.REFRESH_DEL_PHONEBOOK_OK arrives.
							addressInfos.remove(position);
							ContactsRequest request = new ContactsRequest(
									AddressActivity.this);
							request.requestDel(watch.getGPSWatchMac(), Phone);
							showHintDialog();
						} else {
							Toast.makeText(AddressActivity.this, "请登录后删除通讯录",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void cancel() {

					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on return from AddressInfoActivity, so contacts added or edited there appear
		// without a server round trip.
		addressInfos = addressBiz.getPhoneBooksByMac(watch
				.getGPSWatchMac());
		mAdapter.changeDataSet(addressInfos);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	public void showHintDialog() {
		hintDialog.show();
		// Back dismisses the wait dialog; returning false leaves the key to default handling as
		// well.
		hintDialog.setOnKeyListener(onKeyBindListener);
	}

	private void closeHintDialog() {
		hintDialog.dismiss();
	}

	private DialogInterface.OnKeyListener onKeyBindListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				closeHintDialog();
			}
			return false;
		}
	};
	byte errorCode = -1;	// 默认错误号
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int what, Object obj) {
		// Any reply ends the wait, so the dialog closes before the reply is handled.
		if (hintDialog != null && hintDialog.isShowing()) {
			closeHintDialog();
		}
		switch (what) {
		// This watch's local contacts are cleared before the null or empty check. An empty server
		// list therefore leaves it no local contacts and shows no toast.
		case TCPdesignator.REFRESH_GET_PHONEBOOK_OK:
			ArrayList<Person> datas = (ArrayList<Person>) obj;
			for (Person old : addressBiz.getPhoneBooksByMac(watch.getGPSWatchMac())) {
				addressBiz.removePhoneBook(old.get_id());
			}
			if (null == datas || datas.size() <= 0) {
				mAdapter.changeDataSet(addressBiz.getPhoneBooksByMac(watch
						.getGPSWatchMac()));
				return;
			}
			// Each server contact is inserted, so the store ends up holding exactly the server
			// copy: with 3 stored and 2 received, 2 remain.
			for (int i = 0; i < datas.size(); i++) {
				Person person = datas.get(i);
				addressBiz.addPhoneBook(person);
			}
			Toast.makeText(this, "获取联系人成功",
					Toast.LENGTH_SHORT).show();
			if(datas.size()!=0){
				mAdapter.changeDataSet(addressBiz.getPhoneBooksByMac(watch
						.getGPSWatchMac()));
			}
			break;
		case TCPdesignator.REFRESH_DEL_PHONEBOOK_OK:
			Toast.makeText(this, "删除成功",
					Toast.LENGTH_SHORT).show();
			// The store row is found by the id of addressInfo, while the adapter row is found by
			// listID.
			addressBiz.removePhoneBook(addressInfo.get_id());
			mAdapter.removeItem(listID);
			listID = -1;
			// After a successful delete, a command string of the form "android*<MAC>*tel*0*" is
			// also sent over TcpCmd.
			TcpCmd.getInstance(this).sendCmd("android*" + watch.getGPSWatchMac() + "*" + "tel"
					+ "*" + 0 + "*");
			break;
		default:
			break;
		}
	}

	@Override
	public void onFail(int what, Object obj) {
		if (hintDialog != null && hintDialog.isShowing()) {
			closeHintDialog();
		}
		switch (what) {
		case TCPdesignator.REFRESH_GET_PHONEBOOK_FAIL:
			Toast.makeText(this, "获取联系人失败",
					Toast.LENGTH_SHORT).show();
			break;
		case TCPdesignator.REFRESH_DEL_PHONEBOOK_FAIL:
			Toast.makeText(this, "删除失败",
					Toast.LENGTH_SHORT).show();
			// The row already taken out of addressInfos stays out of that list until the next
			// onResume reloads it from the store.
			listID = -1;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super stops RequestCmd from calling back into a destroyed activity.
		RequestCmd.delListenr(this);
		super.onDestroy();
	}


}
