/*
 * Keeps group membership rows in groupFriendInfoTab. Each flat record joins a watch MAC, a group
 * (ID, name, picture) and one friend (ID, name, picture, device ID, sex, phone), so a group's
 * details repeat on every member row. Reads return all rows, the members of one group under one
 * MAC, or the member matched by group and friend ID. Writes insert a row, replace one by _id, or
 * delete one by _id. Each method takes a database from the helper and closes it before returning.
 */
package com.bralara.gpswatchtracker.libs.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralara.gpswatchtracker.entity.GroupFriendInfo;

import java.util.ArrayList;

/**
 * 群组好友操作类
 */
public class GroupFriendInfoDao {

	private DBOpenHelper helper;
	/**
	 * Table name used by every statement in this class.
	 */
	private String tab="groupFriendInfoTab";
	/**
	 * 构造方法
	 * @param context
	 */
	public GroupFriendInfoDao(Context context){
		helper=new DBOpenHelper(context);
	}
	
	/**
	 * 查询所有
	 * @return
	 */
	public ArrayList<GroupFriendInfo> getGroupFriendInfos(){
		ArrayList<GroupFriendInfo> groupFriendInfos=null;
		SQLiteDatabase db=helper.getReadableDatabase();
		
		Cursor c =db.query(tab, null, null, null, null, null, null);
		if (c!=null) {
			// Stays null only if the cursor is null; an empty table gives an empty list.
			groupFriendInfos=new ArrayList<GroupFriendInfo>();
			while(c.moveToNext()){
				GroupFriendInfo groupFriendInfo=new GroupFriendInfo();
				// Columns are read by name, so the mapping does not depend on column order; the
				// same mapping is repeated in the three other read methods and has to change with
				// them if a column is added.
				groupFriendInfo.setId(c.getInt(c.getColumnIndex("_id")));
				groupFriendInfo.setGPSWatchMac(c.getString(c.getColumnIndex("GPSWatchMac")));
				groupFriendInfo.setgImgPic(c.getString(c.getColumnIndex("gImgPic")));
				groupFriendInfo.setGroupID(c.getInt(c.getColumnIndex("groupID")));
				groupFriendInfo.setGroupName(c.getString(c.getColumnIndex("groupName")));
				groupFriendInfo.setfImgPic(c.getString(c.getColumnIndex("fImgPic")));
				groupFriendInfo.setFriendID(c.getInt(c.getColumnIndex("friendID")));
				groupFriendInfo.setFriendName(c.getString(c.getColumnIndex("friendName")));
				groupFriendInfo.setFriendDeviceID(c.getInt(c.getColumnIndex("friendDeviceID")));
				groupFriendInfo.setFriendSex(c.getInt(c.getColumnIndex("friendSex")));
				groupFriendInfo.setFriendPhone(c.getString(c.getColumnIndex("friendPhone")));
				groupFriendInfos.add(groupFriendInfo);
			}
			c.close();
		}
		db.close();
		return  groupFriendInfos;
		
	}
	
	/**
	 * 查询根据GPS_WATCH_MAC和groupID
	 * @return
	 */
	public ArrayList<GroupFriendInfo> getGroupFriendInfosByMACAndGroupID(String mac,int groupID){
		ArrayList<GroupFriendInfo> groupFriendInfos=null;
		SQLiteDatabase db=helper.getReadableDatabase();
		
		String selection = "GPSWatchMac=? and "+
							"groupID=?";
		// selectionArgs holds strings only, so the int groupID is turned into text first, e.g. 5
		// becomes "5", and bound in order after the MAC.
		String[] selectionArgs = {
				mac,
				groupID+""
		};
		Cursor c =db.query(tab, null, selection, selectionArgs, null, null, null);
		if (c!=null) {
			// The list is empty when the group has no members stored under that MAC.
			groupFriendInfos=new ArrayList<GroupFriendInfo>();
			while(c.moveToNext()){
				GroupFriendInfo groupFriendInfo=new GroupFriendInfo();
				groupFriendInfo.setId(c.getInt(c.getColumnIndex("_id")));
				groupFriendInfo.setGPSWatchMac(c.getString(c.getColumnIndex("GPSWatchMac")));
				groupFriendInfo.setgImgPic(c.getString(c.getColumnIndex("gImgPic")));
				groupFriendInfo.setGroupID(c.getInt(c.getColumnIndex("groupID")));
				groupFriendInfo.setGroupName(c.getString(c.getColumnIndex("groupName")));
				groupFriendInfo.setfImgPic(c.getString(c.getColumnIndex("fImgPic")));
				groupFriendInfo.setFriendID(c.getInt(c.getColumnIndex("friendID")));
				groupFriendInfo.setFriendName(c.getString(c.getColumnIndex("friendName")));
				groupFriendInfo.setFriendDeviceID(c.getInt(c.getColumnIndex("friendDeviceID")));
				groupFriendInfo.setFriendSex(c.getInt(c.getColumnIndex("friendSex")));
				groupFriendInfo.setFriendPhone(c.getString(c.getColumnIndex("friendPhone")));
				groupFriendInfos.add(groupFriendInfo);
			}
			c.close();
		}
		db.close();
		return  groupFriendInfos;
		
	}
	
