/*
 * Base screen that loads the shared SPUtil, keeps one loading dialog per screen, and passes
 * messages sent to the application-wide pushHandler into handleOtherMessage of whichever screen
 * most recently ran onCreate or onResume. Each of those calls installs a fresh Handler in
 * MyApplication, so the foreground screen receives pushes. On destroy a screen drops its own
 * queued messages and, if its handler is still the installed one, puts in a plain Handler that
 * ignores messages.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.SPUtil;
import com.bradavo.health.gpswatchtracker.R;

/**
 * 所有界面的基类：登录信息、加载框，以及把 MyApplication.pushHandler 的消息交给前台界面的 handleOtherMessage
 */
public class BaseActivity extends Activity {

	protected String tag = getClass().getSimpleName();
	protected SPUtil spUtil;
	private Dialog progressDialog;
	private Handler pushHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		spUtil = SPUtil.getDefault(getApplicationContext());
		setPushHandler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setPushHandler();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pushHandler.removeCallbacksAndMessages(null);
		// Only reset the shared handler when no later screen has installed its own; otherwise that
		// screen would stop receiving pushes.
		if (MyApplication.getInstance().pushHandler == pushHandler) {
			MyApplication.getInstance().pushHandler = new Handler();
		}
	}

	private void setPushHandler() {
		pushHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					handleOtherMessage(msg.what, msg.obj);
				}
			}
		};
		MyApplication.getInstance().pushHandler = pushHandler;
	}

	/**
	 * 处理 pushHandler 收到的消息，子类按需重写
	 */
	protected void handleOtherMessage(int flag, Object obj) {
	}

	protected void showProgressDialog() {
		// The dialog is built on first use and reused afterwards.
		if (progressDialog == null) {
			progressDialog = DialogHint.createDialog(this, R.string.loading_tv);
		}
		progressDialog.show();
	}

	protected void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
