// Stand-in for the app's backend, which can't be had: a medicine on a user's list.
package com.telvovan.stub.server;

import com.google.gson.JsonObject;

/** dose is the one last recorded for it, 0 until then. */
final class Medicine {

	final int id;
	final String name;
	final int type;
	final int medicineType;
	float dose;

	Medicine(int id, String name, int type, int medicineType) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.medicineType = medicineType;
	}

	/** The app's MedicineItem. */
	JsonObject toJson() {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", name);
		o.addProperty("type", type);
		o.addProperty("medicineType", medicineType);
		o.addProperty("dose", dose);
		o.addProperty("check", false);
		return o;
	}
}
