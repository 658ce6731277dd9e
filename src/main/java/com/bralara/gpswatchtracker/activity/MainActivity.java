package com.bralara.gpswatchtracker.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.WatchInfoBiz;
import com.bralara.gpswatchtracker.libs.shared.SharedPreferencesTool;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

/**
 * 主页：当前手表，左右菜单和功能页
 */
public class MainActivity extends BaseActivity {

	public static Activity aInstance;
	private WatchInfo watch;
	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		aInstance = this;
		titleTv = (TextView) findViewById(R.id.main_title_tv);
		loadCurrentWatch();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MyApplication.getInstance().isCurrentIndex) {
			MyApplication.getInstance().isCurrentIndex = false;
			loadCurrentWatch();
		}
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
}
