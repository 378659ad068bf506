// Stand-in for the app's backend, which can't be had: binding devices and taking uploaded
// measurements.
package com.telvovan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class DeviceHandlers {

	private final Store store;

	DeviceHandlers(Store store) {
		this.store = store;
	}

	/**
	 * POST device/add on the gateway, form token, bluetooth, type, name, platform, version,
	 * hardwareType, markettypeName. A new device of a type replaces the one bound before.
	 */
	void add(Exchange ex) throws IOException {
		Map<String, String> f = ex.form();
		Account a = store.byToken(f.get("token"));
		String address = f.get("bluetooth");
		int type = parseType(f.get("type"));
		if (a == null) {
			ex.reply(3001, null);
		} else if (address == null || address.isEmpty()) {
			ex.reply(6001, null);
		} else if (type < 1 || type > 3) {
			ex.reply(6004, null);
		} else {
			a.bind(new BoundDevice(type, address, f.get("name"), f.get("version"), f.get("hardwareType"),
					f.get("markettypeName"), String.valueOf(Times.now())));
			ex.reply(1, null);
		}
	}

	/** POST device/del on the gateway, same form as device/add. */
	void del(Exchange ex) throws IOException {
		Map<String, String> f = ex.form();
		Account a = store.byToken(f.get("token"));
		if (a == null) {
			ex.reply(3001, null);
		} else {
			a.unbind(f.get("bluetooth"));
			ex.reply(1, null);
		}
	}

	/** POST device/history on the gateway: every device the user ever bound, latest first. */
	void history(Exchange ex) throws IOException {
		Account a = store.byToken(ex.form().get("token"));
		if (a == null) {
			ex.reply(3001, null);
			return;
		}
		List<BoundDevice> list = new ArrayList<>(a.deviceHistory.values());
		Collections.reverse(list);
		JsonArray datas = new JsonArray();
		for (BoundDevice d : list) {
			JsonObject o = new JsonObject();
			o.addProperty("bluetooth", d.address);
			o.addProperty("type", d.type);
			o.addProperty("name", d.name);
			o.addProperty("created_at", d.time);
			datas.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("datas", datas);
		ex.reply(1, data);
	}

	/**
	 * POST /device/upload and /device/asyncUpload: stores the records of each kind for the
	 * token's user. Device records bind (action "0") or unbind (action "1") a device.
	 */
	void upload(Exchange ex) throws IOException {
		UploadDecoder.Upload up;
		try {
			up = UploadDecoder.read(ex.body());
		} catch (IOException e) {
			ex.reply(5001, null);
			return;
		}
		Account a = store.byToken(up.token);
		if (a == null) {
			ex.reply(3001, null);
			return;
		}
		for (String[] d : up.devices) {
			if ("0".equals(d[1])) {
				a.bind(new BoundDevice(parseType(d[2]), d[3], d[4], d[5], d[6], d[7], d[0]));
			} else if ("1".equals(d[1])) {
				a.unbind(d[3]);
			}
		}
		for (float[] r : up.headband) {
			a.headband.add(new HeadbandReading(Times.fromHalves(r[0], r[1]), Arrays.copyOfRange(r, 2, r.length)));
		}
		for (float[] r : up.bp) {
			a.bp.add(new BpReading(store.nextId(), Times.fromHalves(r[0], r[1]), Math.round(r[2]), Math.round(r[3]),
					Math.round(r[4]), a.deviceAddress(2)));
		}
		for (float[] r : up.bracelet) {
			a.bracelet.add(new BraceletReading(Times.fromHalves(r[0], r[1]), r[2], r[3], r[4]));
		}
		for (float[] r : up.interventions) {
			a.interventions.add(new Intervention(store.nextId(), Times.fromHalves(r[0], r[1]), Math.round(r[2])));
		}
		a.sortReadings();
		ex.reply(1, null);
	}

	private static int parseType(String type) {
		try {
			return Integer.parseInt(type);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
