/*
 * Keeps chat messages in chatMsgTab as ChatMsgEntity objects, each stored with an email, a mac and
 * int flags isComMeg, isRead and isSendSuccess. Read methods fetch either all rows, the rows for
 * one email and mac, or the rows matching an isRead value, optionally for one mac. They copy all
 * fourteen columns onto a new entity per row, and two of them return only the number of rows
 * found. Write methods insert a message, update it by _id or delete it by _id. Each call opens a
 * handle from this DAO's DBOpenHelper and closes it before returning.
 */
package com.bralara.gpswatchtracker.libs.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralara.gpswatchtracker.entity.ChatMsgEntity;

import java.util.ArrayList;

public class ChatMsgDao {

    /**
     * Built from the context passed to the constructor; no database handle is kept in a field.
     */
    private DBOpenHelper helper;

    public ChatMsgDao(Context context) {
        helper = new DBOpenHelper(context);
    }

    /**
     * Returns every message in the table. The list is empty if there are none, and null only if
     * the query gives back no cursor.
     */
    public ArrayList<ChatMsgEntity> getChatMsgInfos() {
        ArrayList<ChatMsgEntity> ChatMsgs = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query("chatMsgTab", null, null, null, null, null, null);
        if (c != null) {
            ChatMsgs = new ArrayList<ChatMsgEntity>();
            while (c.moveToNext()) {
                ChatMsgEntity ChatMsg = new ChatMsgEntity();
                // This column-to-setter mapping is repeated in all five read methods, and the same
                // names appear in both write methods, so a new column must be added in all seven
                // places.
                ChatMsg.setId(c.getInt(c.getColumnIndex("_id")));
                ChatMsg.setEmail(c.getString(c.getColumnIndex("email")));
                ChatMsg.setUserName(c.getString(c.getColumnIndex("userName")));
                ChatMsg.setUserHeadImg(c.getString(c.getColumnIndex("userHeadImg")));
                ChatMsg.setWatchName(c.getString(c.getColumnIndex("watchName")));
                ChatMsg.setWatchHeadImg(c.getString(c.getColumnIndex("watchHeadImg")));
                ChatMsg.setType(c.getInt(c.getColumnIndex("type")));
                ChatMsg.setTheme(c.getString(c.getColumnIndex("theme")));
                ChatMsg.setTime(c.getString(c.getColumnIndex("time")));
                ChatMsg.setSummary(c.getString(c.getColumnIndex("summary")));
                ChatMsg.setMac(c.getString(c.getColumnIndex("mac")));
                // isComMeg, isRead and isSendSuccess are read as plain ints; nothing here limits
                // them to a fixed set of values.
                ChatMsg.setIsComMeg(c.getInt(c.getColumnIndex("isComMeg")));
                ChatMsg.setIsRead(c.getInt(c.getColumnIndex("isRead")));
                ChatMsg.setIsSendSuccess(c.getInt(c.getColumnIndex("isSendSuccess")));
                ChatMsgs.add(ChatMsg);
            }
            c.close();
        }
        db.close();
        return ChatMsgs;
    }

    /**
     * Both the email and the watchMac must match. A message stored under the same mac but a
     * different email is left out. Values are bound through the ? placeholders, not pasted into
     * the SQL text.
     */
    public ArrayList<ChatMsgEntity> getChatMsgInfos(String email, String watchMac) {
        ArrayList<ChatMsgEntity> msgs = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        String selection = "email=? and mac=?";
        String[] selectionArgs = {email, watchMac};
        Cursor c = db.query("chatMsgTab", null, selection, selectionArgs, null, null, null);
        if (c != null) {
            msgs = new ArrayList<ChatMsgEntity>();
            while (c.moveToNext()) {
                ChatMsgEntity ChatMsg = new ChatMsgEntity();
                ChatMsg.setId(c.getInt(c.getColumnIndex("_id")));
                ChatMsg.setEmail(c.getString(c.getColumnIndex("email")));
                ChatMsg.setUserName(c.getString(c.getColumnIndex("userName")));
                ChatMsg.setUserHeadImg(c.getString(c.getColumnIndex("userHeadImg")));
                ChatMsg.setWatchName(c.getString(c.getColumnIndex("watchName")));
                ChatMsg.setWatchHeadImg(c.getString(c.getColumnIndex("watchHeadImg")));
                ChatMsg.setType(c.getInt(c.getColumnIndex("type")));
                ChatMsg.setTheme(c.getString(c.getColumnIndex("theme")));
                ChatMsg.setTime(c.getString(c.getColumnIndex("time")));
                ChatMsg.setSummary(c.getString(c.getColumnIndex("summary")));
                ChatMsg.setMac(c.getString(c.getColumnIndex("mac")));
                ChatMsg.setIsComMeg(c.getInt(c.getColumnIndex("isComMeg")));
                ChatMsg.setIsRead(c.getInt(c.getColumnIndex("isRead")));
                ChatMsg.setIsSendSuccess(c.getInt(c.getColumnIndex("isSendSuccess")));
                msgs.add(ChatMsg);
            }
            c.close();
        }
        db.close();
        return msgs;
    }

