/*
 * Keeps message rows for watches in messageMsgTab and maps them to MessageMsgInfo. Each row holds
 * a sender name, head image, title, content, time, uri, watch mac, read flag and sex. Three
 * overloads of getMessageMsgInfos return all rows by _id descending, the row with one _id, or one
 * watch's rows by mac ordered by time descending. Writes insert, overwrite by _id, or delete
 * either one row by _id or every row of a watch by mac. Each method opens the helper's database
 * and closes it before it returns.
 */
package com.bralara.gpswatchtracker.libs.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralara.gpswatchtracker.entity.MessageMsgInfo;

import java.util.ArrayList;

/**
 * 信息表数据操作
 */
public class MessageMsgDao {
    private DBOpenHelper helper;

    public MessageMsgDao(Context context) {
        helper = new DBOpenHelper(context);
    }

    /**
     * 获取全部信息
     */
    public ArrayList<MessageMsgInfo> getMessageMsgInfos() {
        ArrayList<MessageMsgInfo> infos = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        // Sorted by _id from highest to lowest, so rows with ids 1, 2, 3 come back as 3, 2, 1.
        Cursor c = db.query("messageMsgTab", null, null, null,
                null, null, "_id desc");
        if (c != null) {
            infos = new ArrayList<MessageMsgInfo>();
            while (c.moveToNext()) {
                MessageMsgInfo info = new MessageMsgInfo();
                info.setId(c.getInt(c.getColumnIndex("_id")));
                info.setName(c.getString(c.getColumnIndex("name")));
                info.setHeadImg(c.getString(c.getColumnIndex("headImg")));
                info.setTitle(c.getString(c.getColumnIndex("title")));
                info.setContent(c.getString(c.getColumnIndex("content")));
                info.setTime(c.getString(c.getColumnIndex("time")));
                info.setUri(c.getString(c.getColumnIndex("uri")));
                info.setMac(c.getString(c.getColumnIndex("mac")));
                // isRead is read and written as text rather than as a boolean, so callers compare
                // its string value.
                info.setIsRead(c.getString(c.getColumnIndex("isRead")));
                info.setSex(c.getInt(c.getColumnIndex("sex")));
                infos.add(info);
            }
            c.close();
        }
        db.close();
        return infos;
    }

    /**
     * 获取这个id的信息
     */
    public ArrayList<MessageMsgInfo> getMessageMsgInfos(int id) {
        ArrayList<MessageMsgInfo> infos = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        // Returns a list rather than a single object; it is empty when no row has that _id.
        Cursor c = db.query("messageMsgTab", null, "_id=" + id, null,
                null, null, null);
        if (c != null) {
            infos = new ArrayList<MessageMsgInfo>();
            while (c.moveToNext()) {
                MessageMsgInfo info = new MessageMsgInfo();
                info.setId(c.getInt(c.getColumnIndex("_id")));
                info.setName(c.getString(c.getColumnIndex("name")));
                info.setHeadImg(c.getString(c.getColumnIndex("headImg")));
                info.setTitle(c.getString(c.getColumnIndex("title")));
                info.setContent(c.getString(c.getColumnIndex("content")));
                info.setTime(c.getString(c.getColumnIndex("time")));
                info.setUri(c.getString(c.getColumnIndex("uri")));
                info.setMac(c.getString(c.getColumnIndex("mac")));
                info.setIsRead(c.getString(c.getColumnIndex("isRead")));
                info.setSex(c.getInt(c.getColumnIndex("sex")));
                infos.add(info);
            }
            c.close();
        }
        db.close();
        return infos;
    }

    /**
     * 这个手表的全部信息，按时间降序
     */
    public ArrayList<MessageMsgInfo> getMessageMsgInfos(String mac) {
        ArrayList<MessageMsgInfo> infos = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] selectionArgs = {mac};
        // The mac is bound as an argument, so its text is never parsed as SQL. "time desc" uses
        // SQLite's comparison of the stored time values, which for text is character order:
        // "10:05" sorts before "09:59" in this descending result.
        Cursor c = db.query("messageMsgTab", null, "mac=?", selectionArgs,
                null, null, "time desc");
        if (c != null) {
            infos = new ArrayList<MessageMsgInfo>();
            while (c.moveToNext()) {
                MessageMsgInfo info = new MessageMsgInfo();
                info.setId(c.getInt(c.getColumnIndex("_id")));
                info.setName(c.getString(c.getColumnIndex("name")));
                info.setHeadImg(c.getString(c.getColumnIndex("headImg")));
                info.setTitle(c.getString(c.getColumnIndex("title")));
                info.setContent(c.getString(c.getColumnIndex("content")));
                info.setTime(c.getString(c.getColumnIndex("time")));
                info.setUri(c.getString(c.getColumnIndex("uri")));
                info.setMac(c.getString(c.getColumnIndex("mac")));
                info.setIsRead(c.getString(c.getColumnIndex("isRead")));
                info.setSex(c.getInt(c.getColumnIndex("sex")));
                infos.add(info);
            }
            c.close();
        }
        db.close();
        return infos;
    }

    /**
     * 添加一条信息
     */
    public long addMessageMsgInfo(MessageMsgInfo info) {
        // _id is omitted so the database assigns it; returns the new row id, or -1 on failure.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", info.getName());
        values.put("headImg", info.getHeadImg());
        values.put("title", info.getTitle());
        values.put("content", info.getContent());
        values.put("time", info.getTime());
        values.put("uri", info.getUri());
        values.put("mac", info.getMac());
        values.put("isRead", info.getIsRead());
        values.put("sex", info.getSex());
        long row = db.insert("messageMsgTab", null, values);
        db.close();
        return row;
    }

    /**
     * 修改一条信息
     */
    public int updateMessageMsgInfo(MessageMsgInfo info) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", info.getName());
        values.put("headImg", info.getHeadImg());
        values.put("title", info.getTitle());
        values.put("content", info.getContent());
        values.put("time", info.getTime());
        values.put("uri", info.getUri());
        values.put("mac", info.getMac());
        values.put("isRead", info.getIsRead());
        values.put("sex", info.getSex());
        // All nine columns on the row with info's _id are overwritten with whatever info's getters
        // return, so changing one field (such as isRead) needs an info populated with the row's
        // other values.
        int row = db.update("messageMsgTab", values, "_id=" + info.getId(),
                null);
        db.close();
        return row;
    }

    /**
     * 删除一条信息
     */
    public int removeMessageMsgInfo(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Returns the number of rows deleted, 0 when the id is absent.
        int row = db.delete("messageMsgTab", "_id=" + id, null);
        db.close();
        return row;
    }

    /**
     * 删除这个手表的全部信息
     */
    public int removeMessageMsgInfo(String mac) {
        String[] selectionArgs = {mac};
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every message stored for this watch and returns how many there were, 0 when the
        // mac has none.
        int row = db.delete("messageMsgTab", "mac=?", selectionArgs);
        db.close();
        return row;
    }
}
