/*
 * Stores and reads per-day watch activity records in the SQLite table motionDataTab, each row
 * keyed by a watch MAC address and a date and holding steps, distance, calories, duration, heart
 * rate, wrist temperature and sleep figures. Every method asks the shared helper for a database,
 * runs one query or write, copies cursor columns into DataInfo objects (or DataInfo getters into
 * ContentValues), then closes the database before returning, so no connection survives between
 * calls. Read methods either return stored rows as they are or let SQL sum, average, max and min
 * them per month or per week. Write methods pass back the row id or affected-row count from the
 * platform call.
 */
package com.bralara.gpswatchtracker.libs.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralara.gpswatchtracker.entity.DataInfo;

import java.util.ArrayList;

public class DataInfoDao {
	
	/**
	 * Source of every database handle used below; each method opens its own readable or writable
	 * database from it and closes that handle before returning, so calls don't share an open
	 * connection.
	 */
	private DBOpenHelper helper;

	public DataInfoDao(Context context) {
		helper = new DBOpenHelper(context);
	}
	
	/**
	 * Loads every row of the table with no filter and no ordering, so list order is whatever
	 * SQLite yields. A fresh DataInfo is built per row; with an empty table the loop never runs
	 * and an empty list is returned.
	 */
	public ArrayList<DataInfo> getDataInfos(){
		ArrayList<DataInfo> datas = null;
		
		SQLiteDatabase db = helper.getReadableDatabase();
		// The null arguments select all columns, all rows, no grouping and no ORDER BY.
		Cursor c = db.query("motionDataTab", null, null, null, null, null, null);
		DataInfo data;
		if(c != null){
			datas = new ArrayList<DataInfo>();
			while(c.moveToNext()){
				data = new DataInfo();
				// Each column is looked up by name on every row; if a name is absent from the
				// result, getColumnIndex gives -1 and the getter fails, so these strings must
				// match the table's column names exactly.
				data.setId(c.getInt(c.getColumnIndex("_id")));
				data.setWatchMac(c.getString(c.getColumnIndex("watchMac")));
				data.setDate(c.getString(c.getColumnIndex("date")));
				data.setYear(c.getInt(c.getColumnIndex("year")));
				data.setMonth(c.getInt(c.getColumnIndex("month")));
				data.setDay(c.getInt(c.getColumnIndex("day")));
				data.setWeek(c.getInt(c.getColumnIndex("week")));
				data.setSteps(c.getInt(c.getColumnIndex("steps")));
				data.setDistances(c.getInt(c.getColumnIndex("distances")));
				data.setCalories(c.getInt(c.getColumnIndex("calories")));
				data.setDurationTimes(c.getInt(c.getColumnIndex("durationTimes")));
				data.setHeartRate(c.getInt(c.getColumnIndex("heartRate")));
				data.setHeartRateMax(c.getInt(c.getColumnIndex("heartRateMax")));
				data.setHeartRateMin(c.getInt(c.getColumnIndex("heartRateMin")));
				data.setWristTemperature(c.getInt(c.getColumnIndex("wristTemperature")));
				data.setWristTemperatureMax(c.getInt(c.getColumnIndex("wristTemperatureMax")));
				data.setWristTemperatureMin(c.getInt(c.getColumnIndex("wristTemperatureMin")));
				data.setSleepTimes(c.getInt(c.getColumnIndex("sleepTimes")));
				data.setDeepSleepTimes(c.getInt(c.getColumnIndex("deepSleepTimes")));
				data.setLightSleepTimes(c.getInt(c.getColumnIndex("lightSleepTimes")));
				datas.add(data);
			}
			// The cursor is closed before the database it came from, which is closed
			// unconditionally below.
			c.close();
		}
		db.close();
		return datas;
	}
	
