/*
 * Carries one location fix of a watch: watchMac, time as text, latitude and longitude as doubles,
 * a battery level and a location mode, each with a getter and a setter.
 */
package com.bralara.gpswatchtracker.entity;

import java.io.Serializable;

/** 位置: a position of a watch; a row of positionInfoTab / realTimePositionInfoTab, also filled by Gson from the server. */
public class PositionInfo implements Serializable{

	private int id;
	private String watchMac;
	private String time;
	/**
	 * Both coordinates default to 0.0, so an object whose coordinates were never set points at 0,0
	 * rather than being marked missing.
	 */
	private double mLatitude;
	private double mLongitude;
	/**
	 * Stored as text, so energy must be parsed before any numeric comparison.
	 */
	private String energy; // 电量, as decimal text
	private int gpstype; // 定位模式

	public PositionInfo() {
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getWatchMac() {
		return watchMac;
	}
	public void setWatchMac(String watchMac) {
		this.watchMac = watchMac;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public double getmLatitude() {
		return mLatitude;
	}
	public void setmLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}
	public double getmLongitude() {
		return mLongitude;
	}
	public void setmLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
	}
	public String getEnergy() {
		return energy;
	}
	public void setEnergy(String energy) {
		this.energy = energy;
	}
	public int getGpstype() {
		return gpstype;
	}
	public void setGpstype(int gpstype) {
		this.gpstype = gpstype;
	}

}
