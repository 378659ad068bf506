package com.telvovan.data.model.message;

import java.io.Serializable;

/**
 * Serializable payload. The temperature reads 0.0 when never set.
 */
public class BodyTemperatureMessageBean implements Serializable {

	public float bodyTemperatureValue;
}
