/*
 * Holds the SQLite table and column names that the data managers build their SQL from, plus a few
 * key strings. Several constants share one text, such as "time" or "type", and each names that
 * column in whichever table the query runs on. The DEVICE_* columns are read from both the devices
 * and devices_backup tables. FamilyDatabaseManager.clearAll empties every constant ending in
 * _TABLE together with SPORT_RECORD. Changing a value here changes the SQL for every user of the
 * constant, so existing databases need a column or table with the new name.
 */
package com.telvovan.data.local;

public class Fields {
	/**
	 * "_id" follows the Android convention that CursorAdapter expects for a row-id column.
	 */
	public static final String ID = "_id";
	public static final String INSERT_TIME = "time";
	public static final String INSERT_TIME_MIN = "time_min";
	public static final String TYPE = "type";
	
	//asthma home
	public static final String REMIND_CONTENT = "content";
	public static final String REMIND_STATE = "state";
	public static final String REMIND_END_TIME = "end_time";
	/**
	 * REMIND_TYPE has the same text as TYPE, so within one table both name the same column.
	 */
	public static final String REMIND_TYPE = "type";
	//asthma home

	// user info
	public static final String SEX = "sex";
	public static final String AGE = "age";
	public static final String WEIGHT = "weight";
	public static final String HEIGHT = "height";
	public static final String BIRTHDAY = "birthday";
	public static final String NAME = "name";
	public static final String PHONE = "phone";
	public static final String HEAD_ADDR_URL ="head_addr_url";

	// user auth
	public static final String TOKEN = "token";
	
	// device info
	public static final String DEVICE_TYPE = "device_type";
	public static final String DEVICE_ADDR = "device_addr";
	public static final String DEVICE_LAST_UPDATE_TIME = "device_last_update_time";
	/**
	 * The backup manager writes Device.getAction() to "device_ac" and reads it back with getInt.
	 */
	public static final String DEVICE_ACTION = "device_ac";
	public static final String DEVICE_NAME = "device_name";
	public static final String DEVICE_HAD_UPLOAD = "device_had_upload";
	/**
	 * SQLite matches column names without regard to case, so the capital T still matches a column
	 * declared as "device_hardware_type".
	 */
	public static final String DEVICE_HARDWARE_TYPE = "device_hardware_Type";
	public static final String DEVICE_MARKETTYPE_NAME = "device_markettype_Name";
	/**
	 * Both device managers write and read this column as text.
	 */
	public static final String DEVICE_FORM_VERISON = "device_form_version";
	
	
	public static final String SIGNAL_STATE = "ss"; //心跳信号值
	public static final String BATTERY = "bty"; //电量标志位
	
	// body temperature
	public static final String BODY_TEMPERATURE = "bt"; //体温检测
	public static final String AMBIENT_TEMPERATURE = "ambient"; //环境温度
	public static final String OVERALL_HEALTH_STATE = "ohs"; //总体健康状况
	public static final String DYNAMIC_DEGREE = "dd"; //运动程度
	public static final String STEP_COUNTER = "sc"; //计步器
	public static final String CALORIES_ESTIMATION = "ce"; //热量消耗
	public static final String BODY_POSTURE = "bs"; //身体姿势(0-->躺    1-->坐   2-->站)
	public static final String RESPIRATION_RATE = "rr"; //呼吸率
	public static final String FALL_DETECTION_INDEX = "fdi";//跌倒检测指标
	
	// watch bracelet
	public static final String SLEEP_QUALITY = "sq"; //睡眠质量
	/**
	 * INSERT_TIME, BP_INS_TIME, ALARM_TIME and TIME_TB_INTERVENTION share this text, so any of
	 * them names the same column in a given table.
	 */
	public static final String TIME_BRACELET = "time"; 
	public static final String BAT_BRACELET = "bat";
	
	public static final String ENVIRONMENT_TEMPERATURE = "et";
	public static final String RAW_ENVIRONMENT_TEMPERATURE = "ret";
	public static final String RAW_SURFACE_TEMPERATURE = "rst";
	public static final String BODY_TEMPERATURE_FROM_UNIT = "ubt";
	public static final String BODY_TEMPERATURE_PARM_1 = "btp1";
	
	public static final String BODY_TEMPERATURE_PARM_2 = "btp2";
	public static final String INFRARED_SENSOR_HIGH = "infrared_h";
	public static final String INFRARED_SENSOR_LOW = "infrared_l";
	public static final String CORE_TEMPERATURE = "core"; //体核温度
	
	public static final String OBJECTIVE_TEMPERATURE = "objective";
	
	//device tables
	public static final String DEVICES_TABLE = "devices";
	/**
	 * The backup manager writes nine DEVICE_* columns to this table and keys its rows by
	 * DEVICE_TYPE.
	 */
	public static final String DEVICES_BACKUP_TABLE = "devices_backup";
	
	// bp data
	public static final String BP_DATA_TABLE = "bp_datas";
	/**
	 * Blood-pressure data, like the hb and tb groups, has a current table and a history table, and
	 * clearAll empties both.
	 */
	public static final String BP_DATA_HISTORY_TABLE ="bp_history_datas";
	public static final String BP_INS_TIME = "time";
	public static final String BP_INS_TIME_DAY ="time_day";
	public static final String BP_SBP = "sbp";
	public static final String BP_DBP = "dbp";
	public static final String BP_PULSE = "pulse";
	public static final String BP_ADS = "ads";

