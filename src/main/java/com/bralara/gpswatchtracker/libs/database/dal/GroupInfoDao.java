/*
 * Reads and writes group rows in the groupInfoTab table through a DBOpenHelper, mapping each row
 * to and from GroupInfo. Every method opens the helper's database, runs one query, insert, update
 * or delete, and closes that database before returning, so no connection is held between calls.
 * Lookups find rows by groupID, while update and delete match on the _id primary key. A caller
 * must therefore keep the _id read back from a query in order to change or remove a row.
 */
package com.bralara.gpswatchtracker.libs.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralara.gpswatchtracker.entity.GroupInfo;

import java.util.ArrayList;

/**
 * 群组数据表操作
 */
public class GroupInfoDao {
    /**
     * Created once per DAO; each method asks it for a database and closes that database itself.
     */
    private DBOpenHelper helper;
    /**
     * Table name shared by every query and write in this class.
     */
    private String tab = "groupInfoTab";

    public GroupInfoDao(Context context) {
        helper = new DBOpenHelper(context);
    }

    /**
     * 得到所有群组数据
     */
    public ArrayList<GroupInfo> getGroupInfos() {
        ArrayList<GroupInfo> infos = null;
        // With null columns, selection and order, the query returns every column of every row in
        // storage order; the list stays empty when the table has no rows.
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query(tab, null, null, null,
                null, null, null);
        if (c != null) {
            infos = new ArrayList<GroupInfo>();
            while (c.moveToNext()) {
                GroupInfo info = new GroupInfo();
                // Columns are looked up by name for each row, so the mapping does not depend on
                // the table's column order.
                info.setId(c.getInt(c.getColumnIndex("_id")));
                info.setGPSWatchMac(c.getString(c.getColumnIndex("GPSWatchMac")));
                info.setImgPic(c.getString(c.getColumnIndex("imgPic")));
                info.setGroupID(c.getInt(c.getColumnIndex("groupID")));
                info.setGroupName(c.getString(c.getColumnIndex("groupName")));
                info.setFriendNum(c.getInt(c.getColumnIndex("friendNum")));
                infos.add(info);
            }
            // The cursor is closed before the database it came from.
            c.close();
        }
        db.close();
        return infos;
    }

    /**
     * 是否有这个群实体
     */
    public boolean isHaveThisGroupInfo(int groupID) {
        ArrayList<GroupInfo> infos = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] selectionArgs = {groupID + ""};
        // Reads all rows with this groupID and answers true when at least one matched: groupID 7
        // with two rows gives size 2 and true, with no rows gives size 0 and false.
        Cursor c = db.query(tab, null, "groupID=?", selectionArgs, null, null, null);
        if (c != null) {
            infos = new ArrayList<GroupInfo>();
            while (c.moveToNext()) {
                GroupInfo info = new GroupInfo();
                info.setId(c.getInt(c.getColumnIndex("_id")));
                info.setGPSWatchMac(c.getString(c.getColumnIndex("GPSWatchMac")));
                info.setImgPic(c.getString(c.getColumnIndex("imgPic")));
                info.setGroupID(c.getInt(c.getColumnIndex("groupID")));
                info.setGroupName(c.getString(c.getColumnIndex("groupName")));
                info.setFriendNum(c.getInt(c.getColumnIndex("friendNum")));
                infos.add(info);
            }
            c.close();
        }
        db.close();
        return infos.size() == 0 ? false : true;
    }

    /**
     * 得到这个群实体
     */
    public GroupInfo getThisGroupInfo(int groupID) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] selectionArgs = {groupID + ""};
        Cursor c = db.query(tab, null, "groupID=?", selectionArgs, null, null, null);
        // Fields are overwritten for each matching row, so when several rows share the groupID the
        // last one in cursor order wins; with no match the freshly built GroupInfo is returned
        // with its default field values, never null.
        GroupInfo info = new GroupInfo();
        if (c != null) {
            while (c.moveToNext()) {
                info.setId(c.getInt(c.getColumnIndex("_id")));
                info.setGPSWatchMac(c.getString(c.getColumnIndex("GPSWatchMac")));
                info.setImgPic(c.getString(c.getColumnIndex("imgPic")));
                info.setGroupID(c.getInt(c.getColumnIndex("groupID")));
                info.setGroupName(c.getString(c.getColumnIndex("groupName")));
                info.setFriendNum(c.getInt(c.getColumnIndex("friendNum")));
            }
            c.close();
        }
        db.close();
        return info;
    }

    /**
     * 添加一条群信息
     */
    public long addGroupInfo(GroupInfo info) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // _id is not put, so the database assigns it; insert returns the new row id, or -1 when
        // the insert fails.
        values.put("GPSWatchMac", info.getGPSWatchMac());
        values.put("imgPic", info.getImgPic());
        values.put("groupID", info.getGroupID());
        values.put("groupName", info.getGroupName());
        values.put("friendNum", info.getFriendNum());
        long row = db.insert(tab, null, values);
        db.close();
        return row;
    }

    /**
     * 修改一条群信息
     */
    public int updateGroupInfo(GroupInfo info) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("GPSWatchMac", info.getGPSWatchMac());
        values.put("imgPic", info.getImgPic());
        values.put("groupID", info.getGroupID());
        values.put("groupName", info.getGroupName());
        values.put("friendNum", info.getFriendNum());
        // Every column, groupID included, is replaced on the row whose _id equals info.getId();
        // the result is the number of rows changed, 0 when no row has that _id.
        int row = db.update(tab, values, "_id=" + info.getId(),
                null);
        db.close();
        return row;
    }

    /**
     * 删除一条群信息
     */
    public int removeGroupInfo(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Returns the number of rows removed, 0 when the _id does not exist.
        int row = db.delete(tab, "_id=" + id, null);
        db.close();
        return row;
    }

}
