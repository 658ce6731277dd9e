/*
 * Shows and edits the saved user profile: name, sex, age, birthday, height, weight, phone and head
 * picture. onCreate builds the framed layout, injects the views, loads the user from spUtil and
 * fills the fields through initView. Sex, height/weight and birthday are picked in separate
 * activities whose results return through onActivityResult. The head picture goes through camera
 * or gallery, then a crop, and then reaches handleOtherMessage through the application's
 * pushHandler. The right header button validates the form, copies the fields into user and sends a
 * PersonalRequest; onSuccess saves user to spUtil and closes the screen.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.cmd.PersonalRequest;
import com.bralara.gpswatchtracker.cmd.RequestCmd;
import com.bralara.gpswatchtracker.entity.UserInfo;
import com.bralara.gpswatchtracker.libs.Infodesignator;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.Byte2HexUtil;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.DialogSelection;
import com.bralara.gpswatchtracker.utils.FileUtil;
import com.bralara.gpswatchtracker.utils.ImageUtils;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.utils.UriUtil;
import com.bralara.gpswatchtracker.view.ClearEditText;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bradavo.health.gpswatchtracker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Acts as the listener for RequestCmd results, view clicks and both header buttons, so one
 * instance receives the save outcome and all UI events.
 */
public class PersonalInfoActivity extends BaseActivity implements RequestCmd.IResponseListener,View.OnClickListener,CommonHeadView.OnClickLeftBtnListener, CommonHeadView.OnClickRightBtnListener{
	
	private static int START_YEAR = 1900, END_YEAR = 2100;// 设置两个变量，为起止年份
	/**
	 * hintDialog covers the save request and imgDialog covers image handling; both are created in
	 * initView, so the methods that use them depend on onCreate having run.
	 */
	private Dialog hintDialog,imgDialog;	// 提示dialog
	private String dateTime;
	/**
	 * filePath is the current head-picture path: it is read from user, replaced by
	 * uploadingImgPic, and copied back into user on save.
	 */
	private String filePath,fileName;
	/**
	 * Computed once when the class loads; concatenating with "" turns the File into its path
	 * string.
	 */
	private static final String FILE_PATH = "" + new File(FileUtil.getInstance().getUpdateImageStorageDirectory());
	/**
	 * Loaded in onCreate and edited in place; spUtil is written only on a successful save or a
	 * successful picture change.
	 */
	private UserInfo user;
	
	@ViewInject(R.id.babyinfo_image)
	private ImageView headPic;
	
	@ViewInject(R.id.babyinfo_name)
	private ClearEditText name;
	
	@ViewInject(R.id.personalinfo_sex)
	private TextView sex;
	
	@ViewInject(R.id.babyinfo_age)
	private TextView age;
	
	@ViewInject(R.id.babyinfo_birthday)
	private TextView birthday;
	
	@ViewInject(R.id.babyinfo_height)
	private TextView height;
	
	@ViewInject(R.id.babyinfo_weight)
	private TextView weight;
	
	@ViewInject(R.id.babyinfo_phone)
	private ClearEditText phone;
	
	@Override
	protected void handleOtherMessage(int flag, Object obj) {
		switch (flag) {
		// TCPdesignator.REFRESH_SET_PERSONAL_IMG_OK is the flag uploadingImgPic posts once the cropped file's path is known. The path
		// is stored and persisted through spUtil only here, and a null path is stored as "".
		case TCPdesignator.REFRESH_SET_PERSONAL_IMG_OK:
			// The dialog is closed first, so the toast and the new picture appear with no progress
			// dialog on top.
			if(imgDialog.isShowing()){
				closeImgDialog();
			}
			Toast.makeText(this, "头像设置成功", Toast.LENGTH_SHORT).show();
			// setPic ignores a null, empty or missing path, so the previous picture stays shown in
			// that case.
			setPic(filePath);
			if (filePath != null && !"".equals(filePath)) {
				user.setImgPic(filePath);
			} else {
				user.setImgPic("");
			}
			spUtil.setUser(user);
			break;
		case TCPdesignator.REFRESH_SET_PERSONAL_IMG_FAIL:
			if(imgDialog.isShowing()){
				closeImgDialog();
			}
			Toast.makeText(this, "头像设置失败", Toast.LENGTH_SHORT).show();
			break;
		case TCPdesignator.REFRESH_SET_PERSONAL_IMG_UPDATE:
			if(imgDialog.isShowing()){
				closeImgDialog();
			}
			break;
		default:
			break;
		}
	}
	