	/**
	 * Finds the stored values for one watch on one day and returns a single DataInfo, never null.
	 * If nothing matches, the object keeps its default field values; if several rows match, each
	 * pass overwrites the same object, so the fields of the last row read are what the caller
	 * gets.
	 */
	public DataInfo getDataInfosByDate(String mac, String date){
		
		SQLiteDatabase db = helper.getReadableDatabase();
		// The date is expected as three dash-separated parts, e.g. "2016-05-03" gives year "2016",
		// month "05", day "03", bound as text exactly as written; a string with fewer than two
		// dashes makes s[2] throw ArrayIndexOutOfBoundsException before any query runs.
		String[] s = date.split("-");
		String[] selectionArgs = {mac, s[0], s[1], s[2]};
		Cursor c = db.query("motionDataTab", null, "watchMac=? and year=? and month=? and day=?", selectionArgs, null, null, null);
		DataInfo data = new DataInfo();
		if(c != null){
			while(c.moveToNext()){
				data.setId(c.getInt(c.getColumnIndex("_id")));
				data.setWatchMac(c.getString(c.getColumnIndex("watchMac")));
				data.setDate(c.getString(c.getColumnIndex("date")));
				data.setYear(c.getInt(c.getColumnIndex("year")));
				data.setMonth(c.getInt(c.getColumnIndex("month")));
				data.setDay(c.getInt(c.getColumnIndex("day")));
				data.setWeek(c.getInt(c.getColumnIndex("week")));
				data.setSteps(c.getInt(c.getColumnIndex("steps")));
				data.setDistances(c.getInt(c.getColumnIndex("distances")));
				data.setCalories(c.getInt(c.getColumnIndex("calories")));
				data.setDurationTimes(c.getInt(c.getColumnIndex("durationTimes")));
				data.setHeartRate(c.getInt(c.getColumnIndex("heartRate")));
				data.setHeartRateMax(c.getInt(c.getColumnIndex("heartRateMax")));
				data.setHeartRateMin(c.getInt(c.getColumnIndex("heartRateMin")));
				data.setWristTemperature(c.getInt(c.getColumnIndex("wristTemperature")));
				data.setWristTemperatureMax(c.getInt(c.getColumnIndex("wristTemperatureMax")));
				data.setWristTemperatureMin(c.getInt(c.getColumnIndex("wristTemperatureMin")));
				data.setSleepTimes(c.getInt(c.getColumnIndex("sleepTimes")));
				data.setDeepSleepTimes(c.getInt(c.getColumnIndex("deepSleepTimes")));
				data.setLightSleepTimes(c.getInt(c.getColumnIndex("lightSleepTimes")));
			}
			c.close();
		}
		db.close();
		return data;
	}
	
	/**
	 * Builds one summary DataInfo for a single watch and month, filling the sum, average and
	 * extreme fields rather than the per-day ones. Id, date, day and week are not selected, so
	 * they stay at their defaults.
	 */
	public DataInfo getDataForThisMonth(String mac, int year, int month){
		SQLiteDatabase db = helper.getReadableDatabase();
		String[] selectionArgs = {mac, year+"", month+""};
		// Because the WHERE clause already fixes one year and one month, GROUP BY month yields at
		// most one row. Sums cover every stored day of that month, avg gives the mean of the daily
		// heartRate and wristTemperature values, and max/min keep the largest daily maximum and
		// smallest daily minimum; the aliases are the names read back below.
		Cursor c = db.rawQuery("select watchMac, year, month, sum(steps) as sumsteps, " +
										"sum(distances) as sumdistances, " +
										"sum(calories) as sumcalories, " +
										"sum(durationTimes) as sumdurationTimes, " +
										"avg(heartRate) as avgheartRate, " +
										"max(heartRateMax) as heartRateMax, " +
										"min(heartRateMin) as heartRateMin, " +
										"avg(wristTemperature) as avgwristTemperature, " +
										"max(wristTemperatureMax) as wristTemperatureMax, " +
										"min(wristTemperatureMin) as wristTemperatureMin, " +
										"sum(sleepTimes) as sumsleepTimes, " +
										"sum(deepSleepTimes) as sumdeepSleepTimes, " +
										"sum(lightSleepTimes) as sumlightSleepTimes " +
										"from motionDataTab where watchMac=? and year=? and month=? group by month", 
										selectionArgs);
		// Created before the query and returned even when no row matches, so a month without data
		// gives a DataInfo with default fields instead of null.
		DataInfo data = new DataInfo();
		if(c != null){
			while(c.moveToNext()){
				data.setWatchMac(c.getString(c.getColumnIndex("watchMac")));
				data.setYear(c.getInt(c.getColumnIndex("year")));
				data.setMonth(c.getInt(c.getColumnIndex("month")));
				data.setHeartRateMax(c.getInt(c.getColumnIndex("heartRateMax")));
				data.setHeartRateMin(c.getInt(c.getColumnIndex("heartRateMin")));
				data.setWristTemperatureMax(c.getInt(c.getColumnIndex("wristTemperatureMax")));
				data.setWristTemperatureMin(c.getInt(c.getColumnIndex("wristTemperatureMin")));
				
				data.setSumsteps(c.getInt(c.getColumnIndex("sumsteps")));
				data.setSumdistances(c.getInt(c.getColumnIndex("sumdistances")));
				data.setSumcalories(c.getInt(c.getColumnIndex("sumcalories")));
				data.setSumdurationTimes(c.getInt(c.getColumnIndex("sumdurationTimes")));
				// SQL avg returns a real number, and reading it with getInt keeps only the integer
				// part, e.g. an average of 72.6 arrives as 72.
				data.setAvgheartRate(c.getInt(c.getColumnIndex("avgheartRate")));
				data.setAvgwristTemperature(c.getInt(c.getColumnIndex("avgwristTemperature")));
				data.setSumsleepTimes(c.getInt(c.getColumnIndex("sumsleepTimes")));
				data.setSumdeepSleepTimes(c.getInt(c.getColumnIndex("sumdeepSleepTimes")));
				data.setSumlightSleepTimes(c.getInt(c.getColumnIndex("sumlightSleepTimes")));
				
			}
			c.close();
		}
		db.close();
		return data;
	}
	
