/*
 * Adapts a list of WatchInfo objects to ListView rows. Each row shows a head image loaded through
 * ImageLoader, the watch name and its GPSWatchMac. No method removes or replaces entries, so the
 * list only grows for the life of the adapter. getView recycles rows by keeping their child views
 * in a ViewHolder stored as the row's tag.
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
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

/**
 * Lists the watches for voice chat with head picture, name and device number. Starts empty; rows
 * come from addDevice.
 */
public class VoiceListAdapter extends BaseAdapter {

	private ArrayList<WatchInfo> devices;
	private Context mContext;
	private LayoutInflater inflater;

	public VoiceListAdapter(Context context) {
		devices = new ArrayList<WatchInfo>();
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends the given watches. A null list adds nothing. The caller refreshes the list.
	 */
	public void addDevice(ArrayList<WatchInfo> watchs) {
		if (watchs != null) {
			// addAll copies the references in order, so later changes to the passed list do not
			// reach devices, but the WatchInfo objects themselves are shared.
			devices.addAll(watchs);
		}
	}

	/**
	 * Gives the same result as getItem; a position outside 0..size-1 throws
	 * IndexOutOfBoundsException from ArrayList.get.
	 */
	public WatchInfo getDevice(int position) {
		return devices.get(position);
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public WatchInfo getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id comes from the watch's id field, not from its position.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its views
		// are looked up once. A recycled row reads its holder back from the tag instead.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_voice, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView
					.findViewById(R.id.voicelist_item_img_head);
			holder.name = (TextView) convertView
					.findViewById(R.id.voicelist_item_tv_name);
			holder.device = (TextView) convertView
					.findViewById(R.id.voicelist_item_tv_device);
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
		// The second text line shows the GPSWatchMac as the device number.
		holder.device.setText(watch.getGPSWatchMac());
		return convertView;
	}

	class ViewHolder {
		private ImageView imgPic;
		private TextView name;
		private TextView device;
	}

}
