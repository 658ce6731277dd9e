/*
 * Main screen showing the current watch, a left menu that slides in and out, a right-menu popup,
 * and two swipeable pages: the map page and the band page. onCreate routes every known button id
 * to the single onClick, picks the current watch, logs into the binary long link when the user is
 * logged in, and registers with RequestCmd for results. onClick first handles actions that need no
 * watch and returns early; every case after the watch null check assumes a watch is set. Request
 * results return through onSuccess and onFail, which write text onto the map page. Band broadcasts
 * arrive in onReceive and are forwarded to the shared pushHandler.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.cmd.FenceRequest;
import com.bralara.gpswatchtracker.cmd.PostionLineRequest;
import com.bralara.gpswatchtracker.cmd.RequestCmd;
import com.bralara.gpswatchtracker.cmd.WatchPostionRequest;
import com.bralara.gpswatchtracker.entity.PositionInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.ble.BTBLEService;
import com.bralara.gpswatchtracker.libs.ble.BTDevice;
import com.bralara.gpswatchtracker.libs.ble.Bledevice;
import com.bralara.gpswatchtracker.libs.database.bll.WatchInfoBiz;
import com.bralara.gpswatchtracker.libs.shared.SharedPreferencesTool;
import com.bralara.gpswatchtracker.libs.tcps.TCPCommand;
import com.bralara.gpswatchtracker.libs.tcps.TCPclient;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.tcpip.PushCmd;
import com.bralara.gpswatchtracker.tcpip.TcpCmd;
import com.bralara.gpswatchtracker.utils.DialogSelection;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 主页：当前手表，左侧菜单（账号与设置）、右侧菜单（手表功能）和两个功能页（手表、手环）
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, RequestCmd.IResponseListener,
		Bledevice.RFStarBLEBroadcastReceiver {

	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static Activity aInstance;
	private WatchInfo watch;
	private TextView titleTv;
	private View leftMenu;
	private PopupWindow rightMenu;
	/**
	 * Index 0 is the map page and index 1 the band page; show() and the map lookups rely on this
	 * order.
	 */
	private View[] pages;
	/** 最新位置（围栏以它为圆心）和发出的围栏开关 */
	private PositionInfo position;
	/**
	 * Holds "1" for open or "0" for close, so that the later REFRESH_ALARM_SETTING_OK reply can
	 * say which state was sent.
	 */
	private String fenceStatus;

	/** 左侧菜单：不需要手表的界面 */
	private static final int[] LEFT_IDS = { R.id.leftmenu_personalinfo, R.id.leftmenu_my_device, R.id.leftmenu_address,
			R.id.leftmenu_friend, R.id.leftmenu_group, R.id.leftmenu_setting, R.id.leftmenu_more, R.id.leftmenu_about,
			R.id.leftmenu_login, R.id.leftmenu_register, R.id.leftmenu_cancel, R.id.leftmenu_exit };
	/**
	 * These ids are looked up in the popup's own inflated view, not in the activity layout.
	 */
	private static final int[] RIGHT_IDS = { R.id.rightmenu_address, R.id.rightmenu_phone, R.id.rightmenu_friend,
			R.id.rightmenu_group, R.id.rightmenu_charge, R.id.rightmenu_clock, R.id.rightmenu_medicine,
			R.id.rightmenu_outsit, R.id.rightmenu_disturbing, R.id.rightmenu_sos, R.id.rightmenu_work,
			R.id.rightmenu_alarm };
	/**
	 * Both pages are searched for every id in this list; an id missing from a page is skipped, so
	 * one list serves both pages.
	 */
	private static final int[] PAGE_IDS = { R.id.map_pager_health, R.id.map_pager_voice, R.id.map_pager_message,
			R.id.map_pager_remind, R.id.map_pager_realtime, R.id.map_pager_footprint, R.id.map_pager_fence,
			R.id.map_pager_monitor, R.id.mapView_ok_btn, R.id.mapView_open_btn, R.id.mapView_fence_btn, R.id.pager_ble_history,
			R.id.pager_ble_remind, R.id.pager_ble_dial, R.id.pager_ble_camera, R.id.pager_btn_ble };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		aInstance = this;
		titleTv = (TextView) findViewById(R.id.main_title_tv);
		leftMenu = findViewById(R.id.left_menu_rl);
		View right = View.inflate(this, R.layout.rightmenu, null);
		rightMenu = new PopupWindow(right, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pages = new View[] { View.inflate(this, R.layout.pager_map, null), View.inflate(this, R.layout.pager_ble, null) };
		((ViewPager) findViewById(R.id.vPager)).setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view must be removed here because the same object is added again later, and
				// a view that still has a parent cannot be added twice.
				container.removeView((View) object);
			}
		});
		for (int id : new int[] { R.id.main_title_btn_left, R.id.main_title_btn_right, R.id.main_watch_chang }) {
			findViewById(id).setOnClickListener(this);
		}
		for (int id : LEFT_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		for (int id : RIGHT_IDS) {
			right.findViewById(id).setOnClickListener(this);
		}
		for (View page : pages) {
			for (int id : PAGE_IDS) {
				// Each id exists on only one page, so the null check skips the page that lacks it.
				if (page.findViewById(id) != null) {
					page.findViewById(id).setOnClickListener(this);
				}
			}
		}
		// This must run before any click is handled, because the second switch in onClick reads
		// watch.
		loadCurrentWatch();
		if (MyApplication.getInstance().isLogin) {// 登录二进制长连接，接收手表消息推送
			loginLink();
		}
		RequestCmd.addListenr(this);
		MyApplication.getInstance().monitorHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {// 监听结果（PushCmd.MONITOR_WHAT）：obj 1 成功，0 失败
				// The cast expects msg.obj to be an Integer; any value other than 1 is shown as a
				// failure.
				Toast.makeText(MainActivity.this, (Integer) msg.obj == 1 ? "监听成功，手表将回拨您的手机" : "监听失败", Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops RequestCmd from calling back into a destroyed screen.
		RequestCmd.delListenr(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the reload, so the watch reloads once for each time the flag
		// is set.
		if (MyApplication.getInstance().isCurrentIndex) {
			MyApplication.getInstance().isCurrentIndex = false;
			loadCurrentWatch();
		}
		boolean login = MyApplication.getInstance().isLogin;
		// Login state can change while this screen is in the background, or through the cancel
		// item, so menu visibility is recomputed on every resume.
		findViewById(R.id.leftmenu_ll_islogin).setVisibility(login ? View.VISIBLE : View.GONE);
		findViewById(R.id.leftmenu_ll_unlogin).setVisibility(login ? View.GONE : View.VISIBLE);
		((TextView) findViewById(R.id.leftmenu_islogin)).setText(login ? spUtil.getUser().getName() : "");
		showCount((TextView) findViewById(R.id.main_sub_voicenum), "voice");
		showCount((TextView) pages[0].findViewById(R.id.map_pager_voice_prompt), "voice");
		showCount((TextView) pages[0].findViewById(R.id.map_pager_message_prompt), "alarm");
	}

	/** 未读数（PushCmd 按 手表号+"alarm"/"voice" 累加） */
	private void showCount(TextView tv, String kind) {
		// The key is the watch id followed by the kind: watch id "123" with kind "voice" reads
		// "123voice". With no watch the count is 0 and the badge is hidden.
		int count = watch == null ? 0 : spUtil.getIntValue(watch.getGPSWatchMac() + kind);
		tv.setText(String.valueOf(count));
		tv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 用保存的手机号和密码登录二进制长连接；登录成功后 TCPclient 定时把心跳交给 timerHandler 发出
	 */
	private void loginLink() {
		final TCPclient link = MyApplication.getInstance().getTcpClient();
		// The handler is set before the login packet goes out, so it is ready whenever the client
		// first uses it. The session id sid is read each time a heartbeat is sent, not captured
		// once.
		link.timerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				link.send(TCPCommand.sendHeartbeatPacket(MyApplication.getInstance().sid));
			}
		};
		link.send(TCPCommand.login(spUtil.getPhone(), spUtil.getPassword()));
	}

	/**
	 * 按本地保存的序号（prefs "user" 的 "watch"）取当前手表
	 */
	private void loadCurrentWatch() {
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		// The saved index can point past the end of the list, for example after a watch is
		// removed; index 3 with two watches falls back to the first watch.
		int index = SharedPreferencesTool.onRead(sp, "watch");
		ArrayList<WatchInfo> watchs = new WatchInfoBiz(this).getWatchInfos();
		// Clearing first means an empty list also drops any watch chosen earlier.
		watch = null;
		if (watchs.size() > 0) {
			watch = watchs.get(index < watchs.size() ? index : 0);
		}
		// Stored even when null, so other screens also see that there is no current watch.
		MyApplication.getInstance().setCurrentWatch(watch);
		if (watch != null) {// 连上手表长连接，接收推送
			TcpCmd.getInstance(this).run();
		}
		titleTv.setText(watch == null ? getString(R.string.unknown_device) : watch.getName());
	}

	@Override
	public void onClick(View v) {
		// Every click closes the popup, so choosing a right-menu item also hides the menu.
		rightMenu.dismiss();
		switch (v.getId()) {
		case R.id.main_title_btn_left:
			leftMenu.setVisibility(leftMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return;
		case R.id.main_title_btn_right:
			rightMenu.showAsDropDown(v);
			return;
		case R.id.main_watch_chang:
			open(WatchListActivity.class, null);
			return;
		case R.id.leftmenu_login:
			MyApplication.getInstance().isForLeftMenu = true;
			open(LoginActivity.class, null);
			return;
		case R.id.leftmenu_register:
			MyApplication.getInstance().isForLeftMenu = true;
			open(RegisterActivity.class, null);
			return;
		case R.id.leftmenu_cancel:// 注销：不再自动登录
			MyApplication.getInstance().isLogin = false;
			spUtil.setPassword("");
			// Calling onResume directly reruns the menu and badge refresh, so the logged-out part
			// of the menu shows at once.
			onResume();
			return;
		case R.id.leftmenu_exit:
			finish();
			return;
		case R.id.leftmenu_personalinfo:
			open(PersonalInfoActivity.class, null);
			return;
		case R.id.leftmenu_my_device:
			open(WatchListActivity.class, null);
			return;
		case R.id.leftmenu_about:
			open(AboutActivity.class, null);
			return;
		case R.id.map_pager_voice:
			Intent voice = new Intent(this, VoiceListActivity.class);
			// The unread voice count is passed along under the same key that the badge reads.
			voice.putExtra("voiceNum", watch == null ? 0 : spUtil.getIntValue(watch.getGPSWatchMac() + "voice"));
			voice.putExtra("user", spUtil.getUser());
			startActivity(voice);
			return;
		default:
			break;
		}
		if (watch == null) {// 以下功能都需要手表
			return;
		}
		switch (v.getId()) {
		case R.id.leftmenu_address:
		case R.id.rightmenu_address:
			open(AddressActivity.class, "watch");
			break;
		case R.id.leftmenu_friend:
		case R.id.rightmenu_friend:
			open(FriendActivity.class, "watch");
			break;
		case R.id.leftmenu_group:
		case R.id.rightmenu_group:
			open(GroupActivity.class, "watch");
			break;
		case R.id.leftmenu_setting:
			open(SettingActivity.class, "watch");
			break;
		case R.id.leftmenu_more:
			open(MoreFunctionActivity.class, "watch");
			break;
		case R.id.rightmenu_phone:
			open(com.bralara.gpswatchtracker.activity.address.PhoneBookActivity.class, "watch");
			break;
		case R.id.rightmenu_charge:
			open(ChargeActivity.class, "watch");
			break;
		case R.id.rightmenu_clock:
		case R.id.rightmenu_medicine:
		case R.id.rightmenu_outsit:
		case R.id.map_pager_remind:
			// These items open their screen with the extra key "deviceInfo" instead of "watch".
			open(RemindFragmentActivity.class, "deviceInfo");
			break;
		case R.id.rightmenu_disturbing:
			open(DisturbingActivity.class, "watch");
			break;
		case R.id.rightmenu_sos:
			open(SOSActivity.class, "watch");
			break;
		case R.id.rightmenu_work:
			open(WorkPatternActivity.class, "watch");
			break;
		case R.id.rightmenu_alarm:
			open(AlarmSettingActivity.class, "watch");
			break;
		case R.id.map_pager_health:
			open(HealthActivity.class, "deviceInfo");
			break;
		case R.id.map_pager_message:
			final String[] items = { getString(R.string.alarmmsglist_title), getString(R.string.messagemsgdetails_title) };
			DialogSelection.showListDialog(this, getString(R.string.map_pager_message), items,
					new DialogSelection.DialogItemClickListener() {
						@Override
						public void confirm(String result) {
							// The chosen entry is matched by its text against the first item;
							// anything else opens the message list.
							if (items[0].equals(result)) {
								Intent alarm = new Intent(MainActivity.this, AlarmMsgListActivity.class);
								alarm.putExtra("imei", watch.getGPSWatchMac());
								startActivity(alarm);
							} else {
								open(MessageMsgListActivity.class, null);
							}
						}
					});
			break;
		case R.id.map_pager_realtime:// 让手表上报位置，PushCmd 收到回复后取最新位置
			TcpCmd.getInstance(this).sendCmd("android*" + watch.getGPSWatchMac() + "*location*0*");
			break;
		case R.id.map_pager_monitor:// 手表回拨家长的手机
			// Same command layout as the location request: "android*", the watch id, then the
			// action name and "*0*".
			TcpCmd.getInstance(this).sendCmd("android*" + watch.getGPSWatchMac() + "*monitor*0*");
			break;
		case R.id.map_pager_footprint:// 选一天，查当天的轨迹
			Calendar today = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// The picker's month is 0-based, so 1 is added; month 0 and day 5 become
					// "0105" after the four-digit year.
					String date = String.format("%d%02d%02d", year, month + 1, day);
					show(R.id.mapView_track_date, date);
					new PostionLineRequest(MainActivity.this).request(watch.getGPSWatchMac(), date);
				}
			}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.map_pager_fence:
			View fence = pages[0].findViewById(R.id.mapView_fence);
			// Toggles the panel that holds the radius field and the fence buttons.
			fence.setVisibility(fence.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.mapView_ok_btn:// 以最新位置为圆心设置围栏
			String radius = ((TextView) pages[0].findViewById(R.id.mapView_fence_tv)).getText().toString();
			// position is set only when a real-time location reply arrives, so no fence can be set
			// until the watch has been located once.
			if (position == null || radius.length() == 0) {
				Toast.makeText(this, "请先定位手表并填写半径", Toast.LENGTH_SHORT).show();
				break;
			}
			try {
				new FenceRequest(this).requestSetting(watch.getGPSWatchMac(), position.getmLatitude(), position.getmLongitude(),
						Integer.parseInt(radius));
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请先定位手表并填写半径", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.mapView_open_btn:
		case R.id.mapView_fence_btn:
			// One case serves both buttons; the value is kept so the reply can be labelled.
			fenceStatus = v.getId() == R.id.mapView_open_btn ? "1" : "0";
			new FenceRequest(this).requestStatus(watch.getGPSWatchMac(), fenceStatus);
			break;
		case R.id.pager_ble_history:
			open(HistoryActivity.class, "deviceInfo");
			break;
		case R.id.pager_ble_remind:
			open(RemindActivity.class, "deviceInfo");
			break;
		case R.id.pager_ble_dial:
			open(DialActivity.class, "deviceInfo");
			break;
		case R.id.pager_ble_camera:
			open(CameraActivity.class, "watch");
			break;
		case R.id.pager_btn_ble:// 连接手环：没有单独的蓝牙地址时，手表号就是手环的蓝牙地址
			// When the watch has no separate band address, the watch id is tried as the Bluetooth
			// address instead.
			String ble = TextUtils.isEmpty(watch.getGPSWatchBLEMac()) ? watch.getGPSWatchMac() : watch.getGPSWatchBLEMac();
			BTDevice device = MyApplication.getInstance().device;
			// Android accepts only the upper-case colon form here, such as "00:11:22:AA:BB:CC";
			// anything else is rejected with this message.
			if (!BluetoothAdapter.checkBluetoothAddress(ble)) {// GPS 手表的手表号不是蓝牙地址
				Toast.makeText(this, "该手表没有可连接的手环", Toast.LENGTH_SHORT).show();
			} else {
				if (device != null) {// 先放开上一次的连接，每条回复只收一次
					device.disconnectedDevice();
				}
				// A new BTDevice is created for every press, and this screen becomes its broadcast
				// delegate so that onReceive gets its events.
				MyApplication.getInstance().device = new BTDevice(this, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ble));
				MyApplication.getInstance().device.setBLEBroadcastDelegate(this);
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int what, Object obj) {
		switch (what) {
		case PushCmd.QUERY_LOCATION_WHAT:
			// The location push only signals that a new position exists; the position itself is
			// then fetched with WatchPostionRequest.
			new WatchPostionRequest(this).request(watch.getGPSWatchMac());
			break;
		case TCPdesignator.REFRESH_RealTtimePosition_DATA:// 最新位置：时间、电量、定位方式、坐标
			// Kept as the centre for the next fence setting.
			position = (PositionInfo) obj;
			show(R.id.text_time, position.getTime());
			show(R.id.text_dianliang, getString(R.string.location_view_energy, position.getEnergy()));
			show(R.id.text_dingwei_type, getString(position.getGpstype() == 1 ? R.string.location_view_gpstype1
					: R.string.location_view_gpstype2));
			show(R.id.text_address, getString(R.string.location_view_address, position.getmLatitude(), position.getmLongitude()));
			break;
		case TCPdesignator.REFRESH_HISTORY_TRACK_OK:// 当天轨迹：起点和终点的时间
			List<PositionInfo> track = (List<PositionInfo>) obj;
			// The empty check comes first so get(0) is never called on an empty track.
			show(R.id.mapView_track_start, track.isEmpty() ? "当天没有轨迹" : "起点 " + track.get(0).getTime());
			show(R.id.mapView_track_end, track.isEmpty() ? "" : "终点 " + track.get(track.size() - 1).getTime());
			break;
		case TCPdesignator.REFRESH_SET_FENCE_OK:
		case TCPdesignator.REFRESH_ALARM_SETTING_OK:
			// Both replies write to the same label: a fence setting reads "set", and a status
			// change uses fenceStatus to say opened or closed.
			show(R.id.mapView_fence_tv2, what == TCPdesignator.REFRESH_SET_FENCE_OK ? "围栏已设置" : "1".equals(fenceStatus) ? "围栏已开启" : "围栏已关闭");
			break;
		default:
			break;
		}
	}

	@Override
	public void onFail(int what, Object obj) {
		// Other failure codes are ignored here; for these four, obj is expected to be a String
		// message.
		if (what == TCPdesignator.REFRESH_RealTtimePosition_DATA_FAIL || what == TCPdesignator.REFRESH_HISTORY_TRACK_FAIL || what == TCPdesignator.REFRESH_SET_FENCE_FAIL || what == TCPdesignator.REFRESH_ALARM_SETTING_FAIL) {// 定位、轨迹、围栏的请求失败
			Toast.makeText(this, (String) obj, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 手环的广播：连接状态按手表号记入 connectedhashmap；通知帧（F1 码 长度 数据 校验和 55）按码转成 0x0100xxxx 交给前台界面
	 */
	@Override
	public void onReceive(Context context, Intent intent, String deviceAddress, String characteristicUUID) {
		if (BTBLEService.ACTION_GATT_CONNECTED.equals(intent.getAction()) || BTBLEService.ACTION_GATT_DISCONNECTED.equals(intent.getAction())) {
			// The state is stored under the current watch id and is true only on a connect event.
			MyApplication.getInstance().connectedhashmap.put(watch.getGPSWatchMac(), BTBLEService.ACTION_GATT_CONNECTED.equals(intent.getAction()));
		} else if (characteristicUUID != null && characteristicUUID.contains(BTDevice.Temp_ReceiveCharateristicUUID)) {
			byte[] data = intent.getByteArrayExtra(BTBLEService.EXTRA_DATA);
			// The mask stops the byte from sign-extending: code 0x05 becomes what 0x01000005, and
			// 0x85 becomes 0x01000085 rather than a negative number.
			MyApplication.getInstance().pushHandler.obtainMessage(0x01000000 | (data[1] & 0xff), data).sendToTarget();
		}
	}

	/** 地图页上显示文字 */
	private void show(int id, String text) {
		((TextView) pages[0].findViewById(id)).setText(text);
	}

	/** 打开界面，key 不为空时带上当前手表 */
	private void open(Class<?> screen, String key) {
		Intent intent = new Intent(this, screen);
		if (key != null) {
			// Every call that passes a key comes after the watch null check in onClick, so the
			// extra always carries a watch.
			intent.putExtra(key, watch);
		}
		startActivity(intent);
	}
}
