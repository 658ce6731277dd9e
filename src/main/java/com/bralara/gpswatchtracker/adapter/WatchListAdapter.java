/*
 * Lists the account's watches with head picture, name and MAC. It marks one row as current by
 * comparing that row's position with the integer stored under "watch" in sp. setWatchs turns null
 * into an empty list, and every change made through the adapter ends with notifyDataSetChanged.
 * The mark is read again on each getView, so the activity only has to store a new index and
 * refresh.
 */
package com.bralara.gpswatchtracker.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.shared.SharedPreferencesTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

/**
 * Watch (baby) list adapter. The row at the index stored under "watch" in sp is marked as the
 * current watch.
 */
public class WatchListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so edits made here also change the caller's list.
	 */
	private ArrayList<WatchInfo> watchs;

	public void setWatchs(ArrayList<WatchInfo> watchs) {
		if (watchs != null) {
			this.watchs = watchs;
		} else {
			this.watchs = new ArrayList<WatchInfo>();
		}
	}

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Given by the caller; the adapter only reads the current index from it.
	 */
	private SharedPreferences sp;

	public WatchListAdapter(Context context, ArrayList<WatchInfo> watchs,
			SharedPreferences sp) {
		setWatchs(watchs);
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.sp = sp;
	}

	public void changeDataSet(ArrayList<WatchInfo> watchs) {
		setWatchs(watchs);
		notifyDataSetChanged();
	}

	/**
	 * A null watch is ignored and does not refresh the list.
	 */
	public void addWatch(WatchInfo watch) {
		if (watch != null) {
			watchs.add(watch);
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the first entry with the same GPSWatchMac, since callers pass a fresh copy from the
	 * store. The list is refreshed even when nothing matched.
	 */
	public void replaceItem(WatchInfo watch) {
		for (int i = 0; i < watchs.size(); i++) {
			// equals is called on the incoming watch's MAC, so that MAC must be non-null. Entries
			// whose MAC is null simply do not match.
			if (watch.getGPSWatchMac().equals(watchs.get(i).getGPSWatchMac())) {
				watchs.set(i, watch);
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Removing a row moves every later row down one position, while the stored index stays the
	 * same. For example, with "watch" at 2, removing row 0 marks the watch that was at 3.
	 */
	public void removeItem(int position) {
		if (position >= 0 && position < watchs.size()) {
			watchs.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return watchs.size();
	}

	@Override
	public WatchInfo getItem(int position) {
		return watchs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the attributes on the layout's root are not applied as
			// layout params.
			convertView = inflater.inflate(R.layout.babyinfolist_item, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView
					.findViewById(R.id.babyinfolist_item_img_head);
			holder.name = (TextView) convertView
					.findViewById(R.id.babyinfolist_item_tv_name);
			holder.device = (TextView) convertView
					.findViewById(R.id.babyinfolist_item_tv_device);
			holder.current = (ImageView) convertView
					.findViewById(R.id.babyinfolist_item_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WatchInfo watch = getItem(position);
		// Sex 0 uses the user options, any other value getOptionsConnection2.
		if (watch.getSex() == 0) {
			ImageLoader.getInstance().displayImage(watch.getImgPic(),
					holder.imgPic, MyApplication.getInstance().getOptionsUser());
		} else {
			ImageLoader.getInstance().displayImage(watch.getImgPic(),
					holder.imgPic,
					MyApplication.getInstance().getOptionsConnection2());
		}
		holder.name.setText(watch.getName());
		// The device line shows the MAC, the same key replaceItem matches on.
		holder.device.setText(watch.getGPSWatchMac());
		// Read on every bind, so a switch made in the activity shows after notifyDataSetChanged.
		if (SharedPreferencesTool.onRead(sp, "watch") == position) {
			// A matching index selects this row's image. Any other value, including one past the
			// list's end, leaves every row unselected.
			holder.current.setImageResource(R.drawable.devicelist_item_btn_select);
		} else {
			holder.current.setImageResource(R.drawable.devicelist_item_btn_unselect);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView imgPic;
		private TextView name;
		private TextView device;
		private ImageView current;
	}

}
