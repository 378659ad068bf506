/*
 * Stores the first and last upload times in the table named by Fields.FAMILY_UPLOAD_TABLE and
 * reads them back. Each time is written as a decimal string of milliseconds and read with getLong.
 * Both update methods build the value, check whether the table has any row, and then either insert
 * or update every row. Each method opens and closes its own helper and database.
 */
package com.telvovan.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvovan.AppContext;
import com.telvovan.data.local.DatabaseHelper;

public class UploadDatabaseManager {

	/**
	 * 更新最后一次上传数据时间，0表示当前时间
	 */
	public static boolean updateFamilyLastUploadTime(long lastTime) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		int rowNums = 0;
		try {
			ContentValues conval = new ContentValues();
			// A lastTime of 0 is replaced by System.currentTimeMillis(). Any other value is stored
			// as is, so 1500 becomes "1500".
			conval.put(Fields.DEVICE_LAST_UPLOAD_TIME , lastTime == 0 ? System.currentTimeMillis()+"" : lastTime+"");
			Cursor cursor = db.rawQuery("select * from " + Fields.FAMILY_UPLOAD_TABLE, null);
			long time = 0;
			if(cursor.moveToFirst()){
				time = cursor.getLong(cursor.getColumnIndex(Fields.DEVICE_LAST_UPLOAD_TIME));
			}
			// The count is taken before close, because a closed cursor can no longer be read.
			boolean hasRow = cursor.getCount() > 0;
			cursor.close();
			// With no row yet the insert branch adds one. Otherwise every row is updated, which
			// also fills this column when it is still empty.
			if(!hasRow){
				// insert returns the new row id, or -1 on failure, so the method returns true only
				// when a row was written. The new row carries only the last upload time, so the
				// first upload time column gets no value from this call.
				rowNums = (int) db.insert(Fields.FAMILY_UPLOAD_TABLE, null, conval);
			}else{
				rowNums = db.update(Fields.FAMILY_UPLOAD_TABLE, conval, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
		return rowNums > 0;
	}
	
	public static boolean updateFamilyFirstUploadTime(long firstTime) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		int rowNums = 0;
		try {
			ContentValues conval = new ContentValues();
			// The same 0-means-now rule applies as in updateFamilyLastUploadTime.
			conval.put(Fields.DEVICE_FIRST_UPLOAD_TIME, firstTime == 0 ? System.currentTimeMillis()+"" : firstTime+"");
			Cursor cursor = db.rawQuery("select * from " + Fields.FAMILY_UPLOAD_TABLE, null);
			long time = 0;
			if(cursor.moveToFirst()){
				time = cursor.getLong(cursor.getColumnIndex(Fields.DEVICE_FIRST_UPLOAD_TIME));
			}
			boolean hasRow = cursor.getCount() > 0;
			cursor.close();
			if(!hasRow){
				// The inserted row carries only the first upload time. A later
				// updateFamilyLastUploadTime then takes its update branch and fills the other
				// column.
				rowNums = (int) db.insert(Fields.FAMILY_UPLOAD_TABLE, null, conval);
			}else{
				rowNums = db.update(Fields.FAMILY_UPLOAD_TABLE, conval, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
		return rowNums > 0;
	}
	
	public static long getFamilyLastUploadTime(){
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		long time = 0;
		try {
			Cursor cursor = db.rawQuery("select * from " + Fields.FAMILY_UPLOAD_TABLE, null);
			// Every row is visited and the last one read wins. An empty table or an exception
			// leaves the result at 0.
			while (cursor.moveToNext()) {
				time = cursor.getLong(cursor.getColumnIndex(Fields.DEVICE_LAST_UPLOAD_TIME));
			}
			cursor.close();
		} catch (Exception e) {
			e .printStackTrace();
		}finally{
			db.close();
			DBhelper.close();
		}
		return time;
	}
	
	public static long getFamilyFirstUploadTime(){
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		long time = 0;
		try {
			Cursor cursor = db.rawQuery("select * from " + Fields.FAMILY_UPLOAD_TABLE, null);
			// As in getFamilyLastUploadTime, the last row read wins, and 0 means no row was found
			// or the read failed.
			while (cursor.moveToNext()) {
				time = cursor.getLong(cursor.getColumnIndex(Fields.DEVICE_FIRST_UPLOAD_TIME));
			}
			cursor.close();
		} catch (Exception e) {
			e .printStackTrace();
		}finally{
			db.close();
			DBhelper.close();
		}
		return time;
	}
}
