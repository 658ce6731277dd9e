/*
 * Edits one alarm entry received through the "clock" intent extra. onCreate builds a
 * header-plus-body screen, then initView fills two pickers with zero-padded hours 00–23 and
 * minutes 00–59, a two-label period picker and seven day checkboxes from that entry. The hour and
 * minute listeners store the picked numbers in the hour and minute fields and keep the period
 * picker in step. The right header button writes those fields, the checked days and the trimmed
 * name back into the same ClockInfo and sends it with OtherRequest.requestModify; the left button
 * just closes the screen.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.cmd.OtherRequest;
import com.bralara.gpswatchtracker.entity.ClockInfo;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.ClearEditText;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.bralara.gpswatchtracker.view.CommonHeadView.OnClickLeftBtnListener;
import com.bralara.gpswatchtracker.view.CommonHeadView.OnClickRightBtnListener;
import com.bralara.gpswatchtracker.view.PickerView;
import com.bralara.gpswatchtracker.view.PickerView.onSelectListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.utdid2.android.utils.StringUtils;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;
import java.util.List;

public class ClockInfoActivity extends BaseActivity implements OnClickLeftBtnListener, OnClickRightBtnListener {

	@ViewInject(R.id.hour_pv)
	private PickerView hour_pv;
	@ViewInject(R.id.minute_pv)
	private PickerView minute_pv;
	@ViewInject(R.id.other_pv)
	private PickerView other_pv;
	@ViewInject(R.id.clockinfo_week1)
	private CheckBox week1;
	@ViewInject(R.id.clockinfo_week2)
	private CheckBox week2;
	@ViewInject(R.id.clockinfo_week3)
	private CheckBox week3;
	@ViewInject(R.id.clockinfo_week4)
	private CheckBox week4;
	@ViewInject(R.id.clockinfo_week5)
	private CheckBox week5;
	@ViewInject(R.id.clockinfo_week6)
	private CheckBox week6;
	@ViewInject(R.id.clockinfo_week7)
	private CheckBox week7;
	@ViewInject(R.id.clockinfo_name)
	private ClearEditText name;
	/**
	 * Filled in initView from the seven injected boxes with index 0 holding week1, so each index
	 * matches an entry position in the comma-separated week string.
	 */
	private CheckBox[] weeks = new CheckBox[7];
	private ClockInfo clock;
	private String weekStr;
	private Dialog dialog;
	/**
	 * Hold the last picked or loaded values; they stay 0 when the entry's hour or minute string is
	 * empty.
	 */
	private int hour, minute;
	private int on_off = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView further down, otherwise the platform rejects the
		// feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.common_view, null);
		LinearLayout titleLayout = (LinearLayout) view
				.findViewById(R.id.common_view_title);
		// From KitKat on, the status and navigation bars are made translucent so content draws
		// under the status bar; this status-bar-high TextView in the header colour fills that
		// strip so the header itself is not covered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			TextView tv = new TextView(this);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, SystemUtil.getStatusHeight(this));
			tv.setLayoutParams(layoutParams);
			tv.setBackgroundResource(R.color.common_head_bg_color_remind_fragment);
			titleLayout.addView(tv);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		CommonHeadView mCommonHeadView = new CommonHeadView(this, 
				101, R.string.clockist_title, R.color.common_head_bg_color_remind_fragment);
		titleLayout.addView(mCommonHeadView);
		// 设置监听
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);
		LinearLayout mBody = (LinearLayout) view
				.findViewById(R.id.common_view_body);
		View mfmMain = View.inflate(this, R.layout.activity_clockinfo, null);
		mBody.addView(mfmMain);
		setContentView(view);
		// Injection runs after setContentView so the @ViewInject fields resolve from the inflated
		// tree, and initView needs those fields, so it comes last.
		ViewUtils.inject(this);
		// The extra has to be present, because initView dereferences clock without a null check.
		clock = (ClockInfo) getIntent().getSerializableExtra("clock");
		initView();
	}

	private void initView() {
		dialog = DialogHint.createDialog(this, R.string.clockist_dialog_msg);
		weeks[0] = week1;
		weeks[1] = week2;
		weeks[2] = week3;
		weeks[3] = week4;
		weeks[4] = week5;
		weeks[5] = week6;
		weeks[6] = week7;
		List<String> data = new ArrayList<String>();
		List<String> others = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			data.add(i < 10 ? "0" + i : "" + i);
		}
		List<String> seconds = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			seconds.add(i < 10 ? "0" + i : "" + i);
		}
		hour_pv.setData(data);
		hour_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				hour = Integer.parseInt(text);
				// && binds tighter than ||, so the first label is chosen when the hour is under
				// 12, except at exactly 00:00. For example 00:30 and 11:00 give the first label,
				// while 00:00 and 12:15 give the second.
				if (minute != 0 && hour < 12 || minute == 0 && hour != 0 && hour < 12) {
					other_pv.setSelected("上午");
				} else {
					other_pv.setSelected("下午");
				}
			}
		});

		minute_pv.setData(seconds);
		minute_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				minute = Integer.parseInt(text);
				// Only midnight depends on the minute: 00:05 moves the period to the first label
				// and 00:00 moves it to the second. Any other hour is left to the hour listener.
				if (hour == 0 && minute != 0) {
					other_pv.setSelected("上午");
				} else if (hour == 0 && minute == 0) {
					other_pv.setSelected("下午");
				}
			}
		});

		others.add("上午");
		others.add("下午");
		other_pv.setData(others);
		// The chosen period is not stored, because only hour and minute are written back on save.
		other_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
			}
		});

		// Parsed as decimal, so a stored "07" becomes 7.
		if (!StringUtils.isEmpty(clock.getHour())) {
			hour = Integer.parseInt(clock.getHour());
		}
		if (!StringUtils.isEmpty(clock.getMinute())) {
			minute = Integer.parseInt(clock.getMinute());
		}
		// Same rule as the hour listener, but only the first label is set here; otherwise the
		// period picker keeps whatever selection it has after setData.
		if (hour != 0 && hour < 12 || hour == 0 && minute != 0) {
			other_pv.setSelected("上午");
		}
		// Selection is by number, and because both lists start at 00 in steps of one, the value
		// also equals its list position.
		hour_pv.setSelected(hour);
		minute_pv.setSelected(minute);
		weekStr = clock.getWeek();
		// For example "1,0,1,0,0,0,0" checks the first and third boxes. Entries other than "1" or
		// "0" leave a box as laid out, and entry i goes to weeks[i], so the string must hold at
		// most seven entries and getWeek must not return null.
		String[] twoStr = weekStr.split(",");
		for (int i = 0; i < twoStr.length; i++) {
			String w = twoStr[i];
			if (w.equals("1")) {
				weeks[i].setChecked(true);
			} else if (w.equals("0")) {
				weeks[i].setChecked(false);
			}
		}
		
		if (clock.getMedicine() != null && !"".equals(clock.getMedicine())) {
			name.setText(clock.getMedicine());
		}
	}

	@Override
	public void onClickRight() {
		// Trimming makes a whitespace-only name count as empty, which shows the toast and sends
		// nothing.
		String clockName = name.getText().toString().trim();
		if (clockName == null || "".equals(clockName)) {
			Toast.makeText(this, "请输入项目名称", Toast.LENGTH_SHORT).show();
		} else {
				// Stored without padding, so 7 becomes "7"; initView parses either form back to
				// the same number.
				clock.setHour(hour+""); 
				clock.setMinute(minute+"");
				clock.setWeek(getWeek());
				clock.setMedicine(clockName);
			// The edited entry is sent together with the MAC of the watch held in
			// RemindFragmentActivity's static field; this screen stays open afterwards.
			new OtherRequest(this).requestModify(RemindFragmentActivity.watch.getGPSWatchMac(), clock);
		}
	}

	/**
	 * Always seven digits joined by commas, e.g. only the first and seventh boxes checked gives
	 * "1,0,0,0,0,0,1", the same format initView reads.
	 */
	private String getWeek() {
		StringBuffer buf = new StringBuffer("");
		for (int i = 0; i < 7; i++) {
			if (i != 0) {
				buf.append(",");
			}
			if (weeks[i].isChecked()) {
				buf.append("1");
			} else {
				buf.append("0");
			}
		}
		return buf.toString();
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	/**
	 * The dialog is created in initView, so this only works after onCreate; the back-key listener
	 * is attached on each show.
	 */
	public void showDialog() {
		dialog.show();
		dialog.setOnKeyListener(onKeyListener);

	}

	private void closeDialog() {
		dialog.dismiss();
	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Returning false leaves the key unconsumed, so the dialog's own back handling still
			// runs after closeDialog.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				closeDialog();
			}
			return false;
		}
	};
}