	/**
	 * 判断是否有这个组别成员存在
	 * @return
	 */
	public boolean isHaveThisGroupFriendInfo(int groupID,int friendID){
		ArrayList<GroupFriendInfo> groupFriendInfos=null;
		SQLiteDatabase db=helper.getReadableDatabase();
		// Unlike the list query, the MAC is not part of this test: a member counts if any row
		// pairs this groupID with this friendID, whatever the watch.
		String selection = "groupID=? and "+
				"friendID=?";
		String[] selectionArgs = {
				groupID+"",
				friendID+""
		};
		Cursor c =db.query(tab, null, selection, selectionArgs, null, null, null);
		if (c!=null) {
			groupFriendInfos=new ArrayList<GroupFriendInfo>();
			while(c.moveToNext()){
				GroupFriendInfo groupFriendInfo=new GroupFriendInfo();
				groupFriendInfo.setId(c.getInt(c.getColumnIndex("_id")));
				groupFriendInfo.setGPSWatchMac(c.getString(c.getColumnIndex("GPSWatchMac")));
				groupFriendInfo.setgImgPic(c.getString(c.getColumnIndex("gImgPic")));
				groupFriendInfo.setGroupID(c.getInt(c.getColumnIndex("groupID")));
				groupFriendInfo.setGroupName(c.getString(c.getColumnIndex("groupName")));
				groupFriendInfo.setfImgPic(c.getString(c.getColumnIndex("fImgPic")));
				groupFriendInfo.setFriendID(c.getInt(c.getColumnIndex("friendID")));
				groupFriendInfo.setFriendName(c.getString(c.getColumnIndex("friendName")));
				groupFriendInfo.setFriendDeviceID(c.getInt(c.getColumnIndex("friendDeviceID")));
				groupFriendInfo.setFriendSex(c.getInt(c.getColumnIndex("friendSex")));
				groupFriendInfo.setFriendPhone(c.getString(c.getColumnIndex("friendPhone")));
				groupFriendInfos.add(groupFriendInfo);
			}
			c.close();
		}
		db.close();
		// True once at least one matching row was read; the built objects serve only this count.
		if (groupFriendInfos.size()!=0) {
			return true;
		}else{
			return  false;
		}
	}
	
	/**
	 * 根据groupID和friendID查询组成员信息
	 * @param groupID
	 * @param friendID
	 * @return
	 */
	public GroupFriendInfo getThisGroupFriendInfo(int groupID,int friendID){
		SQLiteDatabase db=helper.getReadableDatabase();
		String selection = "groupID=? and "+
							"friendID=?";
		String[] selectionArgs = {
				groupID+"",
				friendID+""
		};
		Cursor c =db.query(tab, null, selection, selectionArgs, null, null, null);
		// A new GroupFriendInfo comes back even with no match, so the caller gets a blank object
		// rather than null; if several rows share the group and friend IDs, possibly under
		// different MACs, the last row read wins.
		GroupFriendInfo groupFriendInfo=new GroupFriendInfo();
		if (c!=null) {
			while(c.moveToNext()){
				
				groupFriendInfo.setId(c.getInt(c.getColumnIndex("_id")));
				groupFriendInfo.setGPSWatchMac(c.getString(c.getColumnIndex("GPSWatchMac")));
				groupFriendInfo.setgImgPic(c.getString(c.getColumnIndex("gImgPic")));
				groupFriendInfo.setGroupID(c.getInt(c.getColumnIndex("groupID")));
				groupFriendInfo.setGroupName(c.getString(c.getColumnIndex("groupName")));
				groupFriendInfo.setfImgPic(c.getString(c.getColumnIndex("fImgPic")));
				groupFriendInfo.setFriendID(c.getInt(c.getColumnIndex("friendID")));
				groupFriendInfo.setFriendName(c.getString(c.getColumnIndex("friendName")));
				groupFriendInfo.setFriendDeviceID(c.getInt(c.getColumnIndex("friendDeviceID")));
				groupFriendInfo.setFriendSex(c.getInt(c.getColumnIndex("friendSex")));
				groupFriendInfo.setFriendPhone(c.getString(c.getColumnIndex("friendPhone")));
			}
			c.close();
		}
		db.close();
		return groupFriendInfo;
		
	}

