/*
 * Opens the SQLite file through SQLiteOpenHelper and builds its schema. onCreate runs one CREATE
 * TABLE IF NOT EXISTS statement per table, each built by a private string method, and then adds
 * indexes. Raising DB_VERSION makes the framework call onUpgrade on the next open, which drops a
 * fixed list of tables and reruns onCreate. Tables left out of that list keep their rows and old
 * columns, because their create statements are skipped. SQLite accepts the type names used here,
 * such as long, float and varchar(n), mapping them to affinities without enforcing sizes.
 */
package com.telvovan.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "cim120.db";
	/**
	 * SQLiteOpenHelper compares this number with the one stored in the file. A higher number
	 * triggers onUpgrade; a lower one goes to onDowngrade, which this class does not override and
	 * which throws by default.
	 */
	private static final int DB_VERSION = 9;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 设备
		createTables(db, deviceString());
		// 设备备份
		createTables(db, deviceBackupString());
		// 心率数据
		createTables(db, hbDatasString());
		// 心率历史数据
		createTables(db, hbHistoryDatasString());
		// 自定义运动
		createTables(db, customSportString());
		// 计划数据
		createTables(db, planString());
		// 消息通知
		createTables(db, notifyString());
		// 血压数据
		createTables(db, bpDatasString());
		// 血压历史数据
		createTables(db, bpHistoryDatasString());
		// 温度手环数据
		createTables(db, tbDatasString());
		// 温度手环历史数据
		createTables(db, tbHistoryDatasString());
		// 温度手环干预
		createTables(db, interventionsString());
		// 用药
		createTables(db, medicineString());
		// 提醒事项
		createTables(db, remindString());
		// Must run after the tables it indexes have been created.
		createIndex(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 // Drops only these nine tables. hb_history_datas, bp_datas, tb_datas, tb_history_datas
		 // and tb_intervention are not dropped, so onCreate leaves them untouched. Every upgrade,
		 // whatever oldVersion is, discards the data in the listed tables.
		 db.execSQL("drop table if exists devices;");
		 db.execSQL("drop table if exists hb_datas;");
		 db.execSQL("drop table if exists sport_record;");
		 db.execSQL("drop table if exists plan;");
		 db.execSQL("drop table if exists notifications;");
		 db.execSQL("drop table if exists devices_backup;");
		 db.execSQL("drop table if exists bp_history_datas;");
		 db.execSQL("drop table if exists medicine;");
		 db.execSQL("drop table if exists remind;");


		// Recreates the dropped tables with the current columns; tables that still exist are
		// skipped by IF NOT EXISTS.
		onCreate(db);
	}

	private void createTables(SQLiteDatabase db, String createString) {
		db.execSQL(createString);
	}

	private void createIndex(SQLiteDatabase db) {
		// These two indexes cover lookups and ordering on hb_datas by time and by time_min.
		String _sql1 = "CREATE INDEX IF NOT EXISTS time ON hb_datas (time)";
		db.execSQL(_sql1);

		String _sql2 = "CREATE INDEX IF NOT EXISTS time_min ON hb_datas (time_min)";
		db.execSQL(_sql2);

		String _sql3 = "CREATE INDEX IF NOT EXISTS time ON tb_datas (tb_time)";
		db.execSQL(_sql3);
	}

	private String deviceString() {
		// Autoincrement never reuses the ids of deleted rows. varchar(15) gets TEXT affinity, and
		// SQLite does not cut longer values to 15 characters.
		final String sql = 
				"CREATE TABLE IF NOT EXISTS devices (_id integer primary key autoincrement, "
				+"device_type integer not null, device_addr varchar(15) not null, "
				+ "device_had_upload integer  not null, device_name varchar(15) not null, "
				+ "device_last_update_time varchar(15), "
				+ "device_hardware_Type varchar(15), "
				+ "device_markettype_Name varchar(15), "
				+ "device_form_version varchar(15)" + " );";
		return sql;
	}

	private String deviceBackupString() {
		// Has the same columns as devices plus the required device_ac, so a row copied from
		// devices needs a value for that column.
		final String sql = 
				"CREATE TABLE IF NOT EXISTS devices_backup (_id integer primary key autoincrement, "
				+"device_type integer not null, "
				+"device_addr varchar(15) not null, "
				+ "device_had_upload integer  not null, "
				+ "device_name varchar(15) not null, "
				+ "device_last_update_time varchar(15), "
				+ "device_hardware_Type varchar(15), "
				+"device_markettype_Name varchar(15), "
				+"device_ac integer  not null, "				
				+ "device_form_version varchar(15)" + " );";
		return sql;
	}

	private String bpDatasString() {
		// bp_datas and bp_history_datas share one column list, so a column change has to be made
		// in both. A column declared long gets NUMERIC affinity, so integer times are stored as
		// integers.
		final String sql = 
				"CREATE TABLE IF NOT EXISTS bp_datas (_id integer primary key autoincrement, "
				+ "ads varchar(15) not null, dbp integer not null, sbp integer not null, pulse integer not null,"
				+ " time long not null, time_day varchar(15) not null" + ");";
		return sql;
	}

	private String bpHistoryDatasString() {
		final String sql = 
				"CREATE TABLE IF NOT EXISTS bp_history_datas (_id integer primary key autoincrement, "
				+ "ads varchar(15) not null, dbp integer not null, sbp integer not null, pulse integer not null,"
				+ " time long not null, time_day varchar(15) not null" + ");";
		return sql;
	}

	private String tbDatasString() {
		// tb_datas and tb_history_datas share one layout; the float columns get REAL affinity.
		final String sql = 
				"CREATE TABLE IF NOT EXISTS tb_datas (_id integer primary key autoincrement, "
				+ "core float not null, objective float not null, ambient float not null, infrared_h integer not null, infrared_l integer not null, time long not null, bat integer not null" + ");";
		return sql;
	}

	private String tbHistoryDatasString() {
		final String sql = 
				"CREATE TABLE IF NOT EXISTS tb_history_datas (_id integer primary key autoincrement, "
				+ "core float not null, objective float not null, ambient float not null, infrared_h integer not null, infrared_l integer not null, time long not null, bat integer not null" + ");";
		return sql;
	}

	private String hbDatasString() {
		// Every column is not null, so each insert has to supply all of them. hb_history_datas
		// repeats the same list.
		final String sql = 
				"CREATE TABLE IF NOT EXISTS hb_datas (_id integer primary key autoincrement, "
				+ "token varchar(50)  not null, "
				+ "type integer not null, collect_at varchar(15) not null, "
				+ "hr integer not null, " 
				+ "spo2 integer not null, "
				+ "bt float not null, "
				+ "et float not null, "
				+ "rac integer not null, "
				+ "iac integer not null, "
				+ "bs integer not null, "
				+ "sc integer not null, "
				+ "ret float not null, "
				+ "dd integer not null, "
				+ "bty integer not null, "
				+ "rst float not null, "
				+ "rr integer not null, "
				+ "at integer not null, "
				+ "sd integer not null, "

				+ "fdi integer not null, " 
				+ "rdc integer not null, "
				+ "idc integer not null, "
				+ "ss integer not null, " 
				+ "ohs integer not null, "
				+ "bpt integer not null, " 
				+ "bpd integer not null, "
				+ "sq integer not null, " 
				+ "ce float not null, "
				+ "ubt float not null, "
				+ "btp1 float not null, " 
				+ "btp2 float not null,"
				+"test1 float not null,"
				+"test2 float not null,"
				+"test3 float not null,"
				+"test4 float not null,"
				+"test5 float not null,"
				+"alarm integer not null,"
				+"time long not null,"
				+"time_min long not null"
				+
				");";
		return sql;
	}

	private String hbHistoryDatasString() {
		// Has the same columns as hb_datas. onUpgrade does not drop this table, so a column added
		// here is not created for an existing file.
		final String sql = 
				"CREATE TABLE IF NOT EXISTS hb_history_datas (_id integer primary key autoincrement, "
				+ "token varchar(50)  not null, "
				+ "type integer not null, collect_at varchar(15) not null, "
				+ "hr integer not null, " + "spo2 integer not null, "
				+ "bt float not null, "
				+ "et float not null, "
				+ "rac integer not null, "
				+ "iac integer not null, "
				+ "bs integer not null, "
				+ "sc integer not null, "
				+ "ret float not null, "
				+ "dd integer not null, "
				+ "bty integer not null, "
				+ "rst float not null, "
				+ "rr integer not null, "
				+ "at integer not null, "
				+ "sd integer not null, "
				+ "fdi integer not null, "
				+ "rdc integer not null, "
				+ "idc integer not null, "
				+ "ss integer not null, "
				+ "ohs integer not null, "
				+ "bpt integer not null, "
				+ "bpd integer not null, "
				+ "sq integer not null, " 
				+ "ce float not null, "
				+ "ubt float not null, "
				+ "btp1 float not null, " 
				+ "btp2 float not null,"
				+"test1 float not null,"
				+"test2 float not null,"
				+"test3 float not null,"
				+"test4 float not null,"
				+"test5 float not null,"
				+"alarm integer not null,"
				+"time long not null,"
				+"time_min long not null"
				+

				");";
		return sql;
	}

	private String customSportString() {
		final String sql = 
				"CREATE TABLE IF NOT EXISTS sport_record (_id integer primary key autoincrement," 
				+ " sport_type integer  not null, sport_duration long not null, "
				+ "sport_kcal double not null, sport_speed int not null, sport_time long not null" + ");";

		return sql;
	}

	private String planString() {
		final String sql = 
				"CREATE TABLE IF NOT EXISTS plan (_id integer primary key autoincrement, "
				+ "current_weight double not null,target_weight double not null,"
				+ "target_days integer not null,target_loss_weight_per integer not null,"
				+ "custom_loss_weight double not null,custom_sport_loss_weight double not null,"
				+ "custom_heat_consumption double not null,custom_heat_consumption_of_day float not null" + ");";

		return sql;
	}

	private String notifyString() {
		// DataBaseManager4Notify reads and writes these columns. friend_uid, notify_friend_face
		// and notify_friend_name may be null; every other column must be given on insert.
		final String sql = 
				"CREATE TABLE IF NOT EXISTS notifications (_id integer primary key autoincrement, "
				+ "notify_uid varchar(50)  not null, notify_time  long not null, notify_del integer not null, "
				+ "notify_level integer not null, notify_int_value integer not null,"
				+"notify_float_value float not null,friend_uid varchar(50) , notify_friend_face varchar(50),"
				+"notify_friend_name varchar(15),"
				+ "notify_type integer not null " + ");";

		return sql;
	}

	// 干预
	private String interventionsString() {
		// tb_intervention is not in onUpgrade's drop list, so its rows survive version changes.
		final String sql = 
				"CREATE TABLE IF NOT EXISTS tb_intervention (_id integer primary key autoincrement, "
	            +"time long not null, uploaded integer not null, "
	            +"type integer not null " + ");";
		return sql;
	}

	// 用药
	private String medicineString() {
		// The 50 in varchar(50) is not enforced; SQLite stores longer names in full.
		final String sql = 
				"CREATE TABLE IF NOT EXISTS medicine (_id integer primary key autoincrement,"
	            +"type integer not null,"
	            +"subtype integer not null," 
	            +"dose float not null," 
			    +"name varchar(50) not null" 
	            +");";
		return sql;
	}

	// 提醒事项
	private String remindString() {
		// remind is in onUpgrade's drop list, so its rows are lost on every version change.
		final String sql = 
				"CREATE TABLE IF NOT EXISTS remind (_id integer primary key autoincrement,"
				+"type integer not null,"
				+"state integer not null," 
                +"end_time long not null," 
                +"content varchar(50) not null" 
                +");";
		return sql;
	}

}
