// Stand-in for the app's backend, which can't be had: one uploaded headband record.
package com.telvovan.stub.server;

/**
 * time is yyyyMMddHHmmss. values holds the 32 readings in the order the app packs them: heart
 * rate, SpO2, body temperature, environment temperature, posture, steps, red AC, IR AC, raw
 * environment temperature, dynamic degree, breath pause type, breath pause degree, respiration
 * rate, then the rest.
 */
public final class HeadbandReading {

	public static final int HEART_RATE = 0;
	public static final int SPO2 = 1;
	public static final int BODY_TEMPERATURE = 2;
	public static final int RESPIRATION_RATE = 12;

	public final long time;
	public final float[] values;

	HeadbandReading(long time, float[] values) {
		this.time = time;
		this.values = values;
	}
}
