/*
 * Gender picker used in two flows, chosen by the int extra "sexId" (default -1). With -1 it is a
 * registration step: the header shows a text "next" button, and confirming stores sex in the
 * WatchInfo and opens HeightActivity with it. Any other value makes it an edit screen: confirming
 * returns sex under Infodesignator.RESULT_SEX and finishes. Tapping an image updates sex and
 * redraws both images through initView.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.Infodesignator;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bradavo.health.gpswatchtracker.R;

public class SexActivity extends BaseActivity implements View.OnClickListener,
		CommonHeadView.OnClickLeftBtnListener, CommonHeadView.OnClickRightBtnListener {

	/**
	 * Set in onCreate to the most recently created instance and never cleared in this class.
	 */
	public static Activity aInstance; // 当前实例

	@ViewInject(R.id.sex_img_man)
	private ImageView man;
	@ViewInject(R.id.sex_img_woman)
	private ImageView woman;

	private WatchInfo watch;
	
	// 1=女，0=男
	int sex =1;
	// 判断是资料编辑还是注册跳转 -1为注册，其他是资料编辑
	private int sexId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 // Read before the header is built because the header layout depends on which flow this
		 // is.
		 sexId = getIntent().getIntExtra("sexId", -1);

		// 加载主布局文件，添加头部
		View view = View.inflate(this, R.layout.common_view, null);
		LinearLayout title = (LinearLayout) view
				.findViewById(R.id.common_view_title);
		// 为Android 4.4版本以上的沉浸式状态栏做的设置
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					SystemUtil.getStatusHeight(SexActivity.this)));
			tv.setBackgroundResource(R.color.common_status_color);
			title.addView(tv);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		CommonHeadView mCommonHeadView = new CommonHeadView(this,
				21, R.string.first_watchinfo_title);
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);
		 // 判断是资料编辑还是注册跳转 ，-1为注册，其他是资料编辑
		if (sexId == -1) {
			// Registration swaps the right icon for a text button. Edit mode keeps the header's
			// default right button.
			mCommonHeadView.getRightButton().setVisibility(View.GONE);
			mCommonHeadView.getRightTVButton().setVisibility(View.VISIBLE);
			mCommonHeadView.getRightTVButton().setText(getResources().getString(R.string.device_btn_next)); // 设置右上角文字TV
		}

		title.addView(mCommonHeadView);
		// 添加主布局文件到body
		LinearLayout body = (LinearLayout) view
				.findViewById(R.id.common_view_body);
		View main = View.inflate(this, R.layout.activity_sex, null);
		body.addView(main);
		setContentView(view);
		ViewUtils.inject(this); // 初始化
		// 加载主布局文件结束

		aInstance = this;

		// Needed only in the registration path, where it is dereferenced when the user confirms.
		watch=(WatchInfo)getIntent().getSerializableExtra("watch");
		
		initView(sex);
	}

	/**
	 * 界面初始化
	 * 
	 */
	private void initView(int sex) {
		// 0 and 1 select one image each. Any other value shows both images unselected.
		switch (sex) {
		case 0: // 男
			man.setImageResource(R.drawable.sex_img_man_select);
			woman.setImageResource(R.drawable.sex_img_woman_unselect);
			break;
		case 1: // 女
			man.setImageResource(R.drawable.sex_img_man_unselect);
			woman.setImageResource(R.drawable.sex_img_woman_select);
			break;
		default:
			man.setImageResource(R.drawable.sex_img_man_unselect);
			woman.setImageResource(R.drawable.sex_img_woman_unselect);
			break;
		}

	}

	@Override
	public void onClickRight() {
		if (sexId != -1) {
			Intent data = new Intent();
			data.putExtra("sex", sex);
			setResult(Infodesignator.RESULT_SEX, data);
			finish();
		} else {
			// Only 0 or 1 moves on to HeightActivity. Any other value shows sex_toast.
			if (sex >= 0 && sex <= 1) {
				Intent intent = new Intent(SexActivity.this, HeightActivity.class);
				watch.setSex(sex);
				intent.putExtra("watch", watch);
				startActivity(intent);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.sex_toast),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClickLeft() { 
		finish();
	}

	@OnClick({ R.id.sex_img_man, R.id.sex_img_woman })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sex_img_man: // 男
			// Tapping the image that is already selected skips the redraw.
			if (sex != 0) {
				sex = 0;
				initView(sex);
			}
			break;
		case R.id.sex_img_woman: // 女
			if (sex != 1) {
				sex = 1;
				initView(sex);
			}
			break;

		default:
			break;
		}
	}

}
