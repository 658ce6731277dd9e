/*
 * Lets the user add a phone-book contact for a watch or edit an existing one. The change is sent
 * to the server, and it is saved locally only after the server confirms it. onCreate builds the
 * screen and reads the watch, the contact to edit and a list position from the Intent. It picks
 * add or update mode from whether a contact was passed. The name and number come from typing, the
 * system contact picker or the stored contact, and the avatar comes from the camera or gallery
 * through a crop step. onClickRight validates the form, sends the request and shows a waiting
 * dialog, which onSuccess and onFail close.
 */
package com.bralara.gpswatchtracker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.cmd.ContactsRequest;
import com.bralara.gpswatchtracker.cmd.RequestCmd;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.entity.address.Person;
import com.bralara.gpswatchtracker.libs.database.bll.PhoneBookBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.tcpip.TcpCmd;
import com.bralara.gpswatchtracker.utils.Byte2HexUtil;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.DialogSelection;
import com.bralara.gpswatchtracker.utils.ImageUtils;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.ClearEditText;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

public class AddressInfoActivity extends BaseActivity implements
		RequestCmd.IResponseListener, View.OnClickListener,CommonHeadView.OnClickLeftBtnListener,CommonHeadView.OnClickRightBtnListener{
	/**
	 * Request code for the system contact picker started in onClick and matched in
	 * onActivityResult.
	 */
	private final int ADDRESS_REQUESTCODE = 0x123;
	private static final int OP_TYPE_ADD = 1;
	private static final int OP_TYPE_UPDATE = 2;
	/**
	 * Set once in onCreate: OP_TYPE_UPDATE when a Person arrived in the "data" extra, otherwise
	 * OP_TYPE_ADD. It selects the checks in onClickRight and the request and database call that
	 * follow.
	 */
	private int opType;
	/**
	 * Number the edited contact had when the screen opened. It stays empty in add mode and is sent
	 * with update requests next to the new entry.
	 */
	String oldPhone = "";
	private String username;
	private String usernumber;
	/**
	 * Contact being edited, taken from the Intent; null in add mode. Its _id is copied onto
	 * newAddress after a successful update.
	 */
	private Person address;
	/**
	 * Entry built in onClickRight and kept until onSuccess, which stores it in the local database.
	 */
	private Person newAddress;
	private PhoneBookBiz addressBiz;
	private WatchInfo watch;
	private ArrayList<Person> persons;
	@ViewInject(R.id.address_btn)
	private Button address_btn;
	@ViewInject(R.id.add_address_img)
	private ImageView headPic;
	@ViewInject(R.id.editText1)
	private ClearEditText name;
	@ViewInject(R.id.editText2)
	private ClearEditText phone;
	private int listID;
	private TextView titleTV;
	
	private Dialog hintDialog;
	
	/**
	 * Avatar location: the stored one in update mode, replaced by the cropped image's URI.
	 * onClickRight saves an empty string when it is still null.
	 */
	private String imgUri;
	@Override
	protected void handleOtherMessage(int flag, Object obj) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Paired with delListenr in onDestroy.
		RequestCmd.addListenr(this);

		View v = View.inflate(this, R.layout.common_view, null);
		LinearLayout ll = (LinearLayout)v.findViewById(R.id.common_view_title);
		// On API 19 and above the status bar is made translucent, so a view of status-bar height
		// is added above the header to keep the header below it.
		if(Build.VERSION.SDK_INT >= 19){
			TextView status = new TextView(this);
			status.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil.getStatusHeight(this)));
			status.setBackgroundResource(R.color.common_status_color);
			ll.addView(status);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		
		CommonHeadView mCommonHeadView = new CommonHeadView(this,101,R.string.add_address_title,R.color.common_head_bg_color_other);					
		ll.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);
		
		LinearLayout scll = (LinearLayout)v.findViewById(R.id.common_view_body);
		View subView2 = View.inflate(this, R.layout.activity_add_address, null);
		scll.addView(subView2);
		
		
		
		
		setContentView(v);
		// Runs after setContentView because the @ViewInject fields are found in the inflated
		// layout.
		ViewUtils.inject(this);
		
		watch = (WatchInfo) getIntent().getSerializableExtra("watch");
		titleTV = mCommonHeadView.getTitle();
		addressBiz = new PhoneBookBiz(AddressInfoActivity.this);
		address = (Person) getIntent().getSerializableExtra("data");
		listID = getIntent().getIntExtra("position", -1);
		if(address != null){
			opType = OP_TYPE_UPDATE;
		}else{
			opType = OP_TYPE_ADD;
		}
		initView();
	}
	/**
	 * In update mode this fills the title, avatar and fields from the stored contact; in add mode
	 * the fields stay empty. The waiting dialog is created in both modes because onClickRight
	 * shows it.
	 */
	private void initView() {
		hintDialog = DialogHint.createDialog(AddressInfoActivity.this,R.string.address_add_dialog);
		if(opType == OP_TYPE_UPDATE){
			titleTV.setText(R.string.update_addressinfo_title);
			imgUri = address.getImgPic();
			ImageLoader.getInstance().displayImage(imgUri, headPic, MyApplication.getInstance().getOptionsUser());
			name.setText(address.getName()+"");
			if(address.getPhone() != null && !"".equals(address.getPhone())){
				phone.setText(address.getPhone());
				// oldPhone is only set when the stored number is non-empty.
				oldPhone = address.getPhone();
			}
		}
	}
	
	/**
	 * Checks the form in order and stops at the first failure with a toast: empty name, name over
	 * 16 bytes, empty number, number over 18 characters, a duplicate number or a full list in add
	 * mode, no network, and not logged in.
	 */
	@Override
	public void onClickRight() {
		if(name.getText().toString().equals("")){
			Toast.makeText(AddressInfoActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		String nameStr = name.getText().toString();
		// The limit counts bytes in the default charset (UTF-8 on Android), not characters.
		// Sixteen Latin letters pass, but six CJK characters take 18 bytes and are rejected.
		byte[]n=nameStr.getBytes();
		if(n.length > 16){
			Toast.makeText(AddressInfoActivity.this, "姓名过长", Toast.LENGTH_SHORT).show();
			return;
		}
		if(phone.getText().toString().equals("")){
			Toast.makeText(AddressInfoActivity.this, "请输入电话号码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The length is checked after Byte2HexUtil.replaceBlank, and that processed string is the
		// one stored and sent.
		String thePhone = Byte2HexUtil.replaceBlank(phone.getText().toString());
		if(thePhone.length() > 18){
			Toast.makeText(AddressInfoActivity.this, "电话号码有误", Toast.LENGTH_SHORT).show();
			return;
		}					
		newAddress = new Person();
		if(imgUri != null){
			newAddress.setImgPic(imgUri);
		}else
			newAddress.setImgPic("");
		newAddress.setName(name.getText().toString());
		newAddress.setPhone(thePhone);
		newAddress.setGPSWatchMac(watch.getGPSWatchMac());
		// Existing entries for this watch come from the local database, not from the server.
		persons = addressBiz.getPhoneBooksByMac(watch.getGPSWatchMac());
		// Only adds are checked, because an update would otherwise match its own stored number.
		// With 10 stored entries a new unique number is rejected, while editing one of those 10 is
		// allowed.
		if(OP_TYPE_ADD == opType){
			for(Person p: persons){
				if(p.getPhone().equals(newAddress.getPhone())){
					Toast.makeText(AddressInfoActivity.this, "存在相同的电话号码", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The duplicate check runs first, so a repeated number reports duplication even when
			// the list is full.
			if(persons.size() >= 10){
				Toast.makeText(AddressInfoActivity.this, "最多添加10个联系人", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if(!MyApplication.getInstance().isNetworkAvailable()){
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		if(MyApplication.getInstance().isLogin){
			// The dialog is shown before the request so the user waits for onSuccess or onFail;
			// the back key closes it through onKeyBindListener.
			showHintDialog();
			if(opType == OP_TYPE_UPDATE){
				// Sends oldPhone, the number loaded at start, together with the edited entry.
				new ContactsRequest(AddressInfoActivity.this).requestUpdate(watch.getGPSWatchMac(), oldPhone, newAddress);
			}else if(opType == OP_TYPE_ADD){
				new ContactsRequest(AddressInfoActivity.this).requestAdd(watch.getGPSWatchMac(),newAddress);
			}
			
		}else{
			Toast.makeText(this, "请登录后添加通讯录", Toast.LENGTH_SHORT).show();
			return;
		}
	}
	@Override
	public void onClickLeft(){
		finish();
	}
	@OnClick({R.id.add_address_img,R.id.address_btn})
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.add_address_img:
			showImagePickDialog();
			break;
		case R.id.address_btn:
			// The picker result is read in onActivityResult under ADDRESS_REQUESTCODE.
			Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, ADDRESS_REQUESTCODE);
			break;
		}
	}
	
	/**
	 * 设置头像
	 */
	private void showImagePickDialog() {
		String title = "设置头像";
		String[]item = {"拍照","从相册选择"};
		// The chosen text is matched against item to find its index: 0 opens the camera and 1 the
		// gallery.
		DialogSelection.showListDialog(this, title, item, new DialogSelection.DialogItemClickListener() {
			@Override
			public void confirm(String result) {
				for(int i=0;i<item.length;i++){
					if(result.equals(item[i])){
						switch (i) {
						case 0:
							ImageUtils.openCameraImage(AddressInfoActivity.this);
							break;
						case 1:
							ImageUtils.openLocalImage(AddressInfoActivity.this);
							break;
						default:
							break;
						}
					}
				}
			}
		});
	}
	@SuppressLint("InlinedApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result is ignored for every request code, so the fields keep their values.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case ADDRESS_REQUESTCODE:
			ContentResolver contentResolver = getContentResolver();
			// Reads the first row of the picked contact for its display name and _ID, then queries
			// the phone table with that ID. Only the first number found is used, and if there is
			// none the phone field keeps its text.
			Uri uri = data.getData();
			Cursor cursor = managedQuery(uri, null, null, null, null);
			cursor.moveToFirst();
			// 取得联系人名字
			int nameFieldColumnIndex = cursor
					.getColumnIndex(Contacts.DISPLAY_NAME);
			username = cursor.getString(nameFieldColumnIndex);
			name.setText(username);
			// 获取联系人电话号码,只获取查到的第一个号码
			String ID = cursor.getString(cursor.getColumnIndex(Contacts._ID));
			Cursor phones = contentResolver.query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + " = " + ID, null, null);

			if (phones.moveToNext()) {
				usernumber = phones
						.getString(phones
								.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER));
				phone.setText(usernumber);
			}
			phones.close();
			break;
		// Reads the shared ImageUtils.imageUriFromCamera rather than the Intent and passes it to
		// cropImage.
		case 5001:
			if (ImageUtils.imageUriFromCamera != null) {
				ImageUtils.cropImage(AddressInfoActivity.this,ImageUtils.imageUriFromCamera);
			}
			break;
		case 5002:
			// Crops the image at the URI returned in the Intent, when there is one.
			if(data!=null&&data.getData()!=null){
				ImageUtils.cropImage(AddressInfoActivity.this,data.getData());
			}
			break;
		case 5003:
			// Takes the avatar from ImageUtils.cropImageUri. It is saved only when the user later
			// confirms through onClickRight.
			if(ImageUtils.cropImageUri != null){
				imgUri = ImageUtils.cropImageUri.toString();
				Log.i("", "生成的照片输出路径："+imgUri);
				headPic.setImageURI(ImageUtils.cropImageUri);
			}
			break;
		default:
			break;
		}
	}
	
	public void showHintDialog(){
		hintDialog.show();
		hintDialog.setOnKeyListener(onKeyBindListener);
	}
	
	/**
	 * Lets the back key close the waiting dialog. Returning false leaves the event unconsumed, so
	 * the dialog still gets its default handling.
	 */
	private DialogInterface.OnKeyListener onKeyBindListener = new DialogInterface.OnKeyListener(){
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
				closeHintDialog();
			}
			return false;
		}
	};
	
	private void closeHintDialog(){
		hintDialog.dismiss();
	}

	@Override
	public void onSuccess(int what, Object obj) {
		if(hintDialog != null && hintDialog.isShowing()){
			closeHintDialog();
		}
		// Only code TCPdesignator.REFRESH_SYNC_PHONEBOOK_OK is acted on; other codes just close the dialog.
		switch(what){
		case TCPdesignator.REFRESH_SYNC_PHONEBOOK_OK:
			TcpCmd.getInstance(this).sendCmd("android*"+watch.getGPSWatchMac()+"*tel*0*");
			Toast.makeText(AddressInfoActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
			switch (opType) {
			case OP_TYPE_ADD:
				addressBiz.addPhoneBook(newAddress);
				break;
			case OP_TYPE_UPDATE:
				// Copying the stored _id makes updatePhoneBook target the existing row rather than
				// the new object's own id.
				newAddress.set_id(address.get_id());
				addressBiz.updatePhoneBook(newAddress);
				break;

			default:
				break;
			}
			finish();
			break;
		}
	}

	@Override
	public void onFail(int what, Object obj) {
		switch(what){
		case TCPdesignator.REFRESH_SYNC_PHONEBOOK_FAIL:
			if(hintDialog != null && hintDialog.isShowing()){
				closeHintDialog();
			}
			Toast.makeText(AddressInfoActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		RequestCmd.delListenr(this);
		super.onDestroy();
	}
	
}
