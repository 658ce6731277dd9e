/*
 * Serializable holder for a voice message reply: retcode holds the server's result code and voice
 * the list of ChatMsgEntity items; the setter's parameter name differs but it assigns the voice
 * field.
 */
package com.bralara.gpswatchtracker.bean;

import com.bralara.gpswatchtracker.entity.ChatMsgEntity;

import java.io.Serializable;
import java.util.List;

/** 获取语音数据列表数据实体类 */

public class VoiceLinePaser implements Serializable {
	private static final long serialVersionUID = 1L;
	public String retcode;
	public List<ChatMsgEntity> voice;

	public String getRetcode() {
		return retcode;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	public List<ChatMsgEntity> getVoice() {
		return voice;
	}

	public void setVoice(List<ChatMsgEntity> voiceline) {
		this.voice = voiceline;
	}

}
