/*
 * Carries one record of a watch's daily activity and health figures together with running sums and
 * averages, as plain fields with a getter and setter for each. Nothing here computes or checks the
 * values: the date string, the separate year, month, day and week numbers, and the per-day and sum
 * or avg fields are stored exactly as callers set them and are never kept in step with one
 * another.
 */
package com.bralara.gpswatchtracker.entity;

import java.io.Serializable;

/**
 * Declares Serializable without a serialVersionUID, so the runtime derives one from the class
 * shape and adding, removing or retyping a field makes older serialized copies unreadable.
 */
public class DataInfo implements Serializable{
	/**
	 * Every numeric field is an int that starts at zero, so a figure never set reads back as 0 and
	 * cannot be told apart from a measured zero.
	 */
	private int id;
	private String watchMac;
	/**
	 * date is free text with no format fixed here; year, month, day and week are independent ints,
	 * so changing one through its setter does not update the others.
	 */
	private String date;
	private int year;
	private int month;
	private int day;
	private int week;
	
	/**
	 * These four activity figures are whole numbers; any fraction a caller has must be rounded or
	 * scaled before it is stored.
	 */
	private int steps;
	private int distances;
	private int calories;
	private int durationTimes;
	
	/**
	 * Current, highest and lowest heart rate are separate fields; nothing keeps heartRateMin at or
	 * below heartRateMax.
	 */
	private int heartRate;
	private int heartRateMax;
	private int heartRateMin;
	
	/**
	 * The wrist temperature trio follows the same pattern as heart rate, each stored as an int.
	 */
	private int wristTemperature;
	private int wristTemperatureMax;
	private int wristTemperatureMin;
	
	/**
	 * The three sleep fields are stored independently, so deepSleepTimes plus lightSleepTimes need
	 * not equal sleepTimes.
	 */
	private int sleepTimes;
	private int deepSleepTimes;
	private int lightSleepTimes;
	
	/**
	 * The sum fields hold totals the caller supplies; being ints, a total above 2147483647 wraps
	 * to a negative number.
	 */
	private int sumsteps;
	private int sumdistances;
	private int sumcalories;
	private int sumdurationTimes;
	
	/**
	 * Averages are ints too, so any fractional part is lost before the value reaches this class.
	 */
	private int avgheartRate;
	private int avgwristTemperature;
	
