// Stand-in for the app's backend, which can't be had: one uploaded blood-pressure reading.
package com.telvovan.stub.server;

import com.google.gson.JsonObject;

/** time is yyyyMMddHHmmss; address is the user's bound blood-pressure meter at upload time. */
public final class BpReading {

	public final int id;
	public final long time;
	public final int sbp;
	public final int dbp;
	public final int pulse;
	public final String address;

	BpReading(int id, long time, int sbp, int dbp, int pulse, String address) {
		this.id = id;
		this.time = time;
		this.sbp = sbp;
		this.dbp = dbp;
		this.pulse = pulse;
		this.address = address;
	}

	/** The app's BpData. */
	JsonObject toJson() {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("sbp", sbp);
		o.addProperty("dbp", dbp);
		o.addProperty("time", time);
		o.addProperty("pulse", pulse);
		o.addProperty("address", address);
		return o;
	}
}
