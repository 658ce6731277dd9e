/*
 * Adapter over a list of FriendInfo. setFriends turns null into an empty list, and because the
 * constructor also goes through it, getCount never meets a null list. changeDataSet and removeItem
 * change the list and refresh the view. getView reuses rows through a ViewHolder and loads each
 * picture with ImageLoader.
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

/**
 * Lists FriendInfo entries with picture, name and friend ID.
 */
public class AdapterFriend extends BaseAdapter {

	private ArrayList<FriendInfo> friends;

	/**
	 * A null list becomes an empty one. A non-null list is kept by reference.
	 */
	public void setFriends(ArrayList<FriendInfo> friends) {
		if (friends != null) {
			this.friends = friends;
		} else {
			this.friends = new ArrayList<FriendInfo>();
		}
	}

	private Context mContext;
	private LayoutInflater inflater;

	public AdapterFriend(Context context, ArrayList<FriendInfo> friends) {
		setFriends(friends);
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public void changeDataSet(ArrayList<FriendInfo> friends) {
		setFriends(friends);
		notifyDataSetChanged();
	}

	/**
	 * Out-of-range positions are ignored and trigger no refresh.
	 */
	public void removeItem(int position) {
		if (position >= 0 && position < friends.size()) {
			friends.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public FriendInfo getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the friend's own id, not the row position.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled one is offered; the holder is kept as the view's
		// tag, so later binds skip findViewById.
		if (convertView == null) {
			// Inflating with a null parent ignores the layout parameters of the row's root view.
			convertView = inflater.inflate(R.layout.friend_item, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView
					.findViewById(R.id.friend_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.friend_name);
			holder.fid = (TextView) convertView
					.findViewById(R.id.friend_fid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendInfo data = getItem(position);
		// The picture is loaded on every bind because a recycled row may still show another
		// friend's image.
		ImageLoader.getInstance().displayImage(data.getImgPic(),
				holder.imgPic, MyApplication.getInstance().getOptionsUser());
		holder.name.setText(data.getFriendName());
		// "" makes the int a text, not a string resource id.
		holder.fid.setText(data.getFriendID() + "");
		return convertView;
	}

	class ViewHolder {
		private ImageView imgPic;
		private TextView name;
		private TextView fid;
	}

}
