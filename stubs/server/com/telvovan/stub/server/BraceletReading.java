// Stand-in for the app's backend, which can't be had: one uploaded temperature-bracelet record.
package com.telvovan.stub.server;

/** time is yyyyMMddHHmmss; core, objective and ambient are temperatures in degrees Celsius. */
public final class BraceletReading {

	public final long time;
	public final float core;
	public final float objective;
	public final float ambient;

	BraceletReading(long time, float core, float objective, float ambient) {
		this.time = time;
		this.core = core;
		this.objective = objective;
		this.ambient = ambient;
	}
}
