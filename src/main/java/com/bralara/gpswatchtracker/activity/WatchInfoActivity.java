/*
 * Shows and edits the profile of the person wearing a GPS watch, then posts it to a remote
 * endpoint and mirrors it into the local watch table. onCreate reads the MAC, type and bind flag
 * from the intent, plus an optional serialized WatchInfo. A present WatchInfo selects update mode,
 * which fills the form; otherwise add mode starts from a blank WatchInfo. Picker screens for sex,
 * height/weight, birthday and relation report back through onActivityResult, as does the
 * camera-or-gallery-then-crop avatar flow. The header's right button validates the form, builds a
 * fresh WatchInfo and calls save, whose callback writes locally only when the server reports
 * success.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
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

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.Infodesignator;
import com.bralara.gpswatchtracker.libs.ble.BLEdesignator;
import com.bralara.gpswatchtracker.libs.database.bll.WatchInfoBiz;
import com.bralara.gpswatchtracker.utils.Byte2HexUtil;
import com.bralara.gpswatchtracker.utils.CalendarUtil;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.DialogSelection;
import com.bralara.gpswatchtracker.utils.ImageUtils;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.ClearEditText;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradavo.health.gpswatchtracker.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class WatchInfoActivity extends BaseActivity
		implements View.OnClickListener, CommonHeadView.OnClickLeftBtnListener, CommonHeadView.OnClickRightBtnListener {
	@ViewInject(R.id.babyinfo_image)
	private ImageView headPic;
	@ViewInject(R.id.babyinfo_name)
	private ClearEditText name;
	@ViewInject(R.id.watchinfo_sex)
	private TextView sex;
	@ViewInject(R.id.babyinfo_age)
	private TextView age;
	@ViewInject(R.id.babyinfo_birthday)
	private TextView birthday;
	@ViewInject(R.id.babyinfo_step)
	private ClearEditText step;
	@ViewInject(R.id.babyinfo_height)
	private TextView height;
	@ViewInject(R.id.babyinfo_weight)
	private TextView weight;
	@ViewInject(R.id.babyinfo_phone)
	private ClearEditText phone;
	@ViewInject(R.id.babyinfo_connection_name)
	private TextView connection;
	@ViewInject(R.id.babyinfo_identity)
	private ClearEditText identity;
	@ViewInject(R.id.babyinfo_origin)
	private ClearEditText origin;
	@ViewInject(R.id.babyinfo_device_num)
	private TextView device_num;

	/**
	 * Set only when a crop finishes (request 5003); while null, onClickRight stores an empty
	 * string as the picture.
	 */
	private String imgUri;

	private static final int OP_TYPE_ADD = 1;
	private static final int OP_TYPE_UPDATE = 2;
	/**
	 * Fixed once in onCreate; initView reads it to decide whether to fill the form from watch or
	 * only show the intent MAC.
	 */
	private int opType;

	/**
	 * Non-null after onCreate: either the record passed in the intent or a blank one; newWatch is
	 * rebuilt from the form on every save.
	 */
	private WatchInfo watch;
	private WatchInfo newWatch;
	/**
	 * Numeric relation code, taken from watch in update mode and replaced by whatever the relation
	 * picker returns.
	 */
	private int connectionNum;
	private String dateTime;
	private Dialog syncDialog;
	private Dialog bindDialog;

	private WatchInfoBiz watchBiz;
	private String GPSWatchMac;
	/**
	 * Overwritten in onCreate by the "isBind" extra, which is null when the caller omits it, so
	 * this default does not survive.
	 */
	private String isBind = "false";
	/**
	 * getIntExtra falls back to 0 when no "type" extra is sent, and onClickRight treats 0 as
	 * unset.
	 */
	private int GPSWatchType;

	/**
	 * Both BLE outcomes end the screen with finish(), so the user sees only the toast after a
	 * personal-info result.
	 */
	@Override
	protected void handleOtherMessage(int flag, Object obj) {
		switch (flag) {
		case BLEdesignator.BLE_PERSONAL_INFO_OK:
			if (syncDialog.isShowing()) {
				closeSyncDialog();
			}
			Toast.makeText(this, "设备设置成功", Toast.LENGTH_SHORT).show();
			finish();
			break;

		case BLEdesignator.BLE_PERSONAL_INFO_FAIL:
			if (syncDialog.isShowing()) {
				closeSyncDialog();
			}
			// obj must be a Byte here; it is unboxed into the field so the failure code outlives
			// this call.
			errorCode = (Byte) obj;
			// One specific code gets its own message; any other code is shown numerically in the
			// failure toast.
			if (errorCode == 0x0A) {
				Toast.makeText(this, "设备不在线", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "设置失败，错误码:" + errorCode, Toast.LENGTH_SHORT).show();
			}
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Holds the most recent BLE failure code; -1 until handleOtherMessage records one.
	 */
	private byte errorCode = -1;

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View parentView = View.inflate(this, R.layout.common_view, null);
		LinearLayout linearLayout = (LinearLayout) parentView.findViewById(R.id.common_view_title);
		// On API 19+ the status bar is made translucent, so a status-bar-high coloured TextView is
		// added above the header to fill the space it no longer reserves.
		if (Build.VERSION.SDK_INT >= 19) {
			TextView mask = new TextView(this);
			mask.setLayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil.getStatusHeight(this)));
			mask.setBackgroundResource(R.color.common_status_color);
			linearLayout.addView(mask);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// This activity listens to both header buttons: left closes the screen, right validates
		// and saves.
		CommonHeadView mCommonHeadView = new CommonHeadView(this, 1, R.string.babyinfo_title);
		linearLayout.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);
		LinearLayout linearLayout2 = (LinearLayout) parentView.findViewById(R.id.common_view_body);
		View myView = View.inflate(this, R.layout.activity_watchinfo, null);
		linearLayout2.addView(myView);
		setContentView(parentView);
		// Injection must follow setContentView, because the @ViewInject fields are looked up in
		// the inflated hierarchy and stay null before it.
		ViewUtils.inject(this);
		GPSWatchMac = this.getIntent().getStringExtra("mac");
		GPSWatchType = this.getIntent().getIntExtra("type", 0);
		isBind = this.getIntent().getStringExtra("isBind");
		watchBiz = new WatchInfoBiz(this);
		// Whether this extra is present is what selects update versus add mode.
		watch = (WatchInfo) this.getIntent().getSerializableExtra("data");
		if (watch != null) {
			opType = OP_TYPE_UPDATE;
		} else {
			watch = new WatchInfo();
			opType = OP_TYPE_ADD;
		}
		// Runs last because it needs opType, watch and the injected views.
		initView();
	}

	private void initView() {
		// Both dialogs are created here; handleOtherMessage and the show/close helpers assume this
		// has already run.
		syncDialog = DialogHint.createDialog(this, R.string.babyinfo_dialog_msg);
		bindDialog = DialogHint.createDialog(this, R.string.devicelist_dialog_title_bind);
		// Square avatar whose side is 15% of screen height; a 1920 px tall screen gives 0.15 ×
		// 1920 = 288 px.
		float topHeight = SystemUtil.getScreenH(this) * 0.15f;
		headPic.setLayoutParams(new RelativeLayout.LayoutParams((int) topHeight, (int) topHeight));
		setHintTextSize(name, "请填写佩戴手表人的真实信息,供保险生效使用", 14);
		if (opType == OP_TYPE_UPDATE) {
			Log.e("info", "watch = " + watch.toString());
			// Image options depend on sex: 0 and 1 each use their own set, and any other value
			// leaves the avatar unloaded.
			if (watch.getSex() == 0) {
				ImageLoader.getInstance().displayImage(watch.getImgPic(), headPic,
						MyApplication.getInstance().getOptionsUser());
			} else if (watch.getSex() == 1) {
				ImageLoader.getInstance().displayImage(watch.getImgPic(), headPic,
						MyApplication.getInstance().getOptionsConnection2());
			}
			name.setText(watch.getName() + "");
			// Only 0 maps to the first label; any other value, -1 included, shows the second.
			if (watch.getSex() == 0) {
				sex.setText(getResources().getString(R.string.babyinfo_sex_man));
			} else {
				sex.setText(getResources().getString(R.string.babyinfo_sex_woman));
			}
			age.setText(watch.getAge() + "");
			dateTime = watch.getBirthday();
			birthday.setText(dateTime);
			// Empty or null stored values are skipped so the layout's defaults stay visible.
			if (watch.getStep() != null && !"".equals(watch.getStep())) {
				step.setText(watch.getStep());
			}
			if (watch.getHeight() != null && !"".equals(watch.getHeight())) {
				height.setText(watch.getHeight());
			}
			if (watch.getWeight() != null && !"".equals(watch.getWeight())) {
				weight.setText(watch.getWeight());
			}
			if (watch.getPhone() != null && !"".equals(watch.getPhone())) {
				phone.setText(watch.getPhone());
			}
			connectionNum = watch.getConnection();
			if (watch.getConnectionName() != null && !"".equals(watch.getConnectionName())) {
				connection.setText(watch.getConnectionName());
			}
			if (watch.getGPSWatchMac() != null && !"".equals(watch.getGPSWatchMac())) {
				// Drops the first two characters of the stored MAC for display, e.g. "xy12345"
				// shows "12345"; a value shorter than two characters would throw.
				device_num.setText(watch.getGPSWatchMac().substring(2));
			}
			identity.setText(watch.getIdcard());
			origin.setText(watch.getPlace());
		} else {
			// Add mode depends on the "mac" extra being present and at least two characters long.
			device_num.setText(GPSWatchMac.substring(2));
		}
	}

	private static int START_YEAR = 1900, END_YEAR = 2100;

	/**
	 * Sizes only the hint: an AbsoluteSizeSpan in dip (the true flag) covers the whole hint text,
	 * so typed text keeps the view's own size.
	 */
	public static void setHintTextSize(EditText editText, String hintText, int textSize) {

		SpannableString ss = new SpannableString(hintText);

		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize, true);

		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		editText.setHint(new SpannedString(ss));

	}

	@Override
	public void onClickRight() {
		if (watch != null) {
			// Checks run in order and stop at the first empty field with a toast; step is
			// optional, and only identity and place are trimmed, so the other fields accept
			// whitespace.
			if (name.getText().toString().equals("")) {
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
			} else if (birthday.getText().toString().equals("")) {
				Toast.makeText(this, "请输入出生日期", Toast.LENGTH_SHORT).show();
			} else if (height.getText().toString().equals("")) {
				Toast.makeText(this, "请输入身高", Toast.LENGTH_SHORT).show();
			} else if (weight.getText().toString().equals("")) {
				Toast.makeText(this, "请输入体重", Toast.LENGTH_SHORT).show();
			} else if (phone.getText().toString().equals("")) {
				Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
			} else if (connection.getText().toString().equals("")) {
				Toast.makeText(this, "请输入关系", Toast.LENGTH_SHORT).show();
			} else if (identity.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_SHORT).show();
			} else if (origin.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入省/直辖市", Toast.LENGTH_SHORT).show();
			} else {
				String nameStr = name.getText().toString().trim();
				// getBytes uses the platform default charset, UTF-8 on Android, so the limit is 20
				// bytes, not characters: six 3-byte CJK characters (18 bytes) pass, seven (21)
				// fail.
				byte[] bty = nameStr.getBytes();
				Log.e("info", nameStr + "=" + bty.length);
				if (bty.length > 20) {
					Toast.makeText(this, "用户名过长", Toast.LENGTH_SHORT).show();
				} else if (phone.getText().toString().length() > 18) {
					Toast.makeText(this, "电话号码有误", Toast.LENGTH_SHORT).show();
				} else {
					newWatch = new WatchInfo();
					if (imgUri != null) {
						newWatch.setImgPic(imgUri);
					} else {
						newWatch.setImgPic("");
					}
					// Stores the untrimmed name, although the length check above measured the
					// trimmed one.
					newWatch.setName(name.getText().toString());
					// Maps the displayed label back to 0 or 1; text matching neither label gives
					// -1.
					newWatch.setSex(sex.getText().toString().trim().equals(getResources().getString(R.string.babyinfo_sex_man))
							? 0 : sex.getText().toString().trim().equals(getResources().getString(R.string.babyinfo_sex_woman)) ? 1 : -1);
					// The stored age is reused only when the birthday text equals that age as a
					// string; otherwise the age is recomputed from the birthday.
					if (watch != null && birthday.getText().toString().equals(watch.getAge() + "")) {
						newWatch.setAge(watch.getAge());
					} else {
						int newAge = getAgeFromBirthday(birthday.getText().toString());
						newWatch.setAge(newAge);
					}
					newWatch.setBirthday(birthday.getText().toString());
					newWatch.setStep(step.getText().toString());
					newWatch.setHeight(height.getText().toString());
					newWatch.setWeight(weight.getText().toString());
					newWatch.setPhone(phone.getText().toString());
					newWatch.setConnection(connectionNum);
					newWatch.setConnectionName(connection.getText().toString());
					// The device fields come from the stored record and fall back to the intent
					// values when it lacks them, with type 0 counted as missing.
					newWatch.setGPSWatchBLEMac(watch.getGPSWatchBLEMac() == null ? "" : watch.getGPSWatchBLEMac());
					newWatch.setGPSWatchMac(watch.getGPSWatchMac() == null ? GPSWatchMac : watch.getGPSWatchMac());
					newWatch.setIsBind(watch.getIsBind() == null ? isBind : watch.getIsBind());
					newWatch.setGPSWatchType(watch.getGPSWatchType() == 0 ? GPSWatchType : watch.getGPSWatchType());
					newWatch.setPlace(origin.getText().toString());
					newWatch.setIdcard(identity.getText().toString());
					// In add mode the blank record gets the intent MAC so save has a key to send
					// as imei.
					if (watch.getGPSWatchMac() == null) {
						watch.setGPSWatchMac(GPSWatchMac);
					}
					save(watch.getGPSWatchMac(), newWatch);
				}
			}
		}
	}

	/**
	 * Age is CalendarUtil.DateCompare of the current time against the birthday text; any exception
	 * is printed and yields 0.
	 */
	private int getAgeFromBirthday(String birthday) {
		String nowDate = CalendarUtil.getNowTime();
		int age = 0;
		try {
			age = CalendarUtil.DateCompare(nowDate, birthday);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return age;
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	/**
	 * xUtils binds these ids to onClick during ViewUtils.inject; the step id is bound but has no
	 * case below, so its clicks fall through to default.
	 */
	@OnClick({
			R.id.babyinfo_image, R.id.watchinfo_sex, R.id.babyinfo_birthday, R.id.babyinfo_connection_name,
			R.id.babyinfo_height, R.id.babyinfo_weight, R.id.babyinfo_step
	})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.babyinfo_image:
			showImagePickDialog();
			break;
		case R.id.watchinfo_sex:
			Intent sexIntent = new Intent(this, SexActivity.class);
			sexIntent.putExtra("sexId", 1);
			startActivityForResult(sexIntent, Infodesignator.RESULT_SEX);
			break;
		case R.id.babyinfo_height:
		// Height and weight share one picker, which receives both current values and returns both.
		case R.id.babyinfo_weight:
			Intent heightIntent = new Intent(this, HeightActivity.class);
			heightIntent.putExtra("height_weight_Id", 1);
			heightIntent.putExtra("height", height.getText().toString());
			heightIntent.putExtra("weight", weight.getText().toString());
			startActivityForResult(heightIntent, Infodesignator.RESULT_HEIGHT_AND_WEIGHT);
			break;
		case R.id.babyinfo_birthday:
			Intent birthdayIntent = new Intent(this, BirthdayActivity.class);
			birthdayIntent.putExtra("birthdayId", 1);
			birthdayIntent.putExtra("birthday", birthday.getText().toString());
			startActivityForResult(birthdayIntent, Infodesignator.RESULT_BIRTHDAY);
			break;

		case R.id.babyinfo_connection_name:
			Intent connectionIntent = new Intent(this, ConnectionActivity.class);
			connectionIntent.putExtra("connectionId", 1);
			startActivityForResult(connectionIntent, Infodesignator.RESULT_CONNECTION);
			break;
		default:
			break;
		}
	}

	/**
	 * The chosen text is matched back to its index: 0 opens the camera and 1 the gallery, and both
	 * results come back through onActivityResult.
	 */
	private void showImagePickDialog() {
		String title = "请选择图片上传方式";
		final String[] item = new String[] { "拍照", "从相册选择" };
		DialogSelection.showListDialog(this, title, item, new DialogSelection.DialogItemClickListener() {

			@Override
			public void confirm(String result) {
				for (int i = 0; i < item.length; i++) {
					if (result.equals(item[i])) {
						switch (i) {
						case 0:
							ImageUtils.openCameraImage(WatchInfoActivity.this);
							break;
						case 1:
							ImageUtils.openLocalImage(WatchInfoActivity.this);
							break;

						default:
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
		// Every result other than RESULT_CANCELED is processed; the picker cases read data without
		// a null check.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case Infodesignator.RESULT_SEX:
				// -1 means no sex was sent, and the label is then left unchanged.
				int sexId = data.getIntExtra("sex", -1);
				if (sexId == 0) {
					sex.setText(getResources().getString(R.string.babyinfo_sex_man));
				} else if (sexId == 1) {
					sex.setText(getResources().getString(R.string.babyinfo_sex_woman));
				}
				break;
			case Infodesignator.RESULT_HEIGHT_AND_WEIGHT:
				String h = data.getStringExtra("height");
				// Each value is applied independently, so a missing or empty height or weight
				// keeps its current text.
				if (!"".equals(h) && h != null) {
					height.setText(h);
				}
				String w = data.getStringExtra("weight");
				if (!"".equals(w) && w != null) {
					weight.setText(w);
				}
				break;
			case Infodesignator.RESULT_BIRTHDAY:
				String b = data.getStringExtra("birthday");
				if (!"".equals(b) && b != null) {
					birthday.setText(b);

					// The age label is recomputed with Byte2HexUtil here, while onClickRight
					// computes the saved age through getAgeFromBirthday.
					age.setText(String.valueOf(Byte2HexUtil.getAgeFromBirthday(b)));
				}
				break;

			case Infodesignator.RESULT_CONNECTION:
				// The code is stored even when it is 0, but the label changes only for a nonzero
				// code.
				connectionNum = data.getIntExtra("connection", 0);
				String conStr = data.getStringExtra("connectionStr");
				if (connectionNum != 0) {
					connection.setText(conStr);
				}
				break;

			// camera capture
			case 5001:
				// The camera writes to a Uri kept in ImageUtils; cropping it leads to the 5003
				// case.
				if (ImageUtils.imageUriFromCamera != null) {
					ImageUtils.cropImage(this, ImageUtils.imageUriFromCamera);
				}

				break;
			// picked from gallery
			case 5002:
				if (data != null && data.getData() != null) {
					ImageUtils.cropImage(this, data.getData());
				}
				break;
			// crop finished
			case 5003:
				if (ImageUtils.cropImageUri != null) {
					// Kept for the next save, where onClickRight copies it into newWatch.
					imgUri = ImageUtils.cropImageUri.toString();
					Log.i("", "生成的照片输出路径：" + imgUri);
					headPic.setImageURI(ImageUtils.cropImageUri);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Back on the sync dialog dismisses it; returning false lets the dialog's default key handling
	 * run as well.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
				closeSyncDialog();
			}
			return false;

		}
	};

	private DialogInterface.OnKeyListener onKeyBindListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
				closeBindDialog();
			}
			return false;

		}
	};

	private void showSyncDialog() {
		syncDialog.show();
		// The key listener is attached after show(), so this helper must be used for back to close
		// the dialog.
		syncDialog.setOnKeyListener(onKeyListener);
	}

	private void closeSyncDialog() {
		syncDialog.dismiss();
	}

	public void showBindDialog() {
		bindDialog.show();
		bindDialog.setOnKeyListener(onKeyBindListener);
	}

	private void closeBindDialog() {
		bindDialog.dismiss();
	}

	/**
	 * Returns without sending anything when the network is unavailable. The content object carries
	 * every profile field plus the imei, and the outer object adds the stored account phone and
	 * password, sent as form fields arg1="editimei" and arg2 holding the JSON.
	 */
	public void save(String imei, final WatchInfo nwatch) {
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		JsonObject content = new JsonObject();
		content.addProperty("birthday", nwatch.getBirthday());
		content.addProperty("connectionName", nwatch.getConnectionName());
		content.addProperty("connection", nwatch.getConnection());
		content.addProperty("height", nwatch.getHeight());
		content.addProperty("imgPic", nwatch.getImgPic());
		content.addProperty("name", nwatch.getName());
		content.addProperty("sex", nwatch.getSex());
		content.addProperty("age", nwatch.getAge());
		content.addProperty("phone", nwatch.getPhone());
		content.addProperty("weight", nwatch.getWeight());
		content.addProperty("place", nwatch.getPlace());
		content.addProperty("idcard", nwatch.getIdcard());
		content.addProperty("step", nwatch.getStep());
		content.addProperty("GPSWatchBLEMac", nwatch.getGPSWatchBLEMac());
		content.addProperty("GPSWatchMac", nwatch.getGPSWatchMac());
		content.addProperty("isBind", nwatch.getIsBind());
		content.addProperty("GPSWatchType", nwatch.getGPSWatchType());
		content.addProperty("imei", imei);

		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("phone", spUtil.getPhone());
		jsonObj.addProperty("password", spUtil.getPassword());
		jsonObj.addProperty("imei", imei);
		jsonObj.add("content", content);
		AjaxParams params = new AjaxParams();
		params.put("arg1", "editimei");
		params.put("arg2", jsonObj.toString());
		// isSuccess is inherited from Callback and read after super.onSuccess; only when it is set
		// does the local table change.
		com.bralara.gpswatchtracker.callback.Callback callback = new com.bralara.gpswatchtracker.callback.Callback(tag) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				closeSyncDialog();
				Toast.makeText(WatchInfoActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.e("save", "save info : " + t);
				if (syncDialog.isShowing()) {
					closeSyncDialog();
				}
				if (isSuccess) {
					// Acts as an upsert keyed by the watch MAC: an existing row is updated,
					// otherwise one is inserted.
					if (watchBiz.isHaveThisWatchInfo(nwatch.getGPSWatchMac())) {
						watchBiz.updateWatchInfo(nwatch);
					} else {
						watchBiz.addWatchInfo(nwatch);
					}
					Toast.makeText(WatchInfoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(WatchInfoActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
			}

		};
		// save returns as soon as the request is sent; the outcome arrives only through the
		// callback above.
		new FinalHttp().post("http://203.0.113.10/ssai.php", params, callback);
	}
}
