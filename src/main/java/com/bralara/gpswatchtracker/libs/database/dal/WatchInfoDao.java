/*
 * Reads and writes rows of the watchInfoTab SQLite table as WatchInfo objects, using a
 * DBOpenHelper built from the given Context. Each data method opens a database from that helper
 * and runs one query, insert, update or delete. It then closes the database before returning, so
 * no connection is held between calls. The three read paths copy the same seventeen columns,
 * including _id, into a WatchInfo one field at a time. Lookups match on the isBind text or the
 * GPSWatchMac text, and single-row deletion uses the integer _id.
 */
package com.bralara.gpswatchtracker.libs.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralara.gpswatchtracker.entity.WatchInfo;

import java.util.ArrayList;

public class WatchInfoDao {
	/**
	 * Shared by all methods; each call asks it for a new readable or writable database and closes
	 * that database itself.
	 */
	private DBOpenHelper helper;

	public WatchInfoDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	/**
	 * 得到所有的数据
	 * 
	 * @return
	 */
	public ArrayList<WatchInfo> getWatchInfos() {
		// Stays null only if the query returns no cursor; otherwise an empty list means the table
		// has no rows.
		ArrayList<WatchInfo> watchs = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		// Null columns and selection fetch every column of every row; no ordering is requested, so
		// the row order is whatever SQLite returns.
		Cursor cursor = db.query("watchInfoTab", null, null, null, null,
				null, null);
		if (cursor != null) {
			watchs = new ArrayList<WatchInfo>();
			WatchInfo watch = null;
			while (cursor.moveToNext()) {
				watch = new WatchInfo();
				// Column positions are looked up by name on every row, so the mapping does not
				// depend on the table's column order; integer columns use getInt and the rest are
				// read as strings.
				watch.setId(cursor.getInt(cursor
						.getColumnIndex("_id")));
				watch.setImgPic(cursor.getString(cursor
						.getColumnIndex("imgPic")));
				watch.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				watch.setSex(cursor.getInt(cursor
						.getColumnIndex("sex")));
				watch.setAge(cursor.getInt(cursor
						.getColumnIndex("age")));
				watch.setStep(cursor.getString(cursor
						.getColumnIndex("step")));
				watch.setHeight(cursor.getString(cursor
						.getColumnIndex("height")));
				watch.setWeight(cursor.getString(cursor
						.getColumnIndex("weight")));
				watch.setPhone(cursor.getString(cursor
						.getColumnIndex("phone")));
				watch.setGPSWatchType(cursor.getInt(cursor
						.getColumnIndex("GPSWatchType")));
				watch.setGPSWatchMac(cursor.getString(cursor
						.getColumnIndex("GPSWatchMac")));
				watch.setIsBind(cursor.getString(cursor
						.getColumnIndex("isBind")));
				watch.setBirthday(cursor.getString(cursor
						.getColumnIndex("birthday")));
				watch.setConnection(cursor.getInt(cursor
						.getColumnIndex("connection")));
				watch.setConnectionName(cursor.getString(cursor
						.getColumnIndex("connectionName")));
				watch.setIdcard(cursor.getString(cursor
						.getColumnIndex("idcard")));
				watch.setPlace(cursor.getString(cursor
						.getColumnIndex("place")));
				watchs.add(watch);
			}
			// The cursor is closed before the database it came from is closed below.
			cursor.close();
		}

		db.close();
		return watchs;
	}

