/*
 * Saves and loads one weight-loss plan in the table named by Fields.PLAN_TABLE, mapping each
 * SportPlan getter and setter to a PLAN_ column. Each method opens its own DatabaseHelper and
 * database and closes both in finally, so no connection is kept between calls. The table is used
 * as a one-row store: a save overwrites whatever rows exist, and a read takes the first row.
 */
package com.telvovan.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvovan.AppContext;
import com.telvovan.bean.SportPlan;

public class SportPlanDatabaseManager {

	/**
	 * update or insert plan data
	 */
	public static boolean insertOrUpdatePlanData(SportPlan sportPlan) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		int rowNum = 0;
		try {
			ContentValues conval = new ContentValues();

			conval.put(Fields.PLAN_CURRENT_WEIGHT,
					sportPlan.getCurrent_weight());

			conval.put(Fields.PLAN_TARGET_WEIGHT,
					sportPlan.getTarget_weight());

			conval.put(Fields.PLAN_TARGET_DAYS,
					sportPlan.getTarget_days());

			conval.put(Fields.PLAN_TARGET_LOSS_WEIGHT_PER,
					sportPlan.getTarget_loss_weight_per());

			conval.put(Fields.PLAN_CUSTOM_LOSS_WEIGHT,
					sportPlan.getCustom_loss_weight());

			conval.put(Fields.PLAN_CUSTOM_SPORT_LOSS_WEIGHT,
					sportPlan.getCustom_sport_loss_weight());

			conval.put(Fields.PLAN_CUSTOM_HEAT_CONSUMPTION,
					sportPlan.getCustom_heat_consumption());

			conval.put(Fields.PLAN_CUSTOM_HEAT_CONSUMPTION_OF_DAY,
					sportPlan.getCustom_heat_consumption_of_day());

			// This query only tests whether any row exists. Its columns are not read here.
			Cursor cursor = db.rawQuery("select * from " + Fields.PLAN_TABLE, null);
			if(cursor.moveToFirst()){
				// A null where clause updates every row. rowNum is set only here, so the method
				// returns true only when this branch changed a row. A first save, which takes the
				// insert branch, returns false even when the insert succeeds.
				rowNum = db.update(Fields.PLAN_TABLE, conval, null, null);
			}else{
				db.insert(Fields.PLAN_TABLE, null, conval);
			}
			cursor.close();
		} catch (Exception e) {
			// The error is printed and swallowed, and rowNum stays 0, so the caller sees false.
			e.printStackTrace();
		} finally {
			db.close();
			DBhelper.close();
		}
		return rowNum > 0;
	}
	
	public static SportPlan getPlans(){
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		SportPlan  sportPlan = new SportPlan();
		try {
			Cursor cursor = db.rawQuery("select * from " + Fields.PLAN_TABLE, null);
		
			// With an empty table, the returned plan keeps the SportPlan constructor's defaults.
			// Null is never returned.
			if(cursor.moveToFirst()){
				sportPlan.setCurrent_weight(cursor.getDouble(cursor.getColumnIndex(Fields.PLAN_CURRENT_WEIGHT)));
				
				sportPlan.setTarget_weight(cursor.getDouble(cursor.getColumnIndex(Fields.PLAN_TARGET_WEIGHT)));
				
				sportPlan.setTarget_days(cursor.getInt(cursor.getColumnIndex(Fields.PLAN_TARGET_DAYS)));
				
				// Read with getInt, whereas the weight and calorie columns use getDouble.
				sportPlan.setTarget_loss_weight_per(cursor.getInt(cursor.getColumnIndex(Fields.PLAN_TARGET_LOSS_WEIGHT_PER)));
				
				sportPlan.setCustom_loss_weight(cursor.getDouble(cursor.getColumnIndex(Fields.PLAN_CUSTOM_LOSS_WEIGHT)));
				
				sportPlan.setCustom_sport_loss_weight(cursor.getDouble(cursor.getColumnIndex(Fields.PLAN_CUSTOM_SPORT_LOSS_WEIGHT)));
				
				sportPlan.setCustom_heat_consumption(cursor.getDouble(cursor.getColumnIndex(Fields.PLAN_CUSTOM_HEAT_CONSUMPTION)));
				
				sportPlan.setCustom_heat_consumption_of_day(cursor.getDouble(cursor.getColumnIndex(Fields.PLAN_CUSTOM_HEAT_CONSUMPTION_OF_DAY)));
			}
			cursor.close();
		} catch (Exception e) {
			e .printStackTrace();
		}finally{
			db.close();
			DBhelper.close();
		}
		return sportPlan;
	}
}
