/*
 * Lets the user pick a birthday on year, month and day wheels. Two modes depend on the
 * "birthdayId" extra. When the extra is absent (-1), this is first-time setup: the header shows a
 * "next" text button, and confirming stores the date and the computed age on the WatchInfo and
 * opens ConnectionActivity. With any other id, the wheels are preset from the "birthday" extra,
 * and confirming returns the new date to the caller with RESULT_BIRTHDAY and closes.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.Infodesignator;
import com.bralara.gpswatchtracker.utils.Byte2HexUtil;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.bralara.gpswatchtracker.view.CommonHeadView.OnClickLeftBtnListener;
import com.bralara.gpswatchtracker.view.CommonHeadView.OnClickRightBtnListener;
import com.bralara.gpswatchtracker.view.rulerwheel.DayRulerWheel;
import com.bralara.gpswatchtracker.view.rulerwheel.MonthRulerWheel;
import com.bralara.gpswatchtracker.view.rulerwheel.YearRulerWheel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bradavo.health.gpswatchtracker.R;

public class BirthdayActivity extends BaseActivity implements
		OnClickLeftBtnListener, OnClickRightBtnListener {
	/**
	 * Set to the current instance in onCreate and never cleared in this class.
	 */
	public static Activity aInstance = null;
	@ViewInject(R.id.year_rulerwheel)
	private YearRulerWheel year_value;
	@ViewInject(R.id.month_rulerwheel)
	private MonthRulerWheel month_value;
	@ViewInject(R.id.day_rulerwheel)
	private DayRulerWheel day_value;

	/**
	 * -1, the default when the extra is missing, selects setup mode; any other value selects edit
	 * mode.
	 */
	private int birthdayId;
	private String birthday;
	private WatchInfo watch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		birthdayId = this.getIntent().getIntExtra("birthdayId", -1);
		birthday = this.getIntent().getStringExtra("birthday");
		View view = View.inflate(BirthdayActivity.this, R.layout.common_view,
				null);
		LinearLayout title = (LinearLayout) view
				.findViewById(R.id.common_view_title);
		if (Build.VERSION.SDK_INT >= 19) {
			// spacer under the translucent status bar
			TextView tv = new TextView(this);
			tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					SystemUtil.getStatusHeight(this)));
			tv.setBackgroundResource(R.color.common_status_color);
			title.addView(tv);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		CommonHeadView mCommonHeadView = new CommonHeadView(BirthdayActivity.this,
				21,
				R.string.first_watchinfo_title);
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);
		// first-time setup: show a "next" text button instead of the right icon
		if (birthdayId == -1) {
			mCommonHeadView.getRightButton().setVisibility(View.GONE);
			mCommonHeadView.getRightTVButton().setVisibility(View.VISIBLE);
			mCommonHeadView.getRightTVButton().setText(
					getResources().getString(R.string.device_btn_next));
		}
		title.addView(mCommonHeadView);
		LinearLayout body = (LinearLayout) view
				.findViewById(R.id.common_view_body);
		View main = View.inflate(BirthdayActivity.this,
				R.layout.activity_birthday, null);
		body.addView(main);
		setContentView(view);
		ViewUtils.inject(this);
		// Published only after the views are set up and injected.
		BirthdayActivity.aInstance = BirthdayActivity.this;

		watch = (WatchInfo) this.getIntent().getSerializableExtra("watch");
		initView();
	}

	private void initView() {
		// Presetting happens only in edit mode and only for a non-empty birthday string.
		if (birthdayId != -1) {
			if (birthday != null && !"".equals(birthday)) {
				// The string must have at least three dash-separated numeric parts, or indexing or
				// parseInt throws; for "2010-05-07" the wheels get 2010, 5 and 7.
				String b[] = birthday.split("-", -1);
				year_value.setValue(Integer.parseInt(b[0]));
				month_value.setValue(Integer.parseInt(b[1]));
				day_value.setValue(Integer.parseInt(b[2]));
			}
		}
	}

	@Override
	public void onClickRight() {
		// The three wheel values, each passed through showStringTime, are joined with dashes,
		// which is the form initView splits on "-".
		String b = new StringBuilder()
				.append(Byte2HexUtil.showStringTime(year_value.getValue()))
				.append("-")
				.append(Byte2HexUtil.showStringTime(month_value.getValue()))
				.append("-")
				.append(Byte2HexUtil.showStringTime(day_value.getValue()))
				.toString();
		// In edit mode the date is handed back through the result intent and nothing is saved
		// here.
		if (birthdayId != -1) {
			Intent data = new Intent();
			data.putExtra("birthday", b + "");
			setResult(Infodesignator.RESULT_BIRTHDAY, data);
			finish();
		} else {
			if (b != null && !"".equals(b)) {
				Intent intent = new Intent(BirthdayActivity.this,
						ConnectionActivity.class);
				// In setup mode the age is derived from the new date before both are put on the
				// watch, which is carried to ConnectionActivity in the "watch" extra.
				watch.setAge(Byte2HexUtil.getAgeFromBirthday(b));
				watch.setBirthday(b);
				intent.putExtra("watch", watch);
				startActivity(intent);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.birthday_toast),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClickLeft() {
		finish();
	}

}
