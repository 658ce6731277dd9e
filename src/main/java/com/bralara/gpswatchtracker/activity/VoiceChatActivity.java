/*
 * Voice chat screen for one watch. It loads the saved messages from ChatMsgBiz, records through
 * PublishSoundRecorder, and sends each file Base64-encoded through VoiceRequest. Every resume
 * clears the unread voice count and asks the server for voices. RequestCmd results drive the list:
 * a send confirmation adds the local recording as a message, and a receive result adds only
 * messages that the database did not already hold. The sending field links each send to its later
 * confirmation.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.adapter.ChatMsgViewAdapter;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.cmd.RequestCmd;
import com.bralara.gpswatchtracker.cmd.VoiceRequest;
import com.bralara.gpswatchtracker.entity.ChatMsgEntity;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.ChatMsgBiz;
import com.bralara.gpswatchtracker.libs.https.XutilsFileDownload;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.tcpip.PushCmd;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.FileUtil;
import com.bralara.gpswatchtracker.utils.PublishSoundRecorder;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.bralara.gpswatchtracker.view.voice.PlayBubble;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.bradavo.health.gpswatchtracker.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 语音聊天：与一块手表（extra "watch"）互发语音，按住按钮录音、松开发送，点击气泡播放；打开时收到 voice 推送就重新获取。
 */
public class VoiceChatActivity extends BaseActivity implements
		RequestCmd.IResponseListener, CommonHeadView.OnClickLeftBtnListener {

	/** 语音文件目录（录音和下载的语音），ChatMsgViewAdapter 播放收到的语音时读取 */
	public static String rootPath;
	/** 正在播放的语音气泡 */
	public static PlayBubble playVoice;
	public static boolean isPlayVoice;

	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.voicechat_btn_record)
	private Button recordBtn;

	private WatchInfo watch;
	private ChatMsgBiz chatBiz;
	private ArrayList<ChatMsgEntity> msgs;
	private ChatMsgViewAdapter mAdapter;
	private PublishSoundRecorder recorder;
	private Dialog dialog;
	private File sending; // 正在发送的录音

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		RequestCmd.addListenr(this);

		// 加载主布局文件，添加头部
		View view = View.inflate(this, R.layout.common_view, null);
		LinearLayout title = (LinearLayout) view.findViewById(R.id.common_view_title);
		CommonHeadView mCommonHeadView = new CommonHeadView(this, 11, R.string.voicechat_title);
		title.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		// 添加主布局文件到body（带上布局里的宽高）
		View.inflate(this, R.layout.activity_voicechat,
				(LinearLayout) view.findViewById(R.id.common_view_body));
		setContentView(view);
		ViewUtils.inject(this);

		watch = (WatchInfo) getIntent().getSerializableExtra("watch");
		rootPath = FileUtil.getInstance().getAmrStorageDirectory();
		chatBiz = new ChatMsgBiz(this);
		// Only messages stored for this phone and this watch are loaded.
		msgs = chatBiz.getChatMsgInfos(spUtil.getPhone(), watch.getGPSWatchMac());
		mAdapter = new ChatMsgViewAdapter(this, msgs);
		listView.setAdapter(mAdapter);

		recorder = new PublishSoundRecorder(this);
		recorder.setRecordLayout(recordBtn);
		dialog = DialogHint.createDialog(this, R.string.voicechat_dialog_msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set only while the screen is visible, between onResume and onPause.
		MyApplication.isOnVoiceView = true;
		// Opening the chat marks the watch's voices as read, using the same key that MainActivity
		// reads for its badge.
		spUtil.setIntValue(watch.getGPSWatchMac() + "voice", 0);
		new VoiceRequest(this).requestVoice(watch.getGPSWatchMac());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.isOnVoiceView = false;
		// The recorder is paused when the screen leaves the foreground.
		recorder.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestCmd.delListenr(this);
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	/**
	 * 按住录音，移出按钮后松开为取消
	 */
	@OnTouch(R.id.voicechat_btn_record)
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			recorder.recordSound();
			break;
		case MotionEvent.ACTION_MOVE:
			recorder.checkPosition(event);
			break;
		case MotionEvent.ACTION_UP:
			// A release inside the button finishes the recording for sending; a release outside it
			// cancels.
			recorder.goFinishRecord(recorder.inRageOfView(v, event));
			// 太短、太长或取消的录音已被删除
			if (recorder.path != null && recorder.path.exists()) {
				send(recorder.path, recorder.recordingTime);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			recorder.goFinishRecord(false);
			break;
		default:
			break;
		}
		// Returning true claims the gesture, so the MOVE and UP events of this touch keep arriving
		// here.
		return true;
	}

	/**
	 * 把录音文件 Base64 后发给服务器
	 */
	private void send(File file, int time) {
		// The whole file is read into memory, with its length cast to int.
		byte[] data = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(data);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On a read failure nothing is sent and no dialog is shown.
			return;
		}
		// Holds the most recent send, so the success reply can attach the local file path.
		sending = file;
		new VoiceRequest(this).send(watch.getGPSWatchMac(), data.length,
				Base64.encodeToString(data, Base64.NO_WRAP), time);
		// 没有网络时 send 只提示，不发送
		if (MyApplication.getInstance().isNetworkAvailable()) {
			// Without a network no reply will come, so the dialog is not shown.
			dialog.show();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int what, Object obj) {
		switch (what) {
		case PushCmd.QUERY_VOICE_WHAT:
			// A voice push triggers a fresh fetch, whose result comes back as
			// REFRESH_RECEIVE_VOICE.
			new VoiceRequest(this).requestVoice(watch.getGPSWatchMac());
			break;
		case TCPdesignator.REFRESH_SEND_VOICE_OK:
			dialog.dismiss();
			ChatMsgEntity sent = new ChatMsgEntity();
			sent.setEmail(spUtil.getPhone());
			sent.setMac(watch.getGPSWatchMac());
			// Type 10 is the value that the receive branch treats as a voice message.
			sent.setType(10);
			sent.setTheme(sending.getAbsolutePath()); // 自己发的语音直接播放本地录音
			sent.setSummary((String) obj); // 服务器上的语音地址，getvoice 再列出它时不会重复
			sent.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			// Your own sends are marked IMVT_COM_MSG; received voices marked IMVT_TO_MSG are the
			// ones that get downloaded.
			sent.setIsComMeg(ChatMsgViewAdapter.IMsgViewType.IMVT_COM_MSG);
			chatBiz.addChatMsgInfo(sent);
			msgs.add(sent);
			mAdapter.notifyDataSetChanged();
			break;
		case TCPdesignator.REFRESH_RECEIVE_VOICE:
			for (ChatMsgEntity msg : (List<ChatMsgEntity>) obj) {
				msg.setEmail(spUtil.getPhone());
				// summary 唯一：已存过的不再加入；手表发来的语音下载到 rootPath/theme.amr
				if (chatBiz.addChatMsgInfo(msg) != -1) {
					if (msg.getType() == 10 && msg.getIsComMeg() == ChatMsgViewAdapter.IMsgViewType.IMVT_TO_MSG) {
						XutilsFileDownload.fileDownload(msg.getSummary());
					}
					msgs.add(msg);
				}
			}
			// The list is refreshed once, after the whole batch.
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFail(int what, Object obj) {
		if (what == TCPdesignator.REFRESH_SEND_VOICE_FAIL) {
			// The dialog is also closed on failure, so it never stays up after an error reply.
			dialog.dismiss();
			Toast.makeText(this, "语音发送失败", Toast.LENGTH_SHORT).show();
		}
	}

}
