package com.telvovan.data.model.message;

import java.io.Serializable;

/**
 * Serializable. SpO2 is a whole int, zero when unset.
 */
public class Spo2MessageBean implements Serializable {

	public int spo2Value;
}
