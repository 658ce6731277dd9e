/*
 * Reads and writes rows of fenceInfoTab. Each row holds a watch MAC, a centre latitude and
 * longitude, a radius and a zoom level. Each data method takes a database from the helper and does
 * one query, insert, update or delete, copying values between the cursor or ContentValues and
 * FenceInfo. It then closes the database, so no handle stays open between calls. Reads select the
 * whole table or the rows of one MAC, while update and delete address a row by _id.
 */
package com.bralara.gpswatchtracker.libs.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralara.gpswatchtracker.entity.FenceInfo;

import java.util.ArrayList;

/**
 * 电子围栏操作类
 */
public class FenceInfoDao {

	/**
	 * Created once in the constructor; each method gets its database from it and closes that
	 * database before returning.
	 */
	private DBOpenHelper helper;
	
	/**
	 * 构造方法
	 * @param context
	 */
	public FenceInfoDao(Context context){
		helper=new DBOpenHelper(context);
	}
	
	/**
	 * 查询所有
	 * @return
	 */
	public ArrayList<FenceInfo> getFenceInfos(){
		// Stays null only if the cursor is null; an empty table gives an empty list.
		ArrayList<FenceInfo> fenceInfos=null;
		SQLiteDatabase db=helper.getReadableDatabase();
		Cursor c =db.query("fenceInfoTab", null, null, null, null, null, null);
		if (c!=null) {
			fenceInfos=new ArrayList<FenceInfo>();
			while(c.moveToNext()){
				FenceInfo fenceInfo=new FenceInfo();
				fenceInfo.setId(c.getInt(c.getColumnIndex("_id")));
				fenceInfo.setGPSWatchMac(c.getString(c.getColumnIndex("GPSWatchMac")));
				fenceInfo.setmLatitude(c.getDouble(c.getColumnIndex("mLatitude")));
				fenceInfo.setmLongitude(c.getDouble(c.getColumnIndex("mLongitude")));
				fenceInfo.setRadius(c.getInt(c.getColumnIndex("radius")));
				fenceInfo.setZoomLevel(c.getFloat(c.getColumnIndex("zoomLevel")));
				fenceInfos.add(fenceInfo);
			}
			c.close();
		}
		db.close();
		return  fenceInfos;
		
	}
	
	/**
	 * 根据手表MAC查询围栏信息
	 * @return
	 */
	public FenceInfo getFenceInfoByMac(String gpsWatchMac){
		SQLiteDatabase db=helper.getReadableDatabase();
		String selection = "GPSWatchMac=?";
		String[] selectionArgs = {
				gpsWatchMac
		};
		Cursor c =db.query("fenceInfoTab", null, selection, selectionArgs, null, null, null);
		// Returned even when no row matches, so callers get a blank FenceInfo rather than null; if
		// several rows share the MAC, the loop overwrites the fields and the last row read wins.
		FenceInfo fenceInfo=new FenceInfo();
		if (c!=null) {
			while(c.moveToNext()){
				
				fenceInfo.setId(c.getInt(c.getColumnIndex("_id")));
				fenceInfo.setGPSWatchMac(c.getString(c.getColumnIndex("GPSWatchMac")));
				fenceInfo.setmLatitude(c.getDouble(c.getColumnIndex("mLatitude")));
				fenceInfo.setmLongitude(c.getDouble(c.getColumnIndex("mLongitude")));
				fenceInfo.setRadius(c.getInt(c.getColumnIndex("radius")));
				fenceInfo.setZoomLevel(c.getFloat(c.getColumnIndex("zoomLevel")));
				
			}
			c.close();
		}
		db.close();
		return  fenceInfo;
		
	}
	
	/**
	 * 添加电子围栏信息
	 * @param fenceInfo
	 * @return
	 */
	public long addFenceInfo(FenceInfo fenceInfo){		
		long result=0;
		SQLiteDatabase db=helper.getWritableDatabase();

		// Create a new map of values, where column names are the keys
		ContentValues values = new ContentValues();
		// _id is left out, so the table assigns it; insert returns that new row ID, or -1 if the
		// row is rejected.
		values.put("GPSWatchMac", fenceInfo.getGPSWatchMac());
		values.put("mLatitude", fenceInfo.getmLatitude());
		values.put("mLongitude", fenceInfo.getmLongitude());
		values.put("radius", fenceInfo.getRadius());
		values.put("zoomLevel", fenceInfo.getZoomLevel());

		// Insert the new row, returning the row ID of the new row
		result = db.insert("fenceInfoTab", null, values);
		db.close();
		return result;
	}
	
	/**
	 * 修改电子围栏信息
	 * @param fenceInfo
	 * @return
	 */
	public int updateFenceInfo(FenceInfo fenceInfo){		
		SQLiteDatabase db=helper.getWritableDatabase();
		int result=0;
		ContentValues values = new ContentValues();
		values.put("GPSWatchMac", fenceInfo.getGPSWatchMac());
		values.put("mLatitude", fenceInfo.getmLatitude());
		values.put("mLongitude", fenceInfo.getmLongitude());
		values.put("radius", fenceInfo.getRadius());
		values.put("zoomLevel", fenceInfo.getZoomLevel());


		// Which row to update, based on the ID
		String selection = "_id=" +fenceInfo.getId();

		// Every column, the MAC included, is overwritten in the row whose _id equals
		// fenceInfo.getId(), e.g. id 7 gives "_id=7"; the result is the number of rows changed, 0
		// when no row has that id.
		result = db.update(
		    "fenceInfoTab",
		    values,
		    selection,
		    null);
		db.close();
		return result;

	}
	
	/**
	 * 删除电子围栏信息通过id
	 * @param fenceInfoID
	 * @return
	 */
	public int removeFenceInfo(int fenceInfoID){		
		SQLiteDatabase db=helper.getWritableDatabase();
		int result=0;
		// Define 'where' part of query.
		String selection = "_id=" + fenceInfoID;
		// Issue SQL statement.
		result = db.delete("fenceInfoTab",selection, null);
		// The result counts deleted rows, 0 when fenceInfoID matches no _id.
		db.close();
		return result;

	}
}
