/*
 * Static helpers over a local SQLite database reached through DatabaseHelper, reading and writing
 * sample rows in device_datas and the first row of the devices table. Every method opens its own
 * helper and database handle, runs one or two statements, and closes both in finally, so calls
 * share no connection and need no set order. Failures are printed and swallowed, so callers get 0,
 * an empty or partial list, null, false or a zeroed array instead of an exception. Time filters
 * compare the time column against long values spliced into the SQL text, and the row readers map
 * each short column name onto one DeviceData setter.
 */
package com.telvovan.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvovan.AppContext;
import com.telvovan.data.local.DatabaseHelper;
import com.telvovan.data.model.Device;
import com.telvovan.data.model.DeviceData;

import java.util.ArrayList;

public class DeviceDatabaseManager {
	// 统计时间范围内的数据条数
	public static int getDeiveDataCount(long start_time, long end_time) {
		// A fresh helper and writable handle are made on every call and released in finally, so
		// nothing is kept open between calls; getWritableDatabase sits outside try, so an
		// exception from it reaches the caller instead of being printed.
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		int count = 0;
		try {
			// Start is inclusive and end exclusive, the same window as getRangeTimeDeviceDatas. With
			// start 1000 and end 2000, a row at 1000 is counted.
			Cursor cursor = db
					.rawQuery(
							"select count(*) from device_datas where time < " + end_time
									+ " AND time >= " + start_time,
							null);
			// An aggregate with no group by always yields exactly one row, so an empty window
			// still gives one row, whose count(*) value is 0.
			if (cursor.moveToFirst()) {
				// The column is found by the literal text count(*), the name SQLite gives an
				// unaliased expression; adding an alias to the query would require changing this
				// lookup to match.
				count = cursor.getInt(cursor.getColumnIndex("count(*)"));
			}
			cursor.close();
		} catch (Exception e) {
			// Any exception leaves count at its initial 0, so to the caller a failed query looks
			// the same as an empty window.
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
		return count;
	}

	/**
	 * Counts every row of device_datas with no time filter, using the same count(*) lookup as the
	 * ranged overload above.
	 */
	public static int getDeiveDataCount() {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		int count = 0;
		try {
			Cursor cursor = db.rawQuery("select count(*) from device_datas", null);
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
	 * Returns rows with start_time <= time < end_time, capped by limit 0,1000 (offset 0, at most
	 * 1000 rows). There is no order by clause, so when more than 1000 rows match, SQLite decides
	 * which 1000 come back; 2500 matches still yield a list of 1000.
	 */
	public static ArrayList<DeviceData> getRangeTimeDeviceDatas(long start_time, long end_time) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		ArrayList<DeviceData> datas = new ArrayList<DeviceData>();
		try {
			String sql = "select * from device_datas where time < " + end_time + " AND time >= " + start_time
					+ " limit 0,1000";
			Cursor cursor = db.rawQuery(sql, null);
			// A new DeviceData is created for each row, so no two list entries share an object
			// even though the variable is reused.
			DeviceData device = null;
			while (cursor.moveToNext()) {
				device = new DeviceData();
				// Each value is looked up by column name on every row. If any getter throws, the
				// catch below prints it and the method returns the rows already added, so a
				// failure can produce a partial list rather than an empty one.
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

				// time is the long that every range filter in this class compares against;
				// insertDeviceData writes it from getInsert_time.
				device.setInsert_time(cursor.getLong(cursor.getColumnIndex("time")));
				// time_min is read as a long into the insert_time_str field, mirroring how
				// insertDeviceData writes it; getAvgHeartrate selects rows by exact equality on
				// this column.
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
	 * The same column-to-setter mapping as getRangeTimeDeviceDatas, but with no limit, so every
	 * row with start_time <= time < end_time is loaded into memory at once.
	 */
	public static ArrayList<DeviceData> getRangeTimeAllDeviceDatas(long start_time, long end_time) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		ArrayList<DeviceData> datas = new ArrayList<DeviceData>();
		try {
			String sql = "select * from device_datas where time < " + end_time + " AND time >= " + start_time;
			Cursor cursor = db.rawQuery(sql, null);
			DeviceData device = null;
			while (cursor.moveToNext()) {
				device = new DeviceData();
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

	// 查询此时间后的第一个有值的时间
	public static long getFirstUpdateTime(long start) {
		// Returns the earliest time strictly after start; a row whose time equals start is
		// skipped.
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		long time = 0;
		try {
			// order by time with limit 1 selects the smallest later time. With no later row,
			// moveToFirst is false and 0 is returned, so 0 means that no data follows start.
			String sql = "select time from device_datas where time > " + start + " order by time limit 1";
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

	// 查询此时间前最后一个有值的时间
	public static long getLastUpdateTime(long end) {
		// Returns the latest time strictly before end; end itself is excluded.
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		long time = 0;
		try {
			// The aggregate is aliased to time so the same column lookup as getFirstUpdateTime
			// applies to the result row.
			String sql = "select max(time) as time from device_datas where time <  " + end
					+ " order by _id desc limit 1";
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
	 * Writes one device_datas row with one column per DeviceData getter. _id is not put, so its
	 * value comes from the table definition.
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
			// time and time_min are the two columns the readers in this class filter on, so both
			// must be filled for a row to be found by range or by minute.
			conval.put("time", device.getInsert_time());
			conval.put("time_min", device.getInsert_time_str());
			// SQLiteDatabase.insert reports a failed insert as -1 rather than throwing; the result
			// is not read here, so this method returns normally in either case.
			db.insert("device_datas", null, conval);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
	}

	/**
	 * Reads only the first row of devices and ignores any further rows. Returns null when the
	 * table is empty or the read throws, so callers must handle null.
	 */
	public static Device getDevices() {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		Device device = null;
		try {
			Cursor cursor = db.rawQuery("select * from devices", null);
			if (cursor.moveToFirst()) {
				device = new Device();
				device.setDeviceType(cursor.getInt(cursor.getColumnIndex("device_type")));
				device.setDeviceAddr(cursor.getString(cursor.getColumnIndex("device_addr")));
				device.setDeviceName(cursor.getString(cursor.getColumnIndex("device_name")));
				// The last update time and firmware version are stored and returned as strings,
				// not as longs like device_datas.time.
				device.setLastUpdateTime(cursor.getString(cursor.getColumnIndex("device_last_update_time")));
				device.setFormVersion(cursor.getString(cursor.getColumnIndex("device_form_version")));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
		return device;
	}

	// 更新设备的固件版本
	public static boolean updateDeviceVersion(String addr, String version) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		int rowNums = 0;
		try {
			ContentValues conval = new ContentValues();
			conval.put("device_form_version", version);
			// The leading % makes LIKE match any device_addr that ends with addr, e.g. addr AB:CD
			// also matches 11:22:AB:CD, and SQLite's LIKE ignores ASCII case. Every matching row
			// is updated, and a % or _ inside addr is treated as a wildcard.
			rowNums = db.update("devices", conval, "device_addr LIKE ?", new String[] { "%" + addr });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
		// True when at least one row changed; no match and a thrown exception both give false.
		return rowNums > 0;
	}

	/**
	 * Sums sc over rows with time strictly after the given time and strictly before the current
	 * clock. Example: three rows with sc 10, 0 and 25 give 35; no rows give 0.
	 */
	public static int getStepCounter(long time) {
		int setp = 0;
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		try {
			// System.currentTimeMillis() is read once, while the SQL text is built, so rows
			// stamped later than that moment are not counted.
			String sql = "select * from device_datas where time<" + System.currentTimeMillis() + " AND time > "
					+ time;

			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				setp += cursor.getInt(cursor.getColumnIndex("sc"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
		return setp;
	}

	/**
	 * Uses the same window as getStepCounter: strictly after time and strictly before the current
	 * clock at query build time.
	 */
	public static double getCalorieCounter(long time) {
		double cal = 0;
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		try {
			String sql = "select * from device_datas where time<" + System.currentTimeMillis() + " AND time > "
					+ time;

			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				// Each row's ce is multiplied by 3 before being added, so rows with ce 1.5 and 2.0
				// give (1.5 + 2.0) * 3 = 10.5.
				cal += cursor.getDouble(cursor.getColumnIndex("ce")) * 3;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
		return cal;
	}

	/**
	 * Averages hr over rows whose time_min equals the given string. The value is bound through ?
	 * rather than spliced into the SQL. Example: rows with hr 60, 70 and 80 give 70.0; a thrown
	 * exception leaves 0.
	 */
	public static double getAvgHeartrate(String time) {
		double cal = 0;
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		try {
			String sql = "select avg(hr) as hr from device_datas where time_min=?";

			Cursor cursor = db.rawQuery(sql, new String[] { time });
			if (cursor.moveToFirst()) {
				cal = cursor.getDouble(cursor.getColumnIndex("hr"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
		return cal;
	}

	/**
	 * Returns a two-element array: index 0 is the sleep total and index 1 is the deep-sleep total,
	 * both over the same now-bounded window as getStepCounter.
	 */
	public static float[] getSleepTimeCounter(long time) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		float sleep_time = 0;
		float deep_sleep_time = 0;
		// The array is allocated before try, so even on failure the caller receives two elements,
		// which stay 0 if the read fails before the totals are copied in.
		float[] times = new float[2];
		try {
			String sql = "select * from device_datas where time<" + System.currentTimeMillis() + " AND time > "
					+ time;

			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				int type = cursor.getInt(cursor.getColumnIndex("sq"));
				// Each row with sq 1 or 2 adds 3 to the sleep total, and a row with sq 1 also adds
				// 3 to deep sleep. Example: sq values 1, 2, 0, 1 give {9, 6}.
				if (type == 1 || type == 2 || type == 2) {
					sleep_time += 3;
				}

				if (type == 1) {
					deep_sleep_time += 3;
				}
			}
			// The totals are copied into the array only after the loop finishes, so an exception
			// partway through leaves both entries at 0 rather than partial sums.
			times[0] = sleep_time;
			times[1] = deep_sleep_time;
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
		return times;
	}

	// 数据超过20000条时，删除最后更新时间之前的数据
	public static void clearDeviceData(int family_id, int memer_id) {
		// Both statements compare time against a scalar subquery on family_memer_last_update for
		// the same family and member. The four ? values bind in order family, member, family,
		// member, with the ints turned to strings by + "". If the subquery finds no row it yields
		// NULL, time < NULL matches nothing, and the count is 0.
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		try {
			Cursor cursor = db.rawQuery("select count(*) from device_datas where family_id=? and member_id=? and time < "
					+ "(select device_update_time from family_memer_last_update where family_id=? and member_id=?)",
					new String[] { family_id + "", memer_id + "", family_id + "", memer_id + "" });
			if (cursor.moveToFirst()) {
				// The unaliased count is read by position 0 rather than by name.
				long count = cursor.getLong(0);
				// Deletion happens only when the older rows number more than 20000: exactly 20000
				// keeps them all, while 20001 deletes all 20001. Rows at or after the stored
				// update time are never removed.
				if (count > 20000) {
					db.execSQL(
							"delete from device_datas where family_id=? and member_id=? and time < "
									+ "(select device_update_time from family_memer_last_update where family_id=? and member_id=?)",
							new String[] { family_id + "", memer_id + "", family_id + "", memer_id + "" });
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

	// 删除数据库中的所有数据
	public void clear() {
		// An instance method, unlike the others, so callers need a DeviceDatabaseManager object.
		// It removes every device_datas row and leaves the devices table untouched. With no try
		// block, an exception from execSQL propagates to the caller.
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		db.execSQL("delete from device_datas");
		db.close();
		DBhelper.close();
	}

	// 首页取最近60个时间点的数据
	public static ArrayList<DeviceData> getDeviceDatasForHomePage() {
		// Returns the newest samples in ascending time order, for the home page per the method's
		// comment.
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		ArrayList<DeviceData> datas = new ArrayList<DeviceData>();
		try {
			// The innermost query takes the 60 largest time values, the middle query their
			// minimum, and the outer query every row at or after that minimum, in ascending time.
			// Tied times can return more than 60 rows: if the 60th newest time is shared by 3 rows
			// and only 1 made the inner 60, all 3 come back. With fewer than 60 rows, all are
			// returned; with none, min is NULL and the list is empty.
			String sql = "select * from device_datas where time >= (select min(time) from (select time from device_datas order by time desc  limit 0,60)) order by time";
			Cursor cursor = db.rawQuery(sql, null);
			DeviceData device = null;
			while (cursor.moveToNext()) {
				device = new DeviceData();
				// Unlike the two range readers, set_id is not called here, so these objects keep
				// whatever id a new DeviceData starts with.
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
				// As in the range readers, time_min goes into insert_time_str as a long, so
				// callers receive the same field shape from every reader in this class.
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
}
