// Stand-in for the app's backend, which can't be had: one time a user took medicines.
package com.telvovan.stub.server;

import com.google.gson.JsonArray;

/** time is yyyyMMddHHmmss; taken is [{name, dose}], as health/home hands it back. */
final class MedicationRecord {

	final long time;
	final JsonArray taken;

	MedicationRecord(long time, JsonArray taken) {
		this.time = time;
		this.taken = taken;
	}
}
