/*
 * Shows a pickable list of friends where at most one row is marked as chosen. checkItem holds the
 * chosen position and starts at -1 for none. replaceItem(int) moves it, and getView draws the
 * select image on that row and the unselect image on all others. The other mutators edit the
 * friend list itself, each followed by notifyDataSetChanged.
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
import com.bralara.gpswatchtracker.entity.FriendInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

public class AdapterGroupFriendAdd extends BaseAdapter {

	private ArrayList<FriendInfo> datas;

	public void setDatas(ArrayList<FriendInfo> datas) {
		if (datas != null) {
			this.datas = datas;
		} else {
			this.datas = new ArrayList<FriendInfo>();
		}
		
	}

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * This is an index into datas, not an ID. removeItem and changeDataSet leave it unchanged, so
	 * it stays on the same position even if a different friend now sits there.
	 */
	private int checkItem = -1;
	
	public AdapterGroupFriendAdd(Context context,ArrayList<FriendInfo> datas) {
		setDatas(datas);
		mContext = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void changeDataSet(ArrayList<FriendInfo> datas) {
		setDatas(datas);
		notifyDataSetChanged();
	}

	public void addData(FriendInfo data) {
		if (data != null) {
			datas.add(data);
			notifyDataSetChanged();
		}
	}

	public void replaceItem(FriendInfo FriendInfo) {
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getFriendID() == FriendInfo.getFriendID()) {
				datas.set(i, FriendInfo);
				break;
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * Changes only the selection, not the data. Calling it with 2 after 0 was chosen makes row 2
	 * show the select image and row 0 the unselect one; out-of-range positions leave the selection
	 * as it is.
	 */
	public void replaceItem(int position)
	{
		if(position>=0&&position<datas.size())
		{
			checkItem=position;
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
	public FriendInfo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_friend_add_item,
					null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView
					.findViewById(R.id.friend_img);

			holder.name = (TextView) convertView
					.findViewById(R.id.friend_name);

			holder.fid = (TextView) convertView
					.findViewById(R.id.friend_fid);

			holder.checkImg = (ImageView) convertView
					.findViewById(R.id.group_friend_add_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendInfo info = getItem(position);
		ImageLoader.getInstance().displayImage(info.getImgPic(),
				holder.imgPic, MyApplication.getInstance().getOptionsUser());
		holder.name.setText(info.getFriendName());
		holder.fid.setText(info.getFriendID() + "");

		// Both branches set an image because a recycled row could otherwise keep a select image
		// left from another position.
		if(checkItem==position)
			holder.checkImg
					.setImageResource(R.drawable.group_friend_add_item_img_select);
		else
			holder.checkImg
					.setImageResource(R.drawable.group_friend_add_item_img_unselect);
		return convertView;
	}

	class ViewHolder {
		private ImageView imgPic;
		private TextView name;
		private TextView fid;
		private ImageView checkImg;
	}

}
