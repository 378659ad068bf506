/*
 * Creates and upgrades the SQLite database that the app's data managers open, including the
 * notifications table used by DataBaseManager4Notify. onCreate runs each schema string through
 * execSQL in a fixed order and adds the two device_datas indexes right after the tables. onUpgrade
 * drops its list of tables and calls onCreate again, so a version change discards the rows in
 * those tables. Column types follow SQLite affinity rules: varchar becomes TEXT with no length
 * check, float and double become REAL, int and integer become INTEGER, and long becomes NUMERIC.
 */
package com.telvovan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 管理数据库创建和更新操作
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name of the database in the app's private database directory; every helper instance
     * opens this same file.
     */
    private final static String DB_NAME = "cim120.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. Raising it makes
     * existing installs run onUpgrade and lose the dropped tables' data.
     */
    private final static int DB_VERSION = 1;

    /**
     * The database is not opened here; getWritableDatabase opens it and runs onCreate or onUpgrade
     * when needed.
     */
    public DatabaseHelper(Context cx) {
        super(cx, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the file has no schema yet. Each table statement uses IF NOT EXISTS, but the
     * index statements do not.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db, familyString());
        createTables(db, deviceString());
        createTables(db, deviceDatasString());
        createTables(db, historyDeviceDatasString());
        createTables(db, lastUpdateString());
        createTables(db, customSportString());
        createTables(db, planString());
        // Must run after deviceDatasString, because the indexes need the device_datas table to
        // exist.
        createIndex(db);
        createTables(db, notifyString());
    }

    /**
     * history_device_datas is not in the drop list. It keeps its rows across an upgrade, and its
     * IF NOT EXISTS statement leaves it untouched when onCreate runs again. Dropping device_datas
     * also drops its indexes, so createIndex can run again without a name clash.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists family;");
        db.execSQL("drop table if exists devices;");
        db.execSQL("drop table if exists device_datas;");
        db.execSQL("drop table if exists device_upload;");
        db.execSQL("drop table if exists sport_record;");
        db.execSQL("drop table if exists plan;");
        db.execSQL("drop table if exists notifications;");
        onCreate(db);
    }

    /**
     * Runs one complete statement; it adds nothing to the SQL it is given.
     */
    private void createTables(SQLiteDatabase db, String createString) {
        db.execSQL(createString);
    }

    /**
     * Index names are global in SQLite, and these statements have no IF NOT EXISTS. They succeed
     * only when device_datas has just been created, as in onCreate.
     */
    private void createIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX time ON device_datas (time)");
        db.execSQL("CREATE INDEX time_min ON device_datas (time_min)");
    }

    /**
     * Member profile table keyed by an autoincrement _id; family_id is the text key that links
     * readings in device_datas to a member. Only head_addr and head_addr_url may be null.
     */
    private String familyString() {
        StringBuilder _sqlString=new StringBuilder();
        _sqlString.append("CREATE TABLE IF NOT EXISTS family (");
        _sqlString.append("_id");
        _sqlString.append(" integer primary key autoincrement, ");
        _sqlString.append("family_id");
        _sqlString.append(" varchar(50)  not null, ");
        _sqlString.append("name");
        _sqlString.append(" varchar(15) not null, ");
        _sqlString.append("sex");
        _sqlString.append(" integer not null, ");
        _sqlString.append("birthday");
        _sqlString.append(" integer not null, ");
        _sqlString.append("height");
        _sqlString.append(" integer not null, ");
        _sqlString.append("weight");
        _sqlString.append(" integer not null, ");
        _sqlString.append("head_addr");
        _sqlString.append(" varchar(15),");
        _sqlString.append("head_addr_url");
        _sqlString.append(" varchar(15));");
        return _sqlString.toString();
    }

    /**
     * Paired devices table. Type, address, upload flag and name are required, and the version and
     * type texts are optional.
     */
    private String deviceString() {
        StringBuilder _sqlString=new StringBuilder();
        _sqlString.append("CREATE TABLE IF NOT EXISTS devices (");
        _sqlString.append("_id");
        _sqlString.append(" integer primary key autoincrement, ");
        _sqlString.append("device_type");
        _sqlString.append(" integer not null, ");
        _sqlString.append("device_addr");
        _sqlString.append(" varchar(15) not null, ");
        _sqlString.append("device_had_upload");
        _sqlString.append(" integer  not null, ");
        _sqlString.append("device_name");
        _sqlString.append(" varchar(15) not null, ");
        _sqlString.append("device_last_update_time");
        _sqlString.append(" varchar(15), ");
        _sqlString.append("device_hardware_Type");
        _sqlString.append(" varchar(15), ");
        _sqlString.append("device_markettype_Name");
        _sqlString.append(" varchar(15), ");
        _sqlString.append("device_form_version");
        _sqlString.append(" varchar(15));");
        return _sqlString.toString();
    }

    /**
     * Table of one row per reading. Every measurement column is NOT NULL, so an insert must supply
     * all of them or SQLite rejects the row. time and time_min are indexed by createIndex for
     * range queries.
     */
    private String deviceDatasString() {
        StringBuilder _sqlString=new StringBuilder();
        _sqlString.append("CREATE TABLE IF NOT EXISTS device_datas (");
        _sqlString.append("_id");
        _sqlString.append(" integer primary key autoincrement, ");
        _sqlString.append("family_id");
        _sqlString.append(" varchar(50)  not null, ");
        _sqlString.append("type");
        _sqlString.append(" integer not null, ");
        _sqlString.append("collect_at");
        _sqlString.append(" varchar(15) not null, ");
        _sqlString.append("hr");
        _sqlString.append(" integer not null, ");
        _sqlString.append("spo2");
        _sqlString.append(" integer not null, ");
        _sqlString.append("bt");
        _sqlString.append(" float not null, ");
        _sqlString.append("et");
        _sqlString.append(" float not null, ");
        _sqlString.append("rac");
        _sqlString.append(" integer not null, ");
        _sqlString.append("iac");
        _sqlString.append(" integer not null, ");
        _sqlString.append("bs");
        _sqlString.append(" integer not null, ");
        _sqlString.append("sc");
        _sqlString.append(" integer not null, ");
        _sqlString.append("ret");
        _sqlString.append(" float not null, ");
        _sqlString.append("dd");
        _sqlString.append(" integer not null, ");
        _sqlString.append("bty");
        _sqlString.append(" integer not null, ");
        _sqlString.append("rst");
        _sqlString.append(" float not null, ");
        _sqlString.append("rr");
        _sqlString.append(" integer not null, ");
        _sqlString.append("at");
        _sqlString.append(" integer not null, ");
        _sqlString.append("sd");
        _sqlString.append(" integer not null, ");
        _sqlString.append("fdi");
        _sqlString.append(" integer not null, ");
        _sqlString.append("rdc");
        _sqlString.append(" integer not null, ");
        _sqlString.append("idc");
        _sqlString.append(" integer not null, ");
        _sqlString.append("ss");
        _sqlString.append(" integer not null, ");
        _sqlString.append("ohs");
        _sqlString.append(" integer not null, ");
        _sqlString.append("bpt");
        _sqlString.append(" integer not null, ");
        _sqlString.append("bpd");
        _sqlString.append(" integer not null, ");
        _sqlString.append("sq");
        _sqlString.append(" integer not null, ");
        _sqlString.append("ce");
        _sqlString.append(" float not null, ");
        _sqlString.append("ubt");
        _sqlString.append(" float not null, ");
        _sqlString.append("btp1");
        _sqlString.append(" float not null, ");
        _sqlString.append("btp2");
        _sqlString.append(" float not null,");
        _sqlString.append("test1");
        _sqlString.append(" float not null,");
        _sqlString.append("test2");
        _sqlString.append(" float not null,");
        _sqlString.append("test3");
        _sqlString.append(" float not null,");
        _sqlString.append("test4");
        _sqlString.append(" float not null,");
        _sqlString.append("test5");
        _sqlString.append(" float not null,");
        _sqlString.append("alarm");
        _sqlString.append(" integer not null,");
        _sqlString.append("time");
        // long is not a SQLite type name, so these columns get NUMERIC affinity; whole-number
        // values are still stored as integers.
        _sqlString.append(" long not null,");
        _sqlString.append("time_min");
        _sqlString.append(" long not null");
        _sqlString.append(");");
        return _sqlString.toString();
    }
    /**
     * Same columns as device_datas but without indexes. It is created in onCreate but left out of
     * onUpgrade's drop list.
     */
    private String historyDeviceDatasString() {
        StringBuilder _sqlString=new StringBuilder();
        _sqlString.append("CREATE TABLE IF NOT EXISTS history_device_datas (");
        _sqlString.append("_id");
        _sqlString.append(" integer primary key autoincrement, ");
        _sqlString.append("family_id");
        _sqlString.append(" varchar(50)  not null, ");
        _sqlString.append("type");
        _sqlString.append(" integer not null, ");
        _sqlString.append("collect_at");
        _sqlString.append(" varchar(15) not null, ");
        _sqlString.append("hr");
        _sqlString.append(" integer not null, ");
        _sqlString.append("spo2");
        _sqlString.append(" integer not null, ");
        _sqlString.append("bt");
        _sqlString.append(" float not null, ");
        _sqlString.append("et");
        _sqlString.append(" float not null, ");
        _sqlString.append("rac");
        _sqlString.append(" integer not null, ");
        _sqlString.append("iac");
        _sqlString.append(" integer not null, ");
        _sqlString.append("bs");
        _sqlString.append(" integer not null, ");
        _sqlString.append("sc");
        _sqlString.append(" integer not null, ");
        _sqlString.append("ret");
        _sqlString.append(" float not null, ");
        _sqlString.append("dd");
        _sqlString.append(" integer not null, ");
        _sqlString.append("bty");
        _sqlString.append(" integer not null, ");
        _sqlString.append("rst");
        _sqlString.append(" float not null, ");
        _sqlString.append("rr");
        _sqlString.append(" integer not null, ");
        _sqlString.append("at");
        _sqlString.append(" integer not null, ");
        _sqlString.append("sd");
        _sqlString.append(" integer not null, ");
        _sqlString.append("fdi");
        _sqlString.append(" integer not null, ");
        _sqlString.append("rdc");
        _sqlString.append(" integer not null, ");
        _sqlString.append("idc");
        _sqlString.append(" integer not null, ");
        _sqlString.append("ss");
        _sqlString.append(" integer not null, ");
        _sqlString.append("ohs");
        _sqlString.append(" integer not null, ");
        _sqlString.append("bpt");
        _sqlString.append(" integer not null, ");
        _sqlString.append("bpd");
        _sqlString.append(" integer not null, ");
        _sqlString.append("sq");
        _sqlString.append(" integer not null, ");
        _sqlString.append("ce");
        _sqlString.append(" float not null, ");
        _sqlString.append("ubt");
        _sqlString.append(" float not null, ");
        _sqlString.append("btp1");
        _sqlString.append(" float not null, ");
        _sqlString.append("btp2");
        _sqlString.append(" float not null,");
        _sqlString.append("test1");
        _sqlString.append(" float not null,");
        _sqlString.append("test2");
        _sqlString.append(" float not null,");
        _sqlString.append("test3");
        _sqlString.append(" float not null,");
        _sqlString.append("test4");
        _sqlString.append(" float not null,");
        _sqlString.append("test5");
        _sqlString.append(" float not null,");
        _sqlString.append("alarm");
        _sqlString.append(" integer not null,");
        _sqlString.append("time");
        _sqlString.append(" long not null,");
        _sqlString.append("time_min");
        _sqlString.append(" long not null");
        _sqlString.append(");");
        return _sqlString.toString();
    }

    /**
     * Holds first and last upload times; neither is NOT NULL, so a row may carry only one of them.
     */
    private String lastUpdateString() {
        StringBuilder _sqlString=new StringBuilder();
        _sqlString.append("CREATE TABLE IF NOT EXISTS device_upload (");
        _sqlString.append("_id");
        _sqlString.append(" integer primary key autoincrement, ");
        _sqlString.append("device_first_upload_time");
        _sqlString.append(" long, ");
        _sqlString.append("device_last_upload_time");
        _sqlString.append(" long);");
        return _sqlString.toString();
    }

    /**
     * Records one sport session per row. int gives sport_speed INTEGER affinity, and double gives
     * sport_kcal REAL affinity.
     */
    private String customSportString() {
        StringBuilder _sqlString=new StringBuilder();
        _sqlString.append("CREATE TABLE IF NOT EXISTS sport_record (");
        _sqlString.append("_id");
        _sqlString.append(" integer primary key autoincrement, ");
        _sqlString.append("sport_type");
        _sqlString.append(" integer  not null, ");
        _sqlString.append("sport_duration");
        _sqlString.append(" long not null, ");
        _sqlString.append("sport_kcal");
        _sqlString.append(" double not null, ");
        _sqlString.append("sport_speed");
        _sqlString.append(" int not null, ");
        _sqlString.append("sport_time");
        _sqlString.append(" long not null);");
        return _sqlString.toString();
    }

    /**
     * Weight-loss plan table; every column is required, so a plan row must be written in full.
     */
    private String planString() {
        StringBuilder _sqlString=new StringBuilder();
        _sqlString.append("CREATE TABLE IF NOT EXISTS plan (");
        _sqlString.append("_id");
        _sqlString.append(" integer primary key autoincrement, ");
        _sqlString.append("current_weight");
        _sqlString.append(" double not null,");
        _sqlString.append("target_weight");
        _sqlString.append(" double not null,");
        _sqlString.append("target_days");
        _sqlString.append(" integer not null,");
        _sqlString.append("target_loss_weight_per");
        _sqlString.append(" integer not null,");
        _sqlString.append("custom_loss_weight");
        _sqlString.append(" double not null,");
        _sqlString.append("custom_sport_loss_weight");
        _sqlString.append(" double not null,");
        _sqlString.append("custom_heat_consumption");
        _sqlString.append(" double not null,");
        _sqlString.append("custom_heat_consumption_of_day");
        _sqlString.append(" float not null);");
        return _sqlString.toString();
    }

    /**
     * Schema for DataBaseManager4Notify, whose insert and read code use these exact column names.
     * Every column is NOT NULL, so a bean with a null uid, face or name fails to insert and insert
     * returns -1. notify_del holds the request state, where the manager uses 17 for pending and 16
     * for accepted.
     */
    private String notifyString() {
        StringBuilder _sqlString=new StringBuilder();
        _sqlString.append("CREATE TABLE IF NOT EXISTS notifications (");
        _sqlString.append("_id");
        _sqlString.append(" integer primary key autoincrement, ");
        _sqlString.append("notify_uid");
        _sqlString.append(" varchar(50)  not null, ");
        _sqlString.append("friend_uid");
        _sqlString.append(" varchar(50)  not null, ");
        _sqlString.append("notify_time");
        // The doubled space is harmless; the column gets NUMERIC affinity and stores millisecond
        // times as integers.
        _sqlString.append("  long not null, ");
        _sqlString.append("notify_del");
        _sqlString.append(" integer not null, ");
        _sqlString.append("notify_level");
        _sqlString.append(" integer not null, ");
        _sqlString.append("notify_int_value");
        _sqlString.append(" integer not null,");
        _sqlString.append("notify_float_value");
        _sqlString.append(" float not null,");
        _sqlString.append("notify_friend_face");
        _sqlString.append(" varchar(50) not null,");
        _sqlString.append("notify_friend_name");
        _sqlString.append(" varchar(15) not null,");
        _sqlString.append("notify_type");
        // The closing parenthesis and semicolon end the statement; execSQL runs one statement per
        // call.
        _sqlString.append(" integer not null );");
        return _sqlString.toString();
    }
}
