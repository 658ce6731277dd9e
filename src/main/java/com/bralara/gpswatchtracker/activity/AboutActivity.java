/*
 * Shows the About screen: a shared page frame whose header's left button closes the screen, a body
 * inflated from the about layout, and a label followed by the installed package's version name. On
 * API 19 and later the status and navigation bars are made translucent, and a spacer in the status
 * color is placed at the top of the title area. Clicking the view with id textView4 opens
 * StipulationActivity.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bradavo.health.gpswatchtracker.R;

/** 
 * ClassName:AboutActivity 
 * Description:关于手表界面
 */
public class AboutActivity extends Activity implements View.OnClickListener,CommonHeadView.OnClickLeftBtnListener{
	
	private Button version;
	private TextView versionNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView at the end of onCreate, because Android rejects window
		// feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.common_view, null);
		view.setBackgroundColor(Color.WHITE);
		
		LinearLayout title = (LinearLayout) view.findViewById(R.id.common_view_title);
		// With a translucent status bar the layout draws under it, so a spacer as tall as
		// SystemUtil.getStatusHeight reports is added first to push the header below the bar.
		if (Build.VERSION.SDK_INT >= 19) {
			TextView tv = new TextView(this);  
	        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,SystemUtil.getStatusHeight(this)));  
	        tv.setBackgroundResource(R.color.common_status_color);
	        title.addView(tv);
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  
		}
		CommonHeadView mCommonHeadView = new CommonHeadView(this, 7, R.string.about_title_tv);
		title.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		LinearLayout body = (LinearLayout) view.findViewById(R.id.common_view_body);
		
		View main = View.inflate(this, R.layout.activity_about, null);
		body.addView(main);
		setContentView(view);
		// Injection runs after setContentView so the @OnClick ids can be found in the attached
		// view tree.
		ViewUtils.inject(this);
		initView();
	}
	
	private void initView() {
		version = (Button) findViewById(R.id.about_btn_version);
		version.setOnClickListener(this);
		versionNum = (TextView) findViewById(R.id.about_tv_versionNum);
		// When the version lookup fails or returns nothing, the empty string is appended and only
		// the label shows.
		versionNum.setText(getResources().getString(R.string.about_tv_versionNum)
		        + getAppVersionName());
	}
	
	/**
     * 获取当前程序的版本名
     */
    private String getAppVersionName() {
            // The caller never gets null: a lookup exception keeps this default, and a null or
            // empty versionName is reset to it.
            String versionName = "";
	        try {
	            // ---get the package info---
	            PackageManager pm = this.getPackageManager();
	            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
	            versionName = pi.versionName;
	            if (TextUtils.isEmpty(versionName)) {
	                versionName = "";
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return versionName;
    }
	
	private int getVersionCode(Context context) {
		int versionCode = 0;

		try {
			versionCode = context.getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	
	@Override
	@OnClick({R.id.textView4, R.id.about_btn_version})
	public void onClick(View v) {
		// Only textView4 leads to an action; every other id reaches default and does nothing.
		switch(v.getId()) {
		case R.id.textView4:
			Intent activity = new Intent(AboutActivity.this,StipulationActivity.class);
			startActivity(activity);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onClickLeft() {
		// The header's left button ends this screen and returns to the previous one.
		this.finish();
		
	}

}
