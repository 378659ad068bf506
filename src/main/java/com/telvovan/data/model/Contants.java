/*
 * Collects app-wide constants: device type and status codes, default health thresholds, preference
 * key names, broadcast action strings, sport names with matching drawable IDs, and server endpoint
 * URLs. The endpoint bases are plain static Strings chosen in a static block from AppContext's
 * official line. Every endpoint constant below that block is built by joining one of those bases
 * with a path. Java runs static initializers in textual order, so the block must stay above those
 * endpoint constants, or they would be built from empty bases.
 */
package com.telvovan.data.model;

import com.telvovan.AppContext;
import com.telvovan.R;

/**
 * Holds only static members. SPORT_TYPE and SPORT_IMAGE_ID each hold 33 entries and are parallel
 * by index: SPORT_TYPE[2] goes with SPORT_IMAGE_ID[2], R.drawable.icon_zp, and indices 0 and 1
 * share icon_buxing, so a new sport must be added at the same position in both arrays. Reading a
 * constant variable such as DEVICE_HEADBAND does not initialize this class. Reading LOGIN_ADDRESS
 * or SPORT_TYPE does, and that runs the static block and its AppContext.getInstance() calls.
 */
public class Contants {

	/* 数据类型 */
	/** 血压设备类型 */
	public static final int    DEVICE_BLOOD_PRESSURE                              = 2;

	/** 用户点击产讯图片后跳转过来的Web页面的host */
	public static final String IMAGE_HOST = "http://image.datahub.example/";
	
	/** 根据体征类型对应运动计划类型 */
	// 减脂
	public static final int    SPORT_PLAN_TYPE_FAT                                = 100;
	// 运动计划(健康)
	public static final int    SPORT_PLAN_TYPE_HEALTH                             = 200;
	// 运动计划(摄入)
	public static final int    SPORT_TYPE_INTAKE                                  = 200;

	/** 运动类型 **/
	public static final String[] SPORT_TYPE                                          = {
																					"散步", "一般步行", "快走", "慢跑", "中速跑", "快跑", "慢速自行车", "中速自行车", "快速自行车", "登山",
																					"钓鱼", "家务劳动（吃力）", "家务劳动（轻松）", "交通往来 驾驶", "静坐看电视", "篮球", "乐器演奏", "溜冰", "旅行", "曲棍球",
																					"拳击", "射箭", "台球", "太极气功", "网球", "舞蹈", "游泳（吃力）", "游泳（休闲）", "羽毛球", "园艺（吃力）", "园艺除草", "越野自行车",
																					"坐位伏案"                             
																					};

	/** 根据运动类型显示的对应运动项目图片 */
	public static final int[]    SPORT_IMAGE_ID                                     = {
																					R.drawable.icon_buxing, R.drawable.icon_buxing, R.drawable.icon_zp, R.drawable.icon_zp, R.drawable.icon_pb,
																					R.drawable.icon_pb, R.drawable.icon_zxc, R.drawable.icon_zxc, R.drawable.icon_zxc, R.drawable.icon_dengshan,

																					R.drawable.icon_diaoyu, R.drawable.icon_jwld, R.drawable.icon_jwldq, R.drawable.icon_jtwl, R.drawable.icon_kds,
																					R.drawable.icon_lq, R.drawable.icon_lqyz, R.drawable.icon_lb, R.drawable.icon_lx, R.drawable.icon_qgq,

																					R.drawable.icon_qj, R.drawable.icon_sj, R.drawable.icon_tq, R.drawable.icon_tjqg, R.drawable.icon_wq,
																					R.drawable.icon_wd, R.drawable.icon_yycl, R.drawable.icon_yyxx, R.drawable.icon_ymq, R.drawable.icon_yuanyicl,

																					R.drawable.icon_yuanyicc, R.drawable.icon_yyzxc, R.drawable.icon_lwfa
																					};