	/**
	 * 添加群组好友信息
	 * @param groupFriendInfo
	 * @return
	 */
	public long addGroupFriendInfo(GroupFriendInfo groupFriendInfo){		
		long result=0;
		SQLiteDatabase db=helper.getWritableDatabase();

		// Create a new map of values, where column names are the keys
		ContentValues values = new ContentValues();
		// Group name and picture are stored on this row next to the friend, so adding a member
		// copies the group's current details. insert returns the new _id, or -1 on failure, and no
		// check like isHaveThisGroupFriendInfo runs here.
		values.put("GPSWatchMac", groupFriendInfo.getGPSWatchMac());
		values.put("gImgPic", groupFriendInfo.getgImgPic());
		values.put("groupID", groupFriendInfo.getGroupID());
		values.put("groupName", groupFriendInfo.getGroupName());
		values.put("fImgPic", groupFriendInfo.getfImgPic());
		values.put("friendID", groupFriendInfo.getFriendID());
		values.put("friendName", groupFriendInfo.getFriendName());
		values.put("friendDeviceID", groupFriendInfo.getFriendDeviceID());
		values.put("friendSex", groupFriendInfo.getFriendSex());
		values.put("friendPhone", groupFriendInfo.getFriendPhone());

		// Insert the new row, returning the row ID of the new row
		result = db.insert(tab, null, values);
		db.close();
		return result;
	}

	/**
	 * 修改组成员好友
	 * @param groupFriendInfo
	 * @return
	 */
	public int updateGroupFriendInfo(GroupFriendInfo groupFriendInfo){		
		SQLiteDatabase db=helper.getWritableDatabase();
		int result=0;
		ContentValues values = new ContentValues();
		values.put("GPSWatchMac", groupFriendInfo.getGPSWatchMac());
		values.put("gImgPic", groupFriendInfo.getgImgPic());
		values.put("groupID", groupFriendInfo.getGroupID());
		values.put("groupName", groupFriendInfo.getGroupName());
		values.put("fImgPic", groupFriendInfo.getfImgPic());
		values.put("friendID", groupFriendInfo.getFriendID());
		values.put("friendName", groupFriendInfo.getFriendName());
		values.put("friendDeviceID", groupFriendInfo.getFriendDeviceID());
		values.put("friendSex", groupFriendInfo.getFriendSex());
		values.put("friendPhone", groupFriendInfo.getFriendPhone());
		// Which row to update, based on the ID
		String selection = "_id=" +groupFriendInfo.getId();

		// Replaces every stored column of the row whose _id equals groupFriendInfo.getId(), e.g.
		// id 4 gives "_id=4"; returns the count of changed rows, 0 for an unknown id. A changed
		// group name here reaches only this one member row, not the group's other rows.
		result = db.update(
				tab,
				values,
				selection,
				null);
		db.close();
		return result;

	}

	/**
	 * 删除组成员信息通过id
	 * @param friendInfoID
	 * @return
	 */
	public int removeGroupFriendInfo(int friendInfoID){		
		SQLiteDatabase db=helper.getWritableDatabase();
		int result=0;
		// Define 'where' part of query.
		String selection = "_id=" + friendInfoID;
		// Issue SQL statement.
		result = db.delete(tab,selection, null);
		// friendInfoID is matched against _id, not the friendID column, so the row's own id must
		// be passed; returns rows removed, 0 if none matched.
		db.close();
		return result;

	}
}
