/*
 * Stores and reads watch GPS positions in realTimePositionInfoTab, mapping each row to and from a
 * PositionInfo. A PositionInfo holds the watch MAC, a time string, latitude, longitude, an energy
 * value and a gpstype. Every method gets a database through its own DBOpenHelper and closes it
 * before returning. Reads either return the whole table or match on watchMac, while update and
 * delete address a single row by _id.
 */
package com.bralara.gpswatchtracker.libs.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralara.gpswatchtracker.entity.PositionInfo;

import java.util.ArrayList;

public class RealTimePositionInfoDao {

    private DBOpenHelper helper;
    /**
     * Every method in this class reads or writes only this table.
     */
    private String tab = "realTimePositionInfoTab";

    public RealTimePositionInfoDao(Context context) {
        helper = new DBOpenHelper(context);
    }

    /**
     * 查询所有实时位置信息
     */
    public ArrayList<PositionInfo> getRealTimePositionInfos() {

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query(tab, null, null, null, null, null, null);
        // Stays null only when no cursor comes back; a table with no rows gives an empty list.
        ArrayList<PositionInfo> datas = null;
        if (c != null) {
            datas = new ArrayList<PositionInfo>();
            while (c.moveToNext()) {
                PositionInfo data = new PositionInfo();
                data.setId(c.getInt(c.getColumnIndex("_id")));
                data.setWatchMac(c.getString(c.getColumnIndex("watchMac")));
                data.setTime(c.getString(c.getColumnIndex("time")));
                data.setmLatitude(c.getDouble(c.getColumnIndex("mLatitude")));
                data.setmLongitude(c.getDouble(c.getColumnIndex("mLongitude")));
                // The energy column is read with getInt and turned into a String by appending "",
                // so a stored 87 reaches the setter as "87".
                data.setEnergy(c.getInt(c.getColumnIndex("energy")) + "");
                data.setGpstype(c.getInt(c.getColumnIndex("gpstype")));

                datas.add(data);

            }
            c.close();

        }
        db.close();
        return datas;
    }



    /**
     * 根据穿戴手表的Mac查询
     */
    public PositionInfo getRealTimePositionInfosByMac(String mac) {

        SQLiteDatabase db = helper.getReadableDatabase();
        String[] selectionArgs = {mac};
        Cursor c = db.query(tab, null, "watchMac=?", selectionArgs, null, null, null);
        // Always returns an object. It keeps default fields if the watch has no row, and when
        // several rows match, the one read last overwrites the others.
        PositionInfo data = new PositionInfo();
        if (c != null) {
            while (c.moveToNext()) {
                data.setId(c.getInt(c.getColumnIndex("_id")));
                data.setWatchMac(c.getString(c.getColumnIndex("watchMac")));
                data.setTime(c.getString(c.getColumnIndex("time")));
                data.setmLatitude(c.getDouble(c.getColumnIndex("mLatitude")));
                data.setmLongitude(c.getDouble(c.getColumnIndex("mLongitude")));
                data.setEnergy(c.getInt(c.getColumnIndex("energy")) + "");
                data.setGpstype(c.getInt(c.getColumnIndex("gpstype")));

            }
            c.close();
        }

        db.close();
        return data;
    }

    /**
     * 保存实时位置信息
     */
    public long addRealTimePositionInfo(PositionInfo data) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("watchMac", data.getWatchMac());
        values.put("time", data.getTime());
        values.put("mLatitude", data.getmLatitude());
        values.put("mLongitude", data.getmLongitude());
        values.put("energy", data.getEnergy());
        values.put("gpstype", data.getGpstype());
        // Returns the new row id, or -1 when the insert fails.
        long row = db.insert(tab, null, values);
        db.close();
        return row;
    }


    /**
     * 按 _id 更新实时位置信息
     */
    public int updateRealTimePositionInfo(PositionInfo data) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("watchMac", data.getWatchMac());
        values.put("time", data.getTime());
        values.put("mLatitude", data.getmLatitude());
        values.put("mLongitude", data.getmLongitude());
        values.put("energy", data.getEnergy());
        values.put("gpstype", data.getGpstype());
        // Only the row whose _id equals data.getId() changes; the return is the count of updated
        // rows, 0 if no row has that id.
        int rows = db.update(tab, values, "_id=" + data.getId(), null);
        db.close();
        return rows;
    }

    /**
     * 按 _id 删除实时位置信息
     */
    public int removeRealTimePositionInfo(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The id is an int, so it is appended straight into the where clause. Returns the number
        // of rows removed, 0 when no row has that id.
        int rows = db.delete(tab, "_id=" + id, null);
        db.close();
        return rows;
    }


}
