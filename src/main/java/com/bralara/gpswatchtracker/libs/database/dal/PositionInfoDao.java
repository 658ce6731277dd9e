/*
 * Stores watch location fixes (watch mac, time, latitude, longitude) in WatchpositionTab and maps
 * them to PositionInfo. Reads return every fix, one watch's fixes between two inclusive time
 * bounds, or one watch's fixes for a day built from a date string. isHas counts the fixes at an
 * exact time. Writes insert one fix, insert a list inside a single transaction, overwrite by _id,
 * or delete by _id. Each method opens the helper's database and closes it before returning.
 */
package com.bralara.gpswatchtracker.libs.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bralara.gpswatchtracker.entity.PositionInfo;

import java.util.ArrayList;

public class PositionInfoDao {
    private DBOpenHelper helper;

    public PositionInfoDao(Context context) {
        helper = new DBOpenHelper(context);
    }


    public ArrayList<PositionInfo> getPositionInfos() {
        ArrayList<PositionInfo> infos = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query("WatchpositionTab", null, null, null,
                null, null, null);
        if (c != null) {
            infos = new ArrayList<PositionInfo>();
            while (c.moveToNext()) {
                PositionInfo info = new PositionInfo();
                info.setId(c.getInt(c.getColumnIndex("_id")));
                info.setWatchMac(c.getString(c.getColumnIndex("watchMac")));
                info.setTime(c.getString(c.getColumnIndex("time")));
                // Latitude and longitude are read as doubles, matching the values put by the add
                // and update methods.
                info.setmLatitude(c.getDouble(c.getColumnIndex("mLatitude")));
                info.setmLongitude(c.getDouble(c.getColumnIndex("mLongitude")));
                infos.add(info);
            }
            c.close();
        }
        db.close();
        return infos;
    }

    public ArrayList<PositionInfo> getPositionInfosByTime(String watchMac, String time1, String time2) {
        ArrayList<PositionInfo> infos = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] selectionArgs = {watchMac, time1, time2};
        // Both bounds are inclusive, and the comparison follows SQLite's ordering of the bound
        // text against the stored time values.
        Cursor c = db.query("WatchpositionTab", null, "watchMac=? and time>=? and time<=?", selectionArgs,
                null, null, null);
        if (c != null) {
            infos = new ArrayList<PositionInfo>();
            while (c.moveToNext()) {
                PositionInfo info = new PositionInfo();
                info.setId(c.getInt(c.getColumnIndex("_id")));
                info.setWatchMac(c.getString(c.getColumnIndex("watchMac")));
                info.setTime(c.getString(c.getColumnIndex("time")));
                info.setmLatitude(c.getDouble(c.getColumnIndex("mLatitude")));
                info.setmLongitude(c.getDouble(c.getColumnIndex("mLongitude")));
                infos.add(info);
            }
            c.close();
        }
        db.close();
        return infos;
    }

    public ArrayList<PositionInfo> getPositionInfosByDate(String watchMac, String date) {
        ArrayList<PositionInfo> infos = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        // The day range is formed by appending " 00:00:00" and " 23:59:59" to date, so date D
        // gives "D 00:00:00" to "D 23:59:59"; the range only matches stored times that share this
        // text form.
        String[] selectionArgs = {watchMac, date + " 00:00:00", date + " 23:59:59"};
        Cursor c = db.query("WatchpositionTab", null, "watchMac=? and time>=? and time<=?", selectionArgs,
                null, null, null);
        if (c != null) {
            infos = new ArrayList<PositionInfo>();
            while (c.moveToNext()) {
                PositionInfo info = new PositionInfo();
                info.setId(c.getInt(c.getColumnIndex("_id")));
                info.setWatchMac(c.getString(c.getColumnIndex("watchMac")));
                info.setTime(c.getString(c.getColumnIndex("time")));
                info.setmLatitude(c.getDouble(c.getColumnIndex("mLatitude")));
                info.setmLongitude(c.getDouble(c.getColumnIndex("mLongitude")));
                infos.add(info);
            }
            c.close();
        }
        db.close();
        return infos;
    }

    public int isHas(String watchMac, String time1) {
        ArrayList<PositionInfo> infos = new ArrayList<PositionInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] selectionArgs = {watchMac, time1};
        // Counts rows with exactly this mac and time. The loop adds one empty PositionInfo per
        // row, so the result equals the cursor's row count, 0 when none match.
        Cursor c = db.query("WatchpositionTab", null, "watchMac=? and time=?", selectionArgs,
                null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                PositionInfo info = new PositionInfo();
                infos.add(info);
            }
            c.close();
        }
        db.close();
        return infos.size();
    }

    public long addPositionInfo(PositionInfo info) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("watchMac", info.getWatchMac());
        // The time text is converted to a long before storing. Long.parseLong throws
        // NumberFormatException when the text is not a plain decimal integer, so "1500000000" is
        // stored while "12:30" throws and nothing is inserted.
        values.put("time", Long.parseLong(info.getTime()));
        values.put("mLatitude", info.getmLatitude());
        values.put("mLongitude", info.getmLongitude());
        long row = db.insert("WatchpositionTab", null, values);
        db.close();
        return row;
    }

    public long addAllPositionInfo(ArrayList<PositionInfo> infos) {
        // Stays -1 for an empty list; otherwise it ends as the id of the last insert, or -1 if
        // that last insert failed.
        long row = -1;
        SQLiteDatabase db = helper.getWritableDatabase();
        // All inserts share one transaction and are committed together at endTransaction. Because
        // insert reports failure as -1 instead of throwing, a failed row does not stop the others
        // from being committed.
        db.beginTransaction();
        for (PositionInfo info : infos) {
            Log.e("TAG", "");
            ContentValues values = new ContentValues();
            values.put("watchMac", info.getWatchMac());
            // The time text is put as is, without the Long conversion that addPositionInfo
            // applies.
            values.put("time", info.getTime());
            values.put("mLatitude", info.getmLatitude());
            values.put("mLongitude", info.getmLongitude());
            row = db.insert("WatchpositionTab", null, values);
        }
        // Marking the transaction successful before endTransaction is what makes endTransaction
        // commit rather than roll back.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return row;
    }

    public int updatePositionInfo(PositionInfo info) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("watchMac", info.getWatchMac());
        values.put("time", info.getTime());
        values.put("mLatitude", info.getmLatitude());
        values.put("mLongitude", info.getmLongitude());
        // All four columns are replaced on the row whose _id equals info.getId(), with time stored
        // as the given text; returns rows changed.
        int row = db.update("WatchpositionTab", values, "_id=" + info.getId(),
                null);
        db.close();
        return row;
    }

    public int removePositionInfo(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Returns how many rows were removed, 0 for an unknown id.
        int row = db.delete("WatchpositionTab", "_id=" + id, null);
        db.close();
        return row;
    }
}
