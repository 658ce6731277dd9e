package com.bralara.gpswatchtracker.bean;

/** 久坐提醒设置, filled by Gson from the server's "sitremind" object and sent back with the same keys. */
public class OutsitBean {

	private String week = "0,0,0,0,0,0,0"; // seven "1"/"0" entries, Monday first; none ticked until the server's arrives
	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;
	private int timelag; // minutes
	private int outsitSwitch;

	public OutsitBean() {
	}

	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public int getStartHour() {
		return startHour;
	}
	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}
	public int getStartMinute() {
		return startMinute;
	}
	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
	}
	public int getEndHour() {
		return endHour;
	}
	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}
	public int getEndMinute() {
		return endMinute;
	}
	public void setEndMinute(int endMinute) {
		this.endMinute = endMinute;
	}
	public int getTimelag() {
		return timelag;
	}
	public void setTimelag(int timelag) {
		this.timelag = timelag;
	}
	public int getOutsitSwitch() {
		return outsitSwitch;
	}
	public void setOutsitSwitch(int outsitSwitch) {
		this.outsitSwitch = outsitSwitch;
	}

}
