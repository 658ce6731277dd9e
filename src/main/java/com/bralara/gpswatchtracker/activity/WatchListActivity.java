/*
 * Shows the locally stored watches and lets the user open a watch's details, delete or unbind it,
 * or switch the current device. Server replies and local events come back as integer flags through
 * the application-wide pushHandler. onResume points that handler at this activity, and it passes
 * each flag to handleOtherMessage. The shared state is witch (the row awaiting an unbind reply),
 * the "watch" preference (the current device's position in watchBiz's list) and macs (devices
 * still being processed). An unbind runs in order: showChooseDialog sets witch and shows the
 * dialog, delDevice posts the request, its callback sends the OK or FAIL flag, and
 * handleOtherMessage applies the result locally.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import com.bralara.gpswatchtracker.adapter.WatchListAdapter;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.MessageMsgBiz;
import com.bralara.gpswatchtracker.libs.database.bll.WatchInfoBiz;
import com.bralara.gpswatchtracker.libs.shared.SharedPreferencesTool;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.DialogSelection;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.bralara.gpswatchtracker.zxing.MipcaActivityCapture;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * 宝贝列表
 * 
 */
public class WatchListActivity extends BaseActivity implements
		CommonHeadView.OnClickLeftBtnListener,
		CommonHeadView.OnClickRightBtnListener, AdapterView.OnItemClickListener {

	/**
	 * Shows watchBiz's list; it is refreshed through changeDataSet after each database change.
	 */
	private WatchListAdapter mAdapter;
	/**
	 * Row position, in watchBiz.getWatchInfos() order, whose unbind request is in flight; -1 means
	 * none. It is set just before delDevice and reset to -1 when either reply fails.
	 */
	private int witch = -1;

	@ViewInject(R.id.babylist_lv)
	private ListView watchList;

	/**
	 * The "user" preferences; the key "watch" holds the current device's index in the database
	 * list.
	 */
	private SharedPreferences sp;
	private WatchInfoBiz watchBiz;
	/**
	 * Working device list: it starts empty, initView replaces it with the database list,
	 * REFRESH_GET_DEVICE_OK replaces it with the server list, and each REFRESH_SYNC_DEVICE_OK
	 * drops its first entry.
	 */
	private ArrayList<WatchInfo> macs;
	/**
	 * Progress dialogs created once in initView; each has a back-key listener that dismisses it.
	 */
	private Dialog hintDialog, bindDialog, unBindDialog;

	/**
	 * Dispatches the flags posted to pushHandler: the TCPdesignator bind, unbind, device-list and
	 * detail results, plus 778877 from the switch-device choice. obj carries the payload where a
	 * case needs one.
	 */
	@Override
	protected void handleOtherMessage(int flag, Object obj) {
		switch (flag) {
		case TCPdesignator.REFRESH_BIND_OK: {
			// 绑定成功
			WatchInfo watch = null;
			// witch indexes the database list, so it names the right watch only if that list's
			// order has not changed since the tap.
			if (witch != -1) {
				watch = watchBiz.getWatchInfos().get(witch);
				watch.setId(watch.getId());
				watch.setIsBind("true");
				watchBiz.updateWatchInfo(watch);
			}
			if (bindDialog.isShowing()) {
				closeBindDialog();
			}
			if (watch != null)
				Toast.makeText(this, watch.getName() + "绑定成功", Toast.LENGTH_SHORT)
						.show();
			// The list is re-read from the database so the row shows its new bind state.
			mAdapter.changeDataSet(watchBiz.getWatchInfos());
		}
			break;
		case TCPdesignator.REFRESH_BIND_FAIL: {
			// 绑定失败
			witch = -1;
			if (bindDialog.isShowing()) {
				closeBindDialog();
			}
			Toast.makeText(this, "设备绑定失败", Toast.LENGTH_SHORT).show();
		}
			break;
		case TCPdesignator.REFRESH_UNBIND_OK: {
			// 解除绑定成功
			WatchInfo watch = null;
			if (witch != -1) {
				watch = watchBiz.getWatchInfos().get(witch);
				watchBiz.removeWatchInfo(watch.getId());
				// msg_map maps a watch MAC to its unread count, and msg_2 holds the total. That
				// entry is subtracted before it is removed so the total keeps matching the
				// remaining entries, e.g. msg_2 7 with this watch's 3 becomes 4.
				if (MyApplication.getInstance().msg_map
						.get(watch.getGPSWatchMac()) != null) {
					int mcount = MyApplication.getInstance().msg_map.get(watch
							.getGPSWatchMac());
					MyApplication.getInstance().msg_2 = MyApplication
							.getInstance().msg_2 - mcount;
					MyApplication.getInstance().msg_map.remove(watch
							.getGPSWatchMac());
				}
				// Stored messages for the removed watch are deleted as well.
				MessageMsgBiz messageMsgBiz = new MessageMsgBiz(this);
				messageMsgBiz.removeMessagMsgInfo(watch.getGPSWatchMac());
			}
			if (unBindDialog.isShowing()) {
				closeUnBindDialog();
			}
			Toast.makeText(this, watch.getName() + "解除绑定成功",
					Toast.LENGTH_SHORT).show();
			mAdapter.changeDataSet(watchBiz.getWatchInfos());
			// The stored current index moves down when the removed row sat at or before it, so it
			// still points at the same watch. For example, index 3 with witch 1 becomes 2, and
			// index 1 with witch 1 becomes 0. Index 0 is left as is, so it never goes negative.
			int index = SharedPreferencesTool.onRead(sp, "watch");
			if ((index > witch || index == witch) && index != 0) {
				SharedPreferencesTool.onWrite(sp, "watch", index - 1);
			}
		}
			break;
		case TCPdesignator.REFRESH_UNBIND_FAIL: {
			// 解除绑定失败
			witch = -1;
			if (unBindDialog.isShowing()) {
				closeUnBindDialog();
			}
			Toast.makeText(this, "解除绑定失败", Toast.LENGTH_SHORT).show();
		}
			break;

		// obj is the server's list of devices. Each one is matched by MAC: a known watch is marked
		// bound and takes the server's type, and an unknown one is added as a bound watch named
		// "未知设备".
		case TCPdesignator.REFRESH_GET_DEVICE_OK: {
			if (hintDialog.isShowing())
				closeDialog();
			macs.clear();
			macs = (ArrayList<WatchInfo>) obj;
			Log.e("infomacs", "获取设备:" + macs);
			// A null or empty list merges nothing, but the success toast below is still shown.
			if (macs != null && macs.size() > 0) {

				for (WatchInfo mac : macs) {

					if (watchBiz.isHaveThisWatchInfo(mac.getGPSWatchMac())) {
						WatchInfo existW = watchBiz
								.getThisWatchInfo(mac.getGPSWatchMac());
						existW.setIsBind("true");
						existW.setGPSWatchType(mac.getGPSWatchType());
						watchBiz.updateWatchInfo(existW);
						mAdapter.notifyDataSetChanged();
					} else {
						WatchInfo bindW = new WatchInfo();
						bindW.setName("未知设备");
						bindW.setIsBind("true");
						bindW.setGPSWatchMac(mac.getGPSWatchMac());
						bindW.setGPSWatchType(mac.getGPSWatchType());
						watchBiz.addWatchInfo(bindW);
						mAdapter.addWatch(bindW);
					}
				}
			}
			Toast.makeText(this, "获取设备成功", Toast.LENGTH_SHORT).show();
			if (macs != null && macs.size() > 0) {
				final WatchInfo info = macs.get(0);
			} else {
				Toast.makeText(this, "获取设备详情成功", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case TCPdesignator.REFRESH_GET_DEVICE_FAIL: {
			// 设备列表获取失败
			if (hintDialog.isShowing())
				closeDialog();
			Toast.makeText(this, "获取设备失败", Toast.LENGTH_SHORT).show();
		}
			break;

		// obj carries one watch's details. They are copied only onto a local record with the same
		// MAC, and the adapter row is swapped for it; an unknown MAC changes nothing.
		case TCPdesignator.REFRESH_SYNC_DEVICE_OK: {
			WatchInfo mac = (WatchInfo) obj;
			if (mac != null) {
				Log.e("info", "existW = " + mac.toString());
				Log.e("info",
						"isHaveThisWatchInfo = "
								+ watchBiz.isHaveThisWatchInfo(mac
										.getGPSWatchMac()));
				if (watchBiz.isHaveThisWatchInfo(mac.getGPSWatchMac())) {
					WatchInfo existW = watchBiz.getThisWatchInfo(mac
							.getGPSWatchMac());
					existW.setStep(mac.getStep());
					existW.setAge(mac.getAge());
					existW.setBirthday(mac.getBirthday());
					existW.setWeight(mac.getWeight());
					existW.setSex(mac.getSex());
					existW.setHeight(mac.getHeight());
					existW.setPhone(mac.getPhone());
					existW.setName(mac.getName());
					existW.setGPSWatchMac(mac.getGPSWatchMac());
					existW.setConnection(mac.getConnection());
					existW.setConnectionName(mac.getConnectionName());
					watchBiz.updateWatchInfo(existW);
					mAdapter.replaceItem(existW);
				}
			}
			// The head of macs is dropped. When none remain, the bind dialog closes and the
			// detail-success toast shows.
			macs.remove(0);
			if (macs != null && macs.size() > 0) {
				final WatchInfo info = macs.get(0);
			} else {
				if (bindDialog.isShowing()) {
					closeBindDialog();
				}
				Toast.makeText(this, "获取设备详情成功", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case TCPdesignator.REFRESH_SYNC_DEVICE_FAIL: {
			// 获取设备详情失败
			if (bindDialog.isShowing()) {
				closeBindDialog();
			}
			Toast.makeText(this, "获取设备详情失败", Toast.LENGTH_SHORT).show();
		}
			break;

		case TCPdesignator.REFRESH_SYNC_UPDATA_DEVICE_OK: {
			// 修改设备详情成功
			if (bindDialog.isShowing()) {
				closeBindDialog();
			}
			Toast.makeText(this, "修改设备详情成功", Toast.LENGTH_SHORT).show();
		}
			break;
		case TCPdesignator.REFRESH_SYNC_UPDATA_DEVICE_FAIL: {
			// 修改详情失败
			if (bindDialog.isShowing()) {
				closeBindDialog();
			}
			Toast.makeText(this, "修改设备详情失败", Toast.LENGTH_SHORT).show();
		}
			break;

		// Sent by the switch choice after the new index is written: the list is refreshed and the
		// screen closes.
		case 778877: {
			mAdapter.changeDataSet(watchBiz.getWatchInfos());
			finish();
		}
			break;

		default:
			break;
		}
	}

	/**
	 * Dismisses the fetch dialog on back-key down and returns false, so the key's default handling
	 * still runs.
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
	/**
	 * Same back-key rule, for the bind dialog.
	 */
	private DialogInterface.OnKeyListener onKeyBindListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				closeBindDialog();
			}
			return false;
		}
	};
	/**
	 * Same back-key rule, for the unbind dialog.
	 */
	private DialogInterface.OnKeyListener onUnBindKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				closeUnBindDialog();
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, which is why the view tree is
		// built first and attached only at the end.
		super.onCreate(savedInstanceState);
		// 设置没有标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.common_view, null);
		LinearLayout title = (LinearLayout) view
				.findViewById(R.id.common_view_title);
		// On KitKat and later the status bar is made translucent, so content would slide under it.
		// A coloured view as tall as the status bar is added to the title area first to fill that
		// gap.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					SystemUtil.getStatusHeight(this)));
			tv.setBackgroundResource(R.color.common_status_color);
			title.addView(tv);
			// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 透明导航栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		CommonHeadView mCommonHeadView = new CommonHeadView(this, 5,
				R.string.devicelist_title);
		title.addView(mCommonHeadView);
		// The left header button closes this screen, and the right one opens the QR scanner
		// activity.
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);

		LinearLayout body = (LinearLayout) view
				.findViewById(R.id.common_view_body);
		View main = View.inflate(this, R.layout.activity_watchlist, null);
		body.addView(main);

		setContentView(view);
		// Injection runs after setContentView so watchList can be found; initView needs it, so it
		// comes last.
		ViewUtils.inject(this);

		watchBiz = new WatchInfoBiz(this);
		macs = new ArrayList<WatchInfo>();
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		initView();
	}

	private void initView() {
		hintDialog = DialogHint
				.createDialog(this, R.string.devicelist_dialog_title_getdevice);
		bindDialog = DialogHint.createDialog(this,
				R.string.devicelist_dialog_title_bind);
		unBindDialog = DialogHint.createDialog(this,
				R.string.devicelist_dialog_title_unbind);
		// The adapter and macs both start from the database list.
		mAdapter = new WatchListAdapter(this, watchBiz.getWatchInfos(), sp);
		watchList.setAdapter(mAdapter);
		watchList.setOnItemClickListener(this);
		macs = watchBiz.getWatchInfos();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The handler is replaced on every resume so replies are delivered to this activity. The
		// no-argument Handler binds to the current thread's looper, and onResume runs on the main
		// thread. A message is skipped if that thread is interrupted.
		MyApplication.getInstance().pushHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					handleOtherMessage(msg.what, msg.obj);
				}
			}
		};
		// watchBiz is recreated and the list re-read, so edits made on other screens show on
		// return.
		watchBiz = new WatchInfoBiz(this);
		mAdapter.changeDataSet(watchBiz.getWatchInfos());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes on return to the screen; onResume then refreshes again.
		mAdapter.changeDataSet(watchBiz.getWatchInfos());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClickLeft() {
		this.finish();
	}

	@Override
	public void onClickRight() {
		startActivity(new Intent(this, MipcaActivityCapture.class));
	}

	/**
	 * 显示Dialog
	 */
	private void showDialog() {
		// The key listener is set again on each show.
		hintDialog.show();
		hintDialog.setOnKeyListener(onKeyListener);
	}

	/**
	 * 关闭dialog
	 */
	private void closeDialog() {
		hintDialog.dismiss();
	}

	/**
	 * 显示Dialog
	 */
	public void showBindDialog() {
		bindDialog.show();
		bindDialog.setOnKeyListener(onKeyBindListener);
	}

	/**
	 * 关闭dialog
	 */
	private void closeBindDialog() {
		bindDialog.dismiss();
	}

	/**
	 * 显示Dialog
	 */
	public void showUnBindDialog() {
		unBindDialog.show();
		unBindDialog.setOnKeyListener(onUnBindKeyListener);
	}

	/**
	 * 关闭dialog
	 */
	private void closeUnBindDialog() {
		unBindDialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping a row opens the action choices for that position.
		showChooseDialog(position);
	}

	/**
	 * Holds the stored current index while the switch choice compares it with the tapped row.
	 */
	int which = 0;

	/**
	 * 显示选择型对话框
	 * 
	 * @param position
	 */
	private void showChooseDialog(final int position) {
		// position indexes the database list, so the adapter is assumed to show rows in that same
		// order.
		final WatchInfo watch = watchBiz.getWatchInfos().get(position);

		final String item[] = { "设备信息", "删除设备", "切换设备" };
		// The dialog returns the chosen label, and confirm maps it back to its index by comparing
		// it with item.
		DialogSelection.showListDialog(this, "创建人：" + watch.getName(), item,
				new DialogSelection.DialogItemClickListener() {

					@Override
					public void confirm(String result) {
						for (int i = 0; i < item.length; i++) {
							if (result.equals(item[i])) {
								Log.i("info", "result = " + result);
								switch (i) {
								case 0:
									Intent intent = new Intent(
											WatchListActivity.this,
											WatchInfoActivity.class);
									intent.putExtra("data", watch);
									startActivity(intent);
									break;
								case 1:
									// Deletion is refused while only one watch remains, so this
									// path never empties the list.
									if (watchBiz.getWatchInfos().size() > 1) {
										// A bound watch must be unbound on the server, which needs
										// network and login. witch records the row for
										// REFRESH_UNBIND_OK, and the dialog opens before the
										// request so the reply can close it.
										if (watch.getIsBind().equals("true")) {
											if (!MyApplication.getInstance()
													.isNetworkAvailable()) {
												Toast.makeText(
														WatchListActivity.this,
														"网络不稳定，请检查网络",
														Toast.LENGTH_SHORT)
														.show();
												return;
											}
											if (MyApplication.getInstance().isLogin) {
												witch = position;
												showUnBindDialog();
												delDevice(watch.getGPSWatchMac());
											} else {
												Toast.makeText(
														WatchListActivity.this,
														"请登录后解除绑定",
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											// An unbound watch is deleted locally only. A count of
											// 0 means no row was removed, so the list and index
											// are left unchanged.
											int count = watchBiz
													.removeWatchInfo(watch
															.getId());
											if (count != 0) {
												mAdapter.removeItem(position);
												int index = SharedPreferencesTool
														.onRead(sp, "watch");
												// Same index shift as the unbind reply, e.g. index 2
												// with position 0 becomes 1.
												if ((index > position || index == position)
														&& index != 0) {
													SharedPreferencesTool
															.onWrite(sp,
																	"watch",
																	index - 1);
												}
												// Raised on the application singleton after a local
												// delete, as it is after a switch below.
												MyApplication.getInstance().isCurrentIndex = true;
											}
										}
									} else {
										Toast.makeText(WatchListActivity.this,
												"至少存在一个设备",
												Toast.LENGTH_SHORT).show();
									}
									break;
								case 2:
									which = SharedPreferencesTool.onRead(sp,
											"watch");
									// The new index is written only when it differs. The 778877
									// flag then goes through pushHandler, which refreshes and
									// closes this screen.
									if (which != position) {
										SharedPreferencesTool.onWrite(sp,
												"watch", position);
										MyApplication.getInstance().isCurrentIndex = true;
										MyApplication.getInstance().pushHandler
												.sendEmptyMessage(778877);
									} else {
										Toast.makeText(WatchListActivity.this,
												"当前为此设备", Toast.LENGTH_SHORT)
												.show();
									}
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
	 * 删除设备
	 * 
	 * @param mac
	 */
	public void delDevice(String mac) {
		// The body is a JSON object holding the phone and password from spUtil, with the watch MAC
		// under "imei". It is sent as the form fields arg1, the operation name, and arg2, the JSON
		// text.
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("phone", spUtil.getPhone());
		jsonObj.addProperty("imei", mac);
		jsonObj.addProperty("password", spUtil.getPassword());
		AjaxParams params = new AjaxParams();
		params.put("arg1", "removeimei");
		params.put("arg2", jsonObj.toString());
		// fully qualified: Activity inherits Window.Callback and KeyEvent.Callback
		com.bralara.gpswatchtracker.callback.Callback callback = new com.bralara.gpswatchtracker.callback.Callback(tag) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A transport failure reports UNBIND_FAIL, which resets witch and closes the
				// dialog.
				super.onFailure(t, errorNo, strMsg);
				MyApplication.getInstance().pushHandler
						.sendEmptyMessage(TCPdesignator.REFRESH_UNBIND_FAIL);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.v(WatchListActivity.this.tag, "delDevice info : " + t);
				// isSuccess decides whether the server accepted the removal; any other reply
				// counts as a failure.
				if (isSuccess) {
					MyApplication.getInstance().pushHandler
							.sendEmptyMessage(TCPdesignator.REFRESH_UNBIND_OK);
				} else {
					MyApplication.getInstance().pushHandler
							.sendEmptyMessage(TCPdesignator.REFRESH_UNBIND_FAIL);
				}
			}
		};
		// A new FinalHttp is made for each request, and post returns at once, with the outcome
		// arriving through the callback.
		FinalHttp fh = new FinalHttp();
		fh.post("http://203.0.113.10/ssai.php", params, callback);
	}
}
