package com.bralara.gpswatchtracker.entity;

import java.io.Serializable;

/** 告警消息: a row of alarmMsgTab, also filled by Gson from the server's "msg" list. */
public class AlarmMsgInfo implements Serializable{

	private int id;
	private String name; // watch name
	private String headImg; // watch head image
	private int type; // 1: SOS, 2: 低电告警, 3: 拆除告警, 4: 围栏告警, 其他: 普通消息 (AlarmMsgListAdapter 的图标)
	private String theme;
	private String time;
	private String summary;
	private String mac; // watch mac

	public AlarmMsgInfo() {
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

}
