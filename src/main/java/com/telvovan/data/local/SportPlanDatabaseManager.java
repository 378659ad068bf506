/*
 * Stores one sport plan, made of current and target weights, day and per-loss targets and custom
 * loss and heat figures, in the plan table, which is treated as having a single row.
 * insertOrUpdatePlanData inserts when the table is empty and otherwise overwrites every row.
 * getPlans reads the first row into a SportPlan, and clearPlan empties the table, after which the
 * next save inserts again.
 */
package com.telvovan.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvovan.data.model.SportPlan;

public class SportPlanDatabaseManager {

    /**
     * Returns true only when an existing row was updated. A first insert leaves rowNum at 0 and
     * returns false even though the row was written. Example: on an empty table the call inserts
     * and returns false, and the next call updates one row and returns true.
     */
    public static boolean insertOrUpdatePlanData(SportPlan plan) {
        SQLiteDatabase db = DBHelper.getDatabase();
        int rowNum = 0;

        try {
            ContentValues conval = new ContentValues();
            conval.put("current_weight", plan.getCurrent_weight());
            conval.put("target_weight", plan.getTarget_weight());
            conval.put("target_days", plan.getTarget_days());
            conval.put("target_loss_weight_per", plan.getTarget_loss_weight_per());
            conval.put("custom_loss_weight", plan.getCustom_loss_weight());
            conval.put("custom_sport_loss_weight", plan.getCustom_sport_loss_weight());
            conval.put("custom_heat_consumption", plan.getCustom_heat_consumption());
            conval.put("custom_heat_consumption_of_day", plan.getCustom_heat_consumption_of_day());
            Cursor cursor = db.rawQuery("select * from plan", null);
            if (cursor.moveToFirst()) {
                // A null where clause updates every row in the table.
                rowNum = db.update("plan", conval, null, null);
            } else {
                db.insert("plan", null, conval);
            }
            cursor.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
        return rowNum > 0;
    }

    /**
     * Returns null when the table is empty or the read fails; otherwise it reads only the first
     * row.
     */
    public static SportPlan getPlans() {
        SQLiteDatabase db = DBHelper.getDatabase();
        SportPlan plan = null;
        try {
            Cursor cursor = db.rawQuery("select * from plan", null);
            if (cursor.moveToFirst()) {
                plan = new SportPlan();
                plan.setCurrent_weight(cursor.getDouble(cursor.getColumnIndex("current_weight")));
                plan.setTarget_weight(cursor.getDouble(cursor.getColumnIndex("target_weight")));
                // target_days and target_loss_weight_per are read as ints and the rest as doubles,
                // matching the setters' types.
                plan.setTarget_days(cursor.getInt(cursor.getColumnIndex("target_days")));
                plan.setTarget_loss_weight_per(cursor.getInt(cursor.getColumnIndex("target_loss_weight_per")));
                plan.setCustom_loss_weight(cursor.getDouble(cursor.getColumnIndex("custom_loss_weight")));
                plan.setCustom_sport_loss_weight(cursor.getDouble(cursor.getColumnIndex("custom_sport_loss_weight")));
                plan.setCustom_heat_consumption(cursor.getDouble(cursor.getColumnIndex("custom_heat_consumption")));
                plan.setCustom_heat_consumption_of_day(cursor.getDouble(cursor.getColumnIndex("custom_heat_consumption_of_day")));
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            db.close();
        }

        return plan;
    }

    /**
     * Removes every plan row, so the next insertOrUpdatePlanData takes its insert path.
     */
    public static void clearPlan() {
        SQLiteDatabase db = DBHelper.getDatabase();

        try {
            db.execSQL("delete from plan");
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }

    }
}
