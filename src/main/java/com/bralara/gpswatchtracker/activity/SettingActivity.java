/*
 * Settings menu for one watch, which it receives as the "watch" extra. Three rows open other
 * screens: work pattern and SOS get the same watch passed on, while change password gets no extra.
 * The clear row asks for confirmation through DialogSelection. On confirm it empties the local
 * database tables through DBOpenHelper and deletes recorded amr files through FileUtil.
 */
package com.bralara.gpswatchtracker.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.dal.DBOpenHelper;
import com.bralara.gpswatchtracker.utils.DialogSelection;
import com.bralara.gpswatchtracker.utils.FileUtil;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bradavo.health.gpswatchtracker.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CommonHeadView.OnClickLeftBtnListener {

	/**
	 * Passed on unchanged. SOSActivity dereferences it at once, so this screen needs the extra
	 * whenever the SOS row can be tapped.
	 */
	private WatchInfo watch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 加载主布局文件，添加头部
		View view = View.inflate(this, R.layout.common_view, null);
		view.setBackgroundResource(R.color.white);

		LinearLayout title = (LinearLayout) view
				.findViewById(R.id.common_view_title);
		// 为Android 4.4版本以上的沉浸式状态栏做的设置
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					SystemUtil.getStatusHeight(SettingActivity.this)));
			tv.setBackgroundResource(R.color.common_status_color);
			title.addView(tv);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		// Only a left listener is set, so the header's back button finishes the screen and no
		// right action is wired here.
		CommonHeadView mCommonHeadView = new CommonHeadView(this,
				7, R.string.leftmenu_setting);
		title.addView(mCommonHeadView);

		mCommonHeadView.setOnClickLeftListener(this);

		// 添加主布局文件到body
		LinearLayout body = (LinearLayout) view
				.findViewById(R.id.common_view_body);
		View main = View.inflate(this, R.layout.activity_setting, null);
		body.addView(main);
		setContentView(view);
		ViewUtils.inject(this);
		// 加载主布局文件结束

		watch=(WatchInfo)getIntent().getSerializableExtra("watch");
	
		initView();
	}

	/**
	 * Empty. All of this screen's work happens in the click handlers.
	 */
	private void initView() {
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	/**
	 * xUtils binds this one handler to the four rows during ViewUtils.inject, and the handler
	 * branches on the view id.
	 */
	@OnClick({R.id.setting_work_pattern, R.id.setting_sos, R.id.setting_changepwd, R.id.setting_clear })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 工作模式
		case R.id.setting_work_pattern:	
			Intent workIntent = new Intent(SettingActivity.this, WorkPatternActivity1.class);
			workIntent.putExtra("watch", watch);
			startActivity(workIntent);
			break;
		// 设置SOS号码
		case R.id.setting_sos:
			Intent sosIntent = new Intent(SettingActivity.this, SOSActivity.class);
			sosIntent.putExtra("watch", watch);
			startActivity(sosIntent);
			break;
		// 修改密码
		case R.id.setting_changepwd:
			// Password change does not depend on a watch, so no extra is attached.
			Intent pwdIntent = new Intent(SettingActivity.this, ChangePwdActivity.class);
			startActivity(pwdIntent);
			break;	
		// 清除缓存
		case R.id.setting_clear:
			String titleStr = "是否一键清除微聊，手表话费，地图缓存等本地数据？";
			showAlarmMsgDialog(titleStr);
			break;

		default:
			break;
		}

	}
	/**
	 * Nothing is deleted until the user picks confirm. Cancel does nothing.
	 */
	private void showAlarmMsgDialog(String alarmMsg) {
		DialogSelection.showSelectDialog(this, "清除缓存", alarmMsg,
				new DialogSelection.DialogClickListener() {
					
					@Override
					public void confirm() {
						// 清除数据库所有表的数据
						DBOpenHelper helper = new DBOpenHelper(SettingActivity.this);
						// A new helper is created for each confirm. The wipe is followed by the
						// amr cleanup in the same callback.
						helper.deleteTableDatas();
						// 清除自己录制的声音amr文件
						FileUtil.getInstance().deleteAndroidAmr();
					}
					@Override
					public void cancel() {
					}
				});
	}
	
}
