/*
 * Records intervention events in tb_intervention with an uploaded flag that stays 0 until the row
 * is marked sent. New events are appended with insertData, getRangeCountInterventionDatas fetches
 * a batch of rows still flagged 0, and updateDataUploaded or updateManyDataUploaded set the flag
 * to 1 by _id so those rows drop out of later batches. getLastData returns the row with the
 * highest _id.
 */
package com.telvovan.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvovan.data.model.request.InterventionData;

import java.util.ArrayList;

public class TemperatureBraceletInterventionDatabaseManager {

    public static void insertData(InterventionData data) {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            ContentValues conval = new ContentValues();
            conval.put("time", data.time);
            conval.put("type", data.type);
            conval.put("uploaded", data.uploaded);

            db.insert("tb_intervention", null, conval);
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    public static InterventionData getLastData() {
        SQLiteDatabase db = DBHelper.getDatabase();
        InterventionData data = null;
        try {
            // The highest _id counts as the newest row; returns null when the table is empty.
            Cursor cursor = db.rawQuery("select * from tb_intervention order by _id desc limit 0,1", null);
            if (cursor.moveToFirst()) {
                data = new InterventionData(
                        cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getLong(cursor.getColumnIndex("time")),
                        cursor.getInt(cursor.getColumnIndex("type")),
                        cursor.getInt(cursor.getColumnIndex("uploaded"))
                );
            }
            cursor.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
        return data;
    }

    public static ArrayList<InterventionData> getRangeCountInterventionDatas(int i) {
        SQLiteDatabase db = DBHelper.getDatabase();
        ArrayList<InterventionData> datas = new ArrayList<>();
        try {
            // Takes up to i rows still at uploaded = 0, in SQLite's scan order.
            Cursor cursor = db.rawQuery("select * from tb_intervention where uploaded = 0 limit 0," + i, null);
            while (cursor.moveToNext()) {
                InterventionData data = new InterventionData(
                        cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getLong(cursor.getColumnIndex("time")),
                        cursor.getInt(cursor.getColumnIndex("type")),
                        cursor.getInt(cursor.getColumnIndex("uploaded"))
                );
                datas.add(data);
            }
            cursor.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
        return datas;
    }

    public static void updateDataUploaded(InterventionData data) {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            // Keys on data.id alone; the other fields of data are ignored.
            db.execSQL("update tb_intervention set uploaded = 1 where _id = " + data.id);
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    public static void updateManyDataUploaded(ArrayList<InterventionData> datas) {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            // Each id is updated in its own statement with no transaction, so an exception part
            // way leaves earlier rows marked 1 and later ones at 0.
            for (InterventionData data : datas) {
                db.execSQL("update tb_intervention set uploaded = 1 where _id = " + data.id);
            }
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }
}
