/*
 * Lets the user preview watch-face backgrounds, toggle between two clock images, pick a custom
 * image by camera or gallery and crop it, and send the dial type or the phone's time to the watch
 * over Bluetooth. The watch comes from the "deviceInfo" extra. Each device command first looks up
 * its GPSWatchMac in connectedhashmap, and only a stored true counts as connected.
 * onActivityResult chains the picker results: 5001 crops ImageUtils.imageUriFromCamera, 5002 crops
 * the returned data URI, and 5003 loads ImageUtils.cropImageUri. handleOtherMessage closes the
 * wait dialog and confirms when the BLE dial-setting reply arrives.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.ble.BLEdesignator;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.FileUtil;
import com.bralara.gpswatchtracker.utils.ImageUtils;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.utils.UriUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialActivity extends BaseActivity implements
		CommonHeadView.OnClickLeftBtnListener, CommonHeadView.OnClickRightBtnListener {

	@ViewInject(R.id.dial_clock)
	private ImageView clockType;

	/**
	 * Indices 0–4 hold backgrounds, 5 the add image, 6 the pointer clock and 7 the timetable.
	 * onClick uses only 0–3, 6 and 7.
	 */
	private List<Integer> mDatas = new ArrayList<Integer>(Arrays.asList(
			R.drawable.dial_bg1, R.drawable.dial_bg2, R.drawable.dial_bg3,
			R.drawable.dial_bg4, R.drawable.dial_bg5, R.drawable.dial_bg_add,
			R.drawable.dial_clockpointer, R.drawable.dial_timetable));

	@ViewInject(R.id.dial_img_content)
	private ImageView mImgContent;

	@ViewInject(R.id.imageView_add)
	private ImageView imgAdd;

	/**
	 * Either 0 or 1, starting at 0. It is flipped by the dial_clock image and sent by
	 * onClickRight.
	 */
	private int type;// 表盘类型，发送给设备

	/**
	 * String form of the last cropped image URI. It stays null until a crop result arrives.
	 */
	private String imgUri;

	/**
	 * Wait dialog closed on the BLE dial-setting reply or the back key.
	 */
	private Dialog dialDialog;

	private WatchInfo watch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View aview = View.inflate(this, R.layout.common_view, null);
		LinearLayout title = (LinearLayout) aview
				.findViewById(R.id.common_view_title);
		if (Build.VERSION.SDK_INT >= 19) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					SystemUtil.getStatusHeight(this)));
			tv.setBackgroundResource(R.color.common_status_color);
			title.addView(tv);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		CommonHeadView mCommonheadView = new CommonHeadView(this, 10,
				R.string.dial_title_tv);
		title.addView(mCommonheadView);
		mCommonheadView.setOnClickLeftListener(this);
		mCommonheadView.setOnClickRightListener(this);
		LinearLayout body = (LinearLayout) aview
				.findViewById(R.id.common_view_body);
		View main = View.inflate(this, R.layout.activity_dial, null);
		body.addView(main);
		setContentView(aview);
		ViewUtils.inject(this);

		// This screen reads the watch under "deviceInfo", not "watch".
		watch = (WatchInfo) getIntent().getSerializableExtra("deviceInfo");

		dialDialog = DialogHint.createDialog(this, R.string.dial_dialog_msg);

	}

	@Override
	public void onClickLeft() {
		finish();
	}

	@Override
	public void onClickRight() {
		// A missing map entry leaves isConnect false instead of unboxing null. When not connected,
		// the method does nothing and shows no message.
		boolean isConnect = false;
		if (MyApplication.getInstance().connectedhashmap.get(watch
				.getGPSWatchMac()) != null) {
			isConnect = MyApplication.getInstance().connectedhashmap.get(watch
					.getGPSWatchMac());
		}
		if (isConnect) {
			MyApplication.getInstance().device.setDialType(type);
		}
	}

	@OnClick({ R.id.dial_img_ll1, R.id.dial_img_ll2, R.id.dial_img_ll3,
			R.id.dial_img_ll4, R.id.dial_clock, R.id.dial_img_ll_add,
			R.id.dial_btn_syn_system_time })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dial_img_ll1:
			mImgContent.setImageResource(mDatas.get(0));
			break;
		case R.id.dial_img_ll2:
			mImgContent.setImageResource(mDatas.get(1));
			break;
		case R.id.dial_img_ll3:
			mImgContent.setImageResource(mDatas.get(2));
			break;
		case R.id.dial_img_ll4:
			mImgContent.setImageResource(mDatas.get(3));
			break;
		case R.id.dial_clock:
			// From type 0 the method shows image 6 and sets type to 1, and the next tap shows
			// image 7 and sets type back to 0. The image shown therefore always pairs with the
			// type that will be sent.
			if (type == 0) {
				clockType.setImageResource(mDatas.get(6));
				type = 1;
			} else {
				clockType.setImageResource(mDatas.get(7));
				type = 0;
			}
			break;
		case R.id.dial_img_ll_add:
			// Restores the last cropped image in the preview before opening the chooser again.
			if (imgUri != null) {
				mImgContent.setImageURI(Uri.parse(imgUri));
			}
			showImagePickDialog();
			break;
		case R.id.dial_btn_syn_system_time:
			boolean isConnect = false;
			if (MyApplication.getInstance().connectedhashmap.get(watch
					.getGPSWatchMac()) != null) {
				isConnect = MyApplication.getInstance().connectedhashmap
						.get(watch.getGPSWatchMac());
			}
			if (isConnect) {
				MyApplication.getInstance().device.SynSystemTime();
			} else {
				Toast.makeText(this, "蓝牙未连接", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Item 0 takes a photo and item 1 picks from the gallery. "返回" just closes the chooser.
	 */
	private void showImagePickDialog() {
		String title = "获取图片方式";
		String[] choices = new String[] { "拍照", "从手机中选择" };
		new AlertDialog.Builder(this).setTitle(title)
				.setItems(choices, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						// 调用系统的拍照功能
						case 0:
							ImageUtils.openCameraImage(DialActivity.this);
							break;
						case 1:
							ImageUtils.openLocalImage(DialActivity.this);
							break;
						}
					}
				}).setNegativeButton("返回", null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result is ignored for every request code.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 5001:
				if (ImageUtils.imageUriFromCamera != null) {
					ImageUtils.cropImage(this, ImageUtils.imageUriFromCamera);
				}
				break;
			case 5002:
				// The gallery result is cropped only when the intent and its data URI are both
				// present.
				if (data != null) {
					if (data.getData() != null) {
						ImageUtils.cropImage(this, data.getData());
					}
				}
				break;
			case 5003:
				// The crop result is read from the static ImageUtils.cropImageUri rather than from
				// data.
				if (ImageUtils.cropImageUri != null) {
					imgUri = ImageUtils.cropImageUri.toString();
					Log.i("", "生成的照片输出路径：" + imgUri);

					// Decodes the cropped image and passes it to FileUtil.compressImage, then
					// shows the image in both the add slot and the preview.
					Bitmap bitmap = UriUtil.getBitmapFromUri(this,
							ImageUtils.cropImageUri);
					FileUtil.getInstance().compressImage(10, bitmap);
					imgAdd.setImageURI(ImageUtils.cropImageUri);
					mImgContent.setImageURI(ImageUtils.cropImageUri);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The back-key listener is attached each time the dialog is shown.
	 */
	private void showDialog() {
		dialDialog.show();
		dialDialog.setOnKeyListener(onKeyListener);
	}

	private void closeDialog() {
		dialDialog.dismiss();
	}

	/**
	 * BLE_DIAL_SETTING confirms the dial type sent in onClickRight. Other types are ignored.
	 */
	@Override
	protected void handleOtherMessage(int type, Object obj) {
		switch (type) {
		case BLEdesignator.BLE_DIAL_SETTING:
			if (dialDialog.isShowing()) {
				closeDialog();
			}
			Toast.makeText(this, "表盘样式设置成功", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Closes the wait dialog on the back key's down event. Returning false still lets the dialog's
	 * default key handling run.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// 等待对话框显示时，按下返回键关闭该对话框
				closeDialog();
			}

			return false;
		}
	};
}
