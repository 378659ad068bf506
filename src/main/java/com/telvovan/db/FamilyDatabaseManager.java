/*
 * Keeps a profile row in the family table and paired devices in the devices table, using static
 * methods that each open their own DatabaseHelper and writable database and close them in finally.
 * Device update times are stored as millisecond strings: insertFamilyDevice converts second values
 * on the way in, and getFamilyDevice pads short values on the way out before formatting them with
 * CalculationUtils.getDate. Update, delete and lookup find devices by device_addr. Errors are
 * printed and swallowed, so the caller gets false, null or no change.
 */
package com.telvovan.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telvovan.AppContext;
import com.telvovan.data.local.DatabaseHelper;
import com.telvovan.data.model.Device;
import com.telvovan.bean.Family;
import com.telvovan.utils.CalculationUtils;

public class FamilyDatabaseManager {

	/**
	 * Adds a row to family without checking for an existing one; getFamily reads only the first
	 * row.
	 */
	public static void insertFamily(Family family) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		try {
			ContentValues conval = new ContentValues();
			conval.put("family_id", family.getFamilyId());
			conval.put("name", family.getName());
			conval.put("sex", family.getSex());
			conval.put("birthday", family.getBirthday());
			conval.put("height", family.getHeight());
			conval.put("weight", family.getWeight());
			conval.put("head_addr", family.getImageAddr());
			conval.put("head_addr_url", family.getImageName());
			db.insert("family", null, conval);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
	}

