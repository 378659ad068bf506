/*
 * Collects the SQLite table and column names as string constants, so the database manager classes
 * build their ContentValues keys, raw SQL and cursor column lookups from one place. Each table
 * name sits next to its columns: PLAN_TABLE with the PLAN_ columns, SPORT_RECORD with the SPORT_
 * columns, and FAMILY_UPLOAD_TABLE with the first and last upload time columns. A few string
 * arrays hold ordered display labels rather than names. Changing a value here changes the name
 * used in every query built from it, so it must still match the column in the existing table.
 */
package com.telvovan.db;

/**
 * The String fields are compile-time constants, so callers compile their values in directly. For
 * the array fields, final fixes only the reference, so their elements can still be reassigned by
 * any code.
 */
public class Fields {

	/**
	 * Primary key column. deleteSportRecord matches rows on it, and getSportRecords reads it back
	 * as each record's id.
	 */
	public static final String ID = "_id";

	public static final String DEVICES_TABLE = "devices";

	public static final String DEVICE_HARDWARE_TYPE = "device_hardware_Type";

	public static final String DEVICE_MARKETTYPE_NAME = "device_markettype_Name";

	public static final String DEVICE_HAD_UPLOAD = "device_had_upload";

	/**
	 * 用户id
	 */
	public static final String FAMILY_ID = "family_id";

	/**
	 * 亲人姓名
	 */
	public static final String NAME = "name";

	/**
	 * 亲人id号
	 */
	public static final String MID = "mid";

	public static final String DEVICE_ADDR = "device_addr";

	/**
	 * 设备名称
	 */
	public static final String DEVICE_NAME = "device_name";

	public static final String HEAD_ADDR = "head_addr";

	public static final String HEAD_ADDR_URL = "head_addr_url";

	/**
	 * 性别
	 */
	public static final String SEX = "sex";

	/**
	 * 体重
	 */
	public static final String WEIGHT = "weight";

	/**
	 * 身高
	 */
	public static final String HEIGHT = "height";

	/**
	 * 生日
	 */
	public static final String BIRTHDAY = "birthday";

	/**
	 * 最后一个成员使用的id,提供生成新成员的id
	 */
	public static final String FAMILY_LAST_MEMBER_ID = "last_member_id";

	public static final String FAMILY_TABLE = "family";

	/**
	 * The stored name is "device_upload". UploadDatabaseManager keeps both upload time columns in
	 * this table and reads and writes all of its rows at once, treating it as a one-row store.
	 */
	public static final String FAMILY_UPLOAD_TABLE = "device_upload";

	/**
	 * 第一次上传数据时间
	 */
	public static final String DEVICE_FIRST_UPLOAD_TIME = "device_first_upload_time";

	/**
	 * 上一次上传数据时间
	 */
	public static final String DEVICE_LAST_UPLOAD_TIME = "device_last_upload_time";

	/**
	 * 最近一次设备更新时间
	 */
	public static final String DEVICE_LAST_UPDATE_TIME = "device_last_update_time";

	/**
	 * Only the string value reaches SQL, so the spelling of the constant's name has no effect on
	 * the column name "device_form_version".
	 */
	public static final String DEVICE_FORM_VERISON = "device_form_version";

	public static final String FAMILY_PASSWORD = "family_password";

	public static final String SCAN_TABLE = "scan";

	/**
	 * 设备地址
	 */
	public static final String SCAN_ADDRESS = "scan_address";

	public static final String SCAN_SHORT = "scan_short";

	public static final String SCAN_NAME = "scan_name";

	public static final String SCAN_BOUNDED = "scan_bounded";

	public static final String SCAN_PIN = "scan_pin";

	/**
	 * The table name and the notification column values below are used as they are written.
	 * NOTIFY_FRIEND_UID_STRING, for example, maps to "friend_uid" without the notify_ prefix that
	 * the other notification columns carry.
	 */
	public static final String NOTIFICATON_TABLE = "notifications";