	/**
	 * 按绑定状态得到数据
	 * 
	 * @return
	 */
	public ArrayList<WatchInfo> getWatchInfos(String isBind) {
		ArrayList<WatchInfo> watchs = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		// Exact text match on isBind, with the argument bound as a parameter instead of being
		// spliced into the SQL text.
		Cursor cursor = db.query("watchInfoTab", null,
				"isBind=?", new String[] { isBind }, null,
				null, null);
		if (cursor != null) {
			watchs = new ArrayList<WatchInfo>();
			WatchInfo watch = null;
			while (cursor.moveToNext()) {
				watch = new WatchInfo();
				watch.setId(cursor.getInt(cursor
						.getColumnIndex("_id")));
				watch.setImgPic(cursor.getString(cursor
						.getColumnIndex("imgPic")));
				watch.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				watch.setSex(cursor.getInt(cursor
						.getColumnIndex("sex")));
				watch.setAge(cursor.getInt(cursor
						.getColumnIndex("age")));
				watch.setStep(cursor.getString(cursor
						.getColumnIndex("step")));
				watch.setHeight(cursor.getString(cursor
						.getColumnIndex("height")));
				watch.setWeight(cursor.getString(cursor
						.getColumnIndex("weight")));
				watch.setPhone(cursor.getString(cursor
						.getColumnIndex("phone")));
				watch.setGPSWatchType(cursor.getInt(cursor
						.getColumnIndex("GPSWatchType")));
				watch.setGPSWatchMac(cursor.getString(cursor
						.getColumnIndex("GPSWatchMac")));
				watch.setIsBind(cursor.getString(cursor
						.getColumnIndex("isBind")));
				watch.setBirthday(cursor.getString(cursor
						.getColumnIndex("birthday")));
				watch.setConnection(cursor.getInt(cursor
						.getColumnIndex("connection")));
				watch.setConnectionName(cursor.getString(cursor
						.getColumnIndex("connectionName")));
				watch.setIdcard(cursor.getString(cursor
						.getColumnIndex("idcard")));
				watch.setPlace(cursor.getString(cursor
						.getColumnIndex("place")));
				watchs.add(watch);
			}
			cursor.close();
		}

		db.close();
		return watchs;
	}

	/**
	 * Builds a full WatchInfo for every row with this MAC and then only reports whether any were
	 * found; for example, two matching rows give true and none give false.
	 */
	public boolean isHaveThisWatchInfo(String mac) {
		ArrayList<WatchInfo> watchs = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("watchInfoTab", null,
				"GPSWatchMac=?", new String[] { mac }, null,
				null, null);
		if (cursor != null) {
			watchs = new ArrayList<WatchInfo>();
			WatchInfo watch = null;
			while (cursor.moveToNext()) {
				watch = new WatchInfo();
				watch.setId(cursor.getInt(cursor
						.getColumnIndex("_id")));
				watch.setImgPic(cursor.getString(cursor
						.getColumnIndex("imgPic")));
				watch.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				watch.setSex(cursor.getInt(cursor
						.getColumnIndex("sex")));
				watch.setAge(cursor.getInt(cursor
						.getColumnIndex("age")));
				watch.setStep(cursor.getString(cursor
						.getColumnIndex("step")));
				watch.setHeight(cursor.getString(cursor
						.getColumnIndex("height")));
				watch.setWeight(cursor.getString(cursor
						.getColumnIndex("weight")));
				watch.setPhone(cursor.getString(cursor
						.getColumnIndex("phone")));
				watch.setGPSWatchType(cursor.getInt(cursor
						.getColumnIndex("GPSWatchType")));
				watch.setGPSWatchMac(cursor.getString(cursor
						.getColumnIndex("GPSWatchMac")));
				watch.setIsBind(cursor.getString(cursor
						.getColumnIndex("isBind")));
				watch.setBirthday(cursor.getString(cursor
						.getColumnIndex("birthday")));
				watch.setConnection(cursor.getInt(cursor
						.getColumnIndex("connection")));
				watch.setConnectionName(cursor.getString(cursor
						.getColumnIndex("connectionName")));
				watch.setIdcard(cursor.getString(cursor
						.getColumnIndex("idcard")));
				watch.setPlace(cursor.getString(cursor
						.getColumnIndex("place")));
				watchs.add(watch);
			}
			cursor.close();
		}

		db.close();
		// The list size is the number of rows whose GPSWatchMac equals mac exactly.
		return watchs.size() == 0 ? false : true;
	}

