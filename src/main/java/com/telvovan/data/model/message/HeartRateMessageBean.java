package com.telvovan.data.model.message;

import java.io.Serializable;

/**
 * Serializable. Heart rate is a whole int, zero when unset.
 */
public class HeartRateMessageBean implements Serializable {
	public int heartRateValue;
}
