/*
 * Keeps a backup copy of device records in the devices_backup table, at most one row per device
 * type as written here, and reads those rows back as Device objects. insertOrUpdateBackupDevice
 * looks for a row with the same device type and updates it, or inserts one if none exists.
 * getDevice reads a row by type, getAllDevices returns the rows whose upload column equals 2,
 * deleteBackupDevices removes rows by type and update time, and clear empties the table. Every
 * method gets the database from DBHelper.getDatabase(). On an exception, each method closes the
 * database and prints the stack trace instead of rethrowing.
 */
package com.telvovan.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telvovan.data.model.Device;

import java.util.ArrayList;

/**
 * 设备备份表 devices_backup 的读写
 */
public class DeviceBackupDatabaseManager {

	//增加或更新设备备份
	public static void insertOrUpdateBackupDevice(Device device) {
		SQLiteDatabase db = DBHelper.getDatabase();
		try {
			long update_time;
	        // An empty or null update time becomes the current time in milliseconds. Any other
	        // value must parse as a long, or NumberFormatException sends control to the catch
	        // block before anything is written.
	        if(TextUtils.isEmpty(device.getLastUpdateTime()))
	    		update_time = System.currentTimeMillis();
	        else
	        	update_time = Long.parseLong(device.getLastUpdateTime());
	        
	        String name = device.getDeviceName();
	        // Only device type 3 gets a fixed name when its name is empty; other types keep an
	        // empty or null name as given.
	        if(TextUtils.isEmpty(name) && device.getDeviceType() == 3){
	        	name = "CIM thermometer";
	        }
	        
	        ContentValues conval = new ContentValues();
	        conval.put(Fields.DEVICE_TYPE, device.getDeviceType());
	        conval.put(Fields.DEVICE_ADDR, device.getDeviceAddr());
	        conval.put(Fields.DEVICE_NAME, name);
			conval.put(Fields.DEVICE_HAD_UPLOAD, device.getHadUpload());
			conval.put(Fields.DEVICE_HARDWARE_TYPE, device.getHardwareType());
			conval.put(Fields.DEVICE_ACTION, device.getAction());
			conval.put(Fields.DEVICE_MARKETTYPE_NAME, device.getMarkettypeName());
			conval.put(Fields.DEVICE_LAST_UPDATE_TIME, update_time);
			conval.put(Fields.DEVICE_FORM_VERISON, device.getFormVersion());
			
			// The existence check and the update both match on device type alone, so saving a
			// second device of the same type overwrites the first one's backup instead of adding a
			// row.
			String sql = "select * from " + Fields.DEVICES_BACKUP_TABLE
							+ " where " + Fields.DEVICE_TYPE 
							+" = " + device.getDeviceType();
			Cursor cursor = db.rawQuery(sql, null);
			boolean exists = cursor.moveToFirst();
			// The cursor is closed before writing because only whether a first row existed is
			// needed.
			cursor.close();
			if (exists) {
				db.update(Fields.DEVICES_BACKUP_TABLE, conval,
						Fields.DEVICE_TYPE + " = " + device.getDeviceType(), null);
			} else {
				db.insert(Fields.DEVICES_BACKUP_TABLE, null, conval);
			}
		} catch (Exception e) {
			db.close();
			e.printStackTrace();
		}
	}
	