    /**
     * Counts rows whose isRead column equals the argument, across all watches. It builds a full
     * entity for each match and returns the list size, so three matching rows give 3. The value
     * that marks a message unread is chosen by the caller, not by this method.
     */
    public int getChatMsgInfoUnreadNum(int isRead) {
        ArrayList<ChatMsgEntity> msgs = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        String selection = "isRead=?";
        // isRead + "" turns the int into text for the bound argument, so 1 is passed as "1".
        String[] selectionArgs = {isRead + ""};
        Cursor c = db.query("chatMsgTab", null, selection, selectionArgs, null, null, null);
        if (c != null) {
            msgs = new ArrayList<ChatMsgEntity>();
            while (c.moveToNext()) {
                ChatMsgEntity ChatMsg = new ChatMsgEntity();
                ChatMsg.setId(c.getInt(c.getColumnIndex("_id")));
                ChatMsg.setEmail(c.getString(c.getColumnIndex("email")));
                ChatMsg.setUserName(c.getString(c.getColumnIndex("userName")));
                ChatMsg.setUserHeadImg(c.getString(c.getColumnIndex("userHeadImg")));
                ChatMsg.setWatchName(c.getString(c.getColumnIndex("watchName")));
                ChatMsg.setWatchHeadImg(c.getString(c.getColumnIndex("watchHeadImg")));
                ChatMsg.setType(c.getInt(c.getColumnIndex("type")));
                ChatMsg.setTheme(c.getString(c.getColumnIndex("theme")));
                ChatMsg.setTime(c.getString(c.getColumnIndex("time")));
                ChatMsg.setSummary(c.getString(c.getColumnIndex("summary")));
                ChatMsg.setMac(c.getString(c.getColumnIndex("mac")));
                ChatMsg.setIsComMeg(c.getInt(c.getColumnIndex("isComMeg")));
                ChatMsg.setIsRead(c.getInt(c.getColumnIndex("isRead")));
                ChatMsg.setIsSendSuccess(c.getInt(c.getColumnIndex("isSendSuccess")));
                msgs.add(ChatMsg);
            }
            c.close();
        }
        db.close();
        return msgs.size();
    }

    /**
     * Same count as the method above, limited to one watch mac. A row is counted only if both its
     * isRead and its mac match.
     */
    public int getChatMsgInfoUnreadNum(int isRead, String watchMac) {
        ArrayList<ChatMsgEntity> msgs = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        String selection = "isRead=? and mac=?";
        String[] selectionArgs = {isRead + "", watchMac};
        Cursor c = db.query("chatMsgTab", null, selection, selectionArgs, null, null, null);
        if (c != null) {
            msgs = new ArrayList<ChatMsgEntity>();
            while (c.moveToNext()) {
                ChatMsgEntity ChatMsg = new ChatMsgEntity();
                ChatMsg.setId(c.getInt(c.getColumnIndex("_id")));
                ChatMsg.setEmail(c.getString(c.getColumnIndex("email")));
                ChatMsg.setUserName(c.getString(c.getColumnIndex("userName")));
                ChatMsg.setUserHeadImg(c.getString(c.getColumnIndex("userHeadImg")));
                ChatMsg.setWatchName(c.getString(c.getColumnIndex("watchName")));
                ChatMsg.setWatchHeadImg(c.getString(c.getColumnIndex("watchHeadImg")));
                ChatMsg.setType(c.getInt(c.getColumnIndex("type")));
                ChatMsg.setTheme(c.getString(c.getColumnIndex("theme")));
                ChatMsg.setTime(c.getString(c.getColumnIndex("time")));
                ChatMsg.setSummary(c.getString(c.getColumnIndex("summary")));
                ChatMsg.setMac(c.getString(c.getColumnIndex("mac")));
                ChatMsg.setIsComMeg(c.getInt(c.getColumnIndex("isComMeg")));
                ChatMsg.setIsRead(c.getInt(c.getColumnIndex("isRead")));
                ChatMsg.setIsSendSuccess(c.getInt(c.getColumnIndex("isSendSuccess")));
                msgs.add(ChatMsg);
            }
            c.close();
        }
        db.close();
        return msgs.size();
    }