	/** 用药方式 **/
	public static final String[] MEDICINE_TYPE                                       = {
																					"普利", "沙坦", "β阻", "Ca拮", "利尿", "其他"                            
																					};

	/** 个人健康引导页中用户点击按钮显示不同引导时的标识 */
	public static final String  HEALTH_INFO_ALREADY_INPUT                          = "health_info_already_input";                          // 已输入用户信息
	/**
	 * The value is the constant's name in lower case, a pattern shared by the flag keys in this
	 * block, so two constants never hold the same text by accident.
	 */
	public static final String  HEALTH_GUIDE_SHOWED                                = "health_guide_showed";                                 // 引导页已经打开过

	/** 用户信息引导与生日提醒后，点击用户信息中，返回引导试的FLAG */
	public static final String  ALREADY_SET_MEDICATION_ALARMS                      = "already_set_medication_alarms";                      // 已经设置过用药提醒
	/**
	 * Kept as a separate string from ALREADY_SET_MEDICATION_ALARMS, so each kind of alarm has its
	 * own flag.
	 */
	public static final String  ALREADY_SET_MEASURE_ALARMS                         = "already_set_measure_alarms";                         // 已经设置过测量提醒

	public static final String  ALREADY_START_HEALTH_SERVICE                       = "already_start_health_service";                       // 已经启动过健康管理服务

	public static final String  ALREADY_HAS_BP_DATA                                = "already_has_bp_data";                                // 已经有血压数据
	public static final String  ALREADY_OPENED_HEALTH_ASSESSMENT                   = "already_opened_health_assessment";                   // 已启动用户信息引导

	/** 用户信息引导界面的引导 */
	public static final String  DEVICE_BOUND_FROM_HEALTH_GUIDE                     = "device_bound_from_health_guide";                     // 健康管理健康信息引导页的设备绑定状态
	/**
	 * Differs from the key above only by its _backup suffix, so the two values sit side by side
	 * instead of overwriting each other.
	 */
	public static final String  DEVICE_BOUND_FROM_HEALTH_GUIDE_BACKUP              = "device_bound_from_health_guide_backup";              // 健康管理健康信息引导页的设备绑定备份状态

	public static final String  HEALTH_MANAGER_JOIN_TIME                           = "health_manager_join_time";                           // 保存健康管理相关任务启动时间

	/** 最后一次完成的用药提醒 **/
	public static final String  LAST_MEDICATION_TIME                               = "last_medication_time";                               // 上一次用药时间

	/** 最后一次完成的测量任务 **/
	public static final String  FINISH_LAST_MEASURE_TASK                           = "finish_last_measure_task";                           // 前一次测量任务
	/** 工具类中使用的SharePreference的名字 **/
	public static final String  PREFS_FILE_NAME                                    = "preferences";
	/**
	 * A second file name beside PREFS_FILE_NAME. The same key written under preferences and under
	 * health_preferences gives two separate entries, so the reader and the writer must name the
	 * same file.
	 */
	public static final String  HEALTH_PREFS_FILE_NAME                             = "health_preferences";

	/**
	 * 健康管家中引导设置后，默认开启健康管家的设置
	 */
	public static final String  DEFAULT_OPEN_HEALTH_MANAGER						 = "default_open_health_manager";

	/** app处于前台 */
	public static final int     APP_IS_FOREGROUND                                  = 0;

	/** app处于后台 */
	public static final int     APP_IS_BACKGROUND                                  = 1;

	/** 空字符串 **/
	public static final String  DEFAULT_BABY_NAME_EMPTY                            = "";

	/** 婴幼儿默认生日 **/
	public static final String  DEFAULT_BABY_BIRTHDAY                              = "";

