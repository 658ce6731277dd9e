/*
 * Reads and writes rows of the alarmMsgTab table as AlarmMsgInfo objects, through a DBOpenHelper
 * built from the given context. Each method gets its own readable or writable database handle from
 * the helper. It runs one query, insert, update or delete, then closes the handle before
 * returning, so no connection is held between calls. Reads copy each named column onto the
 * matching setter. Writes copy the entity's getters into ContentValues under the same column
 * names.
 */
package com.bralara.gpswatchtracker.libs.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralara.gpswatchtracker.entity.AlarmMsgInfo;

import java.util.ArrayList;

public class AlarmMsgDao {
    /**
     * Created once per DAO instance; each method asks it for a fresh database handle.
     */
    private DBOpenHelper helper;

    public AlarmMsgDao(Context context) {
        helper = new DBOpenHelper(context);
    }

    /**
     * Returns every row of the table. The list is empty when the table has no rows, and stays null
     * only if the query gives back no cursor.
     */
    public ArrayList<AlarmMsgInfo> getAlarmMsgInfos() {
        ArrayList<AlarmMsgInfo> alarmMsgs = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query("alarmMsgTab", null, null, null, null, null, null);
        if (c != null) {
            alarmMsgs = new ArrayList<AlarmMsgInfo>();
            while (c.moveToNext()) {
                AlarmMsgInfo alarmMsg = new AlarmMsgInfo();
                // getColumnIndex looks each column up by name, so these strings must match the
                // table's column names exactly.
                alarmMsg.setId(c.getInt(c.getColumnIndex("_id")));
                alarmMsg.setName(c.getString(c.getColumnIndex("name")));
                alarmMsg.setHeadImg(c.getString(c.getColumnIndex("headImg")));
                alarmMsg.setType(c.getInt(c.getColumnIndex("type")));
                alarmMsg.setTheme(c.getString(c.getColumnIndex("theme")));
                alarmMsg.setTime(c.getString(c.getColumnIndex("time")));
                alarmMsg.setSummary(c.getString(c.getColumnIndex("summary")));
                alarmMsg.setMac(c.getString(c.getColumnIndex("mac")));
                alarmMsgs.add(alarmMsg);
            }
            // The cursor is closed before the database handle it reads from.
            c.close();
        }
        db.close();
        return alarmMsgs;
    }

    /**
     * A row is returned only when both its type and its mac match. The int type is turned into
     * text for the bound argument, so type 3 is passed as "3".
     */
    public ArrayList<AlarmMsgInfo> getAlarmMsgInfos(int type, String mac) {
        ArrayList<AlarmMsgInfo> msgs = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        String selection = "type=? and mac=?";
        String[] selectionArgs = {type + "", mac};
        Cursor c = db.query("alarmMsgTab", null, selection, selectionArgs, null, null, null);
        if (c != null) {
            msgs = new ArrayList<AlarmMsgInfo>();
            while (c.moveToNext()) {
                AlarmMsgInfo alarmMsg = new AlarmMsgInfo();
                alarmMsg.setId(c.getInt(c.getColumnIndex("_id")));
                alarmMsg.setName(c.getString(c.getColumnIndex("name")));
                alarmMsg.setHeadImg(c.getString(c.getColumnIndex("headImg")));
                alarmMsg.setType(c.getInt(c.getColumnIndex("type")));
                alarmMsg.setTheme(c.getString(c.getColumnIndex("theme")));
                alarmMsg.setTime(c.getString(c.getColumnIndex("time")));
                alarmMsg.setSummary(c.getString(c.getColumnIndex("summary")));
                alarmMsg.setMac(c.getString(c.getColumnIndex("mac")));
                msgs.add(alarmMsg);
            }
            c.close();
        }
        db.close();
        return msgs;
    }

    /**
     * The entity's id is not written, so the stored _id comes from the table itself. Returns the
     * row id from insert, or -1 if the insert failed.
     */
    public long addAlarmMsgInfo(AlarmMsgInfo alarmMsg) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", alarmMsg.getName());
        values.put("headImg", alarmMsg.getHeadImg());
        values.put("type", alarmMsg.getType());
        values.put("theme", alarmMsg.getTheme());
        values.put("time", alarmMsg.getTime());
        values.put("summary", alarmMsg.getSummary());
        values.put("mac", alarmMsg.getMac());
        long rowId = db.insert("alarmMsgTab", null, values);
        db.close();
        return rowId;
    }

    /**
     * Overwrites every data column of the row whose _id equals the entity's id, so fields left
     * unset on the entity replace the stored values. Returns the number of rows changed, which is
     * 0 when no row has that id.
     */
    public int updateAlarmMsgInfo(AlarmMsgInfo alarmMsg) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", alarmMsg.getName());
        values.put("headImg", alarmMsg.getHeadImg());
        values.put("type", alarmMsg.getType());
        values.put("theme", alarmMsg.getTheme());
        values.put("time", alarmMsg.getTime());
        values.put("summary", alarmMsg.getSummary());
        values.put("mac", alarmMsg.getMac());

        int count = db.update("alarmMsgTab", values, "_id=" + alarmMsg.getId(), null);
        db.close();
        return count;
    }

    /**
     * Deletes by _id and returns how many rows were removed, which is 0 if none matched.
     */
    public int removeAlarmMsgInfo(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = db.delete("alarmMsgTab", "_id=" + id, null);
        db.close();
        return count;
    }

}
