/*
 * Keeps the temperature bracelet's data in SQLite: the paired device as the devices row with
 * device_type 3, and its readings in tb_datas. Readings arrive one at a time through insertData;
 * getTemperatureBraceletDatas reads back the most recent stretch and cuts it into segments
 * wherever consecutive readings lie more than 10 minutes apart, and getRangeTimeDeviceDatas
 * returns readings strictly between two times. Each read pairs a row's _id with a TemperatureData
 * built from its columns, with the constructor's last flag set to false. Each method catches its
 * own exceptions and returns its default value.
 */
package com.telvovan.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telvovan.data.model.Device;
import com.telvovan.data.model.TemperatureDBData;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.tpt4a.bean.TemperatureData;

import java.util.ArrayList;
import java.util.List;

public class TemperatureBraceletDatabaseManager {

    public static int getDataCount(){
        int count = 0;
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            Cursor cursor = db.rawQuery("select count(*) from tb_datas", null);
            if (cursor.moveToFirst()){
                // The name "count(*)" matches the unaliased expression in the query; giving the
                // expression an alias would require changing this lookup.
                count = cursor.getInt(cursor.getColumnIndex("count(*)"));
            }
            cursor.close();
        } catch (Exception e){
            db.close();
            e.printStackTrace();
        }
        return count;
    }
    /**
     * 保存设备信息
     * @param device
     */
    public static void insertTempBraceletDevice(Device device){
        SQLiteDatabase db = DBHelper.getDatabase();
        try {

            // Uses the device's last update time when present, else the current time in
            // milliseconds; a non-numeric string makes parseLong throw, which the catch swallows,
            // so nothing is saved.
            long update_time = Long.parseLong(!TextUtils.isEmpty(device.getLastUpdateTime()) ?
                    device.getLastUpdateTime() : "" + System.currentTimeMillis());
            String name = device.getDeviceName();
            if (TextUtils.isEmpty(name)){
                name = "CIM thermometer";
            }
            ContentValues conval = new ContentValues();
            conval.put("device_type", device.getDeviceType());
            conval.put("device_addr", device.getDeviceAddr());
            conval.put("device_name", name);
            conval.put("device_had_upload", device.getHadUpload());
            conval.put("device_hardware_Type", device.getHardwareType());
            conval.put("device_markettype_Name", device.getMarkettypeName());
            conval.put("device_last_update_time", update_time);
            conval.put("device_form_version", device.getFormVersion());

            // At most one bracelet record is kept: an existing type-3 row is updated in place,
            // otherwise a new row is inserted. The lookup keys on type 3 while the stored type
            // comes from device.getDeviceType(), so the device passed in must carry type 3 for
            // later calls to find it.
            Cursor cursor = db.rawQuery("select * from devices where device_type = 3", null);
            if (cursor.moveToFirst()){
                // 存在就更新。
                String[] args = new String[]{ String.valueOf(3) };
                db.update("devices", conval, "device_type=?", args);
            } else {
                // 不存在就插入
                db.insert("devices", null, conval);
            }
            cursor.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    /**
     * 取得原先存储的温度腕表设备
     */
    public static Device getTemperatureBraceletDevices() {
        SQLiteDatabase db = DBHelper.getDatabase();
        Device device = null;
        try {
            Cursor cursor = db.rawQuery("select * from devices where device_type = 3", null);
            // Returns null when no type-3 row exists. Only type, address, name, last update time
            // and form version are read back; the upload flag, hardware type and market type name
            // written by insertTempBraceletDevice are not restored.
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

    /**
     * Returns segments of the readings leading up to the newest one, each segment in descending
     * time order.
     */
    public static ArrayList<List<TemperatureDBData>> getTemperatureBraceletDatas(){
        SQLiteDatabase db = DBHelper.getDatabase();
        ArrayList<List<TemperatureDBData>> multi_time = new ArrayList<>();
        ArrayList<TemperatureDBData> datas = new ArrayList<>();
        ArrayList<Integer> indexs = new ArrayList<>();
        int count = 0;
        String max_time_str;
        String temp_time;
        try {
            Cursor cursor_time = db.rawQuery("select max(time) from tb_datas", null);
            if (cursor_time.moveToFirst()){
                max_time_str = String.valueOf(cursor_time.getLong(cursor_time.getColumnIndex("max(time)")));
                if (!TextUtils.isEmpty(max_time_str)) {

                    // 以最新记录时间往前推算查询起始时间
                    long start_time = CalculationUtils.getLongDateBySecond(CalculationUtils.getSecondByDate(max_time_str, CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC) - 28800000L, CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC);

                    // temp_time starts at the newest time, so the first row is compared with that
                    // time; afterwards it holds the previous row's time.
                    temp_time = max_time_str;

                    Cursor cursor = db.rawQuery("select * from tb_datas where time > " + start_time + " order by time desc" , null);

                    while (cursor.moveToNext()){
                        int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                        float core = cursor.getFloat(cursor.getColumnIndex("core"));
                        float objective = cursor.getFloat(cursor.getColumnIndex("objective"));
                        float ambient = cursor.getFloat(cursor.getColumnIndex("ambient"));
                        int high = cursor.getInt(cursor.getColumnIndex("infrared_h"));
                        int low = cursor.getInt(cursor.getColumnIndex("infrared_l"));
                        long time = cursor.getLong(cursor.getColumnIndex("time"));
                        int bat = cursor.getInt(cursor.getColumnIndex("bat"));

                        // 相邻两条记录间隔超过10分钟则分段
                        if (CalculationUtils.getMinuteDiff(temp_time, String.valueOf(time)) > 10){
                            indexs.add(count);
                        }
                        datas.add(new TemperatureDBData(_id, new TemperatureData(core, objective, ambient, high, low, time, bat, false)));
                        count ++;
                        temp_time = String.valueOf(time);
                    }
                    cursor.close();
                }
            }
            cursor_time.close();

        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
        // Cuts datas at each recorded index: for example 10 rows with indexs [3, 7] give
        // subList(0,3), subList(3,7) and subList(7,10), three segments. With no breaks the whole
        // list is one segment, so an empty table yields a list holding one empty list. The
        // segments are subList views backed by datas, and rows read before an exception are still
        // segmented.
        if (indexs.size() != 0 ) {
            for(int i = -1; i < indexs.size(); i++) {
                if (i == -1){
                    multi_time.add(datas.subList(0, indexs.get(i+1)));
                } else if (i == indexs.size() - 1) {
                    multi_time.add(datas.subList(indexs.get(i), datas.size()));
                } else {
                    multi_time.add(datas.subList(indexs.get(i), indexs.get(i+1)));
                }
            }
        } else {
            multi_time.add(datas);
        }

        return multi_time;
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

            // No duplicate check is made, so inserting the same reading twice stores two rows.
            db.insert("tb_datas", null, contentValues);
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    /**
     * 清除温度腕表设备
     */
    public static void clearBraceletPressureDevice() {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            // Removes the stored bracelet device; its readings in tb_datas are left in place.
            db.execSQL("delete from devices where device_type = 3");
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    /**
     * 获取时间范围内的温度数据
     *
     * @return
     */
    public static ArrayList<TemperatureDBData> getRangeTimeDeviceDatas(long start_time, long end_time) {
        SQLiteDatabase db = DBHelper.getDatabase();
        ArrayList<TemperatureDBData> datas = new ArrayList<TemperatureDBData>();
        try {
            // Both bounds are exclusive and no order is requested, so rows come back in SQLite's
            // scan order.
            Cursor cursor = db.rawQuery("select * from tb_datas where time < " + end_time + " AND time > " + start_time, null);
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