	/** SharePreference存储内容的字段 **/
	public static final String  BABY_NAME                                          = "baby_name";                                          // 宝贝姓名
	/**
	 * Together with BABY_NAME and BABY_SEX, this key pairs by name with DEFAULT_BABY_NAME_EMPTY,
	 * DEFAULT_BABY_BIRTHDAY and DEFAULT_BABY_SEX declared above: empty text, empty text and -1,
	 * matching BabyInfo's -1 for no sex chosen.
	 */
	public static final String  BABY_DATE_OF_BIRTH                                 = "baby_date_of_birth";                                  // 婴幼儿出生年月
	public static final String  BABY_SEX                                           = "baby_sex";                                            // 婴幼儿性别

	/** 婴幼儿默认性别（未选择） **/
	public static final int     DEFAULT_BABY_SEX                                   = -1;

	/** 最大心率矫正值 **/
	public final static int     DEFAULT_HEART_RATE_CORRECT_VALUE                   = 180;

	/** 婴幼儿温度上限默认值 **/
	public static final float   DEFAULT_BABY_HIGH_TEMPERATURE_WARNING_VALUE        = 39.0f;
	/** 婴幼儿温度下线默认值 **/
	public static final float   DEFAULT_BABY_LOW_TEMPERATURE_WARNING_VALUE         = 37.5f;

	/** 婴幼儿温度告警范围上限 **/
	public static final float   DEFAULT_BABY_WARNING_RANG_MAX                      = 40.0f;
	/** 婴幼儿温度告警范围下限 **/
	public static final float   DEFAULT_BABY_WARNING_RANG_MIN                      = 36.0f;

	/** 默认最小体温报警值 **/
	public static final float   DEFAULT_MIN_BODY_TEMPERATURE_WARNING_VALUE         = 30f;

	/** 默认成年人心率下线值 **/
	public static final int     DEFAULT_LOW_HEART_RATE_VALUE                       = 40;

	/** 默认成年人体温上线值 **/
	public static final float   DEFAULT_HIGH_BODY_TEMPERATURE_VALUE                = 39.5f;
	/** 默认成年人体温下线值 **/
	public static final float   DEFAULT_LOW_BODY_TEMPERATURE_VALUE                 = 35f;

	/** 默认成年人呼吸率上线值 **/
	public static final int     DEFAULT_HIGH_RESPIRATORY_VALUE                     = 40;

	/** 默认成年人呼吸率下线值 **/
	public static final int     DEFAULT_LOW_RESPIRATORY_VALUE                      = 12;

	/** 默认成年人spo2下线值 **/
	public static final int     DEFAULT_LOW_SPO_VALUE                              = 90;

	/** 默认成人用户年龄 **/
	public static final int    DEFAULT_USER_AGE                                   = 25;

	/** 成年人默认最大心率值 **/
	public static final int    DEFAULT_USER_MAX_HEART_RATE                        = 220;

	/** 设备状态 **/
	// 设备解绑状态
	public static final int     DEVICE_UNBIND                                      = 1;

	/** 设备绑定状态 */
	public static final int     DEVICE_BIND                                        = 0;

	/**
	 * 设备类型
	 * 
	 * @see Contants#DEVICE_HEADBAND
	 * @see Contants#DEVICE_BLOOD_PRESSURE
	 * @see Contants#DEVICE_TEMPERATURE_BRACELET
	 */
	// 脑电设备
	public static final int     DEVICE_HEADBAND                                    = 1;
	// 体温手环
	public static final int     DEVICE_TEMPERATURE_BRACELET                        = 3;

