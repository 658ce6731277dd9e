/*
 * Shows a static text page under the shared header frame with a back button. The text comes from
 * the stipulation_tv string resource, rendered through Html.fromHtml so its markup shows as styled
 * text.
 */
package com.bralara.gpswatchtracker.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.bradavo.health.gpswatchtracker.R;

public class StipulationActivity extends BaseActivity implements CommonHeadView.OnClickLeftBtnListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
    	//加载主布局文件，添加头部
		View view=View.inflate(this, R.layout.common_view, null);
		view.setBackgroundColor(Color.WHITE);

		LinearLayout title = (LinearLayout) view
				.findViewById(R.id.common_view_title);
		// 为Android 4.4版本以上的沉浸式状态栏做的设置
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					SystemUtil.getStatusHeight(StipulationActivity.this)));
			tv.setBackgroundResource(R.color.common_status_color);
			title.addView(tv);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		// This header gets a text color argument and only a left listener, so back is its only
		// action.
		CommonHeadView mCommonHeadView=new CommonHeadView(this, 100, R.string.stipulation_title, R.color.common_text_color1);
		title.addView(mCommonHeadView);
		 
		mCommonHeadView.setOnClickLeftListener(this);
		
		//添加主布局文件到body
		LinearLayout body=(LinearLayout) view.findViewById(R.id.common_view_body);
		View main=View.inflate(this, R.layout.activity_stipulation, null);
		body.addView(main);
		setContentView(view);
		ViewUtils.inject(this); //初始化 
    	//加载主布局文件结束
		initView();
	}

	/**
	 * 界面初始化
	 * 
	 */
	private void initView() {
		// The lookup runs after setContentView, so it searches the whole frame that contains the
		// inflated activity_stipulation body.
		TextView v = (TextView) findViewById(R.id.stipulation_tv);
		// 赋值文本的样式
		v.setText(Html.fromHtml(getString(R.string.stipulation_tv)));

	}

	@Override
	public void onClickLeft() {
		 finish();
	}
	
}
