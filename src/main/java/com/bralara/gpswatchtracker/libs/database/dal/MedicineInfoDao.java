/*
 * Stores medicine schedule rows (week, hour, minute, medicine) in medicineInfoTab, with one method
 * each to insert, to update by _id and to delete by _id. Each method opens the helper's database
 * and closes it before returning, and nothing here reads the table back.
 */
package com.bralara.gpswatchtracker.libs.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bralara.gpswatchtracker.entity.MedicineInfo;

public class MedicineInfoDao {
    private DBOpenHelper helper;
    private String tab = "medicineInfoTab";

    public MedicineInfoDao(Context context) {
        helper = new DBOpenHelper(context);
    }


    /**
     * 添加药品信息
     */
    public long addMedicineInfo(MedicineInfo info) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("week", info.getWeek());
        values.put("hour", info.getHour());
        values.put("minute", info.getMinute());
        values.put("medicine", info.getMedicine());
        // _id is left for the database to assign; returns the new row id, or -1 when the insert
        // fails.
        long row = db.insert(tab, null, values);
        db.close();
        return row;
    }

    /**
     * 修改药品信息
     */
    public int updateMedicineInfo(MedicineInfo info) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("week", info.getWeek());
        values.put("hour", info.getHour());
        values.put("minute", info.getMinute());
        values.put("medicine", info.getMedicine());
        // All four columns are replaced on the row whose _id equals info.getId(); returns the
        // count changed, 0 when that id is absent.
        int row = db.update(tab, values, "_id=" + info.getId(),
                null);
        db.close();
        return row;
    }

    /**
     * 删除药品信息
     */
    public int removeMedicineInfo(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Returns how many rows were deleted, 0 for an unknown id.
        int row = db.delete(tab, "_id=" + id, null);
        db.close();
        return row;
    }
}
