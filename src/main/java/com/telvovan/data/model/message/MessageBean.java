package com.telvovan.data.model.message;

import java.io.Serializable;

public class MessageBean implements Serializable {

	/**
	 * 头像路径前缀
	 */
	public static final String face_prefix = "http://image.app-host.example//";
	
	/**
	 * 正常
	 */
	public static final int LEVEL_NORMAL = 0;
	/**
	 * 心率异常 - 报警值 极大值
	 */
	public static final int LEVEL_HI = 14;
	/**
	 * 心率异常 - 报警值 极小值
	 */
	public static final int LEVEL_LOW = 15;

	// 心率通知
	public static final int HEARTRATE_NOTIFY = 10;
	// 体温通知
	public static final int TEMP_NOTIFY = 11;
	// 血氧通知
	public static final int SPO2_NOTIFY = 12;
	// 呼吸通知
	public static final int RESPRIATORY_NOTIFY = 13;
	
	// 好友请求
	public static final int REQUEST = 14;
	
	// 数据错误
	public static final int DATA_ERROR = 15;
	
	/**
	 * Outcome codes for NOTIFY_DEL; they continue the numbering after DATA_ERROR but belong to a
	 * separate field.
	 */
	public static final int DEL_OK = 16;
	public static final int DEL_FAIL = 17;

	/**
	 * 体温腕带通知
	 */
	public static final int TEMPERATURE_BRACELET_NOTIFY = 100;
	/**
	 * 体温腕带连接断开通知
	 */
	public static final int TEMPERATURE_BRACELET_CONNECTION_BROKEN_NOTIFY = 110;
	
	//　消息类型
	public int NOTIFY_TYPE = HEARTRATE_NOTIFY;
	// 级别
	public int NOTIFY_LEVEL = LEVEL_NORMAL;
	// 通知时间
	public long NOTIFY_TIME = 0;
	
	/**
	 * Deletion state holding DEL_OK or DEL_FAIL, starting as DEL_OK.
	 */
	public int NOTIFY_DEL = DEL_OK;
	
	// 整数值
	public int NOTIFY_INT_VALUE = 0;
	
	// 浮点值
	public float NOTITY_FLOAT_VALUE = 0.0f;
	
	// 操作人
	public String NOTIFY_UID = "0000-0000";
	
	/**
	 * Friend fields start as "-1" and empty strings rather than null, so string calls on a new
	 * instance do not throw.
	 */
	public String NOTIFY_FRIEND_UID = "-1";
	public String NOTIFY_FRIEND_NAME = "";
	public String NOTIFY_FRIEND_FACE = "";

	/**
	 * Prints only the float value and the type, so two messages that differ in level, time or
	 * sender print alike.
	 */
	@Override
	public String toString() {
		return "通知浮点值：" + NOTITY_FLOAT_VALUE + ";通知类型：" + NOTIFY_TYPE;
	}
}
