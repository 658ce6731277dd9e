/*
 * Backs a list of groups with an ArrayList that the caller and the adapter share, since it is
 * stored, not copied. Every method that changes it refreshes the view through
 * notifyDataSetChanged. setGroups turns null into an empty list, so the other methods use the list
 * without null checks. Each row's views are found once, kept in a ViewHolder tag and refilled from
 * getItem on every getView.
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
import com.bralara.gpswatchtracker.entity.GroupInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

/**
 * Lists GroupInfo entries with picture, name and member count.
 */
public class AdapterGroup extends BaseAdapter {

	private ArrayList<GroupInfo> groups;

	/**
	 * Null becomes an empty list, so getCount and the edit methods never see null.
	 */
	public void setGroups(ArrayList<GroupInfo> groups) {
		if (groups != null) {
			this.groups = groups;
		} else {
			this.groups = new ArrayList<GroupInfo>();
		}
	}

	private Context mContext;
	private LayoutInflater inflater;

	public AdapterGroup(Context context, ArrayList<GroupInfo> groups) {
		setGroups(groups);
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public void changeDataSet(ArrayList<GroupInfo> groups) {
		setGroups(groups);
		notifyDataSetChanged();
	}

	/**
	 * A null entry is ignored and does not refresh the list.
	 */
	public void addData(GroupInfo data) {
		if (data != null) {
			groups.add(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the first entry with the same groupID, since callers pass a fresh copy from the
	 * store. The list is refreshed even when nothing matched.
	 */
	public void replaceItem(GroupInfo groupInfo) {
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).getGroupID() == groupInfo.getGroupID()) {
				groups.set(i, groupInfo);
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * An out-of-range position, such as 3 in a list of 3, is ignored without a refresh.
	 */
	public void removeItem(int position) {
		if (position >= 0 && position < groups.size()) {
			groups.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public GroupInfo getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id comes from the entry's own id, not from its position.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the attributes on the layout's root are not applied as
			// layout params.
			convertView = inflater.inflate(R.layout.group_item, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView
					.findViewById(R.id.group_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.group_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupInfo data = getItem(position);
		// The image is loaded by URL into the reused ImageView with the user display options.
		ImageLoader.getInstance().displayImage(data.getImgPic(),
				holder.imgPic, MyApplication.getInstance().getOptionsUser());
		// 群名(人数)
		holder.name.setText(data.getGroupName() + "(" + data.getFriendNum()
				+ ")");
		return convertView;
	}

	class ViewHolder {
		private ImageView imgPic;
		private TextView name;
	}

}
