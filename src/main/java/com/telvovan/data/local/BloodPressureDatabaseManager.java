/*
 * Stores blood-pressure readings and the paired blood-pressure device record in local SQLite
 * tables, all through static methods that each fetch the database from DBHelper. Readings go into
 * bp_datas tagged with the current type-2 device address, which insertData looks up with
 * getBloodPressureDevices before writing. getBloodPressureDatas reads the newest ten readings and
 * regroups them into per-day buckets for display. Device rows are keyed by device_type, with 2 for
 * the blood-pressure device and 1 for the headband; each method catches its own exceptions, closes
 * the database and falls back to a default result.
 */
package com.telvovan.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telvovan.data.model.BpData;
import com.telvovan.data.model.BpDbBean;
import com.telvovan.data.model.BpMinData;
import com.telvovan.data.model.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BloodPressureDatabaseManager
{
	public static final String TRIAL_BP_MAC = "00:EE:00:EE:00:EE";

	/**
	 * Returns the total number of stored readings, or 0 if the query throws.
	 */
	public static int getDataCount()
	{
		int count = 0;
		SQLiteDatabase db = DBHelper.getDatabase();
		try
		{
			Cursor cursor = db.rawQuery("select count(*) from bp_datas", null);
			if (cursor.moveToFirst())
			{
				count = cursor.getInt(cursor.getColumnIndex("count(*)"));
			}

			cursor.close();

		}
		catch (Exception e)
		{
			db.close();
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Reports whether any reading already has exactly this time value; a query failure also yields
	 * false.
	 */
	public static boolean exists(long time)
	{
		SQLiteDatabase db = DBHelper.getDatabase();
		try
		{
			Cursor cursor = db.rawQuery("select * from bp_datas where time = " + time, null);
			boolean found = cursor.moveToFirst();
			cursor.close();
			if (found)
			{
				return true;
			}
		}
		catch (Exception e)
		{
			db.close();
			e.printStackTrace();

		}
		return false;
	}

	/**
	 * Saves a reading tagged with the paired device's address, or an empty address when no
	 * blood-pressure device is stored.
	 */
	public static void insertData(BpData data)
	{

		SQLiteDatabase db = DBHelper.getDatabase();
		try
		{
			Device device = getBloodPressureDevices();
			String dayTime = data.getTimeDay();
			String address = "";
			if (device != null)
			{
				address = device.getDeviceAddr();
			}
			// Readings with diastolic above systolic are discarded
			if (data.getDbp() > data.getSbp())
			{
			}
			else
			{
				ContentValues conval = new ContentValues();
				conval.put("ads", address);
				conval.put("dbp", data.getDbp());
				conval.put("time", data.getTime());
				if (TextUtils.isEmpty(dayTime))
				{
					// A missing day key is derived from the first eight digits of the time value,
					// e.g. a time of 123456789012 gives "12345678", so time must have at least
					// eight digits.
					dayTime = String.valueOf(data.getTime()).substring(0, 8);
				}
				conval.put("time_day", dayTime);
				conval.put("sbp", data.getSbp());
				conval.put("pulse", data.getPulse());
				db.insert("bp_datas", null, conval);
			}
		}
		catch (Exception e)
		{
			db.close();
			e.printStackTrace();
		}

	}

	/**
	 * Builds a day-grouped view of the ten most recent readings, wrapped with how many readings
	 * were read.
	 */
	public static BpDbBean getBloodPressureDatas()
	{
		SQLiteDatabase db = DBHelper.getDatabase();
		ArrayList<BpData> datas = new ArrayList<>();
		try
		{
			Cursor cursor = db.rawQuery("select * from bp_datas order by time desc limit 0,10", null);
			while (cursor.moveToNext())
			{
				BpData bpData = new BpData();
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
		}
		catch (Exception e)
		{
			db.close();
			e.printStackTrace();
		}
		ArrayList<BpMinData> min_datas = new ArrayList<>();
		List<Long> days = new ArrayList<>();
		// Collects each distinct day key once, parsed as a number so the days can be ordered.
		for (int i = 0; i < datas.size(); i++)
		{
			long time = Long.parseLong(datas.get(i).getTimeDay());
			if (!days.contains(time))
			{
				days.add(Long.parseLong(datas.get(i).getTimeDay()));
			}
		}

		// Orders days ascending, e.g. keys 3 and 1 become [1, 3].
		Collections.sort(days, (o1, o2) -> {
            if(o1.longValue() > o2.longValue())
                return 1;
            else
                return -1;
        });

		// Each bucket holds the readings whose day key matches, compared as text against the
		// number's string form.
		for(Long day : days) {
			ArrayList<BpData> bp_data = new ArrayList<>();
			for(BpData data : datas) {
				if(data.getTimeDay().equals(day + "")) {
					bp_data.add(data);
				}
			}
            // The query returned newest first, so reversing puts each day's readings in ascending
            // time order.
            Collections.reverse(bp_data);
			BpMinData min_data = new BpMinData();
			min_data.setDate(day + "");
			min_data.setDatas(bp_data);
			min_datas.add(min_data);
		}

		// The count is the number of rows read, at most ten, not the total in the table.
		BpDbBean bp_bean = new BpDbBean(datas.size(), min_datas);
		return bp_bean;
	}

	/**
	 * Returns the stored blood-pressure device (type 2), or null when none is saved or the query
	 * fails; only the first matching row is read.
	 */
	public static Device getBloodPressureDevices()
	{
		SQLiteDatabase db = DBHelper.getDatabase();
		Device device = null;
		try
		{
			Cursor cursor = db.rawQuery("select * from devices where device_type = 2", null);
			if (cursor.moveToFirst())
			{
				device = new Device();
				device.setDeviceType(cursor.getInt(cursor.getColumnIndex("device_type")));
				device.setDeviceAddr(cursor.getString(cursor.getColumnIndex("device_addr")));
				device.setDeviceName(cursor.getString(cursor.getColumnIndex("device_name")));
				device.setLastUpdateTime(cursor.getString(cursor.getColumnIndex("device_last_update_time")));
				device.setFormVersion(cursor.getString(cursor.getColumnIndex("device_form_version")));
			}

			cursor.close();

		}
		catch (Exception e)
		{
			db.close();
			e.printStackTrace();
		}
		return device;
	}

	public static void clearBloodPressureDevice()
	{
		SQLiteDatabase db = DBHelper.getDatabase();
		try
		{
			String sql = "delete from devices where device_type = 2";
			db.execSQL(sql);
		}
		catch (Exception e)
		{
			db.close();
			e.printStackTrace();
		}
	}

	/**
	 * Writes the blood-pressure device as a single row: updates the existing type-2 row if there
	 * is one, otherwise inserts a new row.
	 */
	public static void insertBloodPressureDevice(Device device)
	{
		SQLiteDatabase db = DBHelper.getDatabase();
		try
		{
			// The last-update time must parse as a long; when empty, the current time in
			// milliseconds is used instead.
			long update_time = Long.parseLong(!TextUtils.isEmpty(device.getLastUpdateTime()) ? device.getLastUpdateTime() : ("" + System.currentTimeMillis()));
			ContentValues conval = new ContentValues();
			conval.put("device_type", device.getDeviceType());
			conval.put("device_addr", device.getDeviceAddr());
			conval.put("device_name", device.getDeviceName());
			conval.put("device_had_upload", device.getHadUpload());
			conval.put("device_hardware_Type", device.getHardwareType());
			conval.put("device_markettype_Name", device.getMarkettypeName());
			conval.put("device_last_update_time", update_time);
			conval.put("device_form_version", device.getFormVersion());

			Cursor cursor = db.rawQuery("select * from devices where device_type = 2", null);
			boolean found = cursor.moveToFirst();
			cursor.close();
			if (found)
			{
				// The existing row is matched on type 2 regardless of the type carried by the
				// incoming device.
				String[] args = { String.valueOf(2) };
				db.update("devices", conval, "device_type=?", args);
			}
			else
			{
				db.insert("devices", null, conval);
			}
		}
		catch (Exception e)
		{
			db.close();
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every headband (type 1) device row.
	 */
	public static void clearHeadbandDevice()
	{
		SQLiteDatabase db = DBHelper.getDatabase();
		try
		{
			String sql = "delete from devices where device_type = 1";
			db.execSQL(sql);
		}
		catch (Exception e)
		{
			db.close();
			e.printStackTrace();
		}
	}

}
