package com.bralara.gpswatchtracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.MessageMsgInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

/**
 * Message list adapter: head picture, name, title and time, with a red dot on unread messages.
 */
public class MessageMsgListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<MessageMsgInfo> messages;

	/**
	 * Null becomes an empty list. A non-null list is held as given, so the caller's changes show
	 * after notifyDataSetChanged.
	 */
	public void setMessages(ArrayList<MessageMsgInfo> messages) {
		if (messages != null) {
			this.messages = messages;
		} else {
			this.messages = new ArrayList<MessageMsgInfo>();
		}
	}

	public MessageMsgListAdapter(Context context,
			ArrayList<MessageMsgInfo> messages) {
		setMessages(messages);
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public MessageMsgInfo getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.messagemsglist_item, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView
					.findViewById(R.id.messagemsglist_item_img_babyinfo_head);
			holder.type = (ImageView) convertView
					.findViewById(R.id.messagemsglist_item_type);
			holder.name = (TextView) convertView
					.findViewById(R.id.messagemsglist_item_tv_name);
			holder.summary = (TextView) convertView
					.findViewById(R.id.messagemsglist_item_tv_summary);
			holder.time = (TextView) convertView
					.findViewById(R.id.messagemsglist_item_tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageMsgInfo message = getItem(position);
		// Sex 0 uses the user options, any other value getOptionsConnection2.
		if (message.getSex() == 0) {
			ImageLoader.getInstance().displayImage(message.getHeadImg(),
					holder.imgPic, MyApplication.getInstance().getOptionsUser());
		} else {
			ImageLoader.getInstance().displayImage(message.getHeadImg(),
					holder.imgPic,
					MyApplication.getInstance().getOptionsConnection2());
		}
		holder.name.setText(message.getName());
		// The details screen also shows the title as the summary.
		holder.summary.setText(message.getTitle());
		holder.time.setText(message.getTime());
		// isRead is the text "true" once opened; anything else counts as unread.
		if ("true".equals(message.getIsRead())) {
			holder.type.setVisibility(View.INVISIBLE);
		} else {
			holder.type.setImageResource(R.drawable.prompt_reddot);
			holder.type.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView imgPic, type;
		private TextView name, summary, time;
	}
}