	/**
	 * Same summary as the monthly one, but over the rows whose stored week column equals the given
	 * week in the given year; the week number is taken from the table as stored, not computed
	 * here.
	 */
	public DataInfo getDataForThisWeek(String mac, int year, int week){
		SQLiteDatabase db = helper.getReadableDatabase();
		String[] selectionArgs = {mac, year+"", week+""};
		Cursor c = db.rawQuery("select watchMac, year, week, sum(steps) as sumsteps, " +
										"sum(distances) as sumdistances, " +
										"sum(calories) as sumcalories, " +
										"sum(durationTimes) as sumdurationTimes, " +
										"avg(heartRate) as avgheartRate, " +
										"max(heartRateMax) as heartRateMax, " +
										"min(heartRateMin) as heartRateMin, " +
										"avg(wristTemperature) as avgwristTemperature, " +
										"max(wristTemperatureMax) as wristTemperatureMax, " +
										"min(wristTemperatureMin) as wristTemperatureMin, " +
										"sum(sleepTimes) as sumsleepTimes, " +
										"sum(deepSleepTimes) as sumdeepSleepTimes, " +
										"sum(lightSleepTimes) as sumlightSleepTimes " +
										"from motionDataTab where watchMac=? and year=? and week=? group by week", 
										selectionArgs);
		// Returned whether or not a row matched; with no matching rows the caller sees default
		// values, not null.
		DataInfo data = new DataInfo();
		if(c != null){
			while(c.moveToNext()){
				data.setWatchMac(c.getString(c.getColumnIndex("watchMac")));
				data.setYear(c.getInt(c.getColumnIndex("year")));
				data.setWeek(c.getInt(c.getColumnIndex("week")));
				data.setHeartRateMax(c.getInt(c.getColumnIndex("heartRateMax")));
				data.setHeartRateMin(c.getInt(c.getColumnIndex("heartRateMin")));
				data.setWristTemperatureMax(c.getInt(c.getColumnIndex("wristTemperatureMax")));
				data.setWristTemperatureMin(c.getInt(c.getColumnIndex("wristTemperatureMin")));
				
				data.setSumsteps(c.getInt(c.getColumnIndex("sumsteps")));
				data.setSumdistances(c.getInt(c.getColumnIndex("sumdistances")));
				data.setSumcalories(c.getInt(c.getColumnIndex("sumcalories")));
				data.setSumdurationTimes(c.getInt(c.getColumnIndex("sumdurationTimes")));
				// As in the monthly summary, the averages are read through getInt, so any
				// fractional part is dropped.
				data.setAvgheartRate(c.getInt(c.getColumnIndex("avgheartRate")));
				data.setAvgwristTemperature(c.getInt(c.getColumnIndex("avgwristTemperature")));
				data.setSumsleepTimes(c.getInt(c.getColumnIndex("sumsleepTimes")));
				data.setSumdeepSleepTimes(c.getInt(c.getColumnIndex("sumdeepSleepTimes")));
				data.setSumlightSleepTimes(c.getInt(c.getColumnIndex("sumlightSleepTimes")));
				
			}
			c.close();
		}
		db.close();
		return data;
	}
	
