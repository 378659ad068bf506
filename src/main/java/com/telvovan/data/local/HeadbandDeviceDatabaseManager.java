/*
 * Reads and writes headband readings and the headband device record in the SQLite database that
 * DBHelper.getDatabase() returns. Readings live in hb_datas: insertDeviceData writes one row per
 * DeviceData, and the range, home-page and last-time queries map rows back column by column, so
 * both sides must use the same column names. The devices table holds at most one row with
 * device_type 1, managed by insertHeadbandDevice, getHeadbandDevices and clearHeadbandDevice. The
 * two calorie methods average hr per time_min group and add up a per-group formula. Every method
 * catches any exception, prints it, closes the database and returns its default: an empty or
 * partial list, 0, or null.
 */
package com.telvovan.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telvovan.data.model.Device;
import com.telvovan.data.model.DeviceData;

import java.util.ArrayList;

/**
 * Every member except clear() is static, so callers use the class without creating an instance;
 * clear() alone needs one.
 */
public class HeadbandDeviceDatabaseManager {

    /**
     * Returns every hb_datas row whose time lies in the half-open range [start_time, end_time), in
     * the order SQLite yields them, since the query has no ORDER BY.
     */
    public static ArrayList<DeviceData> getRangeTimeDeviceDatas(long start_time, long end_time) {
        // The database handle comes from DBHelper and is not closed on the normal path, so later
        // calls can keep using it.
        SQLiteDatabase db = DBHelper.getDatabase();

        ArrayList<DeviceData> datas = new ArrayList<>();
        Cursor cursor;
        DeviceData device;
        try {
            // The bounds are concatenated into the SQL as numbers. With start_time 1000 and
            // end_time 2000, a row at time 1000 is returned and a row at time 2000 is not, so
            // adjacent ranges never share a row.
            cursor = db.rawQuery("select * from hb_datas where time < " + end_time + " AND time >= " + start_time, null);
            while (cursor.moveToNext()) {
                device = new DeviceData();
                // Each getColumnIndex name must match a column written by insertDeviceData. The
                // token column feeds family_id, and _id is read here even though insertDeviceData
                // never writes it.
                device.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                device.setFamily_id(cursor.getString(cursor.getColumnIndex("token")));
                device.setType(cursor.getInt(cursor.getColumnIndex("type")));
                device.setCollect_at(cursor.getString(cursor.getColumnIndex("collect_at")));
                device.setHeart_rate(cursor.getInt(cursor.getColumnIndex("hr")));
                device.setSpo2(cursor.getInt(cursor.getColumnIndex("spo2")));
                device.setBody_temperature(cursor.getFloat(cursor.getColumnIndex("bt")));
                device.setEnvironment_temperature(cursor.getFloat(cursor.getColumnIndex("et")));
                device.setRed_ac(cursor.getInt(cursor.getColumnIndex("rac")));
                device.setIr_ac(cursor.getInt(cursor.getColumnIndex("iac")));
                device.setBody_posture(cursor.getInt(cursor.getColumnIndex("bs")));
                device.setStep_counter(cursor.getInt(cursor.getColumnIndex("sc")));
                device.setRaw_environment_temperature(cursor.getFloat(cursor.getColumnIndex("ret")));
                device.setDynamic_degree(cursor.getInt(cursor.getColumnIndex("dd")));
                device.setBattery(cursor.getInt(cursor.getColumnIndex("bty")));
                device.setRaw_surface_temperature(cursor.getFloat(cursor.getColumnIndex("rst")));
                device.setRespiration_rate(cursor.getInt(cursor.getColumnIndex("rr")));
                device.setActivity_type(cursor.getInt(cursor.getColumnIndex("at")));
                device.setActivity_degree(cursor.getInt(cursor.getColumnIndex("sd")));
                device.setFall_detection_index(cursor.getInt(cursor.getColumnIndex("fdi")));
                device.setRed_dc(cursor.getInt(cursor.getColumnIndex("rdc")));
                device.setIr_dc(cursor.getInt(cursor.getColumnIndex("idc")));
                device.setSignal_state(cursor.getInt(cursor.getColumnIndex("ss")));
                device.setOverall_health_state(cursor.getInt(cursor.getColumnIndex("ohs")));
                device.setBreath_pause_type(cursor.getInt(cursor.getColumnIndex("bpt")));
                device.setBreath_pause_degree(cursor.getInt(cursor.getColumnIndex("bpd")));
                device.setSleep_quality(cursor.getInt(cursor.getColumnIndex("sq")));
                device.setCalories_estimation(cursor.getFloat(cursor.getColumnIndex("ce")));
                device.setBody_temperature_from_unit(cursor.getFloat(cursor.getColumnIndex("ubt")));
                device.setBody_temperature_parm_1(cursor.getFloat(cursor.getColumnIndex("btp1")));
                device.setBody_temperature_parm_2(cursor.getFloat(cursor.getColumnIndex("btp2")));
                device.setTest1(cursor.getFloat(cursor.getColumnIndex("test1")));
                device.setTest2(cursor.getFloat(cursor.getColumnIndex("test2")));
                device.setTest3(cursor.getFloat(cursor.getColumnIndex("test3")));
                device.setTest4(cursor.getFloat(cursor.getColumnIndex("test4")));
                device.setTest5(cursor.getFloat(cursor.getColumnIndex("test5")));
                device.setAlarm(cursor.getInt(cursor.getColumnIndex("alarm")));
                // Both time and time_min are read as long. time_min goes into the field set by
                // setInsert_time_str, the same field insertDeviceData writes back to time_min.
                device.setInsert_time(cursor.getLong(cursor.getColumnIndex("time")));
                device.setInsert_time_str(cursor.getLong(cursor.getColumnIndex("time_min")));
                datas.add(device);
            }
            // Reached only after every row has been mapped without an exception.
            cursor.close();
        } catch (Exception e) {
            // Any failure in the query or the mapping closes the database, and the method then
            // returns whatever rows were added before the failure.
            db.close();
            e.printStackTrace();
        }
        // If no rows match, the list is empty, never null.
        return datas;
    }

