package com.telvovan.data.model.message;

import java.io.Serializable;

/**
 * 数据错误
 */
public class DataErrorMessageBean implements Serializable {
	/**
	 * An unset value reads zero, the same as an explicit zero.
	 */
	public int dataErrorValue;
}