	/**
	 * Selects one watch's rows for a month by comparing the date column against text bounds. For
	 * month "2016-05" the bounds are "2016-05-01" and "2016-05-31", so only dates stored in that
	 * same text form fall inside the range. Rows are returned unordered, one DataInfo each.
	 */
	public ArrayList<DataInfo> getDataInfosByMonth(String mac, String month){
		ArrayList<DataInfo> datas = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		// Day 31 is used as the upper bound for every month; string comparison simply finds no
		// rows past a shorter month's last day.
		String[] selectionArgs = {mac, month + "-01", month + "-31"};
		Cursor c = db.query("motionDataTab", null, "watchMac=? and date>=? and date<=?", selectionArgs, null, null, null);
		DataInfo data;
		if(c != null){
			datas = new ArrayList<DataInfo>();
			while(c.moveToNext()){
				data = new DataInfo();
				data.setId(c.getInt(c.getColumnIndex("_id")));
				data.setWatchMac(c.getString(c.getColumnIndex("watchMac")));
				data.setDate(c.getString(c.getColumnIndex("date")));
				data.setYear(c.getInt(c.getColumnIndex("year")));
				data.setMonth(c.getInt(c.getColumnIndex("month")));
				data.setDay(c.getInt(c.getColumnIndex("day")));
				data.setWeek(c.getInt(c.getColumnIndex("week")));
				data.setSteps(c.getInt(c.getColumnIndex("steps")));
				data.setDistances(c.getInt(c.getColumnIndex("distances")));
				data.setCalories(c.getInt(c.getColumnIndex("calories")));
				data.setDurationTimes(c.getInt(c.getColumnIndex("durationTimes")));
				data.setHeartRate(c.getInt(c.getColumnIndex("heartRate")));
				data.setHeartRateMax(c.getInt(c.getColumnIndex("heartRateMax")));
				data.setHeartRateMin(c.getInt(c.getColumnIndex("heartRateMin")));
				data.setWristTemperature(c.getInt(c.getColumnIndex("wristTemperature")));
				data.setWristTemperatureMax(c.getInt(c.getColumnIndex("wristTemperatureMax")));
				data.setWristTemperatureMin(c.getInt(c.getColumnIndex("wristTemperatureMin")));
				data.setSleepTimes(c.getInt(c.getColumnIndex("sleepTimes")));
				data.setDeepSleepTimes(c.getInt(c.getColumnIndex("deepSleepTimes")));
				data.setLightSleepTimes(c.getInt(c.getColumnIndex("lightSleepTimes")));
				datas.add(data);
			}
			c.close();
		}
		db.close();
		return datas;
	}

	
	/**
	 * Selects one watch's rows for a month using the integer year and month columns rather than
	 * the date text, and returns them sorted. The list is empty when no row matches.
	 */
	public ArrayList<DataInfo> getDatasByMonth(String mac, int year, int month){
		ArrayList<DataInfo> datas = null;
		
		SQLiteDatabase db = helper.getReadableDatabase();
		String[] selectionArgs = {mac, year+"", month+""};
		// The last argument is the ORDER BY clause, so rows come back ascending by the date
		// column.
		Cursor c = db.query("motionDataTab", null, "watchMac=? and year=? and month=?", selectionArgs, null, null, "date");
		DataInfo data;
		if(c != null){
			datas = new ArrayList<DataInfo>();
			while(c.moveToNext()){
				data = new DataInfo();
				data.setId(c.getInt(c.getColumnIndex("_id")));
				data.setWatchMac(c.getString(c.getColumnIndex("watchMac")));
				data.setDate(c.getString(c.getColumnIndex("date")));
				data.setYear(c.getInt(c.getColumnIndex("year")));
				data.setMonth(c.getInt(c.getColumnIndex("month")));
				data.setDay(c.getInt(c.getColumnIndex("day")));
				data.setWeek(c.getInt(c.getColumnIndex("week")));
				data.setSteps(c.getInt(c.getColumnIndex("steps")));
				data.setDistances(c.getInt(c.getColumnIndex("distances")));
				data.setCalories(c.getInt(c.getColumnIndex("calories")));
				data.setDurationTimes(c.getInt(c.getColumnIndex("durationTimes")));
				data.setHeartRate(c.getInt(c.getColumnIndex("heartRate")));
				data.setHeartRateMax(c.getInt(c.getColumnIndex("heartRateMax")));
				data.setHeartRateMin(c.getInt(c.getColumnIndex("heartRateMin")));
				data.setWristTemperature(c.getInt(c.getColumnIndex("wristTemperature")));
				data.setWristTemperatureMax(c.getInt(c.getColumnIndex("wristTemperatureMax")));
				data.setWristTemperatureMin(c.getInt(c.getColumnIndex("wristTemperatureMin")));
				data.setSleepTimes(c.getInt(c.getColumnIndex("sleepTimes")));
				data.setDeepSleepTimes(c.getInt(c.getColumnIndex("deepSleepTimes")));
				data.setLightSleepTimes(c.getInt(c.getColumnIndex("lightSleepTimes")));
				datas.add(data);
			}
			c.close();
		}
		db.close();
		return datas;
	}
	
