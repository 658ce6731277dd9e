/*
 * Stores ChargeInfo records in the table named by the tab field, with one method each to list all
 * rows, insert, update by id and delete by id. Every method opens a handle from this DAO's own
 * DBOpenHelper and closes it before returning.
 */
package com.bralara.gpswatchtracker.libs.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralara.gpswatchtracker.entity.ChargeInfo;

import java.util.ArrayList;

public class ChargeInfoDao {

    private DBOpenHelper helper;
    /**
     * Table name shared by all four methods, so changing it here redirects every query and write.
     */
    private String tab = "chargeInfoTab";


    public ChargeInfoDao(Context context) {
        helper = new DBOpenHelper(context);
    }

    /**
     * Builds one ChargeInfo per row from _id, GPSWatchMac, content and time. An empty table gives
     * an empty list, not null.
     */
    public ArrayList<ChargeInfo> getChargeInfos() {
        ArrayList<ChargeInfo> datas = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query(tab, null, null, null, null, null, null);
        if (c != null) {
            datas = new ArrayList<ChargeInfo>();
            while (c.moveToNext()) {
                ChargeInfo data = new ChargeInfo();
                data.setId(c.getInt(c.getColumnIndex("_id")));
                data.setGPSWatchMac(c.getString(c.getColumnIndex("GPSWatchMac")));
                data.setContent(c.getString(c.getColumnIndex("content")));
                data.setTime(c.getString(c.getColumnIndex("time")));
                datas.add(data);
            }
            c.close();
        }
        db.close();
        return datas;
    }

    /**
     * The entity's id is left out. Returns the row id from insert, or -1 on failure.
     */
    public long addChargeInfo(ChargeInfo data) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("GPSWatchMac", data.getGPSWatchMac());
        values.put("content", data.getContent());
        values.put("time", data.getTime());
        long rowId = db.insert(tab, null, values);
        db.close();
        return rowId;
    }

    public int updateChargeInfo(ChargeInfo data) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("GPSWatchMac", data.getGPSWatchMac());
        values.put("content", data.getContent());
        values.put("time", data.getTime());
        // The where clause is built from the entity's id, so only the row whose _id equals it is
        // changed. All three data columns are replaced by the entity's current values.
        int count = db.update(tab, values, "_id=" + data.getId(), null);
        db.close();
        return count;
    }

    public int removeChargeInfo(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Returns how many rows were deleted, which is 0 if no row has that id.
        int count = db.delete(tab, "_id=" + id, null);
        db.close();
        return count;
    }

}