	/**
	 * 通知类型
	 */
	public static final String NOTIFY_TYPE = "notify_type";

	/**
	 * 通知时间
	 */
	public static final String NOTIFY_TIME = "notify_time";

	/**
	 * 通知uid
	 */
	public static final String NOTIFY_UID_STRING = "notify_uid";

	public static final String NOTIFY_DEL = "notify_del";

	/**
	 * 通知级别
	 */
	public static final String NOTIFY_LEVEL = "notify_level";

	/**
	 * 通知指令
	 */
	public static final String NOTIFY_INT_VALUE = "notify_int_value";

	/**
	 * 通知值
	 */
	public static final String NOTIFY_FLOAT_VALUE = "notify_float_value";

	/**
	 * 好友名字
	 */
	public static final String NOTIFY_FRIEND_NAME = "notify_friend_name";

	/**
	 * 好友id
	 */
	public static final String NOTIFY_FRIEND_UID_STRING = "friend_uid";

	/**
	 * 好友头像地址
	 */
	public static final String NOTIFY_FRIEND_FACE = "notify_friend_face";

	/**
	 * 体重管理表
	 */
	public static final String PLAN_TABLE = "plan";

	/**
	 * 当前体重Kg
	 */
	public static final String PLAN_CURRENT_WEIGHT = "current_weight";

	/**
	 * 目标体重Kg
	 */
	public static final String PLAN_TARGET_WEIGHT = "target_weight";

	/**
	 * 达到减重目标天数，天
	 */
	public static final String PLAN_TARGET_DAYS = "target_days";

	/**
	 * 目标减重计划百分比
	 */
	public static final String PLAN_TARGET_LOSS_WEIGHT_PER = "target_loss_weight_per";

	/**
	 * 计划减重Kg
	 */
	public static final String PLAN_CUSTOM_LOSS_WEIGHT = "custom_loss_weight";

	/**
	 * 通过运动方式减重Kg
	 */
	public static final String PLAN_CUSTOM_SPORT_LOSS_WEIGHT = "custom_sport_loss_weight";

	/**
	 * 计划消耗卡路里(重)Kcal
	 */
	public static final String PLAN_CUSTOM_HEAT_CONSUMPTION = "custom_heat_consumption";

	/**
	 * 日均消耗卡路里Kcal
	 */
	public static final String PLAN_CUSTOM_HEAT_CONSUMPTION_OF_DAY = "custom_heat_consumption_of_day";

	public static final String COLLECT_AT = "collect_at";

	/**
	 * 记录上传时间
	 */
	public static final String INSERT_TIME = "time";

	/**
	 * 记录上传时间 精确到分钟
	 */
	public static final String INSERT_TIME_MIN = "time_min";

	/**
	 * 体温
	 */
	public static final String BODY_TEMPERATURE = "bt";

	/**
	 * Column keys only. These values hold no data themselves and are paired with BODY_TEMPERATURE
	 * by their shared prefix.
	 */
	public static final String BODY_TEMPERATURE_PARM_1 = "btp1";

	public static final String BODY_TEMPERATURE_PARM_2 = "btp2";

	public static final String BODY_TEMPERATURE_FROM_UNIT = "ubt";

	/**
	 * 环境温度
	 */
	public static final String ENVIRONMENT_TEMPERATURE = "et";

	public static final String RAW_ENVIRONMENT_TEMPERATURE = "ret";

	public static final String RAW_SURFACE_TEMPERATURE = "rst";

	/**
	 * 红光/红外
	 */
	public static final String RED_AC = "rac";

	public static final String RED_DC = "rdc";

	public static final String IR_AC = "iac";

	public static final String IR_DC = "idc";

	/**
	 * 综合健康状态
	 */
	public static final String OVERALL_HEALTH_STATE = "ohs";

	/**
	 * 体态
	 */
	public static final String BODY_POSTURE = "bs";

