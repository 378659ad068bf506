/*
 * Static helpers read, write and trim rows of the hb_history_datas SQLite table, where each row
 * holds one headband sample with an integer _id and a numeric time column. Every method gets the
 * shared handle from DBHelper.getDatabase() and runs a single query, insert or delete. On any
 * exception the method closes that handle, prints the trace and returns its default: 0 for counts
 * and times, or a possibly partial list. getRangeCountDeviceDatas and deleteHistoryData pair up:
 * the list read by the first can be passed to the second, which deletes the _id span between its
 * first and last elements.
 */
package com.telvovan.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvovan.data.model.DeviceData;

import java.util.ArrayList;

public class HeadbandDeviceHistoryDatabaseManager {

    /**
     * Counts rows whose time lies strictly between start_time and end_time; both bounds are
     * exclusive, so with start 100 and end 200 only rows stamped 101 to 199 are counted, and a row
     * at exactly 100 or 200 is not. If end_time is not greater than start_time the result is 0.
     */
    public static int getDeiveDataCount(long start_time, long end_time) {
        SQLiteDatabase db = DBHelper.getDatabase();
        int count = 0;
        try {
            // The two bounds are concatenated into the SQL text as plain numbers.
            String sql = "select count(*) from hb_history_datas where time < " + end_time
                    + " AND time > " + start_time;
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                // count(*) is the name SQLite gives the unaliased aggregate column, so
                // getColumnIndex looks it up by that literal text.
                count = cursor.getInt(cursor.getColumnIndex("count(*)"));
            }
            cursor.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Same as the ranged overload but counts every row, with no time filter.
     */
    public static int getDeiveDataCount() {
        SQLiteDatabase db = DBHelper.getDatabase();
        int count = 0;
        try {
            Cursor cursor = db.rawQuery("select count(*) from hb_history_datas", null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("count(*)"));
            }
            cursor.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns the time of whichever row the unordered query yields first, which is not necessarily
     * the smallest time; 0 means the table is empty or the read failed.
     */
    public static long getFirstDataTime() {
        SQLiteDatabase db = DBHelper.getDatabase();
        ArrayList<DeviceData> datas = new ArrayList<DeviceData>();

        try {
            // limit 0,1 means offset 0 and at most one row.
            Cursor cursor = db.rawQuery("select * from hb_history_datas limit 0,1", null);
            if (cursor.moveToFirst()) {
                long time = cursor.getLong(cursor.getColumnIndex("time"));
                // The cursor is closed here because the early return skips the close after the if
                // block.
                cursor.close();
                return time;
            }
            cursor.close();

        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads up to count rows starting at offset 0 and copies each short-coded column into a
     * DeviceData. With count 0 the list is empty, and if an exception is thrown the list keeps the
     * rows already mapped.
     */
    public static ArrayList<DeviceData> getRangeCountDeviceDatas(int count) {
        SQLiteDatabase db = DBHelper.getDatabase();
        ArrayList<DeviceData> datas = new ArrayList<DeviceData>();
        try {
            Cursor cursor = db.rawQuery("select * from hb_history_datas  limit 0," + count, null);
            // moveToNext on a fresh cursor moves to the first row, so the loop visits each row
            // once and stops when none are left.
            while (cursor.moveToNext()) {
                DeviceData device = new DeviceData();
                // _id is kept on each item because deleteHistoryData uses the first and last ids
                // of the list to choose what to delete.
                device.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                // The token column feeds the family id field, the reverse of insertDeviceData,
                // which writes getFamily_id() into token.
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
                // The column-to-setter mapping must stay in step with insertDeviceData; a column
                // added there needs a matching read here or it is dropped on the way back.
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
                // time_min is read with getLong and handed to setInsert_time_str, matching
                // insertDeviceData, which stores getInsert_time_str() in time_min.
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
     * Returns the time of one row newer than timeStampMills, or 0 if there is none. Without an
     * ORDER BY the row picked is the first one SQLite returns, which is not necessarily the
     * earliest newer time.
     */
    public static long getFirstUpdateTime(long timeStampMills) {
        long update_time = 0;
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            // The comparison is strict, so a row stamped exactly at timeStampMills is not picked.
            String sql = "select time from hb_history_datas where time > " + timeStampMills + " limit 1";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                update_time = cursor.getLong(cursor.getColumnIndex("time"));
            }
            cursor.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }

        return update_time;
    }

    /**
     * Looks for the largest time strictly below timeStampMills; update_time stays 0 if the query
     * throws.
     */
    public static long getLastUpdateTime(long timeStampMills) {
        long update_time = 0;
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            // The aggregate is aliased as time so that getColumnIndex("time") finds it, and an
            // aggregate query always yields exactly one row, so moveToFirst succeeds even when no
            // row is older.
            String sql = "select max(time) as time from hb_history_datas where time <  " + timeStampMills + " order by _id desc limit 1";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                update_time = cursor.getLong(cursor.getColumnIndex("time"));
            }
            cursor.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }

        return update_time;

    }

    /**
     * Writes one DeviceData as a new row using the short column codes that
     * getRangeCountDeviceDatas reads back. _id is not supplied here.
     */
    public static void insertDeviceData(DeviceData deviceData) {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            ContentValues conval = new ContentValues();
            // The family id is stored under the token column.
            conval.put("token", deviceData.getFamily_id());
            conval.put("type", deviceData.getType());
            conval.put("collect_at", deviceData.getCollect_at());
            conval.put("hr", deviceData.getHeart_rate());
            conval.put("spo2", deviceData.getSpo2());
            conval.put("bt", deviceData.getBody_temperature());
            conval.put("et", deviceData.getEnvironment_temperature());
            conval.put("rac", deviceData.getRed_ac());
            conval.put("iac", deviceData.getIr_ac());
            conval.put("bs", deviceData.getBody_posture());
            conval.put("sc", deviceData.getStep_counter());
            conval.put("ret", deviceData.getRaw_environment_temperature());
            conval.put("dd", deviceData.getDynamic_degree());
            conval.put("bty", deviceData.getBattery());
            conval.put("rst", deviceData.getRaw_surface_temperature());
            conval.put("rr", deviceData.getRespiration_rate());
            conval.put("at", deviceData.getActivity_type());
            conval.put("sd", deviceData.getActivity_degree());
            conval.put("fdi", deviceData.getFall_detection_index());
            conval.put("rdc", deviceData.getRed_dc());
            conval.put("idc", deviceData.getIr_dc());
            conval.put("ss", deviceData.getSignal_state());
            conval.put("ohs", deviceData.getOverall_health_state());
            conval.put("bpt", deviceData.getBreath_pause_type());
            conval.put("bpd", deviceData.getBreath_pause_degree());
            conval.put("sq", deviceData.getSleep_quality());
            conval.put("ce", deviceData.getCalories_estimation());
            conval.put("ubt", deviceData.getBody_temperature_from_unit());
            conval.put("btp1", deviceData.getBody_temperature_parm_1());
            conval.put("btp2", deviceData.getBody_temperature_parm_2());
            conval.put("test1", deviceData.getTest1());
            conval.put("test2", deviceData.getTest2());
            conval.put("test3", deviceData.getTest3());
            conval.put("test4", deviceData.getTest4());
            conval.put("test5", deviceData.getTest5());
            conval.put("alarm", deviceData.getAlarm());

            // time is the column that the range count and both time lookups filter and compare on.
            conval.put("time", deviceData.getInsert_time());
            conval.put("time_min", deviceData.getInsert_time_str());

            db.insert("hb_history_datas", null, conval);
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    /**
     * Counts this member's rows older than their device_update_time in family_memer_last_update
     * and deletes them only when there are more than 20000. For example, 20001 old rows are all
     * deleted, leaving only newer rows, while 20000 are all kept. Both ids are embedded as quoted
     * text in the count and in the delete, and both statements use the same condition, so the
     * delete removes exactly the rows that were counted.
     */
    public static void clearDeviceData(int family_id, int memer_id) {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            String sql = "select count(*) from hb_history_datas where family_id='" + family_id
                    + "' and member_id='" + memer_id + "' and time < (select device_update_time from family_memer_last_update where family_id='"
                    + family_id + "' and member_id='" + memer_id + "')";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                // The count is read by position, since the query returns a single column.
                long count = cursor.getLong(0);
                if (count > 20000) {
                    db.execSQL("delete from hb_history_datas where family_id='"
                            + family_id + "' and member_id='" + memer_id + "' and time < (select device_update_time from family_memer_last_update where family_id='"
                            + family_id + "' and member_id='" + memer_id + "')");
                }
            }
            cursor.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    /**
     * This is the only instance method: it empties the whole table, so it needs an object, while
     * every other method is called statically.
     */
    public void clear() {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            db.execSQL("delete from hb_history_datas");
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }

    }

    /**
     * Deletes every row whose _id lies between the first and last elements' ids inclusive, not
     * only the rows listed. The list must therefore be in ascending _id order and cover its whole
     * span. Example: ids 5, 6, 9 remove 5 through 9, including 7 and 8. If the first id is larger
     * than the last, the range is empty and nothing is deleted.
     */
    public static void deleteHistoryData(ArrayList<DeviceData> list) {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            // An empty list is skipped, because calling get(0) on it would throw.
            if (list.size() > 0) {
                int start_id = list.get(0).get_id();
                int end_id = list.get(list.size() - 1).get_id();
                String sql = "delete from hb_history_datas where _id <=" + end_id + " and _id>=" + start_id;
                db.execSQL(sql);
            }
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

}
