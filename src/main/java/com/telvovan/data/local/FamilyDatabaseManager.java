/*
 * Reads the bound-device list from the devices table and wipes the local data tables. clearAll
 * runs one delete per table in a fixed order, so if one fails, the tables before it are already
 * empty and those after it are untouched. getHadBindDevices returns every devices row except those
 * whose address equals one fixed literal.
 */
package com.telvovan.data.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvovan.data.model.Device;

import java.util.ArrayList;

/**
 * 获取已绑定的设备列表，清除数据库数据
 */
public class FamilyDatabaseManager {

	/**
	 * 清除所有数据库存储的数据
	 */
	public static void clearAll() {
		SQLiteDatabase db = DBHelper.getDatabase();
		try {
			db.execSQL("delete from " + Fields.DEVICES_TABLE);
			db.execSQL("delete from " + Fields.DEVICES_BACKUP_TABLE);
			db.execSQL("delete from " + Fields.BP_DATA_HISTORY_TABLE);
			db.execSQL("delete from " + Fields.BP_DATA_TABLE);
			db.execSQL("delete from " + Fields.HB_DATA_TABLE);
			db.execSQL("delete from " + Fields.HB_DATA_HISTORY_TABLE);
			db.execSQL("delete from " + Fields.TB_DATA_HISTORY_TABLE);
			db.execSQL("delete from " + Fields.TB_DATA_TABLE);
			db.execSQL("delete from " + Fields.TB_INTERVENTION_TABLE);
			db.execSQL("delete from " + Fields.SPORT_RECORD);
			db.execSQL("delete from " + Fields.PLAN_TABLE);
			db.execSQL("delete from " + Fields.REMIND_TABLE);
			db.execSQL("delete from " + Fields.NOTIFICATON_TABLE);
			db.execSQL("delete from " + Fields.MEDICINE_TABLE);
		} catch (Exception e) {
			db.close();
			e.printStackTrace();
		}
	}

	public static ArrayList<Device> getHadBindDevices() {
		SQLiteDatabase db = DBHelper.getDatabase();
		ArrayList<Device> _devices = new ArrayList<Device>();
		Device device = null;
		try {
			String sql = "select * from " + Fields.DEVICES_TABLE
							+ " where " + Fields.DEVICE_ADDR
							+"  <>  '00:EE:00:EE:00:EE'";
			Cursor cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				device = new Device();
				device.setDeviceType(cursor.getInt(cursor.getColumnIndex(Fields.DEVICE_TYPE)));
				device.setDeviceAddr(cursor.getString(cursor.getColumnIndex(Fields.DEVICE_ADDR)));
				device.setDeviceName(cursor.getString(cursor.getColumnIndex(Fields.DEVICE_NAME)));
				device.setLastUpdateTime(cursor.getString(cursor.getColumnIndex(Fields.DEVICE_LAST_UPDATE_TIME)));
				// Only type, address, name, update time and form version are copied, so action,
				// hardware type and market type name are not set on these objects.
				device.setFormVersion(cursor.getString(cursor.getColumnIndex(Fields.DEVICE_FORM_VERISON)));

				_devices.add(device);
			}
			cursor.close();
		} catch (Exception e) {
			db.close();
			e.printStackTrace();
		}
		
		// The list is never null; after an exception it holds the rows read before it.
		return _devices;
	}
}
