/*
 * Stores a watch's friends in friendInfoTab, one row per friend with the watch MAC, picture,
 * friend ID, name, device ID, sex, group ID and phone. The read methods repeat one
 * cursor-to-FriendInfo mapping and select all rows, the rows of one MAC, or the rows matching both
 * MAC and phone. The write methods map a FriendInfo into ContentValues and address rows by _id.
 * Each method opens a database from the helper and closes it before returning, so one instance can
 * serve many calls.
 */
package com.bralara.gpswatchtracker.libs.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralara.gpswatchtracker.entity.FriendInfo;

import java.util.ArrayList;

/**
 * 好友操作类
 */
public class FriendInfoDao {

	private DBOpenHelper helper;
	/**
	 * Table name used by every query and write in this class, so the table is named in one place.
	 */
	private String tab= "friendInfoTab";
	/**
	 * 构造方法
	 * @param context
	 */
	public FriendInfoDao(Context context){
		helper=new DBOpenHelper(context);
	}
	
	/**
	 * 查询所有
	 * @return
	 */
	public ArrayList<FriendInfo> getFriendInfos(){
		// Null only if query hands back a null cursor; no rows gives an empty list.
		ArrayList<FriendInfo> friendInfos=null;
		SQLiteDatabase db=helper.getReadableDatabase();
		
		// Null columns, selection and ordering return every column of every row, in whatever order
		// SQLite yields them.
		Cursor c =db.query(tab, null, null, null, null, null, null);
		if (c!=null) {
			friendInfos=new ArrayList<FriendInfo>();
			while(c.moveToNext()){
				FriendInfo friendInfo =new FriendInfo();
				// Columns are found by name rather than position, so the mapping holds however the
				// table orders its columns.
				friendInfo.setId(c.getInt(c.getColumnIndex("_id")));
				friendInfo.setGPSWatchMac(c.getString(c
						.getColumnIndex("GPSWatchMac")));
				friendInfo.setImgPic(c.getString(c
						.getColumnIndex("imgPic")));
				friendInfo.setFriendID(c.getInt(c
						.getColumnIndex("friendID")));
				friendInfo.setFriendName(c.getString(c
						.getColumnIndex("friendName")));
				friendInfo.setFriendDeviceID(c.getInt(c
						.getColumnIndex("friendDeviceID")));
				friendInfo.setFriendSex(c.getInt(c
						.getColumnIndex("friendSex")));
				friendInfo.setGroupID(c.getInt(c
						.getColumnIndex("groupID")));
				friendInfo.setFriendPhone(c.getString(c
						.getColumnIndex("friendPhone")));
				friendInfos.add(friendInfo);
			}
			c.close();
		}
		db.close();
		return friendInfos;
		
	}
	
	/**
	 * 根据GPS_WATCH_MAC查询好友列表
	 * @return
	 */
	public ArrayList<FriendInfo> getFriendInfosByMac(String GPS_WATCH_MAC){
		ArrayList<FriendInfo> FriendInfos=null;
		SQLiteDatabase db=helper.getReadableDatabase();
		// The MAC is bound through the ? placeholder instead of being joined into the SQL text, so
		// quotes or other characters in it are matched as plain data.
		String selection = "GPSWatchMac=?";
		String[] selectionArgs = {
				GPS_WATCH_MAC
		};
		Cursor c =db.query(tab, null, selection, selectionArgs, null, null, null);
		if (c!=null) {
			FriendInfos=new ArrayList<FriendInfo>();
			while(c.moveToNext()){
				FriendInfo friendInfo =new FriendInfo();
				friendInfo.setId(c.getInt(c.getColumnIndex("_id")));
				friendInfo.setGPSWatchMac(c.getString(c
						.getColumnIndex("GPSWatchMac")));
				friendInfo.setImgPic(c.getString(c
						.getColumnIndex("imgPic")));
				friendInfo.setFriendID(c.getInt(c
						.getColumnIndex("friendID")));
				friendInfo.setFriendName(c.getString(c
						.getColumnIndex("friendName")));
				friendInfo.setFriendDeviceID(c.getInt(c
						.getColumnIndex("friendDeviceID")));
				friendInfo.setFriendSex(c.getInt(c
						.getColumnIndex("friendSex")));
				friendInfo.setGroupID(c.getInt(c
						.getColumnIndex("groupID")));
				friendInfo.setFriendPhone(c.getString(c
						.getColumnIndex("friendPhone")));
				FriendInfos.add(friendInfo);
			}
			c.close();
		}
		db.close();
		return  FriendInfos;

	}
	
	/**
	 * 判断是否已存在这个好友
	 * 根据GPS_WATCH_MAC和FRIEND_PHONE
	 * @return
	 */
	public boolean isHaveThisFriendInfo(String GPS_WATCH_MAC,String friendPhone){
		ArrayList<FriendInfo> FriendInfos=null;
		SQLiteDatabase db=helper.getReadableDatabase();
		// The two placeholders bind in order, MAC first and phone second; a row counts only when
		// both match.
		String selection = "GPSWatchMac=? and friendPhone=?";
		String[] selectionArgs = {
				GPS_WATCH_MAC,
				friendPhone
		};
		Cursor c =db.query(tab, null, selection, selectionArgs, null, null, null);
		if (c!=null) {
			FriendInfos=new ArrayList<FriendInfo>();
			while(c.moveToNext()){
				FriendInfo friendInfo =new FriendInfo();
				friendInfo.setId(c.getInt(c.getColumnIndex("_id")));
				friendInfo.setGPSWatchMac(c.getString(c
						.getColumnIndex("GPSWatchMac")));
				friendInfo.setImgPic(c.getString(c
						.getColumnIndex("imgPic")));
				friendInfo.setFriendID(c.getInt(c
						.getColumnIndex("friendID")));
				friendInfo.setFriendName(c.getString(c
						.getColumnIndex("friendName")));
				friendInfo.setFriendDeviceID(c.getInt(c
						.getColumnIndex("friendDeviceID")));
				friendInfo.setFriendSex(c.getInt(c
						.getColumnIndex("friendSex")));
				friendInfo.setGroupID(c.getInt(c
						.getColumnIndex("groupID")));
				friendInfo.setFriendPhone(c.getString(c
						.getColumnIndex("friendPhone")));
				FriendInfos.add(friendInfo);
			}
			c.close();
		}
		db.close();
		
		// True once at least one matching row was read; the built FriendInfo objects are used only
		// for this count.
		if (FriendInfos.size()!=0) {
			return true;
		}
		
		return false;

	}

