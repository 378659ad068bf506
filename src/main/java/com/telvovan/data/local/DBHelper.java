package com.telvovan.data.local;

import android.database.sqlite.SQLiteDatabase;

import com.telvovan.AppContext;

/**
 * Gives the managers of this package the app database (cim120.db, made by DatabaseHelper).
 */
public class DBHelper {

    private static DatabaseHelper sHelper;

    /**
     * The open database; it is opened again after a caller closed it.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            sHelper = new DatabaseHelper(AppContext.getInstance());
        }
        return sHelper.getWritableDatabase();
    }

    public static synchronized void closeDatabase() {
        if (sHelper != null) {
            sHelper.close();
        }
    }
}