	/**
	 * Produces one summary per month of the given year for one watch, each DataInfo carrying sums
	 * and averages. Months with no stored rows get no entry, so the list can hold fewer than
	 * twelve items, and with no ORDER BY their order is whatever SQLite's grouping yields.
	 */
	public ArrayList<DataInfo> getDatasByYearForMonth(String mac, int year){
		ArrayList<DataInfo> datas = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		String[] selectionArgs = {mac, year+""};
		// Unlike the single-month summary, no max or min columns are selected, so the extreme
		// fields of these DataInfo objects stay at their defaults.
		Cursor c = db.rawQuery("select watchMac, year, month, sum(steps) as sumsteps, " +
							   "sum(distances) as sumdistances, " +
							   "sum(calories) as sumcalories, " +
							   "sum(durationTimes) as sumdurationTimes, " +
							   "avg(heartRate) as avgheartRate, " +
							   "avg(wristTemperature) as avgwristTemperature, " +
							   "sum(sleepTimes) as sumsleepTimes, " +
							   "sum(deepSleepTimes) as sumdeepSleepTimes, " +
							   "sum(lightSleepTimes) as sumlightSleepTimes " +
							   "from motionDataTab where watchMac=? and year=? group by month", 
							   selectionArgs);
		DataInfo data;
		if(c != null){
			datas = new ArrayList<DataInfo>();
			while(c.moveToNext()){
				data = new DataInfo();
				data.setWatchMac(c.getString(c.getColumnIndex("watchMac")));
				data.setYear(c.getInt(c.getColumnIndex("year")));
				data.setMonth(c.getInt(c.getColumnIndex("month")));
				data.setSumsteps(c.getInt(c.getColumnIndex("sumsteps")));
				data.setSumdistances(c.getInt(c.getColumnIndex("sumdistances")));
				data.setSumcalories(c.getInt(c.getColumnIndex("sumcalories")));
				data.setSumdurationTimes(c.getInt(c.getColumnIndex("sumdurationTimes")));
				data.setAvgheartRate(c.getInt(c.getColumnIndex("avgheartRate")));
				data.setAvgwristTemperature(c.getInt(c.getColumnIndex("avgwristTemperature")));
				data.setSumsleepTimes(c.getInt(c.getColumnIndex("sumsleepTimes")));
				data.setSumdeepSleepTimes(c.getInt(c.getColumnIndex("sumdeepSleepTimes")));
				data.setSumlightSleepTimes(c.getInt(c.getColumnIndex("sumlightSleepTimes")));
				datas.add(data);
			}
			c.close();
		}
		db.close();
		return datas;
	}
	