	/**
	 * 查询这个好友的信息
	 * 根据GPS_WATCH_MAC和FRIEND_PHONE
	 * @param GPS_WATCH_MAC
	 * @return
	 */
	public FriendInfo getThisFriendInfo(String GPS_WATCH_MAC,String friendPhone){
		SQLiteDatabase db=helper.getReadableDatabase();
		String selection = "GPSWatchMac=? and friendPhone=?";
		String[] selectionArgs = {
				GPS_WATCH_MAC,
				friendPhone
		};
		Cursor c =db.query(tab, null, selection, selectionArgs, null, null, null);
		// A new FriendInfo is returned whether or not a row matches, so callers cannot test for
		// null; with no match it keeps whatever values a new FriendInfo starts with, and with
		// several matches the last row read overwrites the others.
		FriendInfo FriendInfo =new FriendInfo();
		if (c!=null) {
			while(c.moveToNext()){
				
				FriendInfo.setId(c.getInt(c.getColumnIndex("_id")));
				FriendInfo.setGPSWatchMac(c.getString(c
						.getColumnIndex("GPSWatchMac")));
				FriendInfo.setImgPic(c.getString(c
						.getColumnIndex("imgPic")));
				FriendInfo.setFriendID(c.getInt(c
						.getColumnIndex("friendID")));
				FriendInfo.setFriendName(c.getString(c
						.getColumnIndex("friendName")));
				FriendInfo.setFriendDeviceID(c.getInt(c
						.getColumnIndex("friendDeviceID")));
				FriendInfo.setFriendSex(c.getInt(c
						.getColumnIndex("friendSex")));
				FriendInfo.setGroupID(c.getInt(c
						.getColumnIndex("groupID")));
				FriendInfo.setFriendPhone(c.getString(c
						.getColumnIndex("friendPhone")));
				
			}
			c.close();
		}
		db.close();
		return  FriendInfo;

	}

	/**
	 * 添加好友信息
	 * @param FriendInfo
	 * @return
	 */
	public long addFriendInfo(FriendInfo FriendInfo){		
		long result=0;
		SQLiteDatabase db=helper.getWritableDatabase();

		// Create a new map of values, where column names are the keys
		ContentValues values = new ContentValues();
		// _id is not set, so the table supplies it; insert returns the new row ID, or -1 on
		// failure. This method does no duplicate check, while isHaveThisFriendInfo tests for an
		// existing MAC-and-phone row.
		values.put("GPSWatchMac", FriendInfo.getGPSWatchMac());
		values.put("imgPic", FriendInfo.getImgPic());
		values.put("friendID", FriendInfo.getFriendID());
		values.put("friendName", FriendInfo.getFriendName());
		values.put("friendDeviceID", FriendInfo.getFriendDeviceID());
		values.put("friendSex", FriendInfo.getFriendSex());
		values.put("groupID", FriendInfo.getGroupID());
		values.put("friendPhone", FriendInfo.getFriendPhone());

		// Insert the new row, returning the row ID of the new row
		result = db.insert(tab, null, values);
		db.close();
		return result;
	}

	/**
	 * 修改好友信息
	 * @param FriendInfo
	 * @return
	 */
	public int updateFriendInfo(FriendInfo FriendInfo){		
		SQLiteDatabase db=helper.getWritableDatabase();
		int result=0;
		ContentValues values = new ContentValues();
		values.put("GPSWatchMac", FriendInfo.getGPSWatchMac());
		values.put("imgPic", FriendInfo.getImgPic());
		values.put("friendID", FriendInfo.getFriendID());
		values.put("friendName", FriendInfo.getFriendName());
		values.put("friendDeviceID", FriendInfo.getFriendDeviceID());
		values.put("friendSex", FriendInfo.getFriendSex());
		values.put("groupID", FriendInfo.getGroupID());
		values.put("friendPhone", FriendInfo.getFriendPhone());


		// Which row to update, based on the ID
		String selection = "_id=" + FriendInfo.getId();

		// Rewrites all eight data columns of the row whose _id equals FriendInfo.getId(), e.g. id
		// 12 gives the clause "_id=12"; returns the number of rows changed, 0 if no row has that
		// id.
		result = db.update(
				tab,
				values,
				selection,
				null);
		db.close();
		return result;

	}

	/**
	 * 删除好友信息通过id
	 * @param id
	 * @return
	 */
	public int removeFriendInfo(int id){		
		SQLiteDatabase db=helper.getWritableDatabase();
		int result=0;
		// Define 'where' part of query.
		String selection = "_id=" + id;
		// Issue SQL statement.
		result = db.delete(tab, selection, null);
		// Returns how many rows were deleted, 0 when no row has this _id.
		db.close();
		return result;

	}
	
}
