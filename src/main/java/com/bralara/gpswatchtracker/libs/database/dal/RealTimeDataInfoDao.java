/*
 * Reads and writes per-watch daily activity records in the SQLite table realTimeDataTab, mapping
 * each row to and from a DataInfo. The records hold steps, distance, calories, duration, heart
 * rate, wrist temperature and sleep totals. Every method gets its own database from the
 * DBOpenHelper and closes it before returning, so callers need no set-up beyond constructing the
 * object. Rows are found by watchMac alone, by the watchMac and date pair, or by _id. Saving a
 * record also appends a copy, with heart-rate maximum and minimum added, to motionDataTab, and the
 * caller gets back that table's row id.
 */
package com.bralara.gpswatchtracker.libs.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralara.gpswatchtracker.entity.DataInfo;

import java.util.ArrayList;

public class RealTimeDataInfoDao {

    /**
     * Created once per DAO; each method asks it for a fresh readable or writable database and
     * closes that database itself before returning.
     */
    private DBOpenHelper helper;
    /**
     * Every query, update and delete here targets this table; only addRealTimeDataInfo also writes
     * to a second table.
     */
    private String tab = "realTimeDataTab";

    public RealTimeDataInfoDao(Context context) {
        helper = new DBOpenHelper(context);
    }


    /**
     * 查询所有实时数据
     */
    public ArrayList<DataInfo> getRealTimeDataInfos() {

        SQLiteDatabase db = helper.getReadableDatabase();
        // With no selection and no orderBy, the cursor yields every row of the table in whatever
        // order SQLite returns them.
        Cursor c = db.query(tab, null, null, null, null, null, null);
        // Stays null only if the query hands back no cursor; an empty table gives an empty list
        // instead.
        ArrayList<DataInfo> datas = null;
        if (c != null) {
            datas = new ArrayList<DataInfo>();
            while (c.moveToNext()) {
                DataInfo data = new DataInfo();
                // Columns are looked up by name, so this mapping does not depend on the column
                // order in the table definition.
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
                data.setWristTemperature(c.getInt(c.getColumnIndex("wristTemperature")));
                data.setSleepTimes(c.getInt(c.getColumnIndex("sleepTimes")));
                data.setDeepSleepTimes(c.getInt(c.getColumnIndex("deepSleepTimes")));
                data.setLightSleepTimes(c.getInt(c.getColumnIndex("lightSleepTimes")));

                datas.add(data);

            }
            // Closed only after the loop has copied every row into plain DataInfo objects, so the
            // returned list no longer depends on the cursor.
            c.close();

        }
        db.close();
        return datas;
    }

    /**
     * 按手表Mac和日期查询
     */
    public DataInfo getRealTimeDataInfosByDate(String mac, String date) {

        SQLiteDatabase db = helper.getReadableDatabase();
        String[] selectionArgs = {mac, date};
        // The MAC and date are passed as bound arguments for the two ? marks rather than pasted
        // into the clause text.
        Cursor c = db.query(tab, null, "watchMac=? and date=?", selectionArgs, null, null, null);
        // Created before the query, so a DataInfo is always returned. With no matching row it
        // keeps its default field values. With several matches each later row overwrites the
        // fields of the earlier ones, so the last row read wins.
        DataInfo data = new DataInfo();
        if (c != null) {
            while (c.moveToNext()) {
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
                data.setWristTemperature(c.getInt(c.getColumnIndex("wristTemperature")));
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
     * 根据穿戴手表的Mac查询
     */
    public ArrayList<DataInfo> getRealTimeDataInfosByMac(String mac) {

        SQLiteDatabase db = helper.getReadableDatabase();
        String[] selectionArgs = {mac};
        // Same row mapping as getRealTimeDataInfos, limited to rows whose watchMac equals the
        // given string; a MAC with no rows gives an empty list.
        Cursor c = db.query(tab, null, "watchMac=?", selectionArgs, null, null, null);
        ArrayList<DataInfo> datas = null;
        if (c != null) {
            datas = new ArrayList<DataInfo>();
            while (c.moveToNext()) {
                DataInfo data = new DataInfo();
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
                data.setWristTemperature(c.getInt(c.getColumnIndex("wristTemperature")));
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
     * 保存实时数据，并同时写入运动数据表，返回运动数据表的行号
     */
    public long addRealTimeDataInfo(DataInfo data) {
        // One writable database serves both inserts below and is closed only after the second one.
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
        values.put("wristTemperature", data.getWristTemperature());
        values.put("sleepTimes", data.getSleepTimes());
        values.put("deepSleepTimes", data.getDeepSleepTimes());
        values.put("lightSleepTimes", data.getLightSleepTimes());
        // The row id this insert returns is not kept; the method reports only the result of the
        // motionDataTab insert.
        db.insert(tab, null, values);
        // The same ContentValues is reused, and putting a key again replaces its value. The second
        // row therefore gets the same fields plus heartRateMax and heartRateMin, which the
        // realTimeDataTab row never receives.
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
        values.put("sleepTimes", data.getSleepTimes());
        values.put("deepSleepTimes", data.getDeepSleepTimes());
        values.put("lightSleepTimes", data.getLightSleepTimes());
        // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be written.
        long row = db.insert("motionDataTab", null, values);
        db.close();
        return row;
    }


    /**
     * 按 _id 更新实时数据
     */
    public int updateRealTimeDataInfo(DataInfo data) {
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
        values.put("wristTemperature", data.getWristTemperature());
        values.put("sleepTimes", data.getSleepTimes());
        values.put("deepSleepTimes", data.getDeepSleepTimes());
        values.put("lightSleepTimes", data.getLightSleepTimes());
        // The row is picked by the id held in data, so data must carry the _id of a stored row, as
        // objects read by the getters above do. Only that row changes, and the return is the
        // number of rows updated, 0 when the id matches nothing. heartRateMax and heartRateMin are
        // not part of this update.
        int rows = db.update(tab, values, "_id=" + data.getId(), null);
        db.close();
        return rows;
    }

    /**
     * 根据Mac 和 手表日期 删除当日数据信息
     */
    public int removeRealTimeDataInfo(String mac, String date) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row for that watch and date, not just one, and returns how many were
        // deleted; 0 means nothing matched.
        int rows = db.delete(tab, "watchMac = ? and date= ? ", new String[]{mac, date});
        db.close();
        return rows;
    }


}
