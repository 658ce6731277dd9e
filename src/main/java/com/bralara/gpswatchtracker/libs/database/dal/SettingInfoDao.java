/*
 * Maps SettingInfo entities to rows of the settingInfoTab table and back, one row per watch, found
 * by the _id column or looked up by watchMac. Each method opens its own database through the
 * DBOpenHelper built in the constructor, runs one query or write, and closes the database before
 * returning, so no connection is held between calls. Both readers copy columns into entities by
 * name, and both writers build ContentValues from the same column set, so a new column must be
 * added to all four to round-trip. addSettingInfo writes the new row id back into the entity, and
 * updateSettingInfo then uses that id to find the row.
 */
package com.bralara.gpswatchtracker.libs.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralara.gpswatchtracker.entity.SettingInfo;

import java.util.ArrayList;

public class SettingInfoDao {
	/**
	 * Created once per DAO; every method asks it for a fresh database handle and closes that
	 * handle itself.
	 */
	private DBOpenHelper helper;

	public SettingInfoDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	/**
	 *   获得所有设备的设置信息列表
	 *   @return 设备的设置信息列表
	 */
	public ArrayList<SettingInfo> getSettingInfos() {
		// Stays null only if the query yields no cursor; a table with no rows gives an empty list
		// instead.
		ArrayList<SettingInfo> settingInfoList = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		// All-null arguments select every column of every row with no filter or ordering, so list
		// order is whatever SQLite returns.
		Cursor c = db.query("settingInfoTab", null, null, null, null, null, null);

		if (c != null) {
			settingInfoList = new ArrayList<SettingInfo>();
			// The cursor starts before the first row, so each pass reads one row, and moveToNext
			// returns false after the last one, ending the loop.
			while (c.moveToNext()) {
				SettingInfo settingInfo = new SettingInfo();
				// Columns are looked up by name on every row, so the cursor's column order does
				// not matter, but each name must match the table schema exactly.
				settingInfo.setId(c.getInt(c.getColumnIndex("_id")));
				settingInfo.setWatchMac(c.getString(c.getColumnIndex("watchMac")));

				settingInfo.setDisturbingSwitch(c.getInt(c.getColumnIndex("disturbingSwitch")));
				settingInfo.setHour_pv_start(c.getInt(c.getColumnIndex("hour_pv_start")));
				settingInfo.setMinute_pv_start(c.getInt(c.getColumnIndex("minute_pv_start")));
				settingInfo.setHour_pv_end(c.getInt(c.getColumnIndex("hour_pv_end")));
				settingInfo.setMinute_pv_end(c.getInt(c.getColumnIndex("minute_pv_end")));
				settingInfo.setPositionTime(c.getInt(c.getColumnIndex("positionTime")));
				settingInfo.setLowBattery(c.getInt(c.getColumnIndex("lowBattery")));
				settingInfo.setLowBatteryTime(c.getInt(c.getColumnIndex("lowBatteryTime")));
				settingInfo.setFenceTime(c.getInt(c.getColumnIndex("fenceTime")));
				settingInfo.setWorkPattern(c.getInt(c.getColumnIndex("workPattern")));
				settingInfo.setPhone1(c.getString(c.getColumnIndex("phone1")));
				settingInfo.setPhone2(c.getString(c.getColumnIndex("phone2")));
				settingInfo.setPhone3(c.getString(c.getColumnIndex("phone3")));
				settingInfo.setLowBatterySwitch(c.getInt(c.getColumnIndex("lowBatterySwitch")));
				settingInfo.setLossSwitch(c.getInt(c.getColumnIndex("lossSwitch")));
				settingInfo.setSosSwitch(c.getInt(c.getColumnIndex("sosSwitch")));
				settingInfo.setFenceSwitch(c.getInt(c.getColumnIndex("fenceSwitch")));
				settingInfo.setStepTarget(c.getInt(c.getColumnIndex("stepTarget")));
				settingInfo.setOutsit_week(c.getInt(c.getColumnIndex("outsit_week")));
				settingInfo.setOutsit_hour_pv_start(c.getInt(c.getColumnIndex("outsit_hour_pv_start")));
				settingInfo.setOutsit_minute_pv_start(c.getInt(c.getColumnIndex("outsit_minute_pv_start")));
				settingInfo.setOutsit_hour_pv_end(c.getInt(c.getColumnIndex("outsit_hour_pv_end")));
				settingInfo.setOutsit_minute_pv_end(c.getInt(c.getColumnIndex("outsit_minute_pv_end")));
				settingInfo.setOutsit_timelag(c.getInt(c.getColumnIndex("outsit_timelag")));


				settingInfo.setMovingTargetSwitch(c.getInt(c.getColumnIndex("movingTargetSwitch")));
				settingInfo.setLowVoltageSwitch(c.getInt(c.getColumnIndex("lowVoltageSwitch")));
				settingInfo.setSmsReminderSwitch(c.getInt(c.getColumnIndex("smsReminderSwitch")));
				settingInfo.setBleLossSwitch(c.getInt(c.getColumnIndex("bleLossSwitch")));
				settingInfo.setDrinkSwitch(c.getInt(c.getColumnIndex("drinkSwitch")));
				settingInfo.setOutsitSwitch(c.getInt(c.getColumnIndex("outsitSwitch")));

				// A new entity is built per row, so list entries never share state.
				settingInfoList.add(settingInfo);
			}
			// The cursor is closed before the database that produced it.
			c.close();
		}
		// After this close the returned entities are detached from the table; changes to them
		// reach it only through updateSettingInfo.
		db.close();
		return settingInfoList;
	}

