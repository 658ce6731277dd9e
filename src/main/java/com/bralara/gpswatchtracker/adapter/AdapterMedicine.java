/*
 * Lists medicine reminders, each row showing the time with an AM or PM suffix, the medicine name,
 * and an on/off switch bound to the reminder's status string. Tapping the switch flips the status
 * of the reminder object held in the list. It then hands that reminder, with the row position, to
 * syncOneMedicine on the RemindFragmentActivity, which must be the adapter's context. The list is
 * never null, every mutator ends in notifyDataSetChanged, and row views are recycled through a
 * ViewHolder kept in each row's tag.
 */
package com.bralara.gpswatchtracker.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralara.gpswatchtracker.activity.RemindFragmentActivity;
import com.bralara.gpswatchtracker.entity.MedicineInfo;
import com.bralara.gpswatchtracker.libs.database.bll.MedicineInfoBiz;
import com.bralara.gpswatchtracker.utils.Byte2HexUtil;
import com.bralara.gpswatchtracker.view.SwitchButton;
import com.ta.utdid2.android.utils.StringUtils;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

public class AdapterMedicine extends BaseAdapter {

	private ArrayList<MedicineInfo> datas;
	private int[] binary = new int[8];

	private Context mContext;
	private LayoutInflater inflater;

	public AdapterMedicine(Context context,
			ArrayList<MedicineInfo> datas) {
		setMedicines(datas);
		mContext = context;
		inflater = LayoutInflater.from(context);
		medicineBiz=new MedicineInfoBiz(context);
	}

	public void setMedicines(ArrayList<MedicineInfo> datas) {
		if (datas != null) {
			this.datas = datas;
		} else {
			this.datas = new ArrayList<MedicineInfo>();
		}

	}

	public void addClock(MedicineInfo clock) {
		if (clock != null) {
			datas.add(clock);
			notifyDataSetChanged();
		}
	}

	public void changeDataSet(ArrayList<MedicineInfo> datas) {
		setMedicines(datas);
		notifyDataSetChanged();
	}

	public void addDataSet(MedicineInfo data) {
		addClock(data);
		notifyDataSetChanged();
	}

	/**
	 * Finds the first reminder with the same id, compared with ==, and puts the new object in its
	 * place; the Log calls only trace the ids.
	 */
	public void replaceItem(MedicineInfo data) {
		Log.e("info", "data.getId()"+data.getId());
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getId() == data.getId()) {
				Log.e("info", "datas.get(i).getId()"+datas.get(i).getId());
				datas.set(i, data);
				break;
			}

		}
		notifyDataSetChanged();
	}

	/**
	 * Writes the item at position back onto itself, so for a valid index the only effect is a
	 * redraw.
	 */
	public void replaceItem(int position) {
		if (position >= 0 && position < datas.size()) {
			datas.set(position, datas.get(position));
			notifyDataSetChanged();
		}
	}

	public void removeItem(int position) {
		if (position >= 0 && position < datas.size()) {
			datas.remove(position);
			notifyDataSetChanged();
		}
	}

	private MedicineInfoBiz medicineBiz;
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public MedicineInfo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids here are positions, not reminder ids.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.medicine_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.medicine_item_img);

			holder.time = (TextView) convertView
					.findViewById(R.id.medicine_item_time);

			holder.name = (TextView) convertView
					.findViewById(R.id.medicine_item_name);

			holder.switchButton = (SwitchButton) convertView
					.findViewById(R.id.medicine_item_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MedicineInfo medicine = getItem(position);
		String h = medicine.getHour();
		String m = medicine.getMinute();
		int hour = 0;
		int minute = 0;
		// An empty or null hour or minute counts as 0; a non-numeric one makes parseInt throw
		// NumberFormatException.
		if (!StringUtils.isEmpty(h)) {
			hour = Integer.parseInt(h);
		}

		if (!StringUtils.isEmpty(m)) {
			minute = Integer.parseInt(m);
		}
		String otherStr;
		// Hour 0 with minute 0, and hours 12 and above, get PM, while 0:30 and hours 1 to 11 get
		// AM. For example, hour 9 gives AM and hour 15 gives PM.
		if ((hour != 0 && hour < 12) || (hour == 0 && minute != 0)) {
			otherStr = "AM";
		} else {
			otherStr = "PM";
		}
		holder.time.setText(Byte2HexUtil.showStringTime(hour) + ":"
				+ Byte2HexUtil.showStringTime(minute) + otherStr);
		if(medicine.getMedicine()!=null&&!"".equals(medicine.getMedicine()))
			holder.name.setText(medicine.getMedicine());
		else
			holder.name.setText("");
	
		if (medicine.getStatus().equals("1")) {
			holder.switchButton.setChecked(true);
		} else {
			holder.switchButton.setChecked(false);
		}
		// The tag carries the reminder bound to this row, so a recycled switch reads the current
		// item instead of the one it was created with.
		holder.switchButton.setTag(medicine);
		holder.switchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MedicineInfo medicine =(MedicineInfo) v.getTag();
				// info and medicine are the same object, so the status is flipped inside the
				// adapter's own list before syncing.
				MedicineInfo info=medicine;
				if (medicine.getStatus().equals("1")) {
					info.setStatus("0");
				} else {
					info.setStatus("1");
				}
				((RemindFragmentActivity)mContext).syncOneMedicine(position, info);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView img;
		private TextView name;
		private TextView time;
		private SwitchButton switchButton;
	}

}