	public WatchInfo getThisWatchInfo(String mac) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("watchInfoTab", null,
				"GPSWatchMac=?", new String[] { mac }, null,
				null, null);
		// The result is never null: with no matching row it is a new WatchInfo whose fields keep
		// their defaults. With several matches, each row overwrites the same object, so the last
		// row read wins.
		WatchInfo watch = new WatchInfo();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				watch.setId(cursor.getInt(cursor
						.getColumnIndex("_id")));
				watch.setImgPic(cursor.getString(cursor
						.getColumnIndex("imgPic")));
				watch.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				watch.setSex(cursor.getInt(cursor
						.getColumnIndex("sex")));
				watch.setAge(cursor.getInt(cursor
						.getColumnIndex("age")));
				watch.setStep(cursor.getString(cursor
						.getColumnIndex("step")));
				watch.setHeight(cursor.getString(cursor
						.getColumnIndex("height")));
				watch.setWeight(cursor.getString(cursor
						.getColumnIndex("weight")));
				watch.setPhone(cursor.getString(cursor
						.getColumnIndex("phone")));
				watch.setGPSWatchType(cursor.getInt(cursor
						.getColumnIndex("GPSWatchType")));
				watch.setGPSWatchMac(cursor.getString(cursor
						.getColumnIndex("GPSWatchMac")));
				watch.setIsBind(cursor.getString(cursor
						.getColumnIndex("isBind")));
				watch.setBirthday(cursor.getString(cursor
						.getColumnIndex("birthday")));
				watch.setConnection(cursor.getInt(cursor
						.getColumnIndex("connection")));
				watch.setConnectionName(cursor.getString(cursor
						.getColumnIndex("connectionName")));
				watch.setIdcard(cursor.getString(cursor
						.getColumnIndex("idcard")));
				watch.setPlace(cursor.getString(cursor
						.getColumnIndex("place")));
			}
			cursor.close();
		}

		db.close();
		return watch;
	}

	/**
	 * 增加数据
	 * 
	 * @param watch
	 *            实体对象
	 * @return rowId
	 */
	public long addWatchInfo(WatchInfo watch) {
		// _id is not put, so SQLite assigns it; the returned row id is -1 if the insert fails.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("imgPic", watch.getImgPic());
		values.put("name", watch.getName());
		values.put("sex", watch.getSex());
		values.put("age", watch.getAge());
		values.put("step", watch.getStep());
		values.put("height", watch.getHeight());
		values.put("weight", watch.getWeight());
		values.put("phone", watch.getPhone());
		values.put("GPSWatchType", watch.getGPSWatchType());
		values.put("GPSWatchMac", watch.getGPSWatchMac());
		values.put("isBind", watch.getIsBind());
		values.put("birthday", watch.getBirthday());
		values.put("connection", watch.getConnection());
		values.put("connectionName", watch.getConnectionName());
		values.put("idcard", watch.getIdcard());
		values.put("place", watch.getPlace());
		long rowId = db.insert("watchInfoTab", null, values);
		db.close();
		return rowId;
	}

	/**
	 * 按手表 MAC 更新数据
	 * 
	 * @param watch
	 *            实体对象
	 * @return int 更新的行数
	 */
	public int updateWatchInfo(WatchInfo watch) {
		// Writes the same sixteen columns as addWatchInfo, including GPSWatchMac with the value it
		// is matched on, so every row sharing that MAC ends up with identical contents.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("imgPic", watch.getImgPic());
		values.put("name", watch.getName());
		values.put("sex", watch.getSex());
		values.put("age", watch.getAge());
		values.put("step", watch.getStep());
		values.put("height", watch.getHeight());
		values.put("weight", watch.getWeight());
		values.put("phone", watch.getPhone());
		values.put("GPSWatchType", watch.getGPSWatchType());
		values.put("GPSWatchMac", watch.getGPSWatchMac());
		values.put("isBind", watch.getIsBind());
		values.put("birthday", watch.getBirthday());
		values.put("connection", watch.getConnection());
		values.put("connectionName", watch.getConnectionName());
		values.put("idcard", watch.getIdcard());
		values.put("place", watch.getPlace());
		String mac = watch.getGPSWatchMac();
		// a null MAC matches no row
		int count = mac == null ? 0 : db.update("watchInfoTab", values,
				"GPSWatchMac=?", new String[] { mac });
		db.close();
		return count;
	}

	/**
	 * 删除数据
	 * 
	 * @param id
	 *            int数据库中对应的id
	 * @return int
	 */
	public int removeWatchInfo(int id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// id is an int, so concatenation yields a purely numeric clause such as _id=5; the count
		// is 0 when no row has that id.
		int count = db.delete("watchInfoTab", "_id="
				+ id, null);
		db.close();
		return count;
	}

	/**
	 * 删除所有数据
	 * 
	 * @return int
	 */
	public int removeAllWatch() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// A where clause that is always true removes every row and still lets delete report how
		// many rows it removed.
		int count = db.delete("watchInfoTab", "1=1", null);
		db.close();
		return count;
	}

}