	/**
	 *
	 *   根据设备mac 获得 该设备的设置信息
	 *   @param watchMac 设备mac
	 */
	public SettingInfo getSettingInfoByMac(String watchMac) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// The mac is bound as an argument rather than spliced into the SQL, so quotes in it cannot
		// change the query.
		String[] selectionArgs = { watchMac };
		Cursor c = db.query("settingInfoTab", null, "watchMac=?", selectionArgs, null, null, null);
		// Created before the query so the method never returns null: with no matching row the
		// caller gets an entity with the values a fresh SettingInfo has, so compare its watchMac
		// with the argument to tell a hit from a miss.
		SettingInfo settingInfo = new SettingInfo();
		if (c != null) {
			// Every matching row is copied into the same object, so if several rows share this mac
			// the one read last wins; rows with _id 3 and 7 yield the values of whichever the
			// cursor returns second.
			while (c.moveToNext()) {
				settingInfo.setId(c.getInt(c.getColumnIndex("_id")));
				settingInfo.setWatchMac(c.getString(c.getColumnIndex("watchMac")));

				settingInfo.setDisturbingSwitch(c.getInt(c.getColumnIndex("disturbingSwitch")));
				settingInfo.setHour_pv_start(c.getInt(c.getColumnIndex("hour_pv_start")));
				settingInfo.setMinute_pv_start(c.getInt(c.getColumnIndex("minute_pv_start")));
				settingInfo.setHour_pv_end(c.getInt(c.getColumnIndex("hour_pv_end")));
				settingInfo.setMinute_pv_end(c.getInt(c.getColumnIndex("minute_pv_end")));
				settingInfo.setPositionTime(c.getInt(c.getColumnIndex("positionTime")));
				settingInfo.setLowBattery(c.getInt(c.getColumnIndex("lowBattery")));
				settingInfo.setLowBatteryTime(c.getInt(c.getColumnIndex("lowBatteryTime")));
				settingInfo.setFenceTime(c.getInt(c.getColumnIndex("fenceTime")));
				settingInfo.setWorkPattern(c.getInt(c.getColumnIndex("workPattern")));
				settingInfo.setPhone1(c.getString(c.getColumnIndex("phone1")));
				settingInfo.setPhone2(c.getString(c.getColumnIndex("phone2")));
				settingInfo.setPhone3(c.getString(c.getColumnIndex("phone3")));
				settingInfo.setLowBatterySwitch(c.getInt(c.getColumnIndex("lowBatterySwitch")));
				settingInfo.setLossSwitch(c.getInt(c.getColumnIndex("lossSwitch")));
				settingInfo.setSosSwitch(c.getInt(c.getColumnIndex("sosSwitch")));
				settingInfo.setFenceSwitch(c.getInt(c.getColumnIndex("fenceSwitch")));
				settingInfo.setStepTarget(c.getInt(c.getColumnIndex("stepTarget")));
				settingInfo.setOutsit_week(c.getInt(c.getColumnIndex("outsit_week")));
				settingInfo.setOutsit_hour_pv_start(c.getInt(c.getColumnIndex("outsit_hour_pv_start")));
				settingInfo.setOutsit_minute_pv_start(c.getInt(c.getColumnIndex("outsit_minute_pv_start")));
				settingInfo.setOutsit_hour_pv_end(c.getInt(c.getColumnIndex("outsit_hour_pv_end")));
				settingInfo.setOutsit_minute_pv_end(c.getInt(c.getColumnIndex("outsit_minute_pv_end")));
				settingInfo.setOutsit_timelag(c.getInt(c.getColumnIndex("outsit_timelag")));

				settingInfo.setMovingTargetSwitch(c.getInt(c.getColumnIndex("movingTargetSwitch")));
				settingInfo.setLowVoltageSwitch(c.getInt(c.getColumnIndex("lowVoltageSwitch")));
				settingInfo.setSmsReminderSwitch(c.getInt(c.getColumnIndex("smsReminderSwitch")));
				settingInfo.setBleLossSwitch(c.getInt(c.getColumnIndex("bleLossSwitch")));
				settingInfo.setDrinkSwitch(c.getInt(c.getColumnIndex("drinkSwitch")));
				settingInfo.setOutsitSwitch(c.getInt(c.getColumnIndex("outsitSwitch")));

			}
			c.close();
		}
		db.close();
		return settingInfo;
	}

	/**
	 * 添加设备设置信息
	 * @param  settingInfo  设备设置信息实体
	 * @return 插入操作后的记录id
	 */
	public long addSettingInfo(SettingInfo settingInfo) {
		// The _id column is not put into the values, so SQLite assigns it and insert returns it.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("watchMac", settingInfo.getWatchMac());
		values.put("disturbingSwitch", settingInfo.getDisturbingSwitch());
		values.put("hour_pv_start", settingInfo.getHour_pv_start());
		values.put("minute_pv_start", settingInfo.getMinute_pv_start());
		values.put("hour_pv_end", settingInfo.getHour_pv_end());
		values.put("minute_pv_end", settingInfo.getMinute_pv_end());
		values.put("positionTime", settingInfo.getPositionTime());
		values.put("lowBattery", settingInfo.getLowBattery());
		values.put("lowBatteryTime", settingInfo.getLowBatteryTime());
		values.put("fenceTime", settingInfo.getFenceTime());
		values.put("workPattern", settingInfo.getWorkPattern());
		values.put("phone1", settingInfo.getPhone1());
		values.put("phone2", settingInfo.getPhone2());
		values.put("phone3", settingInfo.getPhone3());
		values.put("lowBatterySwitch", settingInfo.getLowBatterySwitch());
		values.put("lossSwitch", settingInfo.getLossSwitch());
		values.put("sosSwitch", settingInfo.getSosSwitch());
		values.put("fenceSwitch", settingInfo.getFenceSwitch());
		values.put("stepTarget", settingInfo.getStepTarget());
		values.put("outsit_week", settingInfo.getOutsit_week());
		values.put("outsit_hour_pv_start", settingInfo.getOutsit_hour_pv_start());
		values.put("outsit_minute_pv_start", settingInfo.getOutsit_minute_pv_start());
		values.put("outsit_hour_pv_end", settingInfo.getOutsit_hour_pv_end());
		values.put("outsit_minute_pv_end", settingInfo.getOutsit_minute_pv_end());
		values.put("outsit_timelag", settingInfo.getOutsit_timelag());

		values.put("movingTargetSwitch", settingInfo.getMovingTargetSwitch());
		values.put("lowVoltageSwitch", settingInfo.getLowVoltageSwitch());
		values.put("smsReminderSwitch", settingInfo.getSmsReminderSwitch());
		values.put("bleLossSwitch", settingInfo.getBleLossSwitch());
		values.put("drinkSwitch", settingInfo.getDrinkSwitch());
		values.put("outsitSwitch", settingInfo.getOutsitSwitch());

		// insert returns the new row id, or -1 if the row could not be written; either value is
		// stored in the entity and returned.
		long id = db.insert("settingInfoTab", null, values);
		settingInfo.setId((int) id);// 之后的保存按这个 id 更新同一行
		db.close();
		return id;
	}

	/**
	 * 更新设备设置信息
	 *
	 * @param settingInfo
	 *            设备设置信息实体
	 * @return 更新后影响条数
	 */
	public int updateSettingInfo(SettingInfo settingInfo) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// All columns are rewritten, including watchMac, so the stored row becomes an exact copy
		// of the entity and any field left unset on it overwrites the stored value.
		values.put("watchMac", settingInfo.getWatchMac());
		values.put("disturbingSwitch", settingInfo.getDisturbingSwitch());
		values.put("hour_pv_start", settingInfo.getHour_pv_start());
		values.put("minute_pv_start", settingInfo.getMinute_pv_start());
		values.put("hour_pv_end", settingInfo.getHour_pv_end());
		values.put("minute_pv_end", settingInfo.getMinute_pv_end());
		values.put("positionTime", settingInfo.getPositionTime());
		values.put("lowBattery", settingInfo.getLowBattery());
		values.put("lowBatteryTime", settingInfo.getLowBatteryTime());
		values.put("fenceTime", settingInfo.getFenceTime());
		values.put("workPattern", settingInfo.getWorkPattern());
		values.put("phone1", settingInfo.getPhone1());
		values.put("phone2", settingInfo.getPhone2());
		values.put("phone3", settingInfo.getPhone3());
		values.put("lowBatterySwitch", settingInfo.getLowBatterySwitch());
		values.put("lossSwitch", settingInfo.getLossSwitch());
		values.put("sosSwitch", settingInfo.getSosSwitch());
		values.put("fenceSwitch", settingInfo.getFenceSwitch());
		values.put("stepTarget", settingInfo.getStepTarget());
		values.put("outsit_week", settingInfo.getOutsit_week());
		values.put("outsit_hour_pv_start", settingInfo.getOutsit_hour_pv_start());
		values.put("outsit_minute_pv_start", settingInfo.getOutsit_minute_pv_start());
		values.put("outsit_hour_pv_end", settingInfo.getOutsit_hour_pv_end());
		values.put("outsit_minute_pv_end", settingInfo.getOutsit_minute_pv_end());
		values.put("outsit_timelag", settingInfo.getOutsit_timelag());

		values.put("movingTargetSwitch", settingInfo.getMovingTargetSwitch());
		values.put("lowVoltageSwitch", settingInfo.getLowVoltageSwitch());
		values.put("smsReminderSwitch", settingInfo.getSmsReminderSwitch());
		values.put("bleLossSwitch", settingInfo.getBleLossSwitch());
		values.put("drinkSwitch", settingInfo.getDrinkSwitch());
		values.put("outsitSwitch", settingInfo.getOutsitSwitch());


		// The row is found by the id set by addSettingInfo or read back by a getter; an id that
		// matches no row updates nothing and the method returns 0. The id is an int, so the
		// concatenated clause holds only digits.
		String whereClause = "_id=" + settingInfo.getId();

		// Passing null whereArgs is fine because the clause has no ? placeholders.
		int i = db.update("settingInfoTab", values, whereClause, null);
		db.close();
		return i;
	}

	/**
	 * 删除设备设置信息
	 *
	 * @param id
	 *            设备设置信息的id
	 * @return 删除后影响条数
	 */
	public int removeSettingInfo(int id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deleting an id that does not exist is not an error; delete simply returns 0.
		String whereClause = "_id=" + id;
		int i = db.delete("settingInfoTab", whereClause, null);
		db.close();
		return i;
	}

}
