/*
 * Lists clock reminders, each row giving a time with an AM or PM suffix, the medicine label and an
 * on/off switch bound to the clock's status string. Tapping the switch flips the status on the
 * clock object itself. It then hands the position and clock to
 * RemindFragmentActivity.syncOneClock, so the context must be that activity. The list can be
 * swapped, appended to, edited by id or position, or shrunk, and each change is followed by a
 * refresh.
 */
package com.bralara.gpswatchtracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralara.gpswatchtracker.activity.RemindFragmentActivity;
import com.bralara.gpswatchtracker.entity.ClockInfo;
import com.bralara.gpswatchtracker.libs.database.bll.ClockInfoBiz;
import com.bralara.gpswatchtracker.utils.Byte2HexUtil;
import com.bralara.gpswatchtracker.view.SwitchButton;
import com.ta.utdid2.android.utils.StringUtils;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

public class ClockListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<ClockInfo> datas;
	private int[] binary = new int[8];
	private ClockInfoBiz clockBiz;

	public ClockListAdapter(Context context, ArrayList<ClockInfo> datas) {
		setClocks(datas);
		mContext = context;
		inflater = LayoutInflater.from(context);
		clockBiz = new ClockInfoBiz(context);
	}

	/**
	 * A null list is stored as an empty one so later calls can index it.
	 */
	public void setClocks(ArrayList<ClockInfo> clocks) {
		if (clocks != null) {
			this.datas = clocks;
		} else {
			this.datas = new ArrayList<ClockInfo>();
		}
	}

	public void addClock(ClockInfo clock) {
		if (clock != null) {
			datas.add(clock);
			notifyDataSetChanged();
		}
	}

	public void changeDataSet(ArrayList<ClockInfo> datas) {
		setClocks(datas);
		notifyDataSetChanged();
	}

	public void addDataSet(ClockInfo clock) {
		addClock(clock);
		notifyDataSetChanged();
	}

	/**
	 * 替换item
	 * 
	 * @param data
	 */
	public void replaceItem(ClockInfo data) {
		// Matches by id and replaces the first match only; refreshes even without a match.
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getId() == data.getId()) {
				datas.set(i, data);
				break;
			}
		}
		notifyDataSetChanged();
	}

	public void replaceItem(int position) {
		if (position >= 0 && position < datas.size()) {
			// Sets the element back to itself, so for a valid position the only effect is the
			// refresh.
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

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ClockInfo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.clocklist_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.clocklist_item_img);
			holder.time = (TextView) convertView
					.findViewById(R.id.clocklist_item_time);
			holder.name = (TextView) convertView
					.findViewById(R.id.clocklist_item_name);
			holder.switchButton = (SwitchButton) convertView
					.findViewById(R.id.clocklist_item_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClockInfo clock = datas.get(position);
		String h,m;
		h = clock.getHour();
		m = clock.getMinute();
		int hour = 0,mi = 0;
		// Empty hour or minute strings count as 0; non-empty ones must parse as integers.
		if (!StringUtils.isEmpty(h)) {
			hour = Integer.parseInt(h);
		}
		if (!StringUtils.isEmpty(m)) {
			mi = Integer.parseInt(m);
		}
		String otherStr;
		// Suffix rule: 00:30 and 09:15 get AM, while 00:00, 12:00 and 13:05 get PM. The hour
		// itself is not converted, so 13:05 still shows hour 13.
		if ((hour != 0 && hour < 12) || (hour == 0 && mi != 0)) {
			otherStr = "AM";
		} else {
			otherStr = "PM";
		}
		holder.time.setText(Byte2HexUtil.showStringTime(hour) + ":"
				+ Byte2HexUtil.showStringTime(mi) + otherStr);
		// An empty medicine clears the name view.
		if (clock.getMedicine() != null && !("".equals(clock.getMedicine()))) {
			holder.name.setText(clock.getMedicine());
		} else {
			holder.name.setText("");
		}
		// Status "1" turns the switch on; any other value leaves it off.
		if (clock.getStatus().equals("1")) {
			holder.switchButton.setChecked(true);
		} else {
			holder.switchButton.setChecked(false);
		}
		// The clock rides on the switch's tag, so the listener reads the row's object at click
		// time.
		holder.switchButton.setTag(clock);
		holder.switchButton
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClockInfo clock = (ClockInfo) v
						.getTag();
				// info is the same object as clock, so the status change lands in the list's own
				// entry before syncing.
				ClockInfo info = clock;
				if (clock.getStatus().equals("1")) {
					info.setStatus("0");
				} else {
					info.setStatus("1");
				}
				((RemindFragmentActivity)mContext).syncOneClock(position, info);
			}
		});

		return convertView;
	}

	class ViewHolder {
		private ImageView img;
		private TextView name, time;
		private SwitchButton switchButton;
	}
}
