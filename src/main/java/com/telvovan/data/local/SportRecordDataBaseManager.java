/*
 * Stores and reads rows of the sport_record table through the database handle returned by
 * DBHelper.getDatabase(), which every method fetches afresh. Rows with sport_type 200 hold one
 * intake calorie value per sport_time and are written by insertOrUpdateIntakeData and read by
 * getIntakeDate, while other types are activity records added by insertSportRecord and listed by
 * getSportRecords. Each method catches its own exceptions and falls back to a default result:
 * false, 0, an empty or partly filled list, or no change.
 */
package com.telvovan.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvovan.data.model.SportRecord;

import java.util.ArrayList;

public class SportRecordDataBaseManager {

    /**
     * 保存摄入数据
     * @param sr
     * @return
     */
    public static boolean insertOrUpdateIntakeData(SportRecord sr){
        SQLiteDatabase db = DBHelper.getDatabase();
        int rowNum = 0;
        try {
            ContentValues conval = new ContentValues();
            conval.put("sport_type", sr.getType());
            conval.put("sport_kcal", sr.getKcal());
            conval.put("sport_duration", sr.getDuration());
            conval.put("sport_speed", sr.getSpeed());
            conval.put("sport_time", sr.getTime());
            Cursor cursor = db.rawQuery("select * from sport_record where sport_time = " + sr.getTime() + " and sport_type=200", null);
            if (cursor.moveToFirst()){
                db.execSQL("update sport_record set sport_kcal = " + sr.getKcal() + " where sport_time = " + sr.getTime() + " and sport_type = 200");
                rowNum = 1;
            } else {
                rowNum = db.insert("sport_record", null, conval) != -1 ? 1 : 0;
            }
            cursor.close();

        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
        return rowNum > 0;
    }

    /**
     * 获取当前的摄入数据消耗
     * @param time
     * @return
     */
    public static double getIntakeDate(long time){
        SQLiteDatabase db = DBHelper.getDatabase();
        double intake_kacal = 0;
        try {
            Cursor cursor = db.rawQuery("select * from sport_record where sport_time=" + time + " and sport_type=200", null);
            if (cursor.moveToFirst()){
                intake_kacal = cursor.getDouble(cursor.getColumnIndex("sport_kcal"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
        }
        return intake_kacal;
    }

    public static void insertSportRecord(SportRecord sr){
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            ContentValues conval = new ContentValues();
            conval.put("sport_type", sr.getType());
            conval.put("sport_kcal", sr.getKcal());
            conval.put("sport_duration", sr.getDuration());
            conval.put("sport_speed", sr.getSpeed());
            conval.put("sport_time", sr.getTime());
            db.insert("sport_record", null, conval);
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
        }
    }

    public static boolean deleteSportRecord(int id){
        SQLiteDatabase db = DBHelper.getDatabase();
        int rowNums = 0;
        try {
            rowNums = db.delete("sport_record", "_id=" + id, null);
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
        return rowNums > 0;
    }

    /**
     * Collects every row at exactly this sport_time except type 200, so the intake calorie row
     * never appears among the activity records.
     */
    public static ArrayList<SportRecord> getSportRecords(long time){
        SQLiteDatabase db = DBHelper.getDatabase();
        ArrayList<SportRecord> srs = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery("select * from sport_record where sport_time == " + time + " and sport_type != " + 200, null);
            while (cursor.moveToNext()){
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int sport_type = cursor.getInt(cursor.getColumnIndex("sport_type"));
                double spot_kcal = cursor.getDouble(cursor.getColumnIndex("sport_kcal"));
                long sport_duration = cursor.getLong(cursor.getColumnIndex("sport_duration"));
                long sport_time = cursor.getLong(cursor.getColumnIndex("sport_time"));
                int sport_speed = cursor.getInt(cursor.getColumnIndex("sport_speed"));

                // The constructor takes speed before time, unlike the order in which the columns
                // are read above.
                SportRecord record = new SportRecord(id,
                        sport_type,
                        spot_kcal,
                        sport_duration,
                        sport_speed,
                        sport_time);

                srs.add(record);
            }
            cursor.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
        return srs;
    }

    /**
     * Deletes every row, intake rows of type 200 included.
     */
    public static void clearRecord() {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            db.execSQL("delete from sport_record");
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }
}