	// hb data
	public static final String HB_DATA_TABLE = "hb_datas";
	public static final String HB_DATA_HISTORY_TABLE ="hb_history_datas";
	public static final String HEART_RATE ="hr";
	public static final String SPO2 ="spo2";
	public static final String TEST_1 ="test1";
	public static final String TEST_2 ="test2";
	public static final String TEST_3 ="test3";
	public static final String TEST_4 ="test4";
	public static final String TEST_5 ="test5";
	public static final String RED_AC = "rac";
	public static final String RED_DC = "rdc";
	public static final String IR_AC = "iac";
	public static final String IR_DC = "idc";	
	
	// alarm
	public static final String ALARM = "alarm";
	public static final String ALARM_TIME = "time"; //闹钟指定时间段（小时:分钟）
	public static final String ALARM_NOTIFY = "notify";
	public static final String ALARM_ID = "id";
	
	// tb data
	public static final String TB_DATA_TABLE = "tb_datas";
	public static final String TB_DATA_HISTORY_TABLE ="tb_history_datas";
	/** 呼吸暂停程度指示*/
	public static final String BREATH_PAUSE_DEGREE = "bpd";
	/** 呼吸暂停类型指示*/
	public static final String BREATH_PAUSE_TYPE = "bpt";
	/** 活动类型指示*/
	public static final String ACTIVITY_TYPE = "at";
	/** 活动程度指示*/
	public static final String ACTIVITY_DEGREE = "sd";
	/** 蓝牙数据采集*/
	public static final String COLLECT_AT = "collect_at";
	
	// tb intervention
	public static final String TB_INTERVENTION_TABLE ="tb_intervention";
	public static final String UPLOADED_TB_INTERVENTION ="uploaded";
	
	/**
	 * These share their texts with TYPE and INSERT_TIME, so in the intervention table they name
	 * the same columns.
	 */
	public static final String TYPE_TB_INTERVENTION = "type";
	public static final String TIME_TB_INTERVENTION = "time";
	
	// SportRecord
	public static final String SPORT_RECORD = "sport_record";
	public static final String SPORT_TYPE = "sport_type";
	public static final String SPORT_TIME = "sport_time";
	public static final String SPORT_KCAL = "sport_kcal";
	public static final String SPORT_DURATION = "sport_duration";
	public static final String SPORT_SPEED = "sport_speed";
	
	// plan
	public static final String PLAN_TABLE = "plan";
	public static final String PLAN_TARGET_WEIGHT = "target_weight";
	public static final String PLAN_TARGET_DAYS = "target_days";
	public static final String PLAN_TARGET_LOSS_WEIGHT_PER = "target_loss_weight_per";
	public static final String PLAN_CURRENT_WEIGHT = "current_weight";
	public static final String PLAN_CUSTOM_LOSS_WEIGHT = "custom_loss_weight";
	public static final String PLAN_CUSTOM_SPORT_LOSS_WEIGHT = "custom_sport_loss_weight";
	public static final String PLAN_CUSTOM_HEAT_CONSUMPTION = "custom_heat_consumption";
	public static final String PLAN_CUSTOM_HEAT_CONSUMPTION_OF_DAY = "custom_heat_consumption_of_day";

	// remind
	public static final String REMIND_TABLE = "remind";
	public static final String NOTIFY_TYPE = "notify_type";
	public static final String NOTIFY_TIME = "notify_time";
	public static final String NOTIFY_LEVEL = "notify_level";
	public static final String NOTIFY_INT_VALUE = "notify_int_value";
	public static final String NOTIFY_FLOAT_VALUE = "notify_float_value";
	public static final String NOTIFY_DEL = "notify_del";
	public static final String NOTIFY_UID_STRING ="notify_uid";
	public static final String NOTIFY_FRIEND_UID_STRING ="friend_uid";
	public static final String NOTIFY_FRIEND_NAME ="notify_friend_name";
	public static final String NOTIFY_FRIEND_FACE ="notify_friend_face";
	
	// medicine
	public static final String MEDICINE_TABLE = "medicine";
	/**
	 * The notifications table is declared in the medicine group but is a separate table, which
	 * clearAll also empties.
	 */
	public static final String NOTIFICATON_TABLE = "notifications";
	public static final String MEDICINE_NAME = "name";
	/**
	 * MEDICINE_NAME and MEDICINE_TYPE have the same texts as NAME and TYPE.
	 */
	public static final String MEDICINE_TYPE = "type";
	public static final String MEDICINE_SUB_TYPE = "subtype";
	public static final String MEDICINE_DOSE = "dose";
	
	/**
	 * Neither DeviceBackupDatabaseManager nor FamilyDatabaseManager uses these seven strings.
	 * Their texts differ from every table and column name above.
	 */
	public static final String DEFAULT_HIGH_WARNING_HEART_RATE_KEY = "default_high_warning_hr";
	public static final String DEFAULT_LOW_WARNING_HEART_RATE_KEY = "default_low_warning_hr";
	public static final String DEFAULT_HIGH_WARNING_BODY_TEMPERATURE_KEY = "default_high_warning_temperature";
	public static final String DEFAULT_LOW_WARNING_BODY_TEMPERATURE_KEY = "default_low_warning_temperature";
	public static final String DEFAULT_HIGH_WARNING_RESPIRATORY_KEY = "default_high_warning_ra";
	public static final String DEFAULT_LOW_WARNING_RESPIRATORY_KEY = "default_low_warning_ra";
	public static final String DEFAULT_LOW_WARNING_SPO2_KEY = "default_low_warning_spo2";

}
