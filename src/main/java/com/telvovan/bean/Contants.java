/*
 * Central table of constants: an eight-entry sport label list, endpoint strings made by appending
 * a path to one of two base addresses, and key names for saved values such as login state,
 * profile, token and period settings. It has no methods, and each member is a public static final
 * value read directly by other classes.
 */
package com.telvovan.bean;

/**
 * SPORT_TYPE holds eight labels at indexes 0 to 7, so code that picks a label by a stored number
 * must keep that number in this range or get ArrayIndexOutOfBoundsException.
 */
public class Contants {

	/**
	 * 运动类型
	 */
	public static final String[] SPORT_TYPE = new String[] { "羽毛球", "登山", "游泳(有些吃力)", "游泳(休闲)", "太极，气功", "篮球", "舞蹈", "自行车" };

	/**
	 * Each base ends in "/", so each path appended below starts without one, and moving to another
	 * host means changing only the base.
	 */
	public static final String SERVER_ADDRESS = "https://data.healthcloud.example/"; // 公共服务器URL
	/**
	 * Account, verification-code and follow ("push/") endpoints use this base, while device data,
	 * stats and feedback use SERVER_ADDRESS.
	 */
	public static final String USER_SERVER_ADDRESS = "https://account.healthcloud.example/"; // 用户相关服务器地址

	/**
	 * These are compile-time constants, so Java copies their values into every class that reads
	 * them; after editing a base or a path, those classes must be recompiled or they keep the old
	 * string.
	 */
	public static final String VERIFICATION_ADDRESS = USER_SERVER_ADDRESS + "users/check"; // 用户名验证地址
	public static final String REGISTER_ADDRESS = USER_SERVER_ADDRESS + "users/register"; // 注册地址
	public static final String LOGIN_ADDRESS = USER_SERVER_ADDRESS + "users/login";
	public static final String RESETPASSWORD_ADDRESS = USER_SERVER_ADDRESS + "users/resetPassword"; // 忘记密码地址
	public static final String EDITMEMBER_ADDRESS = USER_SERVER_ADDRESS + "users/edit"; // 更新成员信息地址
	public static final String GETMEMBER_ADDRESS = USER_SERVER_ADDRESS + "users/info"; // 获取成员信息地址

	public static final String SLEEP_ADDRESS = SERVER_ADDRESS + "wearingbate/sq"; // 睡眠
	public static final String HEARTRATE_ADDRESS = SERVER_ADDRESS + "wearingbate/hr"; // 心率
	public static final String TEMP_ADDRESS = SERVER_ADDRESS + "wearingbate/bt"; // 体温
	public static final String SPO2_ADDRESS = SERVER_ADDRESS + "wearingbate/spo2"; // 血氧
	public static final String RESPIRATORY_ADDRESS = SERVER_ADDRESS + "wearingbate/rr"; // 呼吸率
	
	/**
	 * Unlike the "wearingbate/" paths above, these two sit under "api/user/" on the same data
	 * base.
	 */
	public static final String GET_MC_STATS = SERVER_ADDRESS + "api/user/get_mc_stats";
	public static final String SET_MC = SERVER_ADDRESS + "api/user/setting/set_mc";

	
	public static final String FOLLOW_LIST_ADDRESS = USER_SERVER_ADDRESS + "push/relateList";
	public static final String FOLLOW_DELETE_ADDRESS = USER_SERVER_ADDRESS + "push/remove";
	public static final String FOLLOW_REQUEST_LIST_ADDRESS = USER_SERVER_ADDRESS + "push/otherList";
	public static final String FOLLOW_REQUEST_ADDRESS = USER_SERVER_ADDRESS + "push/relate";
	public static final String RETURN_FOLLOW_REQUEST_ADDRESS = USER_SERVER_ADDRESS + "push/agree";

	public static final String CODE_ADDRESS = USER_SERVER_ADDRESS + "users/code";
	public static final String CODE_CHECK_ADDRESS = USER_SERVER_ADDRESS + "users/checkCode";

	public static final String REQUEST_BOUND_DEVICE = SERVER_ADDRESS + "wearingbate/bluetooth";

	public static final String UPLOAD_DEVICE_DATA = SERVER_ADDRESS + "wearingbate/upload";

	public static final String UPLOAD_BOUND_DEVICE_DATA = SERVER_ADDRESS + "wearingbate/binding";

	public static final String FEEDBACK_ADDRESS = SERVER_ADDRESS + "feedback/feedback";

	/**
	 * 登录状态
	 */
	public static final String IS_LOGINED = "isLogined";

	/**
	 * 注册
	 */
	public static final String IS_REGISTERED = "isRegistered";

	/**
	 * The key text is "memberId", not the constant's name. Renaming the constant is harmless, but
	 * changing the string leaves values saved under the old key unread.
	 */
	public static final String LAST_SELECT_MEMBER_ID = "memberId";

	public static final String SEX = "sex";

	public static final String HEIGHT = "height";

	public static final String WEIGHT = "weight";

	public static final String AGE = "age";

	/**
	 * 当前登录用户的ID
	 */
	public static final String FAMILY_ID = "familyId";
	/**
	 * 当前登录用户的名字
	 */
	public static final String FAMILY_NAME = "familyName";
	/**
	 * PASSWORD and TOKEN are only key names; the values themselves are not held in this class.
	 */
	public static final String PASSWORD = "password";
	public static final String TOKEN = "token";
	public static final String PREFS_FILE_NAME = "preferences";
	/**
	 * 月经日期相关
	 */
	// 月经开始时间 String
	public static final String PERIOD_START_DAY = "period_start_day";
	// 周期长度 int
	public static final String PERIOD_CYCLE_DAYS = "period_cycle_days";
	// 经期持续时间 int
	public static final String PERIOD_DAYS = "period_days";
	/**
	 * 是否休眠
	 */
	public static final String DORMANCY = "dormancy";

}
