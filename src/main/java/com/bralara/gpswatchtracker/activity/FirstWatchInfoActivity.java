/*
 * Collects the wearer's profile for a newly added watch: name, phone, step, ID number, province,
 * and an optional cropped avatar. The watch MAC, type and bind flag come from intent extras. The
 * header's next button checks the required fields in a fixed order. It stops at the first failure
 * with a toast; otherwise it builds a WatchInfo from all the values and passes it to SexActivity
 * as the "watch" extra. The avatar goes from a chooser dialog to camera or gallery, then through a
 * crop step, and its URI is kept as imgUri.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.utils.DialogSelection;
import com.bralara.gpswatchtracker.utils.ImageUtils;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.ClearEditText;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bradavo.health.gpswatchtracker.R;

/**
 * Role 第一次添加手表完善个人信息界面
 */
public class FirstWatchInfoActivity extends BaseActivity implements CommonHeadView.OnClickLeftBtnListener,
		CommonHeadView.OnClickRightBtnListener {

	@ViewInject(R.id.babyinfo_image)
	private ImageView headPic;
	@ViewInject(R.id.first_watchinfo_name)
	private ClearEditText name;
	@ViewInject(R.id.first_watchinfo_phone)
	private ClearEditText phone;
	@ViewInject(R.id.first_watchinfo_step)
	private ClearEditText step;
	@ViewInject(R.id.babyinfo_identity)
	private ClearEditText identity;
	@ViewInject(R.id.babyinfo_origin)
	private ClearEditText origin;
	private String imgUri;
	private String GPSWatchMac;
	private int GPSWatchType;
	/**
	 * Static reference set in onCreate to the most recently created instance of this screen.
	 */
	public static Activity aInstance;
	/**
	 * The "false" default is replaced in onCreate by getStringExtra, which yields null when the
	 * caller sends no "isBind" extra.
	 */
	private String isBind = "false";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view0 = View.inflate(FirstWatchInfoActivity.this, R.layout.common_view, null);
		LinearLayout ll_title = (LinearLayout) view0.findViewById(R.id.common_view_title);
		if (Build.VERSION.SDK_INT >= 19) {
			TextView tv_status = new TextView(this);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					SystemUtil.getStatusHeight(this));
			tv_status.setLayoutParams(layoutParams);
			tv_status.setBackgroundResource(R.color.common_status_color);
			ll_title.addView(tv_status);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		CommonHeadView mCommonHeadView = new CommonHeadView(this, 21,
				R.string.first_watchinfo_title);
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);
		mCommonHeadView.getRightButton().setVisibility(View.GONE);
		mCommonHeadView.getRightTVButton().setVisibility(View.VISIBLE);
		mCommonHeadView.getRightTVButton().setText(getResources().getString(R.string.device_btn_next));
		ll_title.addView(mCommonHeadView);

		LinearLayout ll_body = (LinearLayout) view0.findViewById(R.id.common_view_body);
		View view1 = View.inflate(FirstWatchInfoActivity.this, R.layout.activity_first_watchinfo, null);
		ll_body.addView(view1);
		setContentView(view0);

		ViewUtils.inject(this);
		aInstance = this;

		GPSWatchMac = getIntent().getStringExtra("mac");
		GPSWatchType = getIntent().getIntExtra("type", 0);
		isBind = getIntent().getStringExtra("isBind");

		initView();
	}

	private void initView() {
		// The avatar is a square with sides of 15% of the screen height; a height of 1920 gives
		// 288 by 288.
		float screenHeight = SystemUtil.getScreenH(this) * 0.15F;
		headPic.setLayoutParams(new RelativeLayout.LayoutParams((int) screenHeight, (int) screenHeight));

		// Only the name field gets the smaller hint; the other fields keep their layout hints.
		setHintTextSize(name, "请填写佩戴手表人的真实信息,供保险生效使用", 14);
	}

	/**
	 * Wraps the whole hint in an AbsoluteSizeSpan with dip units (the true flag), so a size of 14
	 * draws the hint at 14dp. The text the user types keeps the field's own size.
	 */
	public static void setHintTextSize(EditText editText, String hintText, int textSize) {
		SpannableString ss = new SpannableString(hintText);
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize, true);
		ss.setSpan(ass, 0, ss.length(),
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setHint(new SpannedString(ss));
	}

	@Override
	public void onClickRight() {
		// Name and phone are compared untrimmed, so whitespace-only input passes these checks. ID
		// and province are trimmed first. Step is not checked and may be empty.
		if (name.getText().toString().equals("")) {
			Toast.makeText(this, "请输入名称", Toast.LENGTH_SHORT).show();
		} else if (phone.getText().toString().equals("")) {
			Toast.makeText(this, "请输入电话", Toast.LENGTH_SHORT).show();
		} else if (phone.getText().toString().length() > 18) {
			Toast.makeText(this, "电话号码有误", Toast.LENGTH_SHORT).show();
		} else if (identity.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_SHORT).show();
		} else if (origin.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入省/直辖市", Toast.LENGTH_SHORT).show();
		} else {
			// Values are stored as typed, untrimmed. imgUri stays null if no avatar was cropped.
			WatchInfo watch = new WatchInfo();

			watch.setImgPic(imgUri);
			watch.setName(name.getText().toString());
			watch.setPhone(phone.getText().toString());
			watch.setStep(step.getText().toString());
			watch.setGPSWatchType(GPSWatchType);
			watch.setGPSWatchMac(GPSWatchMac);
			watch.setPlace(origin.getText().toString());
			watch.setIdcard(identity.getText().toString());
			watch.setIsBind(isBind);
			Intent intent = new Intent(FirstWatchInfoActivity.this, SexActivity.class);
			intent.putExtra("watch", watch);
			startActivity(intent);
		}
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	@OnClick({ R.id.babyinfo_image })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.babyinfo_image:
			showImagePickDialog();
			break;
		default:
			break;
		}
	}

	private void showImagePickDialog() {
		String title = "设置头像";
		// The chosen label is matched back to its position in this array: position 0 opens the
		// camera and position 1 opens the gallery.
		final String[] item = new String[] { "拍照", "从相册选择" };
		DialogSelection.showListDialog(this, title, item, new DialogSelection.DialogItemClickListener() {
			@Override
			public void confirm(String result) {
				for (int i = 0; i < item.length; i++) {
					if (result.equals(item[i])) {
						switch (i) {
						case 0:
							ImageUtils.openCameraImage(FirstWatchInfoActivity.this);
							break;
						case 1:
							ImageUtils.openLocalImage(FirstWatchInfoActivity.this);
							break;
						}
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result skips every case, so backing out of the crop leaves the previous
		// imgUri and image in place.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 5001: // camera
				if (ImageUtils.imageUriFromCamera != null) {
					// Camera output is read from the static ImageUtils URI rather than from the
					// result intent, and is sent on to cropping.
					ImageUtils.cropImage(this, ImageUtils.imageUriFromCamera);
				}
				break;
			case 5002: // local gallery
				if (data != null && data.getData() != null) {
					ImageUtils.cropImage(this, data.getData());
				}
				break;
			case 5003: // crop result
				if (ImageUtils.cropImageUri != null) {
					// The cropped URI is stored as a string because that is the form
					// WatchInfo.setImgPic takes when the next button is pressed.
					imgUri = ImageUtils.cropImageUri.toString();
					Log.i("", "生成的照片输出路径：" + imgUri);
					headPic.setImageURI(ImageUtils.cropImageUri);
				}
				break;
			}
		}
	}

}