    /**
     * Runs the same half-open [start_time, end_time) query and the same column mapping as
     * getRangeTimeDeviceDatas, so both return equal lists for equal arguments.
     */
    public static ArrayList<DeviceData> getRangeTimeAllDeviceDatas(long start_time, long end_time) {

        SQLiteDatabase db = DBHelper.getDatabase();

        ArrayList<DeviceData> datas = new ArrayList<>();

        Cursor cursor;
        DeviceData device;
        try {
            cursor = db.rawQuery("select * from hb_datas where time < " + end_time + " AND time >= " + start_time, null);
            while (cursor.moveToNext()) {
                device = new DeviceData();
                device.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                device.setFamily_id(cursor.getString(cursor.getColumnIndex("token")));
                device.setType(cursor.getInt(cursor.getColumnIndex("type")));
                device.setCollect_at(cursor.getString(cursor.getColumnIndex("collect_at")));
                device.setHeart_rate(cursor.getInt(cursor.getColumnIndex("hr")));
                device.setSpo2(cursor.getInt(cursor.getColumnIndex("spo2")));
                device.setBody_temperature(cursor.getFloat(cursor.getColumnIndex("bt")));
                device.setEnvironment_temperature(cursor.getFloat(cursor.getColumnIndex("et")));
                device.setRed_ac(cursor.getInt(cursor.getColumnIndex("rac")));
                device.setIr_ac(cursor.getInt(cursor.getColumnIndex("iac")));
                device.setBody_posture(cursor.getInt(cursor.getColumnIndex("bs")));
                device.setStep_counter(cursor.getInt(cursor.getColumnIndex("sc")));
                device.setRaw_environment_temperature(cursor.getFloat(cursor.getColumnIndex("ret")));
                device.setDynamic_degree(cursor.getInt(cursor.getColumnIndex("dd")));
                device.setBattery(cursor.getInt(cursor.getColumnIndex("bty")));
                device.setRaw_surface_temperature(cursor.getFloat(cursor.getColumnIndex("rst")));
                device.setRespiration_rate(cursor.getInt(cursor.getColumnIndex("rr")));
                device.setActivity_type(cursor.getInt(cursor.getColumnIndex("at")));
                device.setActivity_degree(cursor.getInt(cursor.getColumnIndex("sd")));
                device.setFall_detection_index(cursor.getInt(cursor.getColumnIndex("fdi")));
                device.setRed_dc(cursor.getInt(cursor.getColumnIndex("rdc")));
                device.setIr_dc(cursor.getInt(cursor.getColumnIndex("idc")));
                device.setSignal_state(cursor.getInt(cursor.getColumnIndex("ss")));
                device.setOverall_health_state(cursor.getInt(cursor.getColumnIndex("ohs")));
                device.setBreath_pause_type(cursor.getInt(cursor.getColumnIndex("bpt")));
                device.setBreath_pause_degree(cursor.getInt(cursor.getColumnIndex("bpd")));
                device.setSleep_quality(cursor.getInt(cursor.getColumnIndex("sq")));
                device.setCalories_estimation(cursor.getFloat(cursor.getColumnIndex("ce")));
                device.setBody_temperature_from_unit(cursor.getFloat(cursor.getColumnIndex("ubt")));
                device.setBody_temperature_parm_1(cursor.getFloat(cursor.getColumnIndex("btp1")));
                device.setBody_temperature_parm_2(cursor.getFloat(cursor.getColumnIndex("btp2")));
                device.setTest1(cursor.getFloat(cursor.getColumnIndex("test1")));
                device.setTest2(cursor.getFloat(cursor.getColumnIndex("test2")));
                device.setTest3(cursor.getFloat(cursor.getColumnIndex("test3")));
                device.setTest4(cursor.getFloat(cursor.getColumnIndex("test4")));
                device.setTest5(cursor.getFloat(cursor.getColumnIndex("test5")));
                device.setAlarm(cursor.getInt(cursor.getColumnIndex("alarm")));
                device.setInsert_time(cursor.getLong(cursor.getColumnIndex("time")));
                device.setInsert_time_str(cursor.getLong(cursor.getColumnIndex("time_min")));
                datas.add(device);
            }
            cursor.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }

        return datas;
    }