	/**
	 * Produces one summary per stored week number of the given year for one watch; weeks without
	 * rows are absent and no ordering is requested, so the caller cannot assume consecutive or
	 * sorted weeks.
	 */
	public ArrayList<DataInfo> getDatasByYearForWeek(String mac, int year){
		ArrayList<DataInfo> datas = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		String[] selectionArgs = {mac, year+""};
		// Only sums and averages are selected here, so the max and min fields on each result stay
		// at their defaults.
		Cursor c = db.rawQuery("select watchMac, year, week, sum(steps) as sumsteps, " +
							   "sum(distances) as sumdistances, " +
							   "sum(calories) as sumcalories, " +
							   "sum(durationTimes) as sumdurationTimes, " +
							   "avg(heartRate) as avgheartRate, " +
							   "avg(wristTemperature) as avgwristTemperature, " +
							   "sum(sleepTimes) as sumsleepTimes, " +
							   "sum(deepSleepTimes) as sumdeepSleepTimes, " +
							   "sum(lightSleepTimes) as sumlightSleepTimes " +
							   "from motionDataTab where watchMac=? and year=? group by week", 
							   selectionArgs);
		DataInfo data;
		if(c != null){
			datas = new ArrayList<DataInfo>();
			while(c.moveToNext()){
				data = new DataInfo();
				data.setWatchMac(c.getString(c.getColumnIndex("watchMac")));
				data.setYear(c.getInt(c.getColumnIndex("year")));
				data.setWeek(c.getInt(c.getColumnIndex("week")));
				data.setSumsteps(c.getInt(c.getColumnIndex("sumsteps")));
				data.setSumdistances(c.getInt(c.getColumnIndex("sumdistances")));
				data.setSumcalories(c.getInt(c.getColumnIndex("sumcalories")));
				data.setSumdurationTimes(c.getInt(c.getColumnIndex("sumdurationTimes")));
				// The averaged columns are read as ints, so each weekly average loses its
				// fractional part.
				data.setAvgheartRate(c.getInt(c.getColumnIndex("avgheartRate")));
				data.setAvgwristTemperature(c.getInt(c.getColumnIndex("avgwristTemperature")));
				data.setSumsleepTimes(c.getInt(c.getColumnIndex("sumsleepTimes")));
				data.setSumdeepSleepTimes(c.getInt(c.getColumnIndex("sumdeepSleepTimes")));
				data.setSumlightSleepTimes(c.getInt(c.getColumnIndex("sumlightSleepTimes")));
				datas.add(data);
			}
			c.close();
		}
		db.close();
		return datas;
	}

	
	/**
	 * Inserts one record and returns the new row id, or -1 if SQLiteDatabase.insert fails. The _id
	 * from data is not written, so the database chooses the key and the object passed in is not
	 * updated with it.
	 */
	public long addDataInfo(DataInfo data){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("watchMac", data.getWatchMac());
		values.put("date", data.getDate());
		values.put("year", data.getYear());
		values.put("month", data.getMonth());
		values.put("day", data.getDay());
		values.put("week", data.getWeek());
		values.put("steps", data.getSteps());
		values.put("distances", data.getDistances());
		values.put("calories", data.getCalories());
		values.put("durationTimes", data.getDurationTimes());
		values.put("heartRate", data.getHeartRate());
		values.put("heartRateMax", data.getHeartRateMax());
		values.put("heartRateMin", data.getHeartRateMin());
		values.put("wristTemperature", data.getWristTemperature());
		values.put("wristTemperatureMax", data.getWristTemperatureMax());
		values.put("wristTemperatureMin", data.getWristTemperatureMin());
		values.put("sleepTimes", data.getSleepTimes());
		values.put("deepSleepTimes", data.getDeepSleepTimes());
		values.put("lightSleepTimes", data.getLightSleepTimes());
		
		// The null second argument means an empty ContentValues would not be turned into a row of
		// NULLs.
		long rowId = db.insert("motionDataTab", null, values);
		db.close();
		return rowId;
		
	}
	