	/**
	 * Four labels, at indexes 0 to 3. If a stored value is used to index this array, it must lie
	 * in that range, or the lookup throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] BODY_POSTURE_STRING = { "未采集", "平躺", "侧躺", "站/坐", };

	/**
	 * 活动程度
	 */
	public static final String ACTIVITY_DEGREE = "sd";

	/**
	 * 信号水平
	 */
	public static final String SIGNAL_STATE = "ss";

	/**
	 * 运动类型
	 */
	public static final String ACTIVITY_TYPE = "at";

	/**
	 * Four labels, so valid indexes run from 0 to 3. Index 3 returns the last entry.
	 */
	public static final String[] ACTIVITY_TYPE_STRING = { "静止", "轻微运动", "中等运动", "剧烈运动" };

	/**
	 * 跌倒报警指数
	 */
	public static final String FALL_DETECTION_INDEX = "fdi";

	/**
	 * Four labels, at indexes 0 to 3. The same range rule applies as for BODY_POSTURE_STRING.
	 */
	public static final String[] FALL_DETECTION_INDEX_STRING = { "正常", "轻微跌倒", "中度跌倒", "严重跌倒" };

	/**
	 * 呼吸暂停类型
	 */
	public static final String BREATH_PAUSE_TYPE = "bpt";

	/**
	 * Only two labels, so only indexes 0 and 1 are valid. An index of 2 already throws.
	 */
	public static final String[] BREATH_PAUSE_TYPE_STRING = { "呼吸正常", "呼吸暂停" };

	/**
	 * 呼吸暂停度数
	 */
	public static final String BREATH_PAUSE_DEGREE = "bpd";

	/**
	 * 卡路里估计
	 */
	public static final String CALORIES_ESTIMATION = "ce";

	/**
	 * 血氧饱和度
	 */
	public static final String SPO2 = "spo2";

	/**
	 * 心率
	 */
	public static final String HEART_RATE = "hr";

	/**
	 * 呼吸率
	 */
	public static final String RESPIRATION_RATE = "rr";

	/**
	 * 步数
	 */
	public static final String STEP_COUNTER = "sc";

	/**
	 * 报警
	 */
	public static final String ALARM = "alarm";

	/**
	 * 动态程度
	 */
	public static final String DYNAMIC_DEGREE = "dd";

	/**
	 * 电池
	 */
	public static final String BATTERY = "bty";

	/**
	 * 睡眠质量
	 */
	public static final String SLEEP_QUALITY = "sq";

	/**
	 * Six labels, at indexes 0 to 5. This is the longest of the label arrays, so a range check
	 * copied from the four-entry arrays would wrongly reject 4 and 5.
	 */
	public static final String[] SLEEP_QUALITY_STRING = { "清醒", "很好", "好", "差", "很差", "入睡" };

	/**
	 * Current device data table. DEVICE_HISTORY_DATAS_TABLE below is a separate name, so rows
	 * written under one are not seen under the other.
	 */
	public static final String DEVICE_DATAS_TABLE = "device_datas";

	/**
	 * 运动记录表
	 */
	public static final String SPORT_RECORD = "sport_record";

	/**
	 * 运动类型
	 */
	public static final String SPORT_TYPE = "sport_type";

	/**
	 * 运动千卡
	 */
	public static final String SPORT_KCAL = "sport_kcal";

	/**
	 * 运动时长
	 */
	public static final String SPORT_DURATION = "sport_duration";

	/**
	 * 运动时间
	 */
	public static final String SPORT_TIME = "sport_time";

	/**
	 * 运动速度
	 */
	public static final String SPORT_SPEED = "sport_speed";

	public static final String DEVICE_HISTORY_DATAS_TABLE = "history_device_datas";

	/**
	 * 设备类型
	 */
	public static final String DEVICE_TYPE = "device_type";

	public static final String TEST_1 = "test1";

	public static final String TEST_2 = "test2";

	public static final String TEST_3 = "test3";

	public static final String TEST_4 = "test4";

	public static final String TEST_5 = "test5";

	public static final String TYPE = "type";

}
