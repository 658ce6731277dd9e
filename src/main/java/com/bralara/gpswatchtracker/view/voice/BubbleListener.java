package com.bralara.gpswatchtracker.view.voice;

/**
 * 语音气泡的播放状态回调。
 */
public interface BubbleListener {
	/** 播放被停止 */
	void playStoped(PlayBubble play);

	/** 开始播放 */
	void playStart(PlayBubble play);

	/** 播放失败 */
	void playFail(PlayBubble play);

	/** 播放完成 */
	void playCompletion(PlayBubble play);
}
