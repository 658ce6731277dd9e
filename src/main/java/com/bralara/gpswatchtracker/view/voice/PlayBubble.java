/*
 * Toggles audio playback on click, treating a non-null player as playing, including while it is
 * still preparing. startPlay reports playStart first, then prepares asynchronously and starts once
 * prepared. Completion, a MediaPlayer error or a failing setDataSource each release the player,
 * restore the stop icon and report to the listener.
 */
package com.bralara.gpswatchtracker.view.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bradavo.health.gpswatchtracker.R;

/**
 * 语音气泡：点击播放 url 指向的语音，再点击停止，状态通过 BubbleListener 回调。
 */
public class PlayBubble extends ImageView implements View.OnClickListener {

	private String url;
	private int playID;// 所在列表行的位置
	private MediaPlayer player;// 正在播放时不为 null
	private BubbleListener bubbleListener;

	public PlayBubble(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStopView();
	}

	/**
	 * @param url
	 *            语音文件路径或网址
	 * @param type
	 *            调用方都传 1，不影响播放
	 */
	public void setAudioUrl(String url, int type) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 记下所在行的位置，并开始响应点击
	 */
	public void setOnClick(int playID) {
		this.playID = playID;
		// Until this is called the bubble has no click listener, so clicks do nothing.
		setOnClickListener(this);
	}

	public int getPlayID() {
		return playID;
	}

	public void setBubbleListener(BubbleListener bubbleListener) {
		this.bubbleListener = bubbleListener;
	}

	public void setPlayingView() {
		setImageResource(R.drawable.voicechat_left_play);
	}

	public void setStopView() {
		setImageResource(R.drawable.voicechat_right_not_play);
	}

	public boolean isPlaying() {
		return player != null;
	}

	@Override
	public void onClick(View v) {
		if (isPlaying()) {
			stopPlay();
		} else {
			startPlay();
		}
	}

	private void startPlay() {
		if (bubbleListener != null) {
			// playStart fires before the source is set, so a bad url produces playStart followed
			// by playFail.
			bubbleListener.playStart(this);
		}
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				release();
				if (bubbleListener != null) {
					bubbleListener.playCompletion(PlayBubble.this);
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				release();
				if (bubbleListener != null) {
					bubbleListener.playFail(PlayBubble.this);
				}
				// Returning true marks the error handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (Exception e) {
			// 文件不存在、地址无效等
			release();
			if (bubbleListener != null) {
				bubbleListener.playFail(this);
			}
			return;
		}
		// Reached only when preparing started without an exception.
		setPlayingView();
	}

	/**
	 * 停止播放（未在播放时不做任何事）
	 */
	public void stopPlay() {
		if (isPlaying()) {
			release();
			if (bubbleListener != null) {
				bubbleListener.playStoped(this);
			}
		}
	}

	/**
	 * 释放播放器（任何状态下都可以，正在播放的会停止）
	 */
	private void release() {
		// Needs a non-null player; every caller runs it only while one exists.
		player.release();
		player = null;
		setStopView();
	}
}
