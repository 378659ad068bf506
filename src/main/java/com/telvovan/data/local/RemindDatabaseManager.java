/*
 * Keeps reminders in the remind table, where each reminder is identified by its type and end_time
 * pair. insertData replaces any row with the same pair, getLastRemind returns the row with the
 * highest _id, and clearRemind empties the table.
 */
package com.telvovan.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvovan.view.fragment.health.bean.Remind;

public class RemindDatabaseManager {

    /**
     * Deletes any rows with the same type and end_time before inserting, so repeated calls leave
     * one row per pair, holding the latest state and content. _id is not supplied in the insert.
     */
    public static void insertData(Remind remind) {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            Cursor cursor = db.rawQuery("select * from remind where type = " + remind.type + " and end_time = " + remind.endTime, null);
            if (cursor.moveToFirst()) {

                db.execSQL("delete from remind where type = " + remind.type + " and end_time = " + remind.endTime);
            }
            cursor.close();
            ContentValues conval = new ContentValues();
            conval.put("type", remind.type);
            conval.put("state", remind.state);
            conval.put("content", remind.content);
            conval.put("end_time", remind.endTime);
            db.insert("remind", null, conval);

        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    public static Remind getLastRemind() {


        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            Cursor cursor = db.rawQuery("select * from remind order by _id desc limit 0, 1", null);
            if (cursor.moveToFirst()) {


                // The constructor arguments run _id, content, type, state, end_time; the cursor is
                // closed before returning because the close below is skipped on this path.
                Remind remind = new Remind(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("content")), cursor.getInt(cursor.getColumnIndex("type")), cursor.getInt(cursor.getColumnIndex("state")), cursor.getLong(cursor.getColumnIndex("end_time")));
                cursor.close();
                return remind;
            }
            cursor.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
        // null means the table is empty or the query failed.
        return null;
    }

    public static void clearRemind() {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {

            db.execSQL("delete from remind");
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }
}
