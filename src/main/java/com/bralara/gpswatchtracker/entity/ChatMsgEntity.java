/*
 * Carries one voice chat message with both the user's and the watch's name and head image. isRead,
 * isSendSuccess and isComMeg are int flags rather than booleans. Being Serializable, an object can
 * be placed in an Intent or Bundle as an extra, and toString lists every field for logging.
 */
package com.bralara.gpswatchtracker.entity;

import java.io.Serializable;

/** 语音聊天消息: a row of chatMsgTab, also filled by Gson from the server's "voice" list. */
public class ChatMsgEntity implements Serializable{

	/**
	 * When Gson fills the object, id stays 0 unless the JSON has an id key, because absent keys
	 * keep their field defaults.
	 */
	private int id;
	private String email;
	private String userName;
	private String userHeadImg;
	private String watchName;
	private String watchHeadImg;
	private int type; // 10: voice
	private String theme;
	private String time;
	private String summary; // voice file url, unique in the DB
	private String mac;
	private int isRead;
	private int isSendSuccess;
	private int isComMeg; // 0: IMVT_COM_MSG, 1: IMVT_TO_MSG

	/**
	 * Gson needs this no-argument constructor to create the object before it sets fields whose
	 * names match the JSON keys.
	 */
	public ChatMsgEntity() {
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserHeadImg() {
		return userHeadImg;
	}
	public void setUserHeadImg(String userHeadImg) {
		this.userHeadImg = userHeadImg;
	}
	public String getWatchName() {
		return watchName;
	}
	public void setWatchName(String watchName) {
		this.watchName = watchName;
	}
	public String getWatchHeadImg() {
		return watchHeadImg;
	}
	public void setWatchHeadImg(String watchHeadImg) {
		this.watchHeadImg = watchHeadImg;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTheme() {
		return theme;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	public int getIsSendSuccess() {
		return isSendSuccess;
	}
	public void setIsSendSuccess(int isSendSuccess) {
		this.isSendSuccess = isSendSuccess;
	}
	public int getIsComMeg() {
		return isComMeg;
	}
	public void setIsComMeg(int isComMeg) {
		this.isComMeg = isComMeg;
	}
	@Override
	public String toString() {
		// Prints all fourteen fields in declaration order; a null string shows as "null".
		return "ChatMsgEntity [id=" + id
				+ ", email=" + email
				+ ", userName=" + userName
				+ ", userHeadImg=" + userHeadImg
				+ ", watchName=" + watchName
				+ ", watchHeadImg=" + watchHeadImg
				+ ", type=" + type
				+ ", theme=" + theme
				+ ", time=" + time
				+ ", summary=" + summary
				+ ", mac=" + mac
				+ ", isRead=" + isRead
				+ ", isSendSuccess=" + isSendSuccess
				+ ", isComMeg=" + isComMeg + "]";
	}

}
