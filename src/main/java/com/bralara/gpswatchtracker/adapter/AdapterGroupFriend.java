/*
 * Lists the friends of a group, with each row showing the friend's picture, name and numeric
 * friend ID, plus a delete area. The adapter must be built with a GroupFriendActivity as its
 * context, because a tap on that area casts the context back to it and calls refreshSyncBtn with
 * the row's position. The friend list is never null, and every change to it ends with
 * notifyDataSetChanged. Rows look up their picture, name and ID views by the address item ids.
 */
package com.bralara.gpswatchtracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralara.gpswatchtracker.activity.GroupFriendActivity;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.GroupFriendInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

public class AdapterGroupFriend extends BaseAdapter {

	private ArrayList<GroupFriendInfo> groupFriends;

	public void setgroupFriends(ArrayList<GroupFriendInfo> groupFriends) {
		if (groupFriends != null) {
			this.groupFriends = groupFriends;
		} else {
			this.groupFriends = new ArrayList<GroupFriendInfo>();
		}

	}

	private Context mContext;
	private LayoutInflater inflater;

	public AdapterGroupFriend(Context context,
			ArrayList<GroupFriendInfo> groupFriends) {
		setgroupFriends(groupFriends);
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public void changeDataSet(ArrayList<GroupFriendInfo> groupFriends) {
		setgroupFriends(groupFriends);
		notifyDataSetChanged();
	}

	public void addData(GroupFriendInfo data) {
		if (data != null) {
			groupFriends.add(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Matching is by friend ID compared with ==, and only the first match is replaced.
	 */
	public void replaceItem(GroupFriendInfo GroupFriendInfo) {
		for (int i = 0; i < groupFriends.size(); i++) {
			if (groupFriends.get(i).getFriendID() == GroupFriendInfo.getFriendID()) {
				groupFriends.set(i, GroupFriendInfo);
				break;
			}
		}
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		if (position >= 0 && position < groupFriends.size()) {
			groupFriends.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return groupFriends.size();
	}

	@Override
	public GroupFriendInfo getItem(int position) {
		return groupFriends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_friend_item, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView
					.findViewById(R.id.address_img);

			holder.name = (TextView) convertView
					.findViewById(R.id.address_name);

			holder.fid = (TextView) convertView
					.findViewById(R.id.address_phone);
			holder.item_delete_ll = (LinearLayout) convertView
					.findViewById(R.id.item_delete_ll);
			// This tag is set only when the row is first inflated, so a recycled row keeps the
			// position it was created for; the click handler below does not read it.
			holder.item_delete_ll.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupFriendInfo data = getItem(position);
		ImageLoader.getInstance().displayImage(data.getfImgPic(),
				holder.imgPic, MyApplication.getInstance().getOptionsUser());
		holder.name.setText(data.getFriendName());
		holder.fid.setText(data.getFriendID() + "");

		// A new listener is set on every bind so that it captures the current position. For
		// example, a row reused for position 3 reports 3, not the position it first showed.
		holder.item_delete_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((GroupFriendActivity) mContext).refreshSyncBtn(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView imgPic;
		private TextView name;
		private TextView fid;
		private LinearLayout item_delete_ll;
	}

}
