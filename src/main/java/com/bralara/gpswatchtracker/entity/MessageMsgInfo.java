/*
 * Holds one message as MessageMsgListAdapter reads it. name, headImg, title and time fill the row,
 * sex picks the image options, and isRead decides the red dot. content, uri and mac are not read
 * by that adapter.
 */
package com.bralara.gpswatchtracker.entity;

import java.io.Serializable;

/** 消息: a row of messageMsgTab. */
public class MessageMsgInfo implements Serializable{

	/**
	 * MessageMsgListAdapter returns this id as the row id.
	 */
	private int id;
	private String name;
	private String headImg;
	private String title;
	private String content;
	private String uri; // web page to show, may be empty
	private String time;
	private String mac;
	/**
	 * Only the exact lowercase text "true" hides the adapter's red dot; null, "false" or "TRUE"
	 * all leave the message shown as unread.
	 */
	private String isRead;
	private int sex; // the watch's sex

	public MessageMsgInfo() {
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getIsRead() {
		return isRead;
	}
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}

}