	private void updateUser(){
		if(user.getName() != null){
			name.setText(user.getName());
		}
		// Any value other than 1 shows the woman label, including the -1 that onClickRight stores
		// for an unrecognised label.
		if(user.getSex() == 1){
			sex.setText(getResources().getString(R.string.babyinfo_sex_man));
		}else{
			sex.setText(getResources().getString(R.string.babyinfo_sex_woman));
		}
		// Zero age, height and weight are treated as unset and shown blank.
		if(user.getAge() != 0){
			age.setText(String.valueOf(user.getAge()));
		}
		dateTime = user.getBirthday();
		birthday.setText(dateTime);
		if(user.getHeight() == 0){
			height.setText("");	
		}else{
			height.setText("" + user.getHeight());
		}
		if(user.getWeight() == 0){
			weight.setText("");	
		}else{
			weight.setText("" + user.getWeight());
		}
		phone.setText(user.getPhone());
		filePath = user.getImgPic();
		setPic(filePath);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature can no longer be requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RequestCmd.addListenr(this);
		View mView = View.inflate(this, R.layout.common_view, null);
		LinearLayout title = (LinearLayout) mView.findViewById(R.id.common_view_title);
		// From API 19 the status bar is made translucent, so a spacer of status-bar height is
		// added above the header to keep it from being drawn under the bar.
		if (Build.VERSION.SDK_INT >= 19) {
			TextView tv = new TextView(this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil.getStatusHeight(this));
			tv.setLayoutParams(params);
			tv.setBackgroundResource(R.color.common_status_color);
			title.addView(tv);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		CommonHeadView mCommonHeadView = new CommonHeadView(this, 1, R.string.personalinfo_title);
        title.addView(mCommonHeadView);
        mCommonHeadView.setOnClickLeftListener(this);
        mCommonHeadView.setOnClickRightListener(this);
		LinearLayout body = (LinearLayout) mView.findViewById(R.id.common_view_body);
		View view = View.inflate(this, R.layout.activity_personalinfo, null);
		body.addView(view);
		setContentView(mView);
		// Runs after setContentView so the @ViewInject fields resolve against the inflated tree;
		// initView uses them and would fail if this ran later.
		ViewUtils.inject(this);
		
		// user must be loaded before initView, which reads every field from it.
		user = spUtil.getUser();
		initView();
	}
	
	private void initView(){
		hintDialog = DialogHint.createDialog(this,R.string.personalinfo_dialog_info);
		imgDialog =  DialogHint.createDialog(this,R.string.personalinfo_dialog_img);
		// The head picture is a square, 15% of the screen height on each side; for example, 1920
		// px gives 288 × 288.
		float h = SystemUtil.getScreenH(this) * (float)0.15;
		headPic.setLayoutParams(new RelativeLayout.LayoutParams((int)h, (int)h));
		filePath = user.getImgPic();
		setPic(filePath);//设置头像
		if(user.getName() != null){
			name.setText(user.getName()+"");
		}
		if(user.getSex() == 1){
			sex.setText(getResources().getString(R.string.babyinfo_sex_man));
		}else{
			sex.setText(getResources().getString(R.string.babyinfo_sex_woman));
		}
		if(user.getAge() != 0){
			age.setText(user.getAge() + "");	
		}
		dateTime = user.getBirthday();
		birthday.setText(dateTime);
		// A zero height or weight leaves the layout's default text in place.
		if(user.getHeight() != 0){
			height.setText(user.getHeight() + "");	
		}
		if(user.getWeight() != 0){
			weight.setText(user.getWeight() + "");	
		}
		phone.setText(user.getPhone());
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	@Override
	public void onClickRight() {
		// The only phone checks: empty is rejected and more than 18 characters is rejected;
		// content is not checked.
		if (phone.getText().toString().equals("")) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else if (phone.getText().toString().length() > 18) {
			Toast.makeText(this, "手机号码有误", Toast.LENGTH_SHORT).show();
		}else{
			String tempAge = age.getText().toString().trim();
			user.setName(name.getText().toString());
			// The label is mapped back to a code: the man label gives 1, the woman label gives 0,
			// and any other text gives -1.
			user.setSex(sex.getText().toString().trim().equals(getResources().getString(R.string.babyinfo_sex_man)) ? 1 
					: (sex.getText().toString().trim().equals(getResources().getString(R.string.babyinfo_sex_woman)) ? 0 : -1));
			user.setBirthday(birthday.getText().toString().trim());
			// A blank age becomes 0, so "" gives 0 and "7" gives 7.
			user.setAge(Integer.valueOf(tempAge.equals("") ? "0" : tempAge));
			// Blank height or weight is saved as 0, matching how initView shows zero as unset.
			if (height.getText().toString() == null || "".equals(height.getText().toString()) ) {
				user.setHeight(0);
			} else {
				user.setHeight(Integer.parseInt(height.getText().toString()));				
			}
			if (weight.getText().toString() == null || "".equals(weight.getText().toString()) ) {
				user.setWeight(0);
			} else {
				user.setWeight(Integer.parseInt(weight.getText().toString()));				
			}
			// user is changed before the network and login checks, so the in-memory copy holds the
			// edits even when nothing is sent; spUtil still keeps the old values until onSuccess.
			user.setImgPic(filePath);
			
			if(!MyApplication.getInstance().isNetworkAvailable()){
				Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
			}else{
				if(MyApplication.getInstance().isLogin){
					// The dialog is shown before the request so that onSuccess or onFail can close
					// it.
					showDialog();
					new PersonalRequest(this).requestSave(user);
				}else{
					Toast.makeText(this, "请登录后修改", Toast.LENGTH_SHORT).show();
				}	
			}
			
		}
	}

	private void showDialog() {
		hintDialog.show();
		hintDialog.setOnKeyListener(onKeyListener);
	}

	private void closeDialog() {
		hintDialog.dismiss();
	}

	/**
	 * Back dismisses the dialog but does not cancel the request. Returning false leaves the key
	 * event unconsumed.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				closeDialog();
			}
			return false;
		}
	};
	
	@OnClick({R.id.babyinfo_image, R.id.babyinfo_age, R.id.babyinfo_birthday, R.id.personalinfo_sex, R.id.babyinfo_height, R.id.babyinfo_weight})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.babyinfo_image:
			showImagePickDialog();
			break;
		case R.id.personalinfo_sex://弹出选择框
			Intent sexIntent = new Intent(PersonalInfoActivity.this, SexActivity.class);
			// Each picker receives the id extra 1, and where relevant the current text; its result
			// comes back in onActivityResult under the matching request code.
			sexIntent.putExtra("sexId", 1);
			startActivityForResult(sexIntent, Infodesignator.RESULT_SEX);
			break;
		case R.id.babyinfo_height:
		case R.id.babyinfo_weight:
			Intent heightIntent = new Intent(PersonalInfoActivity.this, HeightActivity.class);
			heightIntent.putExtra("height_weight_Id", 1);
			heightIntent.putExtra("height", height.getText().toString());
			heightIntent.putExtra("weight", weight.getText().toString());
			startActivityForResult(heightIntent, Infodesignator.RESULT_HEIGHT_AND_WEIGHT);
			break;
		case R.id.babyinfo_birthday:
			Intent birthdayIntent = new Intent(PersonalInfoActivity.this, BirthdayActivity.class);
			birthdayIntent.putExtra("birthdayId", 1);
			birthdayIntent.putExtra("birthday", birthday.getText().toString());
			startActivityForResult(birthdayIntent, Infodesignator.RESULT_BIRTHDAY);
			break;
		}
	}
	
	private void showImagePickDialog() {
		String title = "请选择图片上传方式";
		String[] item = { "拍照", "从相册选择" };
		DialogSelection.showListDialog(this, title, item, new DialogSelection.DialogItemClickListener() {
			
			@Override
			public void confirm(String result) {
				// The selected label is matched against item by index: index 0 opens the camera
				// and index 1 opens the gallery.
				for (int i = 0; i < item.length; i++) {
					if (result.equals(item[i])) {
						switch (i) {
						case 0:
							ImageUtils.openCameraImage(PersonalInfoActivity.this);
							break;
						case 1:
							ImageUtils.openLocalImage(PersonalInfoActivity.this);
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
		// Cancelled results are dropped before any request code is examined.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// 5001 crops the camera photo at ImageUtils.imageUriFromCamera, 5002 crops the gallery
			// URI from data, and 5003 handles the crop output at ImageUtils.cropImageUri. These
			// static URIs are state shared with ImageUtils.
			case 5001:
				if (ImageUtils.imageUriFromCamera != null) {
					ImageUtils.cropImage(PersonalInfoActivity.this, ImageUtils.imageUriFromCamera);
				}
				break;
			case 5002:
				if (data != null && data.getData() != null) {
					ImageUtils.cropImage(PersonalInfoActivity.this, data.getData());				
				}
				break;
			case 5003:
				if (ImageUtils.cropImageUri != null) {
					String imgUri = ImageUtils.cropImageUri.toString();
					Log.i("","生成的照片输出路径："+imgUri);
					if(MyApplication.getInstance().isLogin){
						if(imgUri != null && !"".equals(imgUri)){
							// imgDialog is shown first because the message that uploadingImgPic
							// posts is what closes it in handleOtherMessage.
							showImgDialog();
							uploadingImgPic(imgUri);
						}
					}else{
						Toast.makeText(this, "请登录后修改", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case Infodesignator.RESULT_SEX:
				int sexId = data.getIntExtra("sex", -1);
				if(sexId == 0){
					sex.setText(getResources().getString(R.string.babyinfo_sex_man));
				} else if(sexId == 1){
					sex.setText(getResources().getString(R.string.babyinfo_sex_woman));
				}
				break;
			case Infodesignator.RESULT_HEIGHT_AND_WEIGHT:
				String h = data.getStringExtra("height");
				// A null or empty extra leaves the current text unchanged.
				if(!"".equals(h) && h != null){
					height.setText(h);	
				}
				String w = data.getStringExtra("weight");
				if(!"".equals(w) && w != null){
					weight.setText(w);	
				}
				break;
			case Infodesignator.RESULT_BIRTHDAY:
				String b = data.getStringExtra("birthday");
				if(!"".equals(b) && b != null){
					birthday.setText(b);
					// Age is recomputed from the chosen birthday, so onClickRight saves the two
					// fields together.
					age.setText(Byte2HexUtil.getAgeFromBirthday(b)+"");
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Resolves the cropped image to a file path, then posts TCPdesignator.REFRESH_SET_PERSONAL_IMG_OK so handleOtherMessage shows and
	 * saves it. Failures are printed and post 65591.
	 */
	private void uploadingImgPic(String imgUri) {
		try {
			// The path comes from ImageUtils.cropImageUri, not from the imgUri argument. A null
			// path makes new File throw, which lands in the catch.
			String fileUri = UriUtil.getRealPathFromURI(this, ImageUtils.cropImageUri);
			File f = new File(fileUri);
			fileName = f.getName();
			filePath = f.getAbsolutePath();
			// filePath and fileName are assigned before the message is posted, so
			// handleOtherMessage reads the new path.
			MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_SET_PERSONAL_IMG_OK);

		} catch (Exception e) {
			e.printStackTrace();
			MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_SET_PERSONAL_IMG_FAIL);
		}
	}
	
