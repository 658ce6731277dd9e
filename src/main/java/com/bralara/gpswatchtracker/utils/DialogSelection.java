/*
 * Wraps AlertDialog.Builder in three static helpers that build and show a dialog at once and
 * report the user's choice through the listener interfaces declared here. The time dialog builds
 * two NumberPickers in code and turns their int values into two-digit strings with
 * Byte2HexUtil.showStringTime before calling back.
 */
package com.bralara.gpswatchtracker.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * 选择对话框：列表选择、确定/取消确认框、时分选择框
 */
public class DialogSelection {

	/** 确认框的回调 */
	public interface DialogClickListener {
		void confirm();

		void cancel();
	}

	/** 列表框的回调，result 为选中的那一项文字 */
	public interface DialogItemClickListener {
		void confirm(String result);
	}

	/** 时分选择框的回调，值为补 0 的两位数字，onSelectSeconds 传的是分钟 */
	public interface DialogTimeClickListener {
		void onSelectHour(String value);

		void onSelectSeconds(String value);

		void confirm();
	}

	/**
	 * 列表选择框，点击某一项后把该项文字回调给 listener
	 */
	public static void showListDialog(Context context, String title, final String[] items,
			final DialogItemClickListener listener) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is an index into the items array passed in, so the listener gets
						// the text, not the position; tapping an item also closes the list.
						listener.confirm(items[which]);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * 确认框（无标题）
	 */
	public static void showSelectDialog(Context context, String msg, DialogClickListener listener) {
		// A null title leaves the dialog without a title area.
		showSelectDialog(context, null, msg, listener);
	}

	/**
	 * 带标题的确认框，确定回调 confirm()，取消回调 cancel()
	 */
	public static void showSelectDialog(Context context, String title, String msg,
			final DialogClickListener listener) {
		// cancel() runs only on the cancel button; closing with back or an outside tap calls
		// neither method.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.confirm();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				})
				.show();
	}

	/**
	 * 时分选择框，初始为 hour:minute；点确定时先回调选中的时和分，再回调 confirm()
	 */
	public static void showTimeSelectDialog(Context context, String title, int hour, int minute,
			final DialogTimeClickListener listener) {
		final NumberPicker hourPicker = createPicker(context, 23, hour);
		final NumberPicker minutePicker = createPicker(context, 59, minute);

		TextView colon = new TextView(context);
		colon.setText(":");

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(hourPicker);
		layout.addView(colon);
		layout.addView(minutePicker);

		new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Callbacks run in a fixed order, hour then minute then confirm, so
						// confirm can use both values already handed over; 7 arrives as "07".
						listener.onSelectHour(Byte2HexUtil.showStringTime(hourPicker.getValue()));
						listener.onSelectSeconds(Byte2HexUtil.showStringTime(minutePicker.getValue()));
						listener.confirm();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * 0~max 的选择器，显示为 "00"、"01"…
	 */
	private static NumberPicker createPicker(Context context, int max, int value) {
		// One label per value from 0 to max, 24 for hours and 60 for minutes, matching the
		// picker's range as setDisplayedValues needs.
		String[] labels = new String[max + 1];
		for (int i = 0; i <= max; i++) {
			labels[i] = Byte2HexUtil.showStringTime(i);
		}
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setDisplayedValues(labels);
		picker.setValue(value);
		// 不弹出输入法，只能滚动选择
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		return picker;
	}
}