	/** 体温手环电量与状态 */
	public static final int     TEMPERATURE_BRACELET_BATTERY_100                   = 13;
	/**
	 * Bracelet codes run from 13 to 18 in steps of one, above the headband codes 1 to 10 and the
	 * blood-pressure task codes 11 and 12, so no status value is shared across device groups.
	 */
	public static final int     TEMPERATURE_BRACELET_BATTERY_75                    = 14;
	/**
	 * Each lower battery step raises the code by one: 100 gives 13, 75 gives 14, 50 gives 15, 25
	 * gives 16 and 0 gives 17.
	 */
	public static final int     TEMPERATURE_BRACELET_BATTERY_50                    = 15;
	public static final int     TEMPERATURE_BRACELET_BATTERY_25                    = 16;
	public static final int     TEMPERATURE_BRACELET_BATTERY_0                     = 17;
	/**
	 * Follows the battery run, so a range test of 13 to 17 catches battery levels only and 18
	 * alone means connecting.
	 */
	public static final int     TEMPERATURE_BRACELET_CONNECTING                    = 18;

	/** 体温单位 **/
	// 摄氏度
	public static final int     UNIT_C                                             = 0;

	// 华氏度
	public static final int     UNIT_F                                             = 1;

	/** 血压测量任务模式 */
	/** 重置模式 */
	public static final int     ERASE_FLASH                                        = 0;

	/** 读取模式 */
	public static final int     READ_FLASH                                         = 1;

	/** 测量间隔时间类型 */
	public static final int     MS_5S                                              = 0;                                                    // 5s
	/**
	 * These are index codes from 0 to 8, not durations, and the interval is only in the trailing
	 * comment: MS_10S is 1 and its comment says 10 s.
	 */
	public static final int     MS_10S                                             = 1;                                                    // 10s
	public static final int     MS_15S                                             = 2;                                                    // 15s
	public static final int     MS_20S                                             = 3;                                                    // 20s
	public static final int     MS_30S                                             = 4;                                                    // 30s
	/**
	 * No linear formula maps a code to seconds: codes 0 to 3 step by 5 s (5, 10, 15, 20), then
	 * code 4 is 30 s, 5 is 60 s, 6 is 120 s, 7 is 300 s and 8 is 600 s, so a lookup is needed.
	 */
	public static final int     MS_1M                                              = 5;                                                    // 1m
	public static final int     MS_2M                                              = 6;                                                    // 2m
	public static final int     MS_5M                                              = 7;                                                    // 5m
	/**
	 * 8 is the highest code, and no interval is named here for any larger value.
	 */
	public static final int     MS_10M                                             = 8;                                                    // 10m

	/** 血压当前任务完成状态 */
	// 未开始采集数据
	public static final int     BLOOD_PRESSURE_DEFAULT                             = 11;
	// 正在采集测量数据
	public static final int     BLOOD_PRESSURE_MEASURING                           = 12;

	/** 头带设备电量 */
	public static final int     HEADBAND_DEVICE_DEFAULE                            = 1;
	/**
	 * Battery codes 2 to 6 rise as the charge falls and come right after HEADBAND_DEVICE_DEFAULE
	 * at 1.
	 */
	public static final int     HEADBAND_DEVICE_BATTERY_100                        = 2;
	public static final int     HEADBAND_DEVICE_BATTERY_75                         = 3;
	public static final int     HEADBAND_DEVICE_BATTERY_50                         = 4;
	public static final int     HEADBAND_DEVICE_BATTERY_25                         = 5;
	/**
	 * Code 6, the empty battery, sits just below HEADBAND_DEVICE_ERROR at 7. The status codes that
	 * follow are declared out of numeric order (9, 8, 7, 10) but fill 7 to 10 with no gaps.
	 */
	public static final int     HEADBAND_DEVICE_BATTERY_0                          = 6;

	/** 头带设备当前状态 */
	// 正在连接头带设备
	public static final int     HEADBAND_DEVICE_CONNECTING                         = 9;
	// 头带设备佩戴异常
	public static final int     HEADBAND_DEVICE_WEAR_EX                            = 8;
	// 头带设备故障
	public static final int     HEADBAND_DEVICE_ERROR                              = 7;
	// 头带设备信号不好
	public static final int     HEADBAND_DEVICE_SIGNAL_WEAK                        = 10;

