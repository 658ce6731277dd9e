/*
 * Builds, without showing, a title-less dialog with an indeterminate spinner and a message, laid
 * out in code with 16dp padding; the caller shows and dismisses it.
 */
package com.bralara.gpswatchtracker.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示框：转圈进度条加一行提示文字
 */
public class DialogHint {

	public static Dialog createDialog(Context context, int msgId) {
		return createDialog(context, context.getString(msgId));
	}

	public static Dialog createDialog(Context context, String msg) {
		int padding = SystemUtil.dip2px(context, 16);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		layout.addView(progressBar);

		TextView textView = new TextView(context);
		textView.setText(msg);
		textView.setPadding(padding, 0, 0, 0);
		layout.addView(textView);

		Dialog dialog = new Dialog(context);
		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// Only outside touches are blocked; the back key can still cancel it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
