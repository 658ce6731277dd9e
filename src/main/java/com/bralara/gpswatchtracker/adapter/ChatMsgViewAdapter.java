/*
 * Binds chat messages to rows that hold either text or a playable voice bubble, choosing the left
 * or right layout by message direction. Incoming-direction rows look up the watch record by MAC to
 * pick the avatar and sometimes the name. The other direction uses the entity's own user name and
 * head image. Voice bubbles report playback events to static fields on VoiceChatActivity, which
 * tracks the one bubble currently playing so that a new start can stop the old one. Recycled rows
 * re-sync their bubble's playing or stopped look through resetViewHolder.
 */
package com.bralara.gpswatchtracker.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralara.gpswatchtracker.activity.VoiceChatActivity;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.ChatMsgEntity;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.WatchInfoBiz;
import com.bralara.gpswatchtracker.utils.ExpressionUtil;
import com.bralara.gpswatchtracker.view.voice.BubbleListener;
import com.bralara.gpswatchtracker.view.voice.PlayBubble;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradavo.health.gpswatchtracker.R;

import java.util.List;

public class ChatMsgViewAdapter extends BaseAdapter {
	/**
	 * Audio source or text of the row being bound; overwritten on every getView call.
	 */
	String str = "";
	private Context ctx;
	private List<ChatMsgEntity> coll;
	private LayoutInflater mInflater;
	private WatchInfoBiz watchBiz;

