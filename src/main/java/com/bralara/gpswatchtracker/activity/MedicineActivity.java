/*
 * Shows a watch's medicine reminders in a list. A tap on an entry opens MedicineInfoActivity for
 * that entry. The screen is built from a shared header and body layout. The header's right button
 * checks the network first and then the login state. A static loading dialog can be shown from
 * elsewhere through showDialog(); handleOtherMessage closes it when a set-medicine OK or FAIL flag
 * arrives, and the back key also closes it.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.adapter.AdapterMedicine;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.MedicineInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.MedicineInfoBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

public class MedicineActivity extends BaseActivity implements CommonHeadView.OnClickLeftBtnListener,
		CommonHeadView.OnClickRightBtnListener {
	/**
	 * The watch that this screen was opened for, passed in as the serializable "watch" extra.
	 */
	private WatchInfo watch;

	@ViewInject(R.id.clocklist_lv)
	private ListView clockList;
	private AdapterMedicine mAdapter;
	/**
	 * Static so that the static showDialog() and closeDialog() can reach it; each initView()
	 * replaces it, so it points at the newest instance's dialog.
	 */
	public static Dialog dialog;
	private ArrayList<MedicineInfo> medicines;
	private MedicineInfoBiz medicineBiz;

	@Override
	protected void handleOtherMessage(int flag, Object obj) {
		switch (flag) {
		// Each result flag dismisses the dialog only if it is showing, then reports the outcome in
		// a toast.
		case TCPdesignator.REFRESH_SET_MEDICINE_OK:
			if (dialog.isShowing()) {
				closeDialog();
			}
			Toast.makeText(this, "同步用药成功", Toast.LENGTH_SHORT).show();
			break;
		case TCPdesignator.REFRESH_SET_MEDICINE_FAIL:
			if (dialog.isShowing()) {
				closeDialog();
			}
			Toast.makeText(this, "同步用药失败", Toast.LENGTH_SHORT).show();
			((Byte) obj).byteValue();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 外层view
		View view = View.inflate(this, R.layout.common_view, null);
		// 外层view。添加标题layout
		LinearLayout title = (LinearLayout) view.findViewById(R.id.common_view_title);
		// The header gets the medicine title, and this activity listens to both its left and right
		// buttons.
		CommonHeadView mCommonHeadView = new CommonHeadView(this, 9, R.string.rightmenu_medicine);
		title.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);
		// 外层view。添加各部分显示view
		LinearLayout body = (LinearLayout) view.findViewById(R.id.common_view_body);
		View main = View.inflate(this, R.layout.activity_medicine, null);
		body.addView(main);
		// The content view has to be set before ViewUtils.inject, because injection looks the
		// annotated views up by id.
		setContentView(view);

		ViewUtils.inject(this);
		watch = (WatchInfo) getIntent().getSerializableExtra("watch");
		medicineBiz = new MedicineInfoBiz(this);

		initView();
	}

	private void initView() {
		dialog = DialogHint.createDialog(this, R.string.nedicine_dialog_msg);

		mAdapter = new AdapterMedicine(this, medicines);
		clockList.setAdapter(mAdapter);
		clockList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent();
				intent.setClass(MedicineActivity.this, MedicineInfoActivity.class);
				Bundle bundle = new Bundle();
				// The tapped entry is sent as "medicine", and its list position is also sent as
				// "type".
				bundle.putSerializable("medicine", medicines.get(position));
				intent.putExtras(bundle);
				intent.putExtra("type", position);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onRestart() {
		// The adapter is reattached and its data set reset before super.onRestart(), so the list
		// is redrawn on return from the detail screen.
		clockList.setAdapter(mAdapter);
		medicineBiz = new MedicineInfoBiz(this);
		mAdapter.changeDataSet(medicines);
		mAdapter.notifyDataSetChanged();
		super.onRestart();
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	@Override
	public void onClickRight() {
		// Only warns: the offline check comes first, and a logged-out user is warned only when the
		// network is up.
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
		} else if (!MyApplication.getInstance().isLogin) {
			Toast.makeText(this, "请登录后设置", Toast.LENGTH_SHORT).show();
		}
	}

	public static void showDialog() {
		dialog.show();
		// The back-key listener is attached on each show.
		dialog.setOnKeyListener(onKeyListener);
	}

	private static void closeDialog() {
		dialog.dismiss();
	}

	private static DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// 按下返回键时关闭同步对话框
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				closeDialog();
			}
			// Returning false leaves the back key unconsumed after the dialog is dismissed.
			return false;
		}
	};

}
