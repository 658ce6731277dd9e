/*
 * Shows the phone book stored for one watch and sends it to the watch over TCP. onCreate builds
 * the header and body, injects the views, reads the WatchInfo extra and creates PhoneBookBiz, and
 * initView then fills the list from that store. onResume and onRestart reload the count and the
 * rows. A sync click checks the stored list, shows the progress dialog and sends the command, and
 * handleOtherMessage closes the dialog when the result flag arrives. The header's right button
 * reads the device contacts, adds a toneless pinyin spelling of each name, and hands them to
 * AddressListActivity.
 */
package com.bralara.gpswatchtracker.activity.address;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.activity.BaseActivity;
import com.bralara.gpswatchtracker.adapter.PhoneBookAdapter;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.entity.address.Person;
import com.bralara.gpswatchtracker.libs.database.bll.PhoneBookBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPCommand;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PhoneBookActivity extends BaseActivity implements CommonHeadView.OnClickLeftBtnListener,CommonHeadView.OnClickRightBtnListener{

	private Dialog dialog;
	@ViewInject(R.id.phonebook_list)
	private ListView babyList;
	@ViewInject(R.id.phonebook_btn)
	public Button syncPhonebook;
	private String syncPhonebookStr;
	private PhoneBookBiz phoneBiz;
	private WatchInfo watch;
	private PhoneBookAdapter mAdapter;

	/**
	 * These strings equal ContactsContract.Contacts._ID and DISPLAY_NAME, so the getColumnIndex
	 * lookups in getAddressListData find both columns.
	 */
	private final static String[] CONTACT_PROJECTION = { "_id", "display_name" };
	/**
	 * Set to toneless output in initView and reused for every character, so initView must run
	 * before any pinyin conversion.
	 */
	private HanyuPinyinOutputFormat format;
	private String[] pinyin;
	private ArrayList<Person> persons;
	@Override
	protected void handleOtherMessage(int flag, Object obj) {
		switch (flag) {
		// The count in this toast is read from the local store, not from the reply.
		case TCPdesignator.REFRESH_SYNC_PHONEBOOK_OK:
			if (dialog.isShowing()) {
				closeDialog();
			}
			Toast.makeText(this, phoneBiz.getPhoneBooks().size()+"个联系人同步完成", Toast.LENGTH_SHORT).show();
			break;
		case TCPdesignator.REFRESH_SYNC_PHONEBOOK_FAIL:
			if (dialog.isShowing()) {
				closeDialog();
			}
			// obj must be a Byte for this flag; any other type fails the cast and null fails the
			// unboxing.
			byte res=(Byte)obj;
			// 10：设备不在线
			if(res == 10){
				Toast.makeText(this, "设备不在线", Toast.LENGTH_SHORT).show();
				break;
			}
			Toast.makeText(this, "联系人同步失败，错误码:"+res, Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view=View.inflate(this, R.layout.common_view, null);
		LinearLayout title=(LinearLayout) view.findViewById(R.id.common_view_title);
		CommonHeadView mCommonHeadView=new CommonHeadView(this, View.GONE, R.string.rightmenu_address);
		title.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);
		LinearLayout body=(LinearLayout) view.findViewById(R.id.common_view_body);
		View main=View.inflate(this, R.layout.activity_phonebooklist, null);
		body.addView(main);
		setContentView(view);
		// Injection looks up the annotated views in the content view, so it has to follow
		// setContentView; babyList and syncPhonebook are null until it runs.
		ViewUtils.inject(this);
		watch=(WatchInfo) getIntent().getSerializableExtra("watch");
		// Created before initView, which reads the stored contacts through it.
		phoneBiz = new PhoneBookBiz(PhoneBookActivity.this);
		initView();

	}
	private void initView(){
		dialog=DialogHint.createDialog(this, R.string.phonebook__loading_msg);
		format=new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		syncPhonebookStr=getResources().getString(R.string.phonebook_btn);
		mAdapter = new PhoneBookAdapter(PhoneBookActivity.this, phoneBiz.getPhoneBooks());
		babyList.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored count is appended to the label, so three stored entries show the label
		// followed by "(3)".
		syncPhonebook.setText(syncPhonebookStr+"("+phoneBiz.getPhoneBooks().size()+")");
	}
	
	/**
	 * Public so the label can be updated without waiting for a resume.
	 */
	public void refreshSyncBtn(){
		syncPhonebook.setText(syncPhonebookStr+"("+phoneBiz.getPhoneBooks().size()+")");
	}

	@Override
	protected void onRestart() {
		// Runs when the activity returns from being stopped and reloads the stored list, so
		// changes made meanwhile show up.
		babyList.setAdapter(mAdapter);
		mAdapter.changeDataSet(phoneBiz.getPhoneBooks());
		mAdapter.notifyDataSetChanged();
		super.onRestart();
	}

	@OnClick({R.id.phonebook_btn})
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.phonebook_btn:
			// The checks run in order: more than 20 entries, then none, then no network, then not
			// logged in. The first match shows a toast and nothing is sent, so 21 entries stop at
			// the first check even when offline.
			persons=phoneBiz.getPhoneBooks();
			if(persons.size()>20){
				Toast.makeText(this, "最多同步20个联系人", Toast.LENGTH_SHORT).show();
				break;
			}
			if(persons.size()==0){
				Toast.makeText(this, "请添加联系人", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!MyApplication.getInstance().isNetworkAvailable()) {
				Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
			if(MyApplication.getInstance().isLogin){
				// The dialog is shown before sending and is closed only by handleOtherMessage or
				// the back key.
				showDialog();
				MyApplication.getInstance().getTcpClient().send(TCPCommand.syncPhoneBook(MyApplication.getInstance().sid, watch.getGPSWatchMac(), persons));
			}else{
				Toast.makeText(this, "请登录后同步联系人", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	@Override
	public void onClickRight() {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(PhoneBookActivity.this,
				AddressListActivity.class);
		bundle.putSerializable("persons", getAddressListData());
		intent.putExtras(bundle);
		startActivity(intent);

	}
	/**
	 * Builds one Person per device contact with name, id, pinyin, a random picture number and a
	 * phone number, closing each cursor after use.
	 */
	private ArrayList<Person> getAddressListData() {
		ArrayList<Person> persons = new ArrayList<Person>();
		Cursor people = this.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, CONTACT_PROJECTION, null,
				null, null);
		while (people.moveToNext()) {
			Person person = new Person();
			// Math.random() lies in [0, 1), so num is an integer from 0 to 4.
			int num = (int) (Math.random() * 5);
			final String name = people.getString(people
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			person.setName(name);
			person.setId(people.getString(people
					.getColumnIndex(ContactsContract.Contacts._ID)));
			// A null display name gives an empty pinyin.
			person.setPinyin(getStringPinYin(name == null ? "" : name));
			person.setPicnum(num+"");
			String ContactId = people.getString(people
					.getColumnIndex(ContactsContract.Contacts._ID));
			// Runs one phone query per contact, filtered by that contact's id.
			Cursor phones = this.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContactId, null, null);
			String PhoneNumber = null;
			// Each row overwrites PhoneNumber, so the last number wins; a contact with no number
			// keeps null.
			while (phones.moveToNext()) {
				PhoneNumber = phones.getString(phones
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			}
			phones.close();
			person.setPhone(PhoneNumber);
			persons.add(person);
		}
		people.close();
		return persons;
	}
	/**
	 * Converts one character at a time and concatenates the results. A Latin name such as "Tom"
	 * comes back unchanged, each Chinese character is replaced by its toneless reading, and an
	 * empty string gives "".
	 */
	public String getStringPinYin(String hanyu) {
		StringBuilder sb = new StringBuilder();
		String tempPinyin = null;
		for (int i = 0; i < hanyu.length(); i++) {
			tempPinyin = getCharacterPinYin(hanyu.charAt(i));
			if (tempPinyin == null) {
				// 如果hanyu.charAt(i)非汉字，则保持原样
				sb.append(hanyu.charAt(i));
			} else {
				sb.append(tempPinyin);
			}
		}
		return sb.toString();
	}
	public String getCharacterPinYin(char c) {
		try {
			pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		// 如果c不是汉字，toHanyuPinyinStringArray会返回null
		if (pinyin == null)
			return null;
		// 只取一个发音，如果是多音字，仅取第一个发音
		return pinyin[0];
	}
	private void showDialog(){
		dialog.show();
		// The back-key listener is attached on each show.
		dialog.setOnKeyListener(onKeyListener);
	}
	private void closeDialog(){
		dialog.dismiss();
	}
	/**
	 * Acts only on the back key's ACTION_DOWN, so one press closes the dialog once rather than on
	 * both down and up.
	 */
	private DialogInterface.OnKeyListener onKeyListener=new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
				closeDialog();
			}
			// Returning false leaves the key unconsumed, so the dialog's own back handling still
			// runs after closeDialog.
			return false;
		}
	};
}
