/*
 * Keeps a queue of blood-pressure readings in the bp_history_datas table, separate from the main
 * readings table. Readings are appended with insertData, read back in batches with
 * getRangeCountBloodPressureDatas, which also fills in each row's _id, and then removed by id with
 * deleteHistoryData. getLastData is a one-row read through the same batch method. Every method
 * gets the database from DBHelper and, when it catches an exception, closes it and prints the
 * trace.
 */
package com.telvovan.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telvovan.data.model.BpData;

import java.util.ArrayList;

public class BloodPressureHistoryDatabaseManager {

    public static void insertData(BpData data){
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            ContentValues conval = new ContentValues();
            // Concatenating with an empty string stores a null address as the text "null" rather
            // than as a SQL null.
            conval.put("ads", data.getAddress()+"");
            conval.put("dbp", data.getDbp());
            conval.put("time", data.getTime());
            conval.put("time_day", data.getTimeDay());
            conval.put("sbp", data.getSbp());
            conval.put("pulse", data.getPulse());
            db.insert("bp_history_datas", null, conval);

        }catch(Exception e){
            db.close();
            e.printStackTrace();
        }

    }

    /**
     * Deletes every row whose _id lies between the first and last list elements' ids, inclusive,
     * so the list should be in ascending id order as read; e.g. ids 5 and 9 remove rows 5 through
     * 9, including any in between that were not in the list. An empty list deletes nothing.
     */
    public static void deleteHistoryData(ArrayList<BpData> datas) {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            if(datas.size() > 0) {
                int start_id = datas.get(0).getId();
                int end_id = datas.get(datas.size() - 1).getId();
                Log.e("cim", "delete from bp_history_datas where _id >=" + start_id + " and _id <=" + end_id);
                db.execSQL("delete from bp_history_datas where _id >= " + start_id + " and _id <= " + end_id);
            }
        }catch(Exception e){
            db.close();
            e.printStackTrace();
        }

    }

    public static void deleteHistoryData(int id) {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            db.execSQL("delete from bp_history_datas where _id = " + id);
        }catch(Exception e){
            db.close();
            e.printStackTrace();
        }

    }

    /**
     * Returns the first row the batch query yields, or null when the table is empty.
     */
    public static BpData getLastData() {
        ArrayList<BpData> datas = getRangeCountBloodPressureDatas(1);
        if(datas != null && datas.size() != 0) {
            return datas.get(0);
        }else {
            return null;
        }
    }

    /**
     * Reads up to count rows, carrying _id so callers can delete them afterwards; there is no
     * ORDER BY, so the row order is whatever SQLite returns. On failure, the rows read so far are
     * returned.
     */
    public static ArrayList<BpData> getRangeCountBloodPressureDatas(int count){
        SQLiteDatabase db = DBHelper.getDatabase();
        ArrayList<BpData> datas = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery("select * from bp_history_datas limit 0," + count, null);
            while (cursor.moveToNext()) {
                BpData bpData = new BpData();
                bpData.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                bpData.setAddress(cursor.getString(cursor.getColumnIndex("ads")));
                bpData.setDbp(cursor.getInt(cursor.getColumnIndex("dbp")));
                bpData.setPulse(cursor.getInt(cursor.getColumnIndex("pulse")));
                bpData.setSbp(cursor.getInt(cursor.getColumnIndex("sbp")));
                bpData.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                String time = cursor.getString(cursor.getColumnIndex("time_day"));
                bpData.setTimeDay(time);
                datas.add(bpData);
            }
            cursor.close();
        }catch(Exception e){
            db.close();
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * Empties the whole history table; unlike the other methods, this one needs an instance.
     */
    public void clear(){
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            String sql = "delete from bp_history_datas";
            db.execSQL(sql);
        }catch(Exception e){
            db.close();
            e.printStackTrace();
        }
    }
}
