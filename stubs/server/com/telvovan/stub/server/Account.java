// Stand-in for the app's backend, which can't be had: one user account and everything the server
// keeps for it.
package com.telvovan.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Account {

	final int id;
	final String phone;
	String password;
	String token;

	String name = "";
	/** yyyyMMdd, as users/edit sends it; "" until the profile is filled in. */
	String birthday = "";
	int sex;
	int stature;
	float weight;
	String face = "";

	/** When the user joined blood-pressure management (health/notice), yyyyMMddHHmmss or null. */
	String joinTime;
	/** The child band profile as childBand/profile sent it, or null. */
	JsonObject babyProfile;
	/** The health info as health/edit sent it, and when, or null. */
	JsonObject health;
	String healthTime;

	/** Bound devices, one per type. */
	final Map<Integer, BoundDevice> devices = new TreeMap<>();
	/** Every device ever bound, by address, the latest binding last. */
	final Map<String, BoundDevice> deviceHistory = new LinkedHashMap<>();

	final List<BpReading> bp = new ArrayList<>();
	final List<HeadbandReading> headband = new ArrayList<>();
	final List<BraceletReading> bracelet = new ArrayList<>();
	final List<Intervention> interventions = new ArrayList<>();

	final List<Medicine> medicines = new ArrayList<>();
	final List<MedicationRecord> medications = new ArrayList<>();

	Account(int id, String phone, String password) {
		this.id = id;
		this.phone = phone;
		this.password = password;
	}

	void bind(BoundDevice device) {
		devices.put(device.type, device);
		deviceHistory.remove(device.address);
		deviceHistory.put(device.address, device);
	}

	void unbind(String address) {
		devices.values().removeIf(d -> d.address.equals(address));
	}

	String deviceAddress(int type) {
		BoundDevice d = devices.get(type);
		return d == null ? "" : d.address;
	}

	void sortReadings() {
		bp.sort(Comparator.comparingLong(r -> r.time));
		headband.sort(Comparator.comparingLong(r -> r.time));
		bracelet.sort(Comparator.comparingLong(r -> r.time));
		interventions.sort(Comparator.comparingLong(r -> r.time));
	}

	/** The app's UserInfo: birthday as yyyy-MM-dd and datebirth as epoch milliseconds. */
	JsonObject userJson() {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", name);
		o.addProperty("birthday", birthday.length() == 8 ? Times.dashed(Integer.parseInt(birthday)) : "");
		o.addProperty("datebirth", birthday.length() == 8 ? Times.millis(birthday, "yyyyMMdd") : 0);
		o.addProperty("sex", sex);
		o.addProperty("stature", stature);
		o.addProperty("weight", weight);
		o.addProperty("face", face);
		return o;
	}
}
