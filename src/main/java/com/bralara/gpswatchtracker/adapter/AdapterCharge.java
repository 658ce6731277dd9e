/*
 * Shows charge records in a list, each row giving a record's content and its time string as
 * returned, without formatting. The data list is never null after setDatas. The add, replace and
 * remove methods change it, each followed by notifyDataSetChanged, and getView fills recycled rows
 * through a ViewHolder stored in the view tag.
 */
package com.bralara.gpswatchtracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralara.gpswatchtracker.entity.ChargeInfo;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

public class AdapterCharge extends BaseAdapter {

	private ArrayList<ChargeInfo> chargeInfos;
	private Context mContext;
	private LayoutInflater inflater;

	public AdapterCharge(Context context,ArrayList<ChargeInfo> chargeInfos) {
		setDatas(chargeInfos);
		mContext = context;
		inflater = LayoutInflater.from(context);
	}
	/**
	 * Null input is turned into an empty list, which keeps every later size() and get() call from
	 * facing a null field.
	 */
	public void setDatas(ArrayList<ChargeInfo> chargeInfos) {
		if (chargeInfos != null) {
			this.chargeInfos = chargeInfos;
		} else {
			this.chargeInfos = new ArrayList<ChargeInfo>();
		}
		
	}

	public void changeDataSet(ArrayList<ChargeInfo> datas) {
		setDatas(datas);
		notifyDataSetChanged();
	}

	public void addData(ChargeInfo data) {
		if (data != null) {
			chargeInfos.add(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Items are matched by the watch MAC string, so the first record with an equal MAC is
	 * replaced; a null MAC on a stored item would throw from equals.
	 */
	public void replaceItem(ChargeInfo ChargeInfo) {
		for (int i = 0; i < chargeInfos.size(); i++) {
			if (chargeInfos.get(i).getGPSWatchMac().equals(ChargeInfo.getGPSWatchMac())) {
				chargeInfos.set(i, ChargeInfo);
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Out-of-range positions, including -1, are ignored without a redraw.
	 */
	public void removeItem(int position) {
		if (position >= 0 && position < chargeInfos.size()) {
			chargeInfos.remove(position);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return chargeInfos.size();
	}

	@Override
	public ChargeInfo getItem(int position) {
		return chargeInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id comes from the record's own id, not from its position in the list.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.charge_item, null);
			holder = new ViewHolder();
			holder.charge_context = (TextView) convertView
					.findViewById(R.id.charge_context);

			holder.charge_date = (TextView) convertView
					.findViewById(R.id.charge_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChargeInfo data = getItem(position);
		holder.charge_context.setText(data.getContent());
		String time=data.getTime();
		holder.charge_date.setText(time);
		
		return convertView;
	}

	class ViewHolder {
		private TextView charge_context;
		private TextView charge_date;
		private TextView charge_year;
	}

}
