package com.bralara.gpswatchtracker.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.UserInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.WatchInfoBiz;
import com.bralara.gpswatchtracker.libs.shared.SharedPreferencesTool;
import com.bralara.gpswatchtracker.utils.DialogSelection;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

/**
 * 主页：当前手表，左侧菜单（账号与设置）、右侧菜单（手表功能）和两个功能页（手表、手环）
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	public static Activity aInstance;
	private WatchInfo watch;
	private TextView titleTv;
	private View leftMenu;
	private PopupWindow rightMenu;
	private View[] pages;

	/** 左侧菜单：不需要手表的界面 */
	private static final int[] LEFT_IDS = { R.id.leftmenu_personalinfo, R.id.leftmenu_my_device, R.id.leftmenu_address,
			R.id.leftmenu_friend, R.id.leftmenu_group, R.id.leftmenu_setting, R.id.leftmenu_more, R.id.leftmenu_about,
			R.id.leftmenu_login, R.id.leftmenu_register, R.id.leftmenu_cancel, R.id.leftmenu_exit };
	private static final int[] RIGHT_IDS = { R.id.rightmenu_address, R.id.rightmenu_phone, R.id.rightmenu_friend,
			R.id.rightmenu_group, R.id.rightmenu_charge, R.id.rightmenu_clock, R.id.rightmenu_medicine,
			R.id.rightmenu_outsit, R.id.rightmenu_disturbing, R.id.rightmenu_sos, R.id.rightmenu_work,
			R.id.rightmenu_alarm };
	private static final int[] PAGE_IDS = { R.id.map_pager_health, R.id.map_pager_voice, R.id.map_pager_message,
			R.id.map_pager_remind, R.id.pager_ble_history, R.id.pager_ble_remind, R.id.pager_ble_dial,
			R.id.pager_ble_camera };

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
				if (page.findViewById(id) != null) {
					page.findViewById(id).setOnClickListener(this);
				}
			}
		}
		loadCurrentWatch();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MyApplication.getInstance().isCurrentIndex) {
			MyApplication.getInstance().isCurrentIndex = false;
			loadCurrentWatch();
		}
		boolean login = MyApplication.getInstance().isLogin;
		findViewById(R.id.leftmenu_ll_islogin).setVisibility(login ? View.VISIBLE : View.GONE);
		findViewById(R.id.leftmenu_ll_unlogin).setVisibility(login ? View.GONE : View.VISIBLE);
		((TextView) findViewById(R.id.leftmenu_islogin)).setText(login ? spUtil.getUser().getName() : "");
		showCount((TextView) findViewById(R.id.main_sub_voicenum), "voice");
		showCount((TextView) pages[0].findViewById(R.id.map_pager_voice_prompt), "voice");
		showCount((TextView) pages[0].findViewById(R.id.map_pager_message_prompt), "alarm");
	}

	/** 未读数（PushCmd 按 手表号+"alarm"/"voice" 累加） */
	private void showCount(TextView tv, String kind) {
		int count = watch == null ? 0 : spUtil.getIntValue(watch.getGPSWatchMac() + kind);
		tv.setText(String.valueOf(count));
		tv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 按本地保存的序号（prefs "user" 的 "watch"）取当前手表
	 */
	private void loadCurrentWatch() {
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		int index = SharedPreferencesTool.onRead(sp, "watch");
		ArrayList<WatchInfo> watchs = new WatchInfoBiz(this).getWatchInfos();
		watch = null;
		if (watchs.size() > 0) {
			watch = watchs.get(index < watchs.size() ? index : 0);
		}
		MyApplication.getInstance().setCurrentWatch(watch);
		titleTv.setText(watch == null ? getString(R.string.unknown_device) : watch.getName());
	}

	@Override
	public void onClick(View v) {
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
			voice.putExtra("voiceNum", watch == null ? 0 : spUtil.getIntValue(watch.getGPSWatchMac() + "voice"));
			voice.putExtra("user", (UserInfo) spUtil.getUser());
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
		default:
			break;
		}
	}

	/** 打开界面，key 不为空时带上当前手表 */
	private void open(Class<?> screen, String key) {
		Intent intent = new Intent(this, screen);
		if (key != null) {
			intent.putExtra(key, watch);
		}
		startActivity(intent);
	}
}
