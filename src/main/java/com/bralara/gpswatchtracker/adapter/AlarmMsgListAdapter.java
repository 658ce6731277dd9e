/*
 * Turns a list of alarm messages into rows showing the sender's head image, name, summary, time
 * and an icon for the alarm type. changeDataSet replaces the list and removeItem shrinks it, and
 * both refresh the view. A null list is stored as an empty one.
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
import com.bralara.gpswatchtracker.entity.AlarmMsgInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

public class AlarmMsgListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<AlarmMsgInfo> alarmMsgs;
	/**
	 * Icons are indexed by alarm type minus one, so types 1 to 4 map to sos, low battery, remove
	 * and fence in that order.
	 */
	private int[] typeImg;
	private AlarmMsgInfo alarmBiz;

	public void setAlarmMsgs(ArrayList<AlarmMsgInfo> alarmMsgs) {
		if (alarmMsgs != null) {
			this.alarmMsgs = alarmMsgs;
		} else {
			this.alarmMsgs = new ArrayList<AlarmMsgInfo>();
		}
	}

	public AlarmMsgListAdapter(Context context,
			ArrayList<AlarmMsgInfo> alarmMsgs) {
		setAlarmMsgs(alarmMsgs);
		mContext = context;
		inflater = LayoutInflater.from(context);
		typeImg = new int[] { R.drawable.alarmmsg_sos,
				R.drawable.alarmmsg_low_battery, R.drawable.alarmmsg_remove, R.drawable.alarmmsg_fence };
		alarmBiz = new AlarmMsgInfo();
	}

	public void changeDataSet(ArrayList<AlarmMsgInfo> alarmMsgs) {
		setAlarmMsgs(alarmMsgs);
		notifyDataSetChanged();
	}

	/**
	 * 删除一条警告消息
	 * 
	 * @param position
	 */
	public void removeItem(int position) {
		// Out-of-range positions are ignored and trigger no refresh.
		if (position >= 0 && position < alarmMsgs.size()) {
			alarmMsgs.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return (alarmMsgs != null && alarmMsgs.size() > 0) ? alarmMsgs.size()
				: 0;
	}

	@Override
	public AlarmMsgInfo getItem(int position) {
		return alarmMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the message's own id rather than its position.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.alarmmsglist_item, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView
					.findViewById(R.id.alarmmsglist_item_img_babyinfo_head);
			holder.name = (TextView) convertView
					.findViewById(R.id.alarmmsglist_item_tv_name);
			holder.summary = (TextView) convertView
					.findViewById(R.id.alarmmsglist_item_tv_summary);
			holder.time = (TextView) convertView
					.findViewById(R.id.alarmmsglist_item_tv_date);
			holder.type = (ImageView) convertView
					.findViewById(R.id.alarmmsglist_item_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AlarmMsgInfo alarmMsg = getItem(position);
		// The head image loads through the shared image loader with the application's user display
		// options.
		ImageLoader.getInstance().displayImage(alarmMsg.getHeadImg(),
				holder.imgPic, MyApplication.getInstance().getOptionsUser());
		holder.name.setText(alarmMsg.getName());
		holder.summary.setText(alarmMsg.getSummary());
		holder.time.setText(alarmMsg.getTime());
		// Types outside 1 to 4, including 0 and negatives, get the normal icon; type 3 reads
		// typeImg[2].
		if (alarmMsg.getType() > 0 && alarmMsg.getType() <= 4) {
			holder.type.setImageResource(typeImg[alarmMsg.getType() - 1]);
		} else {
			holder.type.setImageResource(R.drawable.alarmmsg_normal);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView imgPic, type;
		private TextView name, theme, summary, time;
	}
}
