/*
 * Shows stored phone book entries with name and phone. Each row's button deletes its entry from
 * the database through PhoneBookBiz and from the shared list, then refreshes. setPersons turns
 * null into an empty list, so every method can use it directly. changeDataSet swaps in a new list
 * and redraws. Row views are reused through a ViewHolder tag.
 */
package com.bralara.gpswatchtracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bralara.gpswatchtracker.activity.address.PhoneBookActivity;
import com.bralara.gpswatchtracker.entity.address.Person;
import com.bralara.gpswatchtracker.libs.database.bll.PhoneBookBiz;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

/**
 * Lists the stored phone book with name, phone and a delete button. mContext must be a
 * PhoneBookActivity, because a delete refreshes its sync button.
 */
public class PhoneBookAdapter extends BaseAdapter {

	/**
	 * Held by reference, so a deletion here also changes the caller's list.
	 */
	private ArrayList<Person> persons;

	public void setPersons(ArrayList<Person> persons) {
		if (persons != null) {
			this.persons = persons;
		} else {
			this.persons = new ArrayList<Person>();
		}
	}

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Made with the adapter's context and used only by the row delete buttons.
	 */
	private PhoneBookBiz phoneBiz;

	public PhoneBookAdapter(Context context, ArrayList<Person> persons) {
		setPersons(persons);
		mContext = context;
		inflater = LayoutInflater.from(context);
		phoneBiz = new PhoneBookBiz(context);
	}

	public void changeDataSet(ArrayList<Person> persons) {
		setPersons(persons);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Person getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the entry's database _id, the same key the delete button passes to
		// removePhoneBook.
		return getItem(position).get_id();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.phonebooklist_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.phonebooklist_item_tv_name);
			holder.phone = (TextView) convertView
					.findViewById(R.id.phonebooklist_item_tv_phone);
			holder.delete = (Button) convertView
					.findViewById(R.id.phonebooklist_item_btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Person person = getItem(position);
		holder.name.setText(person.getName());
		holder.phone.setText(person.getPhone());
		// Set on every bind, so a recycled row deletes the entry it currently shows.
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 从数据库和列表中删除，再刷新同步按钮上的数量
				phoneBiz.removePhoneBook(getItem(position).get_id());
				// The list entry is removed only after the database call, because
				// getItem(position) must still find the entry to read its _id.
				persons.remove(position);
				notifyDataSetChanged();
				((PhoneBookActivity) mContext).refreshSyncBtn();
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private TextView phone;
		private Button delete;
	}

}
