/*
 * Notification record built on MessageBean, adding no storage of its own. The constructor fills
 * inherited fields with a high level and a text placeholder. The getters and setters read and
 * write those inherited fields directly, and callers set the type, time and value fields after
 * construction.
 */
package com.telvovan.bean;

import com.telvovan.data.model.message.MessageBean;

/**
 * Some constants share numbers across groups: REQUEST and LEVEL_HI are both 14, and LEVEL_LOW and
 * DATA_ERROR are both 15, so a value only has meaning next to the field it was read from.
 */
public class BeanNotification extends MessageBean {

	/**
	 * The fields are the main version's MessageBean's, so DataBaseManager4Notify stores this
	 * bean; these are the older defaults.
	 */
	public BeanNotification() {
		// A new bean starts at LEVEL_HI (14); a low-priority notification must be lowered through
		// setNOTIFY_LEVEL.
		NOTIFY_LEVEL = LEVEL_HI;
		// String fields start as the DEFALUT_NULL text rather than null, so a fresh bean's string
		// getters return that placeholder, and "not set" tests have to compare against it.
		NOTIFY_UID = DEFALUT_NULL;
		NOTIFY_FRIEND_UID = DEFALUT_NULL;
		NOTIFY_FRIEND_NAME = DEFALUT_NULL;
		NOTIFY_FRIEND_FACE = DEFALUT_NULL;
	}

	/**
	 * int 请求
	 */
	public static final int REQUEST = 14;
	/**
	 * int 心率报警
	 */
	public static final int HEARTRATE_NOTIFY = 10;
	/**
	 * int 体温报警
	 */
	public static final int TEMP_NOTIFY = 11;
	/**
	 * int 血氧报警
	 */
	public static final int SPO2_NOTIFY = 12;
	/**
	 * int 呼吸率报警
	 */
	public static final int RESPRIATORY_NOTIFY = 13;
	/**
	 * int 报警级别
	 */
	public static final int LEVEL_HI = 14;
	/**
	 * int 报警级别
	 */
	public static final int LEVEL_LOW = 15;

	/**
	 * String 默认的null值
	 */
	public static final String DEFALUT_NULL = "DEFALUT_NULL";
	/**
	 * 删除标签，未删除;
	 */
	public static final int DEL_OK = 16;
	/**
	 * 删除标签，已删除
	 */
	public static final int DEL_FAIL = 17;

	/**
	 * 数据错误
	 */
	public static final int DATA_ERROR = 15;

	/**
	 * No method here applies this prefix, so NOTIFY_FRIEND_FACE is stored and returned exactly as
	 * given.
	 */
	public static final String face_prefix = "http://image.healthcloud.example//";

	public int getNOTIFY_TYPE() {
		return NOTIFY_TYPE;
	}

	public void setNOTIFY_TYPE(int nOTIFY_TYPE) {
		NOTIFY_TYPE = nOTIFY_TYPE;
	}

	public int getNOTIFY_LEVEL() {
		return NOTIFY_LEVEL;
	}

	public void setNOTIFY_LEVEL(int nOTIFY_LEVEL) {
		NOTIFY_LEVEL = nOTIFY_LEVEL;
	}

	public long getNOTIFY_TIME() {
		return NOTIFY_TIME;
	}

	public void setNOTIFY_TIME(long nOTIFY_TIME) {
		NOTIFY_TIME = nOTIFY_TIME;
	}

	public int getNOTIFY_DEL() {
		return NOTIFY_DEL;
	}

	/**
	 * Expects DEL_OK (16) or DEL_FAIL (17), but any int is stored unchecked.
	 */
	public void setNOTIFY_DEL(int nOTIFY_DEL) {
		NOTIFY_DEL = nOTIFY_DEL;
	}

	public int getNOTIFY_INT_VALUE() {
		return NOTIFY_INT_VALUE;
	}

	public void setNOTIFY_INT_VALUE(int nOTIFY_INT_VALUE) {
		NOTIFY_INT_VALUE = nOTIFY_INT_VALUE;
	}

	public float getNOTITY_FLOAT_VALUE() {
		return NOTITY_FLOAT_VALUE;
	}

	public void setNOTITY_FLOAT_VALUE(float nOTITY_FLOAT_VALUE) {
		NOTITY_FLOAT_VALUE = nOTITY_FLOAT_VALUE;
	}

	public String getNOTIFY_UID() {
		return NOTIFY_UID;
	}

	public void setNOTIFY_UID(String nOTIFY_UID) {
		NOTIFY_UID = nOTIFY_UID;
	}

	public String getNOTIFY_FRIEND_UID() {
		return NOTIFY_FRIEND_UID;
	}

	public void setNOTIFY_FRIEND_UID(String nOTIFY_FRIEND_UID) {
		NOTIFY_FRIEND_UID = nOTIFY_FRIEND_UID;
	}

	public String getNOTIFY_FRIEND_NAME() {
		return NOTIFY_FRIEND_NAME;
	}

	public void setNOTIFY_FRIEND_NAME(String nOTIFY_FRIEND_NAME) {
		NOTIFY_FRIEND_NAME = nOTIFY_FRIEND_NAME;
	}

	public String getNOTIFY_FRIEND_FACE() {
		return NOTIFY_FRIEND_FACE;
	}

	public void setNOTIFY_FRIEND_FACE(String nOTIFY_FRIEND_FACE) {
		NOTIFY_FRIEND_FACE = nOTIFY_FRIEND_FACE;
	}

}