    public static Device getDevice(int type){
    	SQLiteDatabase db = DBHelper.getDatabase();
		Device device = null;
		try {
			String sql = "select * from " + Fields.DEVICES_BACKUP_TABLE
							+" where " + Fields.DEVICE_TYPE
							+" = " + type;
			Cursor cursor = db.rawQuery(sql, null);
			
			if (cursor.moveToFirst()) {
				device = new Device();
				device.setDeviceType(cursor.getInt(cursor.getColumnIndex(Fields.DEVICE_TYPE)));
				device.setDeviceAddr(cursor.getString(cursor.getColumnIndex(Fields.DEVICE_ADDR)));
				device.setDeviceName(cursor.getString(cursor.getColumnIndex(Fields.DEVICE_NAME)));
				// The time was stored as a long, and getString returns its decimal text, such as
				// "1234567890123". deleteBackupDevices later passes that text back to match the
				// row.
				device.setLastUpdateTime(cursor.getString(cursor.getColumnIndex(Fields.DEVICE_LAST_UPDATE_TIME)));
				device.setAction(cursor.getInt(cursor.getColumnIndex(Fields.DEVICE_ACTION)));
				device.setFormVersion(cursor.getString(cursor.getColumnIndex(Fields.DEVICE_FORM_VERISON)));
				device.setHardwareType(cursor.getString(cursor.getColumnIndex(Fields.DEVICE_HARDWARE_TYPE)));
				device.setMarkettypeName(cursor.getString(cursor.getColumnIndex(Fields.DEVICE_MARKETTYPE_NAME)));
			}
			cursor.close();
		} catch (Exception e) {
			db.close();
			e.printStackTrace();
		}
		return device;
    }
    
    public static ArrayList<Device> getAllDevices() {
		SQLiteDatabase db = DBHelper.getDatabase();
		ArrayList<Device> devices = new ArrayList<Device>();
		try {
			String sql = "select * from " + Fields.DEVICES_BACKUP_TABLE 
							+" where " + Fields.DEVICE_HAD_UPLOAD +" = " + 2;
			Cursor cursor = db.rawQuery(sql, null);
			// No rows gives an empty list, never null. After an exception, the list holds the rows
			// read before it.
			while (cursor.moveToNext()) {
				Device device = new Device();
				device.setDeviceType(cursor.getInt(cursor.getColumnIndex(Fields.DEVICE_TYPE)));
				device.setDeviceAddr(cursor.getString(cursor.getColumnIndex(Fields.DEVICE_ADDR)));
				device.setDeviceName(cursor.getString(cursor.getColumnIndex(Fields.DEVICE_NAME)));
				device.setLastUpdateTime(cursor.getString(cursor.getColumnIndex(Fields.DEVICE_LAST_UPDATE_TIME)));
				device.setAction(cursor.getInt(cursor.getColumnIndex(Fields.DEVICE_ACTION)));
				device.setFormVersion(cursor.getString(cursor.getColumnIndex(Fields.DEVICE_FORM_VERISON)));
				device.setHardwareType(cursor.getString(cursor.getColumnIndex(Fields.DEVICE_HARDWARE_TYPE)));
				device.setMarkettypeName(cursor.getString(cursor.getColumnIndex(Fields.DEVICE_MARKETTYPE_NAME)));
				
				devices.add(device);
			}
			cursor.close();
		} catch (Exception e) {
			db.close();
			e.printStackTrace();
		}
		return devices;
	}
    
    /**
     * Deletes these backups, each matched by its type and last update time, so a backup saved
     * again since then stays.
     */
    public static void deleteBackupDevices(ArrayList<Device> devices){
		SQLiteDatabase db = DBHelper.getDatabase();
		try {
			for (Device device : devices) {
				// Each delete runs on its own, so rows removed before an exception stay removed.
				db.delete(Fields.DEVICES_BACKUP_TABLE, Fields.DEVICE_TYPE + " = ? and " + Fields.DEVICE_LAST_UPDATE_TIME
						+ " = ?", new String[] { device.getDeviceType() + "", device.getLastUpdateTime() });
			}
		} catch (Exception e) {
			db.close();
			e.printStackTrace();
		}
	}

    public static void clear(){
		SQLiteDatabase db = DBHelper.getDatabase();
		try {
			db.execSQL("delete from " + Fields.DEVICES_BACKUP_TABLE);
		} catch (Exception e) {
			db.close();
			e.printStackTrace();
		}
	}
    
}
