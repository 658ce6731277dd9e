/*
 * Plain data holder for one charge record: an id, the GPSWatchMac it belongs to, and content and
 * time as text. Each field has a getter and a setter, and none is checked.
 */
package com.bralara.gpswatchtracker.entity;

/** 话费记录: a row of chargeInfoTab. */
public class ChargeInfo {

	private int id;
	private String GPSWatchMac;
	private String content;
	private String time;

	public ChargeInfo() {
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getGPSWatchMac() {
		return GPSWatchMac;
	}
	public void setGPSWatchMac(String gPSWatchMac) {
		GPSWatchMac = gPSWatchMac;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

}
