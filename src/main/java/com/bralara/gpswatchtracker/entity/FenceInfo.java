/*
 * Holds one fence tied to a watch MAC: a centre point as double latitude and longitude, an int
 * radius and a float map zoom level, with plain getters and setters and no checks on ranges.
 */
package com.bralara.gpswatchtracker.entity;

public class FenceInfo {
	private int id;
	private String GPSWatchMac ;
	private double mLatitude;
	private double mLongitude; 
	/**
	 * radius has no unit fixed here and accepts any int, including zero or negatives.
	 */
	private int radius;
	private float zoomLevel;
	
	
	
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
	public int getRadius() {
		return radius;
	}
	public void setRadius(int radius) {
		this.radius = radius;
	}
	public float getZoomLevel() {
		return zoomLevel;
	}
	public void setZoomLevel(float zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
	@Override
	public String toString() {
		return "UserInfo [id=" + id + ", GPSWatchMac=" + GPSWatchMac
				+ ", mLatitude=" + mLatitude + ", mLongitude=" + mLongitude
				+ ", radius=" + radius + ", zoomLevel=" + zoomLevel + "]";
	}
	
	
}