	private void showImgDialog() {
		imgDialog.show();
		imgDialog.setOnKeyListener(onImgKeyListener);
	}

	private void closeImgDialog() {
		imgDialog.dismiss();
	}
	
	private DialogInterface.OnKeyListener onImgKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				closeImgDialog();
			}
			return false;
		}
	};
	
	private void loadImageFromUrl(String url) {
		File imageFile = new File(FILE_PATH + url.trim().substring(url.lastIndexOf("//"),url.length()));
		String imgUri = imageFile.getPath();
		// An existing cached file is reused. Otherwise the directory is created and the response
		// body is streamed to the file in 1024-byte chunks.
		if (!imageFile.exists()) {
			try {
				if (!new File(FILE_PATH).exists()) {
					new File(FILE_PATH).mkdirs();
				}
				HttpClient httpcClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				HttpResponse response = httpcClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				FileOutputStream fileOutputStream = null;
				if (is != null) {
					fileOutputStream = new FileOutputStream(imageFile);
					byte[] buf = new byte[1024];
					int ch = -1;
					while ((ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
					}
				} else {
					Log.e("info", "fos is null");
				}
				fileOutputStream.flush();
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				if (is != null) {
					is.close();
				}
				Log.w("info", "download finish");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.w("info", "url == " + url);
		Log.w("info", "imgUri == " + imgUri);
		user.setId(user.getId());
		// Only the in-memory user gets the local path here; spUtil is not written.
		user.setImgPic(imgUri);
		MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_GET_PERSONAL_UPDATE_IMG); 
	}

	@Override
	public void onSuccess(int what, Object obj) {
		// Runs for every result code, so the save dialog closes whatever the outcome.
		if (hintDialog.isShowing()) {
			closeDialog();
		}
		switch (what) {
		// Only 0x10031 saves user to spUtil and closes the screen; other codes just close the
		// dialog.
		case 0x10031:
			Toast.makeText(this, "个人信息设置成功", Toast.LENGTH_SHORT).show();
			spUtil.setUser(user);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFail(int what, Object obj) {
		if (hintDialog.isShowing()) {
			closeDialog();
		}
		switch (what) {
		// On 0x10032 a toast is shown and the screen stays open, with the edits kept in user for
		// another attempt.
		case 0x10032:
			Toast.makeText(this, "个人信息设置失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops RequestCmd from calling back into this destroyed activity; it pairs
		// with addListenr in onCreate.
		RequestCmd.delListenr(this);
	}
	
	public void setPic(String mImagePath) {
		// The file is decoded at full size; a null, empty or missing path leaves the current image
		// unchanged.
		if(mImagePath != null && !"".equals(mImagePath) && new File(mImagePath).exists()){
			Bitmap bitmap = BitmapFactory.decodeFile(mImagePath);
			headPic.setImageBitmap(bitmap);	
		}
	}

}
