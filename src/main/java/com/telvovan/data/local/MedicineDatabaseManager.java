/*
 * Static helpers keep the medicine table, mapping each row to a MedicineItem through _id, type,
 * subtype, dose and name. The insert methods skip any item whose _id is already stored, so
 * existing rows are never overwritten by them. Dose changes go through updateMedicine, and
 * initializeMedicine resets every dose to 0. Reads come back in descending _id order. Each method
 * takes the shared handle from DBHelper.getDatabase() and, on an exception, closes it and prints
 * the trace.
 */
package com.telvovan.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvovan.data.model.MedicineItem;

import java.util.ArrayList;

public class MedicineDatabaseManager {

    /**
     * Inserts only when no row has the item's _id, so a second call with the same id leaves the
     * first values in place, including dose and name.
     */
    public static void insertMedicine(MedicineItem medicineItem) {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            Cursor cursor = db.rawQuery("select * from medicine where _id = " + medicineItem.id, null);
            if (!cursor.moveToFirst()) {
                ContentValues conval = new ContentValues();
                conval.put("_id", medicineItem.id);
                conval.put("type", medicineItem.type);
                // The item's medicineType is stored in the subtype column, and the read methods
                // load it back from there as m_type.
                conval.put("subtype", medicineItem.medicineType);
                conval.put("dose", medicineItem.dose);
                conval.put("name", medicineItem.name);
                db.insert("medicine", null, conval);
            }
            cursor.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    /**
     * Applies the same existence check as insertMedicine to each item in order. An exception ends
     * the loop, so items before the failing one stay inserted and items after it are not
     * attempted.
     */
    public static void insertMedicines(ArrayList<MedicineItem> dataList) {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            for (int i = 0; i < dataList.size(); i++) {
                MedicineItem medicineItem = dataList.get(i);
                Cursor cursor = db.rawQuery("select * from medicine where _id = " + medicineItem.id, null);
                if (!cursor.moveToFirst()) {
                    ContentValues conval = new ContentValues();
                    conval.put("_id", medicineItem.id);
                    conval.put("type", medicineItem.type);
                    conval.put("subtype", medicineItem.medicineType);
                    conval.put("dose", medicineItem.dose);
                    conval.put("name", medicineItem.name);
                    db.insert("medicine", null, conval);
                }
                cursor.close();
            }
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    /**
     * Returns every row in descending _id order, or an empty list when the table is empty or the
     * read fails.
     */
    public static ArrayList<MedicineItem> getMedicines() {
        ArrayList<MedicineItem> medicineItems = new ArrayList<MedicineItem>();

        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            String sql = "select * from medicine order by _id desc";
            Cursor cursor = db.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                long dose = cursor.getLong(cursor.getColumnIndex("dose"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                int m_type = cursor.getInt(cursor.getColumnIndex("subtype"));

                // The constructor takes id, name, type, subtype and then dose, which is read as a
                // long.
                MedicineItem item = new MedicineItem(id, name, type, m_type, dose);
                medicineItems.add(item);

            }
            cursor.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
        return medicineItems;
    }

    /**
     * Returns the row with the highest _id, or null when the table is empty or the query fails.
     */
    public static MedicineItem getLastMedicines() {
        SQLiteDatabase db = DBHelper.getDatabase();
        MedicineItem medicineItem = null;
        try {
            String sql = "select * from medicine order by _id desc limit 0, 1";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                long dose = cursor.getLong(cursor.getColumnIndex("dose"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                int m_type = cursor.getInt(cursor.getColumnIndex("subtype"));

                medicineItem = new MedicineItem(id, name, type, m_type, dose);
            }
            cursor.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }

        return medicineItem;
    }

    /**
     * Sets dose to 0 on every row and closes the handle afterwards even when the update succeeds.
     */
    public static void initializeMedicine() {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            String sql = "update medicine SET dose = 0";
            db.execSQL(sql);
            db.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    /**
     * Writes only the dose of the row matching the item's _id and returns true when at least one
     * row changed. It returns false for an unknown id or when the update throws.
     */
    public static boolean updateMedicine(MedicineItem medicineItem) {
        SQLiteDatabase db = DBHelper.getDatabase();
        int rowNums = 0;
        try {
            ContentValues conval = new ContentValues();
            conval.put("dose", medicineItem.dose);
            rowNums = db.update("medicine", conval, "_id=" + medicineItem.id, null);

        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
        return rowNums > 0;
    }

    /**
     * Removes the row with the given _id; an id with no row changes nothing. Like
     * initializeMedicine, it closes the handle after a successful delete.
     */
    public static void delMedicine(int id) {
        SQLiteDatabase db = DBHelper.getDatabase();
        try {
            String sql = "delete from medicine where _id = " + id;
            db.execSQL(sql);
            db.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

}
