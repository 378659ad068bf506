package com.telvovan.data.model.message;

import java.io.Serializable;

/**
 * Serializable. Respiration rate is a whole int, zero when unset.
 */
public class RespirationRateMessageBean implements Serializable {

	public int respirationRateValue;
}
