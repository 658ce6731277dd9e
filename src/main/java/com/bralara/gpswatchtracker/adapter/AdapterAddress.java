/*
 * Feeds a list view with contact rows, each showing a picture loaded by ImageLoader, a name and a
 * phone number taken from a Person. The rows come from one list field that setaddress fills and
 * never leaves null. Each mutator edits that list and then calls notifyDataSetChanged so the
 * attached view redraws. getView reuses row views through a ViewHolder kept in each row's tag.
 */
package com.bralara.gpswatchtracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.address.Person;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

public class AdapterAddress extends BaseAdapter {

	private ArrayList<Person> address;
	/**
	 * Keeps the caller's list itself rather than a copy, so outside edits to it appear after the
	 * next notify. Null becomes an empty list, so getCount then returns 0.
	 */
	public void setaddress(ArrayList<Person> address) {
		if (address != null) {
			this.address = address;
		} else {
			this.address = new ArrayList<Person>();
		}
		
	}
	private Context mContext;
	private LayoutInflater inflater;

	public AdapterAddress(Context context,ArrayList<Person> address) {
		setaddress(address);
		mContext = context;
		inflater = LayoutInflater.from(context);
	}
	public void changeDataSet(ArrayList<Person> address) {
		setaddress(address);
		notifyDataSetChanged();
	}

	public void addData(Person person) {
		if (person != null) {
			address.add(person);
			notifyDataSetChanged();
		}
	}

	/**
	 * Swaps in the first entry whose name equals the new one's name. With no match the list stays
	 * as it was, but the view is still told to redraw.
	 */
	public void replaceItem(Person addressInfo) {
		for (int i = 0; i < address.size(); i++) {
			if (address.get(i).getName().equals(addressInfo.getName())) {
				address.set(i, addressInfo);
				break;
			}
		}
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		if (position >= 0 && position < address.size()) {
			address.remove(position);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return address.size();
	}

	@Override
	public Person getItem(int position) {
		return address.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).get_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so the child lookups happen
		// only when a row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_item, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView
					.findViewById(R.id.address_img);

			holder.name = (TextView) convertView
					.findViewById(R.id.address_name);

			holder.phone = (TextView) convertView
					.findViewById(R.id.address_phone);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Person addressInfo = getItem(position);
		ImageLoader.getInstance().displayImage(addressInfo.getImgPic(), holder.imgPic,
				MyApplication.getInstance().getOptionsUser());
		holder.name.setText(addressInfo.getName());
		holder.phone.setText(addressInfo.getPhone());
	
		return convertView;
	}

	class ViewHolder {
		private ImageView imgPic;
		private TextView name;
		private TextView phone;
	}

}