    /**
     * Returns the largest time in hb_datas that is strictly below end, or 0 if the query throws.
     */
    public static long getLastUpdateTime(long end) {

        SQLiteDatabase db = DBHelper.getDatabase();

        long time = 0;
        Cursor cursor;
        try {
            // max() is an aggregate, so the query yields one row even when no row is below end.
            String sql = "select max(time) as time from hb_datas where time <  " + end + " order by _id desc limit 1";
            cursor = db.rawQuery(sql, null);
            // Because an aggregate row is always present, moveToFirst succeeds whenever the query
            // runs, and time takes the value read from that row.
            if (cursor.moveToFirst()) {
                time = cursor.getLong(cursor.getColumnIndex("time"));
            }
            cursor.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Appends one hb_datas row built from the getters of device. No _id is supplied, so the
     * object's own _id is not stored.
     */
    public static void insertDeviceData(DeviceData device) {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            ContentValues conval = new ContentValues();
            // family_id is stored in the token column, the same column the read methods map back
            // to family_id.
            conval.put("token", device.getFamily_id());
            conval.put("type", device.getType());
            conval.put("collect_at", device.getCollect_at());
            conval.put("hr", device.getHeart_rate());
            conval.put("spo2", device.getSpo2());
            conval.put("bt", device.getBody_temperature());
            conval.put("et", device.getEnvironment_temperature());
            conval.put("rac", device.getRed_ac());
            conval.put("iac", device.getIr_ac());
            conval.put("bs", device.getBody_posture());
            conval.put("sc", device.getStep_counter());
            conval.put("ret", device.getRaw_environment_temperature());
            conval.put("dd", device.getDynamic_degree());
            conval.put("bty", device.getBattery());
            conval.put("rst", device.getRaw_surface_temperature());
            conval.put("rr", device.getRespiration_rate());
            conval.put("at", device.getActivity_type());
            conval.put("sd", device.getActivity_degree());
            conval.put("fdi", device.getFall_detection_index());
            conval.put("rdc", device.getRed_dc());
            conval.put("idc", device.getIr_dc());
            conval.put("ss", device.getSignal_state());
            conval.put("ohs", device.getOverall_health_state());
            conval.put("bpt", device.getBreath_pause_type());
            conval.put("bpd", device.getBreath_pause_degree());
            conval.put("sq", device.getSleep_quality());
            conval.put("ce", device.getCalories_estimation());
            conval.put("ubt", device.getBody_temperature_from_unit());
            conval.put("btp1", device.getBody_temperature_parm_1());
            conval.put("btp2", device.getBody_temperature_parm_2());
            conval.put("test1", device.getTest1());
            conval.put("test2", device.getTest2());
            conval.put("test3", device.getTest3());
            conval.put("test4", device.getTest4());
            conval.put("test5", device.getTest5());
            conval.put("alarm", device.getAlarm());
            // time is the column the range, last-time and home-page queries filter on, and
            // time_min is the column the calorie methods group by, so both must be set for those
            // queries to find the row.
            conval.put("time", device.getInsert_time());
            conval.put("time_min", device.getInsert_time_str());
            // The row id that insert returns is discarded, so callers cannot tell whether the row
            // was written.
            db.insert("hb_datas", null, conval);
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    /**
     * Returns the first devices row with device_type 1, or null if there is none or the query
     * throws.
     */
    public static Device getHeadbandDevices() {

        SQLiteDatabase db = DBHelper.getDatabase();
        Device device = null;
        Cursor cursor = null;
        try {
            String sql = "select * from devices where device_type = 1";
            cursor = db.rawQuery(sql, null);
            // Only the first matching row is mapped. insertHeadbandDevice keeps a single type-1
            // row by updating instead of inserting once one exists.
            if (cursor.moveToFirst()) {
                device = new Device();
                device.setDeviceType(cursor.getInt(cursor.getColumnIndex("device_type")));
                device.setDeviceAddr(cursor.getString(cursor.getColumnIndex("device_addr")));
                device.setDeviceName(cursor.getString(cursor.getColumnIndex("device_name")));
                // insertHeadbandDevice stores device_last_update_time as a long, and here it is
                // read back as a string.
                device.setLastUpdateTime(cursor.getString(cursor.getColumnIndex("device_last_update_time")));
                device.setFormVersion(cursor.getString(cursor.getColumnIndex("device_form_version")));
                device.setHardwareType(cursor.getString(cursor.getColumnIndex("device_hardware_Type")));
                device.setMarkettypeName(cursor.getString(cursor.getColumnIndex("device_markettype_Name")));
            }
            cursor.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
        return device;
    }

    /**
     * Deletes every devices row with device_type 1, after which getHeadbandDevices returns null
     * until insertHeadbandDevice runs again.
     */
    public static void clearHeadbandDevice() {

        SQLiteDatabase db = DBHelper.getDatabase();

        try {
            String sql = "delete from devices where device_type = 1";
            db.execSQL(sql);
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }


    /**
     * Writes device as the type-1 devices row, updating it if one exists and inserting it
     * otherwise. The existence check always looks for type 1, whatever getDeviceType() returns.
     */
    public static void insertHeadbandDevice(Device device) {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            String sql;
            String device_update_time = device.getLastUpdateTime();
            // A null or empty last-update string is replaced by the current milliseconds, so
            // "1500" is stored as 1500 and "" as the current time. A non-numeric string throws
            // NumberFormatException, and the catch then skips the write.
            long update_time = Long.parseLong(!TextUtils.isEmpty(device_update_time) ? device_update_time : (System.currentTimeMillis() + ""));
            ContentValues conval = new ContentValues();
            conval.put("device_type", device.getDeviceType());
            conval.put("device_addr", device.getDeviceAddr());
            conval.put("device_name", device.getDeviceName());
            conval.put("device_had_upload", device.getHadUpload());
            conval.put("device_hardware_Type", device.getHardwareType());
            conval.put("device_markettype_Name", device.getMarkettypeName());
            conval.put("device_last_update_time", update_time);
            conval.put("device_form_version", device.getFormVersion());

            // Looks for an existing type-1 row so that the write below updates it in place and
            // never adds a second one.
            sql = "select * from devices where device_type = 1";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                // Updates every row whose device_type is 1, overwriting all columns in conval,
                // including device_type itself.
                db.update("devices", conval, "device_type=?", new String[]{"1"});
            } else {
                db.insert("devices", null, conval);
            }
            cursor.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    /**
     * Sums a per-minute calorie estimate over all hb_datas rows with time strictly greater than
     * time. sex selects the coefficient set: 1 uses the first formula and 0 the second.
     */
    public static double getAllKcal(long time, int sex, float weight, int age) {

        SQLiteDatabase db = DBHelper.getDatabase();
        double cal = 0f;
        Cursor cursor;
        double hr = 0;
        try {
            // One result row per distinct time_min, each holding the average hr of that group, so
            // a minute with many samples counts once.
            String sql = "select avg(hr) as hr from hb_datas where time > " + time + " group by time_min";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                hr = cursor.getDouble(cursor.getColumnIndex("hr"));
                // The two terms are weighted by sex and 1 - sex. For sex 1, hr 100, weight 70 and
                // age 30: -55.0969 + 63.09 + 13.916 + 6.051 = 27.9601, divided by 4.2 gives about
                // 6.657 added for that group. Any other sex value mixes both formulas.
                cal += ((sex * (-55.0969 + (0.6309 * hr + 0.1988 * weight + 0.2017 * age))) + (1 - sex) * (-20.4022 + (0.4472 * hr - 0.1263 * weight + 0.074 * age))) / 4.2;
            }
            cursor.close();

        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
        // A negative total, which low average hr values can produce, is reported as 0. No rows
        // also gives 0.
        return cal > 0 ? cal : 0;
    }

    /**
     * 查询用户某天的卡路里消耗
     *
     * @param time : 日期前缀，与 "0000" / "2400" 拼接后同 time_min 比较
     * @param sex:   1 male 0 female
     */
    public static double getAllKcalByDay(long time, int sex, float weight, int age) {
        // Same per-group formula as getAllKcal, but rows are selected by time_min bounds built
        // from time rather than by the time column.
        SQLiteDatabase db = DBHelper.getDatabase();
        double cal = 0f;
        Cursor cursor;
        double hr;
        try {
            // The prefix is joined as text: time 5 gives time_min > 50000 and time_min < 52400.
            // Both bounds are strict, so a time_min equal to either one is excluded.
            String sql = "select avg(hr) as hr from hb_datas where time_min > " + time + "0000 and time_min < " + time + "2400 group by time_min";

            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                hr = cursor.getDouble(cursor.getColumnIndex("hr"));
                cal += ((sex * (-55.0969 + (0.6309 * hr + 0.1988 * weight + 0.2017 * age))) + (1 - sex) * (-20.4022 + (0.4472 * hr - 0.1263 * weight + 0.074 * age))) / 4.2;
            }
            cursor.close();

        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
        // Unlike getAllKcal, a negative sum is returned as it is, and no matching rows gives 0.
        return cal;
    }

    /**
     * Deletes every row from hb_datas. Devices rows are untouched.
     */
    public void clear() {

        SQLiteDatabase db = DBHelper.getDatabase();

        try {
            String sql = "delete from hb_datas";
            db.execSQL(sql);
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }


    /**
     * Returns the newest readings in ascending time order, ready for display from oldest to
     * newest.
     */
    public static ArrayList<DeviceData> getDeviceDatasForHomePage() {

        SQLiteDatabase db = DBHelper.getDatabase();

        ArrayList<DeviceData> datas = new ArrayList<>();
        Cursor cursor;
        DeviceData device;
        try {
            // The inner query takes the 60 largest time values, and their minimum becomes the
            // lower bound. With fewer than 60 rows, every row is returned. Rows that share the
            // bound's time value are all included, so the list can exceed 60. An empty table makes
            // the bound NULL, and no rows match.
            cursor = db.rawQuery(
                    "select * from hb_datas where time >= (select min(time) " +
                            "from (select time from hb_datas order by time desc  limit 0,60)) order by time"
                    , null);
            while (cursor.moveToNext()) {
                // Unlike the range queries, this mapping does not set _id, so each returned object
                // keeps its default _id.
                device = new DeviceData();
                device.setFamily_id(cursor.getString(cursor.getColumnIndex("token")));
                device.setType(cursor.getInt(cursor.getColumnIndex("type")));
                device.setCollect_at(cursor.getString(cursor.getColumnIndex("collect_at")));
                device.setHeart_rate(cursor.getInt(cursor.getColumnIndex("hr")));
                device.setSpo2(cursor.getInt(cursor.getColumnIndex("spo2")));
                device.setBody_temperature(cursor.getFloat(cursor.getColumnIndex("bt")));
                device.setEnvironment_temperature(cursor.getFloat(cursor.getColumnIndex("et")));
                device.setRed_ac(cursor.getInt(cursor.getColumnIndex("rac")));
                device.setIr_ac(cursor.getInt(cursor.getColumnIndex("iac")));
                device.setBody_posture(cursor.getInt(cursor.getColumnIndex("bs")));
                device.setStep_counter(cursor.getInt(cursor.getColumnIndex("sc")));
                device.setRaw_environment_temperature(cursor.getFloat(cursor.getColumnIndex("ret")));
                device.setDynamic_degree(cursor.getInt(cursor.getColumnIndex("dd")));
                device.setBattery(cursor.getInt(cursor.getColumnIndex("bty")));
                device.setRaw_surface_temperature(cursor.getFloat(cursor.getColumnIndex("rst")));
                device.setRespiration_rate(cursor.getInt(cursor.getColumnIndex("rr")));
                device.setActivity_type(cursor.getInt(cursor.getColumnIndex("at")));
                device.setActivity_degree(cursor.getInt(cursor.getColumnIndex("sd")));
                device.setFall_detection_index(cursor.getInt(cursor.getColumnIndex("fdi")));
                device.setRed_dc(cursor.getInt(cursor.getColumnIndex("rdc")));
                device.setIr_dc(cursor.getInt(cursor.getColumnIndex("idc")));
                device.setSignal_state(cursor.getInt(cursor.getColumnIndex("ss")));
                device.setOverall_health_state(cursor.getInt(cursor.getColumnIndex("ohs")));
                device.setBreath_pause_type(cursor.getInt(cursor.getColumnIndex("bpt")));
                device.setBreath_pause_degree(cursor.getInt(cursor.getColumnIndex("bpd")));
                device.setSleep_quality(cursor.getInt(cursor.getColumnIndex("sq")));
                device.setCalories_estimation(cursor.getFloat(cursor.getColumnIndex("ce")));
                device.setBody_temperature_from_unit(cursor.getFloat(cursor.getColumnIndex("ubt")));
                device.setBody_temperature_parm_1(cursor.getFloat(cursor.getColumnIndex("btp1")));
                device.setBody_temperature_parm_2(cursor.getFloat(cursor.getColumnIndex("btp2")));
                device.setTest1(cursor.getFloat(cursor.getColumnIndex("test1")));
                device.setTest2(cursor.getFloat(cursor.getColumnIndex("test2")));
                device.setTest3(cursor.getFloat(cursor.getColumnIndex("test3")));
                device.setTest4(cursor.getFloat(cursor.getColumnIndex("test4")));
                device.setTest5(cursor.getFloat(cursor.getColumnIndex("test5")));
                device.setAlarm(cursor.getInt(cursor.getColumnIndex("alarm")));
                device.setInsert_time(cursor.getLong(cursor.getColumnIndex("time")));
                device.setInsert_time_str(cursor.getLong(cursor.getColumnIndex("time_min")));
                datas.add(device);
            }
            cursor.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
        // Rows come back sorted by time, oldest first, because of the ORDER BY in the outer query.
        return datas;
    }

}
