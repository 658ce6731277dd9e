/*
 * Deletes rows from clockInfoTab by _id, opening a writable handle from its own DBOpenHelper on
 * each call and closing it afterward.
 */
package com.bralara.gpswatchtracker.libs.database.dal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class ClockInfoDao {
    private DBOpenHelper helper;

    public ClockInfoDao(Context context) {
        helper = new DBOpenHelper(context);
    }

    /**
     * Returns how many rows were removed, which is 0 when no row has that id.
     */
    public int removeClockInfo(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = db.delete("clockInfoTab", "_id=" + id, null);
        db.close();
        return count;
    }
}