	/** 服务器地址，按当前线路（formal/dev/qa）选择 */
	public static String SERVER_ADDRESS                                             = "";
	/**
	 * Non-final and starting empty so the static block can overwrite it. A line other than formal,
	 * dev or qa leaves it empty.
	 */
	public static String SERVER_ADDRESS_KINTON                                      = "";
	/**
	 * Set by the dev and qa branches but not by formal, so on formal it stays empty, which is what
	 * LOGIN_ADDRESS tests before falling back to SERVER_ADDRESS_KINTON.
	 */
	public static String SERVER_ADDRESS_KINTON_QA                                   = "";
	public static String SERVER_HEALTHMANAGER_ADDRESS								= "";
	public static String SERVER_ADS_ADDRESS											= "";
	static {
				// Runs once, at class initialization, before the endpoint constants below, which
				// read whatever bases were set here. getOfficialLine() is called up to three
				// times, and equals on a null result would throw NullPointerException. With
				// formal, LOGIN_ADDRESS becomes the formal gateway base plus user/login. With an
				// unknown line every base stays empty, and REGISTER_ADDRESS is just
				// users/register.
				if (AppContext.getInstance().getOfficialLine().equals("formal")) {
					// Formal sets four bases and leaves SERVER_ADDRESS_KINTON_QA empty.
					SERVER_ADDRESS = "https://data.datahub.example/";
					SERVER_ADDRESS_KINTON = "https://gateway.datahub.example/";
                    SERVER_HEALTHMANAGER_ADDRESS = "https://app.careapp.example/";	
                    SERVER_ADS_ADDRESS = "http://m.careapp.example/";
                } else if (AppContext.getInstance().getOfficialLine().equals("dev")) {
					SERVER_ADDRESS = "http://data.dev.datahub.example/";
                    SERVER_ADDRESS_KINTON = "http://gateway.dev.datahub.example/";
                    // Dev sets the QA gateway base to a value distinct from its own gateway base.
                    // Because LOGIN_ADDRESS prefers a non-empty QA base, login on dev goes to that
                    // base while the other gateway endpoints use the dev base.
                    SERVER_ADDRESS_KINTON_QA  = "http://gateway.qa.datahub.example/";
                    SERVER_HEALTHMANAGER_ADDRESS = "http://app.dev.careapp.example/";   
                    SERVER_ADS_ADDRESS = "http://m.dev.careapp.example/";
                } else if (AppContext.getInstance().getOfficialLine().equals("qa")) {
					// On qa both gateway fields get the same base, so LOGIN_ADDRESS ends up on the
					// same host as every other gateway endpoint.
					SERVER_ADDRESS = "http://data.qa.datahub.example/";
					SERVER_ADDRESS_KINTON = "http://gateway.qa.datahub.example/";
					SERVER_ADDRESS_KINTON_QA = "http://gateway.qa.datahub.example/";
                    SERVER_HEALTHMANAGER_ADDRESS = "http://app.qa.careapp.example/";   
                    SERVER_ADS_ADDRESS = "http://m.qa.careapp.example/";
                }
	}
	
	/** 用户登陆接口地址 */
	public static final String  LOGIN_ADDRESS                                      = (SERVER_ADDRESS_KINTON_QA.isEmpty() ? SERVER_ADDRESS_KINTON : SERVER_ADDRESS_KINTON_QA) + "user/login";

	/** 用户注册接口 */
	public static final String  REGISTER_ADDRESS                                   = SERVER_ADDRESS_KINTON + "users/register";

	/** 重置密码地址 */
	public static final String  RESETPASSWORD_ADDRESS                              = SERVER_ADDRESS_KINTON + "users/resetPassword";

	/** 获取验证码 */
	public static final String  CODE_ADDRESS                                       = SERVER_ADDRESS_KINTON + "users/code";

	/** 检查验证码 */
	public static final String  CODE_CHECK_ADDRESS                                 = SERVER_ADDRESS_KINTON + "users/checkCode";

