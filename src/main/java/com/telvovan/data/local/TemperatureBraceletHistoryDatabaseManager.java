/*
 * Holds bracelet readings in tb_history_datas as a queue worked in batches: insertData appends
 * each reading, getRangeCountBloodPressureDatas reads up to a given number of rows from the start
 * of the table, and deleteHistoryData removes a batch by the span of its ids. deleteHistoryData
 * works on the first and last ids of a list such as the one the batch read returns. The class also
 * reads the type-3 bracelet device from the devices table in the same way as
 * TemperatureBraceletDatabaseManager.
 */
package com.telvovan.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvovan.data.model.Device;
import com.telvovan.data.model.TemperatureDBData;
import com.telvovan.tpt4a.bean.TemperatureData;

import java.util.ArrayList;

public class TemperatureBraceletHistoryDatabaseManager {

    /**
     * 取得原先存储的温度腕表设备
     */
    public static Device getTemperatureBraceletDevices() {
        SQLiteDatabase db = DBHelper.getDatabase();
        Device device = null;
        try {
            Cursor cursor = db.rawQuery("select * from devices where device_type = 3", null);
            // Returns null when no type-3 device row exists.
            if (cursor.moveToFirst()){
                device = new Device();
                device.setDeviceType(cursor.getInt(cursor.getColumnIndex("device_type")));
                device.setDeviceAddr(cursor.getString(cursor.getColumnIndex("device_addr")));
                device.setDeviceName(cursor.getString(cursor.getColumnIndex("device_name")));
                device.setLastUpdateTime(cursor.getString(cursor.getColumnIndex("device_last_update_time")));
                device.setFormVersion(cursor.getString(cursor.getColumnIndex("device_form_version")));
            }
            cursor.close();
        } catch (Exception e){
            db.close();
            e.printStackTrace();
        }
        return device;
    }

    public static void insertData(TemperatureData data) {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("core", data.coreTemperature);
            contentValues.put("objective", data.objectiveTemperature);
            contentValues.put("ambient", data.ambientTemperature);
            contentValues.put("infrared_h", data.infraredSensorHigh);
            contentValues.put("infrared_l", data.infraredSensorLow);
            contentValues.put("time", data.time);
            contentValues.put("bat", data.bat);

            db.insert("tb_history_datas", null, contentValues);
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    /**
     * Empties tb_history_datas; unlike the other methods it is not static, so it is called on an
     * instance.
     */
    public void clear() {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            db.execSQL("delete from tb_history_datas");
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    public static void deleteHistoryData(ArrayList<TemperatureDBData> datas) {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            // An empty list deletes nothing. Otherwise every row whose _id lies between the first
            // and last element's ids, inclusive, is removed: with ids 5 and 9 at the ends, rows 5
            // to 9 go even if some of them were not in the list. If the first id is larger than
            // the last, the range matches no row.
            if (datas.size() > 0) {
                int start_id = datas.get(0).id;
                int end_id = datas.get(datas.size() - 1).id;
                db.execSQL("delete from tb_history_datas where _id <=" + end_id + " and _id>=" + start_id);
            }
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    public static ArrayList<TemperatureDBData> getRangeCountBloodPressureDatas(int i) {
        SQLiteDatabase db = DBHelper.getDatabase();
        ArrayList<TemperatureDBData> datas = new ArrayList<TemperatureDBData>();
        try {
            // Reads up to i rows from offset 0 in SQLite's scan order, since no order is
            // requested; an i of zero gives an empty list and a negative i lifts the limit.
            Cursor cursor = db.rawQuery("select * from tb_history_datas limit 0," + i, null);
            while (cursor.moveToNext()) {
                TemperatureData data = new TemperatureData(
                        cursor.getFloat(cursor.getColumnIndex("core")),
                        cursor.getFloat(cursor.getColumnIndex("objective")),
                        cursor.getFloat(cursor.getColumnIndex("ambient")),
                        cursor.getInt(cursor.getColumnIndex("infrared_h")),
                        cursor.getInt(cursor.getColumnIndex("infrared_l")),
                        cursor.getLong(cursor.getColumnIndex("time")),
                        cursor.getInt(cursor.getColumnIndex("bat")),
                        false
                );
                datas.add(new TemperatureDBData(cursor.getInt(cursor.getColumnIndex("_id")), data));
            }
            cursor.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
        return datas;
    }
}