	/**
	 * Inserts a whole list inside one transaction, so the rows become visible together and the
	 * work is committed once instead of per row. The return value is only the id of the last
	 * insert: -1 if the list is empty or that final insert failed, regardless of earlier rows.
	 */
	public long addAllDataInfo(ArrayList<DataInfo> datas){
		long rowId = -1;
		SQLiteDatabase db = helper.getWritableDatabase();
		// Starting the transaction before the loop keeps each insert from committing on its own.
		db.beginTransaction();
		for(DataInfo data : datas){
			ContentValues values = new ContentValues();
			values.put("watchMac", data.getWatchMac());
			values.put("date", data.getDate());
			values.put("year", data.getYear());
			values.put("month", data.getMonth());
			values.put("day", data.getDay());
			values.put("week", data.getWeek());
			values.put("steps", data.getSteps());
			values.put("distances", data.getDistances());
			values.put("calories", data.getCalories());
			values.put("durationTimes", data.getDurationTimes());
			values.put("heartRate", data.getHeartRate());
			values.put("heartRateMax", data.getHeartRateMax());
			values.put("heartRateMin", data.getHeartRateMin());
			values.put("wristTemperature", data.getWristTemperature());
			values.put("wristTemperatureMax", data.getWristTemperatureMax());
			values.put("wristTemperatureMin", data.getWristTemperatureMin());
			values.put("sleepTimes", data.getSleepTimes());
			values.put("deepSleepTimes", data.getDeepSleepTimes());
			values.put("lightSleepTimes", data.getLightSleepTimes());
			
			// rowId is overwritten on each pass, so only the final insert's result is kept.
			rowId = db.insert("motionDataTab", null, values);
		}
		// Marking the transaction successful must come before endTransaction; without it
		// endTransaction rolls back every insert made in the loop.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return rowId;
	
	}
	
	/**
	 * Overwrites every data column of the row whose _id equals data.getId() and returns how many
	 * rows changed, which is 0 when no row has that id. All fields are written, so a DataInfo with
	 * unset fields resets those columns to its defaults.
	 */
	public int updateDataInfo(DataInfo data){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("watchMac", data.getWatchMac());
		values.put("date", data.getDate());
		values.put("year", data.getYear());
		values.put("month", data.getMonth());
		values.put("day", data.getDay());
		values.put("week", data.getWeek());
		values.put("steps", data.getSteps());
		values.put("distances", data.getDistances());
		values.put("calories", data.getCalories());
		values.put("durationTimes", data.getDurationTimes());
		values.put("heartRate", data.getHeartRate());
		values.put("heartRateMax", data.getHeartRateMax());
		values.put("heartRateMin", data.getHeartRateMin());
		values.put("wristTemperature", data.getWristTemperature());
		values.put("wristTemperatureMax", data.getWristTemperatureMax());
		values.put("wristTemperatureMin", data.getWristTemperatureMin());
		values.put("sleepTimes", data.getSleepTimes());
		values.put("deepSleepTimes", data.getDeepSleepTimes());
		values.put("lightSleepTimes", data.getLightSleepTimes());
				
		// The id is an int concatenated straight into the WHERE clause, which is why no
		// where-arguments are passed.
		int count = db.update("motionDataTab", values, "_id=" + data.getId(), null);
		db.close();
		return count;
	}

	/**
	 * Deletes the row with the given _id and returns the number of rows removed, 0 when that id
	 * doesn't exist.
	 */
	public int removeDataInfo(int id){
		SQLiteDatabase db = helper.getWritableDatabase();
		int count = db.delete("motionDataTab", "_id=" + id, null);
		db.close();
		return count;
	}

	/**
	 * Deletes every row of one watch whose date text equals the given string exactly and returns
	 * how many were removed, which can exceed one if the same day was stored more than once.
	 */
	public int removeRealTimeDataInfo(String mac, String date){
		SQLiteDatabase db = helper.getWritableDatabase();
		// Both values go through placeholders, so the MAC and date are bound as arguments rather
		// than pasted into the clause.
		int count = db.delete("motionDataTab", 
				"watchMac = ? and date= ? ",
				new String[]{mac, date});
		db.close();
		return count;
	}
}