	/** 用户信息接口 */
	public static final String  USER_INFO_ADDRESS                                  = SERVER_ADDRESS_KINTON + "users/info";

	/** 绑定设备时向服务器上传设备信息接口 */
	public static final String  UPLOAD_BOUND_DEVICE_INFO                           = SERVER_ADDRESS_KINTON + "device/add";
	
	/** 查询已绑定设备列表接口 */
	public static final String  BOUNDED_DEVICE_HISTORY                             = SERVER_ADDRESS_KINTON + "device/history";

	/** 解绑设备时向服务器上传设备信息接口 */
	public static final String  UPLOAD_UNBOUND_DEVICE_INFO                         = SERVER_ADDRESS_KINTON + "device/del";

	/** 投诉与建议 **/
	public static final String  FEEDBACK_ADDRESS                                   = SERVER_ADDRESS + "feedback/feedback";

	/** 关注用户发送关注 **/
	public static final String  FOLLOW_REQUEST_ADDRESS                             = SERVER_ADDRESS_KINTON + "push/relate";

	/** 被关注用户返回关注 **/
	public static final String  RETURN_FOLLOW_REQUEST_ADDRESS                      = SERVER_ADDRESS_KINTON + "push/agree";

	/** 关注给我列表 **/
	public static final String  FOLLOW_LIST_ADDRESS                                = SERVER_ADDRESS_KINTON + "push/relateList";

	/** 我关注他列表 **/
	public static final String  FOLLOW_REQUEST_LIST_ADDRESS                        = SERVER_ADDRESS_KINTON + "push/otherList";

	/** 删除关注列表或我关注列表中的item **/
	public static final String  FOLLOW_DELETE_ADDRESS                              = SERVER_ADDRESS_KINTON + "push/remove";


	/** 上传血压仪数据 **/
	public static final String	UPLOAD_BP_DATA_ADDRESS								= SERVER_ADDRESS_KINTON + "bp/upload";


	/** 血压建议与评估窗口上次工作的类型 */
	public static final String 	LAST_HEALTH_HANDLER_TYPE							= "last_health_handler_type";

	/** 药物干预 **/
	public static final int     DRUG_INTERVENTION                                  = 2;
	/** 物理干预 **/
	public static final int     PHYSICAL_INTERVENTION                              = 1;

	/** hb数据上次上传时间 */
	public static final String 	HB_DATA_LAST_UPLOAD_TIME							= "hb_last_upload_time";

	/** 体温手环的是否允许铃声采集 */
	public static final String 	TB_WHETHER_ALLOW_BELL							= "tb_whether_allow_bell";

	/** 体温数据上次上传时间 */
	public static final String 	TB_DATA_LAST_UPLOAD_TIME							= "tb_last_upload_time";

	/** 需要进入注册流程 */
	// 注册
	public static final String  ACTION_REGISTER =  "register";
	// 找回密码
	public static final String  ACTION_RESET_PASSWORD =  "reset";

	/** 完成注册或找回密码过程时使用的action */
	public static final String ACTION_FINISH_REGISTER_OR_FIND = "com.welrilia.action.FINISH_REGISTER_OR_FIND";

	/** 结束健康管理引导页的action */
	public static final String ACTION_FINISH_HEALTH_MANAGER_GUIDE = "com.welrilia.action.FINISH_HEALTH_MANAGER_GUIDE";

	/** app平台 **/
	public static final String  APP_PLATFORM                                       = "mobile";

	/** Android平台标识 */
	public static final int     APP_ANDROID                                        = 0;

	/** 相同报警信息的调出限制内的调出时间，5分钟，单位毫秒 */
	public static final int       DEFAULT_SAME_MESSAGE_LIMIT_TIME                    = 1000 * 60 * 5;

	/** 保存头像的路径 **/
	public static String HEAD_FILE_PATH =  "/sdcard/cim120/head_icon/";


}
