/*
 * Edits one medicine reminder passed in through the intent extra "medicine". onCreate builds the
 * shared title and body layout, injects the views, and initView fills the hour, minute and
 * half-day pickers, the seven day checkboxes and the name field from that entity. The picker
 * listeners keep the hour and minute fields current and move the half-day picker to match.
 * onClickRight copies those fields, the day string and the trimmed name back into the same entity
 * and sends it in a modify request for the watch held by RemindFragmentActivity.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.cmd.DrugremindRequest;
import com.bralara.gpswatchtracker.entity.MedicineInfo;
import com.bralara.gpswatchtracker.libs.database.bll.MedicineInfoBiz;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.ClearEditText;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.bralara.gpswatchtracker.view.PickerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.utdid2.android.utils.StringUtils;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;
import java.util.List;

public class MedicineInfoActivity extends BaseActivity implements CommonHeadView.OnClickLeftBtnListener, CommonHeadView.OnClickRightBtnListener {

	@ViewInject(R.id.hour_pv)
	private PickerView hour_pv;
	@ViewInject(R.id.minute_pv)
	private PickerView minute_pv;
	@ViewInject(R.id.other_pv)
	private PickerView other_pv;

	@ViewInject(R.id.medicineinfo_name)
	private ClearEditText medicineName;
	@ViewInject(R.id.medicineinfo_week1)
	private CheckBox week1;
	@ViewInject(R.id.medicineinfo_week2)
	private CheckBox week2;
	@ViewInject(R.id.medicineinfo_week3)
	private CheckBox week3;
	@ViewInject(R.id.medicineinfo_week4)
	private CheckBox week4;
	@ViewInject(R.id.medicineinfo_week5)
	private CheckBox week5;
	@ViewInject(R.id.medicineinfo_week6)
	private CheckBox week6;
	@ViewInject(R.id.medicineinfo_week7)
	private CheckBox week7;

	private MedicineInfo medicine;

	private int hour = 0;
	private int minute = 0;

	private String weekStr;

	private CheckBox[] weeks = new CheckBox[7];

	private MedicineInfoBiz medicineBiz;

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView further down, because Android
		// rejects window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.common_view, null);
		LinearLayout title = (LinearLayout) view.findViewById(R.id.common_view_title);
		// On KitKat and later the status bar is made translucent, so a view as tall as the status
		// bar, coloured like the header, is put above the header to fill the space behind it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SystemUtil.getStatusHeight(this)));
			tv.setBackgroundResource(R.color.common_head_bg_color_remind_fragment);
			title.addView(tv);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		CommonHeadView mCommonHeadView = new CommonHeadView(this, 101, R.string.nedicineinfo_title,
				R.color.common_head_bg_color_remind_fragment);

		title.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);
		LinearLayout body = (LinearLayout) view.findViewById(R.id.common_view_body);
		View main = View.inflate(this, R.layout.activity_medicineinfo, null);
		body.addView(main);
		setContentView(view);
		
		// Injection runs after setContentView so the @ViewInject fields resolve against the
		// inflated body. initView dereferences those fields and the medicine extra, so it has to
		// come last.
		ViewUtils.inject(this);
		medicineBiz = new MedicineInfoBiz(this);
		medicine = (MedicineInfo) getIntent().getSerializableExtra("medicine");
		
		
		initView();
	}

	private void initView() {
		dialog = DialogHint.createDialog(this, R.string.nedicine_dialog_msg);
		weeks[0] = week1;
		weeks[1] = week2;
		weeks[2] = week3;
		weeks[3] = week4;
		weeks[4] = week5;
		weeks[5] = week6;
		weeks[6] = week7;

		List<String> data = new ArrayList<String>();
		List<String> seconds = new ArrayList<String>();
		int i;
		// Labels are zero-padded two-digit strings, 00 to 23 and 00 to 59, so the listeners can
		// parse them straight back with Integer.parseInt.
		for (i = 0; i < 24; i++) {
			data.add(i < 10 ? "0" + i : "" + i);
		}
		for (i = 0; i < 60; i++) {
			seconds.add(i < 10 ? "0" + i : "" + i);
		}
		hour_pv.setData(data);
		hour_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				hour = Integer.parseInt(text);
				// Hours 1 to 11 at any minute, and hour 0 with a non-zero minute, select the first
				// half-day label. Hour 0 at minute 00 and hours 12 to 23 select the second. For
				// example, 09 gives the first label, while 00 with minute 00 gives the second.
				if((minute != 0 && hour < 12)|| (minute == 0 && (hour != 0 && hour < 12))){
					other_pv.setSelected("上午");
				}else {
					other_pv.setSelected("下午");
				}
			}
		});
		minute_pv.setData(seconds);
		minute_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				minute = Integer.parseInt(text);
				
				// Only an hour of 0 is re-evaluated here: 00:05 switches to the first label and
				// 00:00 to the second. For any other hour, the label set by the hour listener
				// stays.
				if(hour == 0 && minute != 0){
					other_pv.setSelected("上午");
				}else if(hour == 0 && minute == 0){
					other_pv.setSelected("下午");
				}
			}
		});
		List<String> others = new ArrayList<String>();
		others.add("上午");
		others.add("下午");
		other_pv.setData(others);
		// The half-day picker is display-only: its choice is not stored, and the saved time is the
		// 24-hour hour and minute.
		other_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
			}
		});

		// An empty hour or minute string leaves the default of 0; a non-numeric string would throw
		// NumberFormatException.
		if (!StringUtils.isEmpty(medicine.getHour()))
			hour = Integer.parseInt(medicine.getHour());
		if (!StringUtils.isEmpty(medicine.getMinute()))
			minute = Integer.parseInt(medicine.getMinute());
		// Unlike the listeners, this step only ever selects the first label; in every other case
		// the picker keeps its initial selection.
		if((hour != 0 && hour < 12)|| (hour == 0 && minute != 0)){
			other_pv.setSelected("上午");
		}
		
		hour_pv.setSelected(hour);
		minute_pv.setSelected(minute);
		weekStr = medicine.getWeek();
		// The stored week string is comma-separated flags in checkbox order. For example,
		// "1,0,0,0,0,0,1" ticks the first and last boxes. Any value other than "1" or "0" leaves
		// its box unchanged.
		String[] weekss = weekStr.split(",");
		for (i = 0; i < weekss.length; i++) {
			String w = weekss[i];
			if (w.equals("1")) {
				weeks[i].setChecked(true);
			} else if (w.equals("0")) {
				weeks[i].setChecked(false);
			}
		}
		medicineName.setText(medicine.getMedicine());
	}

	@Override
	public void onClickRight() {

		String medicineNameStr = medicineName.getText().toString().trim();
		// An empty or whitespace-only name stops the save with a toast and leaves the entity
		// unchanged.
		if (medicineNameStr == null || "".equals(medicineNameStr)) {
			Toast.makeText(this, "请输入药品名称", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Hour and minute are stored unpadded, e.g. 9 and 5 rather than "09" and "05"; initView
		// parses either form.
		medicine.setHour(hour + "");
		medicine.setMinute(minute + "");
		medicine.setWeek(getWeek());
		medicine.setMedicine(medicineNameStr);
		
		DrugremindRequest remindRequest = new DrugremindRequest(this);
		// The edited entity is sent for the watch identified by the MAC on
		// RemindFragmentActivity.watch. This method neither finishes the activity nor opens the
		// dialog itself.
		remindRequest.requestModify(RemindFragmentActivity.watch.getGPSWatchMac(),medicine);
			

	}

	/**
	 * Builds the inverse of the string parsed in initView: seven 0/1 flags joined by commas. For
	 * example, with the first and third boxes ticked the result is "1,0,1,0,0,0,0".
	 */
	private String getWeek() {
		StringBuffer buf = new StringBuffer("");
		for (int i = 0; i < 7; i++) {
			if (i != 0)
				buf.append(",");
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
	 * The key listener is attached each time the dialog is shown, so a back press while it is up
	 * dismisses it.
	 */
	public void showDialog() {
		dialog.show();
		dialog.setOnKeyListener(onKeyListener);
	}

	private void closeDialog() {
		dialog.dismiss();
	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the back key's DOWN event closes the dialog. Returning false leaves the event
			// unconsumed, so the dialog's own handling still sees it.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				closeDialog();
			}
			return false;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
