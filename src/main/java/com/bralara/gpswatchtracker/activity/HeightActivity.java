/*
 * Collects a height and a weight on two ruler wheels, in one of two flows picked by the
 * "height_weight_Id" extra. When that extra is absent (-1), the screen is a setup step: the header
 * shows a text "next" button, both values must be non-zero, and they are written into the passed
 * WatchInfo before BirthdayActivity is started with it. When the extra is present, the wheels
 * start at the passed "height" and "weight" strings, and the right button returns the chosen
 * values as strings with RESULT_HEIGHT_AND_WEIGHT.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.Infodesignator;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.bralara.gpswatchtracker.view.rulerwheel.RulerWheel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bradavo.health.gpswatchtracker.R;

/**
 * 输入身高和体重
 * 
 */
public class HeightActivity extends BaseActivity implements CommonHeadView.OnClickLeftBtnListener,
		CommonHeadView.OnClickRightBtnListener {

	@ViewInject(R.id.height__rulerwheel)
	private RulerWheel height_value;
	@ViewInject(R.id.weight__rulerwheel)
	private RulerWheel weight_value;
	/**
	 * Starting values as strings; a non-empty value must be a decimal integer, or Integer.parseInt
	 * in initView throws.
	 */
	private String height;
	private String weight;

	private WatchInfo watch;
	/**
	 * Set to the most recently created instance in onCreate.
	 */
	public static Activity aInstance=null;
	/**
	 * -1 when the extra is missing, which selects the setup flow.
	 */
	private int heightId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requested before any content is set, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		heightId=getIntent().getIntExtra("height_weight_Id", -1);
		height=getIntent().getStringExtra("height");
		weight=getIntent().getStringExtra("weight");
		
		
		View view = View.inflate(this, R.layout.common_view, null);
		// title bar of common
		LinearLayout title = (LinearLayout) view
				.findViewById(R.id.common_view_title);
		// 沉浸式状态栏 适配4.4系统
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//动态改变状态栏的颜色，加的一个View
			TextView tv = new TextView(this);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,SystemUtil.getStatusHeight(this)));
			tv.setBackgroundResource(R.color.common_status_color);
			title.addView(tv);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// 21 and the title string configure the shared header.
		CommonHeadView mCommonHeadView = new CommonHeadView(this,
				21,
				R.string.first_watchinfo_title);

		// 给左侧的图片添加类监听，用图片作为返回按钮
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);
		// In the setup flow the right icon is hidden and a text button labelled with the "next"
		// string is shown instead.
		if(heightId==-1){
			mCommonHeadView.getRightButton().setVisibility(View.GONE);
			mCommonHeadView.getRightTVButton().setVisibility(View.VISIBLE);
			mCommonHeadView.getRightTVButton().setText(getResources().getString(R.string.device_btn_next));
		}
		title.addView(mCommonHeadView);
		// body of common
		LinearLayout body = (LinearLayout) view
				.findViewById(R.id.common_view_body);
		View main = View.inflate(this, R.layout.activity_height, null);
		body.addView(main);
		setContentView(view);
		// Binds the two RulerWheel fields; initView below depends on them being injected.
		ViewUtils.inject(this);

		aInstance = this;
		watch = (WatchInfo) getIntent().getSerializableExtra("watch");
		initView();
	}
	
	private void initView(){
		if(heightId!=-1){
			// An empty or missing value leaves that wheel at its own default.
			if(height!= null && !"".equals(height)){
				height_value.setValue(Integer.parseInt(height));
			}
			if(weight!= null && !"".equals(weight)){
				weight_value.setValue(Integer.parseInt(weight));
			}
		}

	}
	
	@Override
	public void onClickRight() {
		int h = height_value.getValue();
		int w = weight_value.getValue();
		//from setting activity
		if(heightId!=-1){
			// Editing flow: the values go back as strings, so for example 170 and 65 become "170"
			// and "65".
			Intent backIntent = new Intent();
			backIntent.putExtra("height", String.valueOf(h));
			backIntent.putExtra("weight", String.valueOf(w));
			setResult(Infodesignator.RESULT_HEIGHT_AND_WEIGHT, backIntent);
			finish();
		}
		//from first watch activity
		else{
			// A zero on either wheel is rejected with a toast and the screen stays open; height is
			// checked first, so when both are zero only the height message shows.
			if (h==0) {
				Toast.makeText(this, getResources().getString(R.string.height_toast), Toast.LENGTH_SHORT).show();
			} else if (w==0) {
				Toast.makeText(this, getResources().getString(R.string.weight_toast), Toast.LENGTH_SHORT).show();
			} else{
				// watch must have arrived in the "watch" extra; it is updated in place and passed
				// on, and this screen stays on the back stack.
				Intent intent = new Intent(this, BirthdayActivity.class);
				watch.setHeight(String.valueOf(h));
				watch.setWeight(String.valueOf(w));
				intent.putExtra("watch", watch);
				startActivity(intent);
			}				
		}
	} 

	@Override
	public void onClickLeft() {
		// 左侧图片点击事件
		finish();
	}

}
