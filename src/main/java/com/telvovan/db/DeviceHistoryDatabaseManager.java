/*
 * Stores and queries device readings in the history_device_datas SQLite table through independent
 * static calls. Every method builds its own DatabaseHelper from AppContext, opens a writable
 * database and closes both in a finally block, so no connection or cursor is shared between calls
 * and the table is the only shared state. Failures are caught, printed and swallowed, and the
 * caller sees the default result instead: 0, an empty or partial list, or no change. A batch read
 * by getRangeTimeDeviceDatas carries _id values, which deleteHistoryData uses to remove that batch
 * by id range.
 */
package com.telvovan.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvovan.AppContext;
import com.telvovan.data.local.DatabaseHelper;
import com.telvovan.data.model.DeviceData;

import java.util.ArrayList;

public class DeviceHistoryDatabaseManager {

	/**
	 * Copies every DeviceData field into a column of one new row, so each key must match a column
	 * of the table. The row id that insert returns, or -1 when the insert fails without throwing,
	 * is not read.
	 */
	public static void insertDeviceData(DeviceData device) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		try {
			ContentValues conval = new ContentValues();
			conval.put("family_id", device.getFamily_id());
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
			// time holds getInsert_time, and it is the column that the range, count and pruning
			// queries below filter on.
			conval.put("time", device.getInsert_time());
			// time_min holds getInsert_time_str, and getRangeTimeDeviceDatas reads it back with
			// getLong.
			conval.put("time_min", device.getInsert_time_str());
			db.insert("history_device_datas", null, conval);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
	}

	/**
	 * Deletes all of a member's rows older than the device_update_time stored for the same
	 * family_id and member_id in family_memer_last_update, not just the excess over the limit. For
	 * example, 25000 older rows are all deleted, while 20000 older rows are all kept.
	 */
	public static void clearDeviceData(int family_id, int memer_id) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		try {
			// If the subquery finds no row, time < NULL is never true, so the count is 0 and
			// nothing is deleted. Both ids are concatenated into the SQL as quoted literals.
			Cursor cursor = db.rawQuery("select count(*) from history_device_datas where family_id='" + family_id
					+ "' and member_id='" + memer_id
					+ "' and time < (select device_update_time from family_memer_last_update where family_id='"
					+ family_id + "' and member_id='" + memer_id + "')",
					null);
			if (cursor.moveToFirst()) {
				long count = cursor.getLong(0);
				// only prune rows older than the last update once more than 20000 of them have piled up
				if (count > 20000) {
					db.execSQL("delete from history_device_datas where family_id='" + family_id + "' and member_id='"
							+ memer_id
							+ "' and time < (select device_update_time from family_memer_last_update where family_id='"
							+ family_id + "' and member_id='" + memer_id + "')");
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
	}

	/**
	 * Returns the largest time strictly below endTimeVal. Because max() without GROUP BY yields
	 * exactly one row, the order by and limit do not change the result. For example, stored times
	 * 100, 200 and 300 with endTimeVal 300 give 200.
	 */
	public static long getLastUpdateTime(long endTimeVal) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		long time = 0;
		try {
			String sql = "select max(time) as time from history_device_datas where time <  " + endTimeVal + " order by _id desc limit 1";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				// When no row qualifies, the single result row holds NULL in time.
				time = cursor.getLong(cursor.getColumnIndex("time"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
		return time;
	}

	/**
	 * Returns the time of one row whose time is greater than nowTime, or 0 if there is none.
	 * Without ORDER BY, that row is whichever one SQLite yields first, which need not be the
	 * smallest time.
	 */
	public static long getFirstUpdateTime(long nowTime) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		long time = 0;
		try {
			String sql = "select time from history_device_datas where time > " + nowTime + " limit 1";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				time = cursor.getLong(cursor.getColumnIndex("time"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
		return time;
	}

	/**
	 * Reads at most 1000 rows (offset 0, count 1000) with no time filter, in SQLite's row order.
	 * Each row becomes a DeviceData with _id set for deleteHistoryData. If an exception interrupts
	 * the loop, the rows built so far are still returned.
	 */
	public static ArrayList<DeviceData> getRangeTimeDeviceDatas() {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		ArrayList<DeviceData> datas = new ArrayList<DeviceData>();
		try {
			String sql = "select * from history_device_datas  limit 0,1000";
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				DeviceData device = new DeviceData();
				device.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				device.setFamily_id(cursor.getString(cursor.getColumnIndex("family_id")));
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
				// Reads time_min as a long, matching the getInsert_time_str value that
				// insertDeviceData stored.
				device.setInsert_time_str(cursor.getLong(cursor.getColumnIndex("time_min")));
				datas.add(device);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
		return datas;
	}

	/**
	 * Counts rows whose time lies strictly between the two bounds, both excluded. For example,
	 * first_time 100 and second_time 200 count times 101 to 199, leaving out rows at exactly 100
	 * or 200.
	 */
	public static int getDeiveDataCount(long first_time, long second_time) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		int count = 0;
		try {
			String sql = "select count(*) from history_device_datas where time < " + second_time + " AND time > " + first_time;
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				// The query gives the count no alias, so its column is looked up by the literal
				// expression name count(*).
				count = cursor.getInt(cursor.getColumnIndex("count(*)"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
		return count;
	}

	/**
	 * Counts every row in the table, regardless of time.
	 */
	public static int getDeiveDataCount() {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		int count = 0;
		try {
			String sql = "select count(*) from history_device_datas";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				count = cursor.getInt(cursor.getColumnIndex("count(*)"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
		return count;
	}

	/**
	 * Deletes every row whose _id lies between the first and the last element's _id, inclusive, so
	 * the list must start with its lowest id. Ids in that span that are missing from the list are
	 * deleted too: a list with ids 5, 9 and 1004 deletes ids 5 through 1004. If the first id is
	 * larger than the last, the range is empty and nothing is deleted.
	 */
	public static void deleteHistoryData(ArrayList<DeviceData> datas) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		try {
			// On an empty list get(0) throws, the catch prints the exception, and nothing is
			// deleted.
			int start_id = datas.get(0).get_id();
			int end_id = datas.get(datas.size() - 1).get_id();
			db.execSQL("delete from history_device_datas where _id <=" + end_id + " and _id>=" + start_id);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
	}

	/**
	 * Empties the whole table. Unlike the other methods it is an instance method, so the caller
	 * needs an instance.
	 */
	public void clear() {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		try {
			db.execSQL("delete from history_device_datas");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
	}

}
