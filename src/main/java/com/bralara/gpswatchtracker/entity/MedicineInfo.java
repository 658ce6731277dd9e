package com.bralara.gpswatchtracker.entity;

import java.io.Serializable;

/** 吃药提醒: one medicine reminder of a watch, filled by Gson from the server's "drugremind" list. */
public class MedicineInfo implements Serializable{

	private int id;
	private String hour;
	private String minute;
	private String week; // seven "1"/"0" entries, e.g. "1,0,1,0,0,0,0"
	private String medicine; // medicine name
	private String status; // "1": on
	private String position; // slot index, as text

	public MedicineInfo() {
	}

	public int getId() {
		return id;
	}
	public String getHour() {
		return hour;
	}
	public void setHour(String hour) {
		this.hour = hour;
	}
	public String getMinute() {
		return minute;
	}
	public void setMinute(String minute) {
		this.minute = minute;
	}
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public String getMedicine() {
		return medicine;
	}
	public void setMedicine(String medicine) {
		this.medicine = medicine;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPosition() {
		return position;
	}

}
