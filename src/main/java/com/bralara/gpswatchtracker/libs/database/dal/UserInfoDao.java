/*
 * Reads and writes UserInfo entities in the userInfoTab table through a DBOpenHelper created per
 * DAO, opening and closing the database inside each call. Listing copies every column of every row
 * into new entities, and adding inserts a row and returns SQLite's row id without storing it in
 * the entity. Updates locate rows by phone number rather than by id, while removal goes by _id, so
 * callers need the id for deletes but only the phone for updates.
 */
package com.bralara.gpswatchtracker.libs.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralara.gpswatchtracker.entity.UserInfo;

import java.util.ArrayList;

public class UserInfoDao {
    private DBOpenHelper helper;

    public UserInfoDao(Context context) {
        helper = new DBOpenHelper(context);
    }

    /**
     * 获得所有用户管理的信息列表
     *
     * @return 所有用户管理的信息列表
     */
    public ArrayList<UserInfo> getUserInfos() {
        // Null only if the query gives no cursor; an empty table yields an empty list.
        ArrayList<UserInfo> userInfoList = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query("userInfoTab", null, null, null, null,null, null);

        if (c != null) {
            userInfoList = new ArrayList<UserInfo>();
            while (c.moveToNext()) {
                UserInfo userInfo = new UserInfo();
                // Each column is fetched by name, so every name here must match the table schema.
                userInfo.setId(c.getInt(c.getColumnIndex("_id")));
                userInfo.setEmail(c.getString(c.getColumnIndex("email")));
                userInfo.setPwd(c.getString(c.getColumnIndex("pwd")));
                userInfo.setDeviceIndex(c.getInt(c.getColumnIndex("deviceIndex")));
                userInfo.setImgPic(c.getString(c.getColumnIndex("imgPic")));
                userInfo.setName(c.getString(c.getColumnIndex("name")));
                userInfo.setSex(c.getInt(c.getColumnIndex("sex")));
                userInfo.setBirthday(c.getString(c.getColumnIndex("birthday")));
                userInfo.setAge(c.getInt(c.getColumnIndex("age")));
                userInfo.setHeight(c.getInt(c.getColumnIndex("height")));
                userInfo.setWeight(c.getInt(c.getColumnIndex("weight")));
                userInfo.setPhone(c.getString(c.getColumnIndex("phone")));
                userInfoList.add(userInfo);
            }
            c.close();
        }
        db.close();
        return userInfoList;
    }

    /**
     * 添加用户管理的信息
     *
     * @param userInfo  用户管理的信息实体
     * @return 插入操作后的记录id
     */
    public long addUserInfo(UserInfo userInfo) {
        // The _id column is left out so SQLite assigns it; insert returns that id, or -1 when the
        // row cannot be written.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("email", userInfo.getEmail());
        values.put("pwd", userInfo.getPwd());
        values.put("deviceIndex", userInfo.getDeviceIndex());
        values.put("imgPic", userInfo.getImgPic());
        values.put("name", userInfo.getName());
        values.put("sex", userInfo.getSex());
        values.put("age", userInfo.getAge());
        values.put("birthday", userInfo.getBirthday());
        values.put("height", userInfo.getHeight());
        values.put("weight", userInfo.getWeight());
        values.put("phone", userInfo.getPhone());

        long id = db.insert("userInfoTab", null, values);
        db.close();
        return id;
    }

    /**
     * 更新用户管理的信息
     *
     * @param userInfo  用户管理的信息实体
     * @return 更新后影响条数
     */
    public int updateUserInfo(UserInfo userInfo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Every column is overwritten, including phone, email and pwd.
        values.put("email", userInfo.getEmail());
        values.put("pwd", userInfo.getPwd());
        values.put("deviceIndex", userInfo.getDeviceIndex());
        values.put("imgPic", userInfo.getImgPic());
        values.put("name", userInfo.getName());
        values.put("age", userInfo.getAge());
        values.put("sex", userInfo.getSex());
        values.put("birthday", userInfo.getBirthday());
        values.put("height", userInfo.getHeight());
        values.put("weight", userInfo.getWeight());
        values.put("phone", userInfo.getPhone());

        // 电话号码作为参数绑定，null 时与原先一样不匹配任何记录
        String phone = userInfo.getPhone();
        String whereClause = phone == null ? "phone=NULL" : "phone=?";
        String[] whereArgs = phone == null ? null : new String[] { phone };

        // Every row sharing that phone receives identical values, so rows with the same phone
        // become full copies of each other, and the return value counts them.
        int i = db.update("userInfoTab", values, whereClause, whereArgs);
        db.close();
        return i;
    }

    /**
     * 删除用户管理的信息
     *
     * @param id 用户管理的信息的id
     * @return 删除后影响条数
     */
    public int removeUserInfo(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The id is an int, so the concatenated clause holds only digits; an id that matches no
        // row deletes nothing and returns 0.
        String whereClause = "_id=" + id;
        int i = db.delete("userInfoTab", whereClause, null);
        db.close();
        return i;
    }

}
