/*
 * Shows the phone contacts passed in as the extra "persons", sorted by pinyin initial, with a
 * checkbox on each row. A strip at the top names the contacts that are checked. The select button
 * saves the checked contacts into the local phone book and closes the screen.
 */
package com.bralara.gpswatchtracker.activity.address;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralara.gpswatchtracker.activity.BaseActivity;
import com.bralara.gpswatchtracker.adapter.AddressListAdapter;
import com.bralara.gpswatchtracker.entity.address.Person;
import com.bralara.gpswatchtracker.entity.address.PinyinComparator;
import com.bralara.gpswatchtracker.libs.database.bll.PhoneBookBiz;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 手机通讯录：按拼音首字母列出联系人，勾选后存入电话本（PhoneBookBiz）并返回
 */
public class AddressListActivity extends BaseActivity implements CommonHeadView.OnClickLeftBtnListener {

	/** AddressListAdapter 据此显示勾选框 */
	public static boolean CHECKMODE;
	@ViewInject(R.id.addresslist_listview)
	private ListView listView;
	@ViewInject(R.id.addresslist_select_ll)
	public LinearLayout addresslist_select_ll;
	@ViewInject(R.id.addresslist_select_btn)
	public Button addresslist_select_btn;
	@ViewInject(R.id.addresslist_head_hsl)
	public HorizontalScrollView addresslist_head_hsl;
	@ViewInject(R.id.addresslist_head_ll)
	public LinearLayout addresslist_head_ll;
	private AddressListAdapter mAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.common_view, null);
		LinearLayout title = (LinearLayout) view.findViewById(R.id.common_view_title);
		CommonHeadView mCommonHeadView = new CommonHeadView(this, 0, R.string.phonebook_title);
		title.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		LinearLayout body = (LinearLayout) view.findViewById(R.id.common_view_body);
		body.addView(View.inflate(this, R.layout.activity_addresslist, null));
		setContentView(view);
		ViewUtils.inject(this);

		// Set before the adapter is created, so that its rows show checkboxes.
		CHECKMODE = true;
		// The extra must be an ArrayList of Person; if it is missing, the loop below throws.
		ArrayList<Person> persons = (ArrayList<Person>) getIntent().getSerializableExtra("persons");
		for (Person person : persons) {
			// 拼音首字母大写，非字母归入"#"
			String pinyin = person.getPinyin();
			// For example, "zhang" gives "Z"; null or "" gives "", and "1abc" gives "1", and both
			// of these are filed under "#".
			String letter = pinyin == null || pinyin.length() == 0 ? "" : pinyin.substring(0, 1).toUpperCase();
			person.setSortletter(letter.matches("[A-Z]") ? letter : "#");
		}
		// Sorting runs only after every person has a sort letter.
		Collections.sort(persons, new PinyinComparator());
		mAdapter = new AddressListAdapter(this, persons);
		// 顶部横条显示已勾选的联系人名字
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// The strip is cleared and rebuilt on every data change, so names are never
				// duplicated and unchecked contacts drop out.
				addresslist_head_ll.removeAllViews();
				for (Person person : mAdapter.getSelectList()) {
					TextView tv = new TextView(AddressListActivity.this);
					tv.setText(person.getName());
					tv.setPadding(10, 0, 10, 0);
					addresslist_head_ll.addView(tv);
				}
			}
		});
		listView.setAdapter(mAdapter);
	}

	@OnClick({R.id.addresslist_select_btn})
	public void OnClick(View v) {
		// 勾选的联系人存入本地电话本，PhoneBookActivity 返回时重新读取
		PhoneBookBiz phoneBiz = new PhoneBookBiz(this);
		// Only the checked contacts are saved; closing the screen returns to whichever screen
		// opened it.
		for (Person person : mAdapter.getSelectList()) {
			phoneBiz.addPhoneBook(person);
		}
		finish();
	}

	@Override
	public void onClickLeft() {
		finish();
	}
}