	private int sumsleepTimes;
	private int sumdeepSleepTimes;
	private int sumlightSleepTimes;
	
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
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public int getWeek() {
		return week;
	}
	public void setWeek(int week) {
		this.week = week;
	}
	public int getSteps() {
		return steps;
	}
	public void setSteps(int steps) {
		this.steps = steps;
	}
	public int getDistances() {
		return distances;
	}
	public void setDistances(int distances) {
		this.distances = distances;
	}
	public int getCalories() {
		return calories;
	}
	public void setCalories(int calories) {
		this.calories = calories;
	}
	public int getDurationTimes() {
		return durationTimes;
	}
	public void setDurationTimes(int durationTimes) {
		this.durationTimes = durationTimes;
	}
	public int getHeartRate() {
		return heartRate;
	}
	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}
	public int getHeartRateMax() {
		return heartRateMax;
	}
	public void setHeartRateMax(int heartRateMax) {
		this.heartRateMax = heartRateMax;
	}
	public int getHeartRateMin() {
		return heartRateMin;
	}
	public void setHeartRateMin(int heartRateMin) {
		this.heartRateMin = heartRateMin;
	}
	public int getWristTemperature() {
		return wristTemperature;
	}
	public void setWristTemperature(int wristTemperature) {
		this.wristTemperature = wristTemperature;
	}
	public int getWristTemperatureMax() {
		return wristTemperatureMax;
	}
	public void setWristTemperatureMax(int wristTemperatureMax) {
		this.wristTemperatureMax = wristTemperatureMax;
	}
	public int getWristTemperatureMin() {
		return wristTemperatureMin;
	}
	public void setWristTemperatureMin(int wristTemperatureMin) {
		this.wristTemperatureMin = wristTemperatureMin;
	}
	public int getSleepTimes() {
		return sleepTimes;
	}
	public void setSleepTimes(int sleepTimes) {
		this.sleepTimes = sleepTimes;
	}
	public int getDeepSleepTimes() {
		return deepSleepTimes;
	}
	public void setDeepSleepTimes(int deepSleepTimes) {
		this.deepSleepTimes = deepSleepTimes;
	}
	public int getLightSleepTimes() {
		return lightSleepTimes;
	}
	public void setLightSleepTimes(int lightSleepTimes) {
		this.lightSleepTimes = lightSleepTimes;
	}
	public int getSumsteps() {
		return sumsteps;
	}
	public void setSumsteps(int sumsteps) {
		this.sumsteps = sumsteps;
	}
	public int getSumdistances() {
		return sumdistances;
	}
	public void setSumdistances(int sumdistances) {
		this.sumdistances = sumdistances;
	}
	public int getSumcalories() {
		return sumcalories;
	}
	public void setSumcalories(int sumcalories) {
		this.sumcalories = sumcalories;
	}
	public int getSumdurationTimes() {
		return sumdurationTimes;
	}
	public void setSumdurationTimes(int sumdurationTimes) {
		this.sumdurationTimes = sumdurationTimes;
	}
	public int getAvgheartRate() {
		return avgheartRate;
	}
	public void setAvgheartRate(int avgheartRate) {
		this.avgheartRate = avgheartRate;
	}
	public int getAvgwristTemperature() {
		return avgwristTemperature;
	}
	public void setAvgwristTemperature(int avgwristTemperature) {
		this.avgwristTemperature = avgwristTemperature;
	}
	public int getSumsleepTimes() {
		return sumsleepTimes;
	}
	public void setSumsleepTimes(int sumsleepTimes) {
		this.sumsleepTimes = sumsleepTimes;
	}
	public int getSumdeepSleepTimes() {
		return sumdeepSleepTimes;
	}
	public void setSumdeepSleepTimes(int sumdeepSleepTimes) {
		this.sumdeepSleepTimes = sumdeepSleepTimes;
	}
	public int getSumlightSleepTimes() {
		return sumlightSleepTimes;
	}
	public void setSumlightSleepTimes(int sumlightSleepTimes) {
		this.sumlightSleepTimes = sumlightSleepTimes;
	}
	/**
	 * Lists every field in declaration order under the label DataInfo, which makes it usable for
	 * logging a whole record.
	 */
	@Override
	public String toString() {
		return "DataInfo [id=" + id + ", watchMac=" + watchMac + ", date="
				+ date + ", year=" + year + ", month=" + month + ", day="
				+ day + ", week=" + week + ", steps=" + steps + ", distances="
				+ distances + ", calories=" + calories + ", durationTimes="
				+ durationTimes + ", heartRate=" + heartRate
				+ ", heartRateMax=" + heartRateMax + ", heartRateMin="
				+ heartRateMin + ", wristTemperature=" + wristTemperature
				+ ", wristTemperatureMax=" + wristTemperatureMax
				+ ", wristTemperatureMin=" + wristTemperatureMin
				+ ", sleepTimes=" + sleepTimes + ", deepSleepTimes="
				+ deepSleepTimes + ", lightSleepTimes=" + lightSleepTimes
				+ ", sumsteps=" + sumsteps + ", sumdistances=" + sumdistances
				+ ", sumcalories=" + sumcalories + ", sumdurationTimes="
				+ sumdurationTimes + ", avgheartRate=" + avgheartRate
				+ ", avgwristTemperature=" + avgwristTemperature
				+ ", sumsleepTimes=" + sumsleepTimes + ", sumdeepSleepTimes="
				+ sumdeepSleepTimes + ", sumlightSleepTimes="
				+ sumlightSleepTimes + "]";
	}
	
	
}