	/**
	 * The where clause is null, so every row in family, family_id included, is overwritten with
	 * these values. Returns true when at least one row was updated.
	 */
	public static boolean updateFamily(Family family) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		int rowNums = 0;
		try {
			ContentValues conval = new ContentValues();
			conval.put("family_id", family.getFamilyId());
			conval.put("name", family.getName());
			conval.put("sex", family.getSex());
			conval.put("birthday", family.getBirthday());
			conval.put("height", family.getHeight());
			conval.put("weight", family.getWeight());
			conval.put("head_addr", family.getImageAddr());
			conval.put("head_addr_url", family.getImageName());
			rowNums = db.update("family", conval, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
		return rowNums > 0;
	}

	/**
	 * Rewrites the rows with a matching device_addr. device_last_update_time is written as given,
	 * without the seconds-to-milliseconds step, and device_hardware_Type and
	 * device_markettype_Name keep their old values. Returns true if any row matched.
	 */
	public static boolean updateDevice(Device device) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		int rowNums = 0;
		try {
			ContentValues conval = new ContentValues();
			conval.put("device_type", device.getDeviceType());
			conval.put("device_addr", device.getDeviceAddr());
			conval.put("device_name", device.getDeviceName());
			conval.put("device_had_upload", device.getHadUpload());
			conval.put("device_last_update_time", device.getLastUpdateTime());
			conval.put("device_form_version", device.getFormVersion());
			rowNums = db.update("devices", conval, "device_addr=?", new String[] { device.getDeviceAddr() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
		return rowNums > 0;
	}

	/**
	 * Returns true if at least one row with exactly this device_addr was removed.
	 */
	public static boolean deleteDevice(String deviceAddr) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		int rowNums = 0;
		try {
			rowNums = db.delete("devices", "device_addr=?", new String[] { deviceAddr });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
		return rowNums > 0;
	}

	/**
	 * Removes every device row and leaves the family table untouched.
	 */
	public static void clearDevice() {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		try {
			db.execSQL("delete from devices");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
	}

	/**
	 * Fills missing values before inserting: an empty last update time becomes the current time in
	 * milliseconds, and an empty form version becomes "0". For example, a last update time of 1600
	 * is stored as 1600000.
	 */
	public static void insertFamilyDevice(Device device) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		try {
			long update_time = 0;
			// A time string that is not all digits, such as "12a", makes parseLong throw, so the
			// catch skips the insert entirely.
			if (!TextUtils.isEmpty(device.getLastUpdateTime())) {
				// seconds to milliseconds
				update_time = Long.parseLong(device.getLastUpdateTime() + "000");
			}
			ContentValues conval = new ContentValues();
			conval.put("device_type", device.getDeviceType());
			conval.put("device_addr", device.getDeviceAddr());
			conval.put("device_name", device.getDeviceName());
			conval.put("device_had_upload", device.getHadUpload());
			conval.put("device_hardware_Type", device.getHardwareType());
			conval.put("device_markettype_Name", device.getMarkettypeName());
			// An input of 0 also leaves update_time at 0 and so falls back to the current time.
			// Either way the value is stored as a decimal string.
			conval.put("device_last_update_time", update_time != 0 ? update_time + "" : System.currentTimeMillis() + "");
			conval.put("device_form_version", TextUtils.isEmpty(device.getFormVersion()) ? "0" : device.getFormVersion());
			db.insert("devices", null, conval);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
	}

	/**
	 * Returns the first row of family, or null when the table is empty. The break ends the loop
	 * after one pass, so it acts as an if.
	 */
	public static Family getFamily() {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		Family family = null;
		try {
			Cursor cursor = db.rawQuery("select * from family", null);
			while (cursor.moveToFirst()) {
				String family_id = cursor.getString(cursor.getColumnIndex("family_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
				int height = cursor.getInt(cursor.getColumnIndex("height"));
				int weight = cursor.getInt(cursor.getColumnIndex("weight"));
				String head_addr = cursor.getString(cursor.getColumnIndex("head_addr"));
				String head_addr_url = cursor.getString(cursor.getColumnIndex("head_addr_url"));
				family = new Family(family_id, name, sex, birthday, height, weight, head_addr, head_addr_url);
				break;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
		return family;
	}

	/**
	 * Matches with LIKE, so % and _ in deviceAddr act as wildcards and ASCII letters match
	 * regardless of case. Returns null when nothing matches or any read fails.
	 */
	public static Device getFamilyDevice(String deviceAddr) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		Device device = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from devices where device_addr LIKE ?", new String[] { deviceAddr });
			// every matching row is read; the last one wins
			while (cursor.moveToNext()) {
				device = new Device();
				// Reads family_id and discards the value.
				cursor.getString(cursor.getColumnIndex("family_id"));
				String device_addr = cursor.getString(cursor.getColumnIndex("device_addr"));
				String device_name = cursor.getString(cursor.getColumnIndex("device_name"));
				String form_version = cursor.getString(cursor.getColumnIndex("device_form_version"));
				String update_time = cursor.getString(cursor.getColumnIndex("device_last_update_time"));
				String hardwareType = cursor.getString(cursor.getColumnIndex("device_hardware_Type"));
				String markettypeName = cursor.getString(cursor.getColumnIndex("device_markettype_Name"));
				// values shorter than 13 digits are in seconds
				if (update_time.length() < 13) {
					update_time = update_time + "000";
				}
				int device_type = cursor.getInt(cursor.getColumnIndex("device_type"));
				device.setDeviceAddr(device_addr);
				device.setDeviceType(device_type);
				device.setDeviceName(device_name);
				device.setFormVersion(form_version);
				device.setHardwareType(hardwareType);
				device.setMarkettypeName(markettypeName);
				device.setLastUpdateTime(CalculationUtils.getDate(Long.parseLong(update_time)));
			}
		} catch (Exception e) {
			// A row that could not be read leaves no half-filled device behind.
			device = null;
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
			DBhelper.close();
		}
		return device;
	}

	/**
	 * Deletes from five tables in this order without a transaction, so if one statement fails, the
	 * tables before it stay emptied and the rest are skipped. The devices and history_device_datas
	 * tables are not touched here.
	 */
	public static void clearAll() {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		try {
			db.execSQL("delete from family");
			db.execSQL("delete from device_datas");
			db.execSQL("delete from device_upload");
			db.execSQL("delete from sport_record");
			db.execSQL("delete from plan");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
	}

}
