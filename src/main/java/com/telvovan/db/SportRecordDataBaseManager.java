/*
 * Adds, deletes and lists sport records in the table named by Fields.SPORT_RECORD, converting
 * between SportRecord objects and its SPORT_ columns. Each method opens and closes its own helper
 * and database, and exceptions are printed rather than thrown to the caller.
 */
package com.telvovan.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvovan.AppContext;
import com.telvovan.bean.SportRecord;

import java.util.ArrayList;

public class SportRecordDataBaseManager {
	/**
	 * 插入一条记录
	 */
	public static void insertSportRecord(SportRecord sctualData) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		try {
			ContentValues conval = new ContentValues();
			conval.put(Fields.SPORT_TYPE, sctualData.getType());

			conval.put(Fields.SPORT_KCAL, sctualData.getKcal());

			conval.put(Fields.SPORT_DURATION, sctualData.getDuration());

			conval.put(Fields.SPORT_SPEED, sctualData.getSpeed());
			
			conval.put(Fields.SPORT_TIME, sctualData.getTime());

			// The insert result is ignored, so the caller gets no sign of whether the row was
			// written.
			db.insert(Fields.SPORT_RECORD, null, conval);
		} catch (Exception e) {
			e .printStackTrace();
		}finally{
			db.close();
			DBhelper.close();
		}
	}

	public static boolean deleteSportRecord(int id) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		int rowNums = 0;
		try {
			// The id is concatenated into the where clause; id 7 gives "_id=7". The method returns
			// true only when at least one row was removed.
			rowNums = db.delete(Fields.SPORT_RECORD, Fields.ID + "=" + id, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
		return rowNums > 0;
	}

	public static ArrayList<SportRecord> getSportRecords(long startTime , long endTime) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		ArrayList<SportRecord> srs = new ArrayList<SportRecord>();
		try {
		
			// Both bounds are inclusive. With startTime 1000 and endTime 2000, rows at 1000, 1500
			// and 2000 match. If startTime is greater than endTime, nothing matches and an empty
			// list is returned.
			Cursor cursor = db.rawQuery("select * from " + Fields.SPORT_RECORD+ " where "+Fields.SPORT_TIME+ " >= "+ startTime+" AND " +
					Fields.SPORT_TIME+" <= "+endTime, null);
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex(Fields.ID));
				int sport_type =  cursor.getInt(cursor.getColumnIndex(Fields.SPORT_TYPE));
				double spot_kcal = cursor.getDouble(cursor.getColumnIndex(Fields.SPORT_KCAL));
				long sport_duration = cursor.getLong(cursor.getColumnIndex(Fields.SPORT_DURATION));
				long sport_time = cursor.getLong(cursor.getColumnIndex(Fields.SPORT_TIME));
				int sport_speed = cursor.getInt(cursor.getColumnIndex(Fields.SPORT_SPEED));
				// The constructor takes speed before time, the reverse of the order in which they
				// are read above.
				SportRecord record = new SportRecord(id, sport_type, spot_kcal, sport_duration, sport_speed, sport_time);
				srs.add(record);
			}
			cursor.close();
		} catch (Exception e) {
			e .printStackTrace();
		}finally{
			db.close();
			DBhelper.close();
		}
		return srs;
	}
}