    /**
     * Returns the matching entities rather than their count. For the same data, its size equals
     * what getChatMsgInfoUnreadNum(isRead, watchMac) returns.
     */
    public ArrayList<ChatMsgEntity> getChatMsgInfoUnread(int isRead, String watchMac) {
        ArrayList<ChatMsgEntity> msgs = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        String selection = "isRead=? and mac=?";
        String[] selectionArgs = {isRead + "", watchMac};
        Cursor c = db.query("chatMsgTab", null, selection, selectionArgs, null, null, null);
        if (c != null) {
            msgs = new ArrayList<ChatMsgEntity>();
            while (c.moveToNext()) {
                ChatMsgEntity ChatMsg = new ChatMsgEntity();
                ChatMsg.setId(c.getInt(c.getColumnIndex("_id")));
                ChatMsg.setEmail(c.getString(c.getColumnIndex("email")));
                ChatMsg.setUserName(c.getString(c.getColumnIndex("userName")));
                ChatMsg.setUserHeadImg(c.getString(c.getColumnIndex("userHeadImg")));
                ChatMsg.setWatchName(c.getString(c.getColumnIndex("watchName")));
                ChatMsg.setWatchHeadImg(c.getString(c.getColumnIndex("watchHeadImg")));
                ChatMsg.setType(c.getInt(c.getColumnIndex("type")));
                ChatMsg.setTheme(c.getString(c.getColumnIndex("theme")));
                ChatMsg.setTime(c.getString(c.getColumnIndex("time")));
                ChatMsg.setSummary(c.getString(c.getColumnIndex("summary")));
                ChatMsg.setMac(c.getString(c.getColumnIndex("mac")));
                ChatMsg.setIsComMeg(c.getInt(c.getColumnIndex("isComMeg")));
                ChatMsg.setIsRead(c.getInt(c.getColumnIndex("isRead")));
                ChatMsg.setIsSendSuccess(c.getInt(c.getColumnIndex("isSendSuccess")));
                msgs.add(ChatMsg);
            }
            c.close();
        }
        db.close();
        return msgs;
    }


    /**
     * Writes thirteen columns, every one but _id, so the table supplies the key. Returns the new
     * row id, or -1 if the insert fails.
     */
    public long addChatMsgInfo(ChatMsgEntity ChatMsg) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("email", ChatMsg.getEmail());
        values.put("userName", ChatMsg.getUserName());
        values.put("userHeadImg", ChatMsg.getUserHeadImg());
        values.put("watchName", ChatMsg.getWatchName());
        values.put("watchHeadImg", ChatMsg.getWatchHeadImg());
        values.put("type", ChatMsg.getType());
        values.put("theme", ChatMsg.getTheme());
        values.put("time", ChatMsg.getTime());
        values.put("summary", ChatMsg.getSummary());
        values.put("mac", ChatMsg.getMac());
        values.put("isComMeg", ChatMsg.getIsComMeg());
        values.put("isRead", ChatMsg.getIsRead());
        values.put("isSendSuccess", ChatMsg.getIsSendSuccess());
        long rowId = db.insert("chatMsgTab", null, values);
        db.close();
        return rowId;
    }

    /**
     * Replaces all thirteen data columns of the row whose _id equals the entity's id. To change
     * one field, such as isRead, pass an entity that also carries the other current values, or
     * those values are overwritten. Returns the number of rows changed, which is 0 if no row has
     * that id.
     */
    public int updateChatMsgInfo(ChatMsgEntity ChatMsg) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("email", ChatMsg.getEmail());
        values.put("userName", ChatMsg.getUserName());
        values.put("userHeadImg", ChatMsg.getUserHeadImg());
        values.put("watchName", ChatMsg.getWatchName());
        values.put("watchHeadImg", ChatMsg.getWatchHeadImg());
        values.put("type", ChatMsg.getType());
        values.put("theme", ChatMsg.getTheme());
        values.put("time", ChatMsg.getTime());
        values.put("summary", ChatMsg.getSummary());
        values.put("mac", ChatMsg.getMac());
        values.put("isComMeg", ChatMsg.getIsComMeg());
        values.put("isRead", ChatMsg.getIsRead());
        values.put("isSendSuccess", ChatMsg.getIsSendSuccess());
        int count = db.update("chatMsgTab", values, "_id=" + ChatMsg.getId(), null);
        db.close();
        return count;
    }

    /**
     * Removes one message by _id and returns the count deleted.
     */
    public int removeChatMsgInfo(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = db.delete("chatMsgTab", "_id=" + id, null);
        db.close();
        return count;
    }

}