	/**
	 * Leaves the list, context and helpers unset, so the list methods need the two-argument
	 * constructor.
	 */
	public ChatMsgViewAdapter() {

	}

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> list) {
		ctx = context;
		coll = list;
		mInflater = LayoutInflater.from(context);
		watchBiz = new WatchInfoBiz(context);
	}

	/**
	 * 修改一个item
	 * 
	 * @param data
	 */
	public void replaceItem(ChatMsgEntity data) {
		// Matches on summary and replaces only the first hit; the list refreshes even when nothing
		// matched.
		for (int i = 0; i < coll.size(); i++) {
			if (coll.get(i).getSummary().equals(data.getSummary())) {
				coll.set(i, data);
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two view types keep recycled rows on the layout of the direction they were inflated for.
	 */
	public int getItemViewType(int position) {
		ChatMsgEntity entity = coll.get(position);
		if (entity.getIsComMeg() == IMsgViewType.IMVT_COM_MSG) {
			return 0;
		} else {
			return 1;
		}
	}

	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = coll.get(position);
		int isComMsg = entity.getIsComMeg();
		ViewHolder viewHolder = null;
		if (convertView == null) {
			if (isComMsg == IMsgViewType.IMVT_TO_MSG) {
				convertView = mInflater
						.inflate(R.layout.chatting_item_msg_text_left, null);
			} else {
				convertView = mInflater
						.inflate(R.layout.chatting_item_msg_text_right, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			viewHolder.userhead = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			viewHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_username);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			viewHolder.play = (PlayBubble) convertView
					.findViewById(R.id.chat_voice);
			// The bubble's play id is set from the position at inflation; resetViewHolder later
			// compares it with the position being bound.
			viewHolder.play.setOnClick(position);
			viewHolder.isComMsg = isComMsg;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			resetViewHolder(position, viewHolder);
		}
		viewHolder.tvSendTime.setText(entity.getTime());
		String name = "";
		if (isComMsg == IMsgViewType.IMVT_TO_MSG) {
			// Incoming-direction audio is a local file named after the theme with an .amr
			// extension under the activity's root path; the other direction uses the theme as
			// given.
			str = VoiceChatActivity.rootPath + "/" + entity.getTheme() + ".amr";
			if (entity.getWatchName() != null
					&& !("".equals(entity.getWatchName()))) {
				viewHolder.tvUserName.setText(entity.getWatchName());
				name = entity.getWatchName();
			} else {
				viewHolder.tvUserName.setText(R.string.voicechat_name_left);
			}
			// 替换用户头像
			WatchInfo watch = watchBiz.getThisWatchInfo(entity.getMac());
			// When the watch name equals the fixed literal, it is replaced by the stored watch
			// name. In both branches the avatar options depend on sex: 0 uses the user options and
			// any other value uses the second connection options.
			if ("手表".equals(name) && watch.getImgPic() != null) {
				if (watch.getSex() == 0) {
					ImageLoader.getInstance().displayImage(watch.getImgPic(),
							viewHolder.userhead,
							MyApplication.getInstance().getOptionsUser());
				} else {
					ImageLoader.getInstance().displayImage(watch.getImgPic(),
							viewHolder.userhead,
							MyApplication.getInstance().getOptionsConnection2());
				}
				viewHolder.tvUserName.setText(watch.getName());
			} else {
				if (watch.getSex() == 0) {
					ImageLoader.getInstance().displayImage(watch.getImgPic(),
							viewHolder.userhead,
							MyApplication.getInstance().getOptionsUser());
				} else {
					ImageLoader.getInstance().displayImage(watch.getImgPic(),
							viewHolder.userhead,
							MyApplication.getInstance().getOptionsConnection2());
				}
			}
		} else {
			str = entity.getTheme();
			if (entity.getUserName() != null
					&& !("".equals(entity.getUserName()))) {
				viewHolder.tvUserName.setText(entity.getUserName());
			} else {
				viewHolder.tvUserName.setText(R.string.voicechat_name_right);
			}
			ImageLoader.getInstance().displayImage(entity.getUserHeadImg(),
					viewHolder.userhead,
					MyApplication.getInstance().getOptionsUser());
		}
		// Type 10 marks a voice message; every other type renders as text.
		if (entity.getType() == 10) {
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.play.setVisibility(View.VISIBLE);
			viewHolder.play.setBubbleListener(new BubbleListener() {
				@Override
				public void playStoped(PlayBubble play) {
					Log.e("", "playStoped id=" + play.getId()
							+ "  playStoped url=" + play.getUrl());
					VoiceChatActivity.isPlayVoice = false;
				}

				@Override
				public void playStart(PlayBubble play) {
					if (VoiceChatActivity.playVoice != null) {
						Log.e("", "playStart id=" + play.getId()
								+ "  playStart url=" + play.getUrl()
								+ "  playVoice url="
								+ VoiceChatActivity.playVoice.getUrl());
					}
					// A second tap on the same URL leaves the current playback alone; only a
					// different URL stops the previous bubble before this one becomes current.
					if (VoiceChatActivity.playVoice != null) // 第二次点击语音播放不影响原来的播放位置
						if (!(VoiceChatActivity.playVoice.getUrl()).equals(play
								.getUrl())) {
							VoiceChatActivity.playVoice.stopPlay();
						}
					VoiceChatActivity.playVoice = play;
				}

				@Override
				public void playFail(PlayBubble play) {
					Log.e("", "playFail id=" + play.getId() + "  playFail url="
							+ play.getUrl());
					VoiceChatActivity.isPlayVoice = false;
				}

				@Override
				public void playCompletion(PlayBubble play) {
					Log.e("", "playCompletion id=" + play.getId()
							+ "  playCompletion url=" + play.getUrl());
					VoiceChatActivity.isPlayVoice = false;
				}
			});
			if (isComMsg == IMsgViewType.IMVT_TO_MSG) {
				viewHolder.play.setAudioUrl(str, 1);
			} else {
				viewHolder.play.setAudioUrl(str, 1);
			}
		} else {
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.play.setVisibility(View.GONE);
			// Pattern passed for expression lookup, covering f000 to f099 and f100 to f107; for
			// example f012 and f105 match, while f108 does not.
			String zhengze = "f0[0-9]{2}|f10[0-7]";
			try {
				SpannableString spannableString = ExpressionUtil
						.getExpressionString(ctx, entity.getTheme(), zhengze);
				viewHolder.tvContent.setText(spannableString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public ImageView userhead;
		public PlayBubble play;
		public int isComMsg;
	}

	/**
	 * Shows the playing look only when this bubble's play id equals the position and the shared
	 * player exists and is playing; otherwise it shows the stopped look.
	 */
	protected void resetViewHolder(final int position, ViewHolder viewholder) {
		if (viewholder.play.getPlayID() == position
				&& VoiceChatActivity.playVoice != null
				&& VoiceChatActivity.playVoice.isPlaying()) {
			viewholder.play.setPlayingView();
		} else {
			viewholder.play.setStopView();
		}
	}

	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

}
