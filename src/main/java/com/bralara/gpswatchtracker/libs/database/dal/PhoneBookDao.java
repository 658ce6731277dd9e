/*
 * Keeps watch phone-book contacts (image, name, phone and watch mac) and maps each row to a
 * Person. Lookups return all contacts or one watch's contacts by mac, and can test for or fetch a
 * single contact by the pair of mac and phone. Writes insert, overwrite by _id, delete by _id, or
 * clear the whole table. Reads name the table PhoneBookTab and writes name it phoneBookTab; SQLite
 * matches table names without regard to case, so both reach the same table. Every method closes
 * the database it opened before returning.
 */
package com.bralara.gpswatchtracker.libs.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralara.gpswatchtracker.entity.address.Person;

import java.util.ArrayList;

/**
 * 通讯录表数据操作
 */
public class PhoneBookDao {
    private DBOpenHelper helper;

    public PhoneBookDao(Context context) {
        helper = new DBOpenHelper(context);
    }

    /**
     * 得到所有电话本数据
     */
    public ArrayList<Person> getPhoneBooks() {
        ArrayList<Person> infos = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query("PhoneBookTab", null, null, null,
                null, null, null);
        if (c != null) {
            infos = new ArrayList<Person>();
            while (c.moveToNext()) {
                Person info = new Person();
                // set_id stores the primary key that updatePhoneBook and removePhoneBook later
                // match on.
                info.set_id(c.getInt(c.getColumnIndex("_id")));
                info.setImgPic(c.getString(c.getColumnIndex("imgPic")));
                info.setName(c.getString(c.getColumnIndex("name")));
                info.setPhone(c.getString(c.getColumnIndex("phone")));
                info.setGPSWatchMac(c.getString(c.getColumnIndex("GPSWatchMac")));
                infos.add(info);
            }
            c.close();
        }
        db.close();
        return infos;
    }

    /**
     * 这个手表的所有电话本数据
     */
    public ArrayList<Person> getPhoneBooksByMac(String GPSWatchMac) {
        ArrayList<Person> infos = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        // The mac is bound as an argument; contacts come back in storage order, and the list is
        // empty when the watch has none.
        String[] selectionArgs = {GPSWatchMac};
        Cursor c = db.query("PhoneBookTab", null, "GPSWatchMac=?", selectionArgs,
                null, null, null);
        if (c != null) {
            infos = new ArrayList<Person>();
            while (c.moveToNext()) {
                Person info = new Person();
                info.set_id(c.getInt(c.getColumnIndex("_id")));
                info.setImgPic(c.getString(c.getColumnIndex("imgPic")));
                info.setName(c.getString(c.getColumnIndex("name")));
                info.setPhone(c.getString(c.getColumnIndex("phone")));
                info.setGPSWatchMac(c.getString(c.getColumnIndex("GPSWatchMac")));
                infos.add(info);
            }
            c.close();
        }
        db.close();
        return infos;
    }

    /**
     * 是否有这个电话本数据
     */
    public boolean isHaveThisPhoneBook(String GPSWatchMac, String phone) {
        ArrayList<Person> infos = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] selectionArgs = {GPSWatchMac, phone};
        // Both conditions must hold, so a phone saved under another watch does not count: a number
        // saved for watches A and B, asked for with A, matches one row and gives true.
        Cursor c = db.query("PhoneBookTab", null, "GPSWatchMac=? and phone=?", selectionArgs,
                null, null, null);
        if (c != null) {
            infos = new ArrayList<Person>();
            while (c.moveToNext()) {
                Person info = new Person();
                info.set_id(c.getInt(c.getColumnIndex("_id")));
                info.setImgPic(c.getString(c.getColumnIndex("imgPic")));
                info.setName(c.getString(c.getColumnIndex("name")));
                info.setPhone(c.getString(c.getColumnIndex("phone")));
                info.setGPSWatchMac(c.getString(c.getColumnIndex("GPSWatchMac")));
                infos.add(info);
            }
            c.close();
        }
        db.close();
        return infos.size() == 0 ? false : true;
    }

    /**
     * 得到这个电话本实体
     */
    public Person getThisPhoneBook(String GPSWatchMac, String phone) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] selectionArgs = {GPSWatchMac, phone};
        Cursor c = db.query("PhoneBookTab", null, "GPSWatchMac=? and phone=?", selectionArgs,
                null, null, null);
        // Fields are overwritten for each matching row, so the last match wins; with no match an
        // empty Person is returned rather than null.
        Person info = new Person();
        if (c != null) {
            while (c.moveToNext()) {
                info.set_id(c.getInt(c.getColumnIndex("_id")));
                info.setImgPic(c.getString(c.getColumnIndex("imgPic")));
                info.setName(c.getString(c.getColumnIndex("name")));
                info.setPhone(c.getString(c.getColumnIndex("phone")));
                info.setGPSWatchMac(c.getString(c.getColumnIndex("GPSWatchMac")));
            }
            c.close();
        }
        db.close();
        return info;
    }

    /**
     * 添加一条电话本数据
     */
    public long addPhoneBook(Person info) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("imgPic", info.getImgPic());
        values.put("name", info.getName());
        values.put("phone", info.getPhone());
        values.put("GPSWatchMac", info.getGPSWatchMac());
        // Returns the new row id, or -1 when the insert fails; _id is assigned by the database.
        long row = db.insert("phoneBookTab", null, values);
        db.close();
        return row;
    }

    /**
     * 修改一条电话本数据
     */
    public int updatePhoneBook(Person info) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("imgPic", info.getImgPic());
        values.put("name", info.getName());
        values.put("phone", info.getPhone());
        values.put("GPSWatchMac", info.getGPSWatchMac());
        // Replaces all four columns on the row whose _id equals info.get_id(); returns rows
        // changed, 0 when none matched.
        int row = db.update("phoneBookTab", values, "_id=" + info.get_id(),
                null);
        db.close();
        return row;
    }

    /**
     * 删除一条电话本数据
     */
    public int removePhoneBook(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Returns the number of rows removed.
        int row = db.delete("phoneBookTab", "_id=" + id, null);
        db.close();
        return row;
    }

    /**
     * 删除全部电话本数据
     */
    public int removeAllPhoneBook() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // "1=1" matches every row; giving delete a where clause instead of null makes it report
        // how many rows were removed.
        int row = db.delete("phoneBookTab", "1=1", null);
        db.close();
        return row;
    }
}
