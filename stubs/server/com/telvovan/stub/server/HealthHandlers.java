// Stand-in for the app's backend, which can't be had: blood-pressure management (joining, the
// record list, reports), health info and medicines.
package com.telvovan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class HealthHandlers {

	/** What health/info gives a user who never saved any: every field present and empty. */
	private static final String EMPTY_HEALTH = "{\"height\":0,\"width\":0,\"chd\":false,\"dm\":false,"
			+ "\"dsLip\":false,\"hbp\":false,\"stroke\":false,"
			+ "\"family\":{\"acs\":false,\"dm\":false,\"dsLip\":false,\"hbp\":false,\"stroke\":false},"
			+ "\"measure\":{\"pulse\":0,\"height\":0,\"weight\":0,\"fpg\":0,\"tc\":0,\"tg\":0,\"ldlc\":0,\"hdlc\":0},"
			+ "\"related\":{\"drink\":0,\"smoke\":false},\"strokeData\":{\"tia\":false}}";

	private final Store store;

	HealthHandlers(Store store) {
		this.store = store;
	}

	/** POST health/notice, JSON {token, time}: the user joins blood-pressure management. */
	void notice(Exchange ex) throws IOException {
		JsonObject req = ex.json();
		Account a = store.byToken(Exchange.str(req, "token"));
		if (a == null) {
			ex.reply(3001, null);
			return;
		}
		if (a.joinTime == null) {
			String time = Exchange.str(req, "time");
			a.joinTime = time != null && time.length() == 14 ? time : String.valueOf(Times.now());
		}
		JsonObject data = new JsonObject();
		data.addProperty("patientId", String.valueOf(a.id));
		data.addProperty("joinTime", a.joinTime);
		ex.reply(1, data);
	}

	/**
	 * POST /health/home, JSON {token, pageSize, pageNum}: blood-pressure readings (itemType 1) and
	 * medication records (itemType 2), latest first, pages from 1. info is a JSON text.
	 */
	void home(Exchange ex) throws IOException {
		JsonObject req = ex.json();
		Account a = store.byToken(Exchange.str(req, "token"));
		if (a == null) {
			ex.reply(3001, null);
			return;
		}
		List<JsonObject> items = new ArrayList<>();
		for (BpReading r : a.bp) {
			JsonObject info = new JsonObject();
			info.addProperty("sbp", r.sbp);
			info.addProperty("dbp", r.dbp);
			info.addProperty("pulse", r.pulse);
			info.addProperty("msg", BpReport.level(r.sbp, r.dbp));
			info.addProperty("pulseMsg", BpReport.pulseLevel(r.pulse));
			items.add(item(r.time, 2, 1, info));
		}
		for (MedicationRecord m : a.medications) {
			items.add(item(m.time, 1, 2, m.taken));
		}
		items.sort((x, y) -> y.get("time").getAsString().compareTo(x.get("time").getAsString()));
		int size = (int) Exchange.num(req, "pageSize", 10);
		int page = Math.max(1, (int) Exchange.num(req, "pageNum", 1));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < items.size() && i < page * size; i++) {
			list.add(items.get(i));
		}
		JsonObject data = new JsonObject();
		data.addProperty("total", items.size());
		data.addProperty("totalBp", a.bp.size());
		data.add("data", list);
		ex.reply(1, data);
	}

	/** GET health/report/{token}/{type}. */
	void report(Exchange ex) throws IOException {
		Account a = store.byToken(ex.pathParam("token"));
		if (a == null) {
			ex.reply(3001, null);
			return;
		}
		JsonObject data = BpReport.report(a, ex.pathInt("type"));
		ex.reply(data == null ? 7006 : 1, data);
	}

	/** GET health/report/detail/{token}/{type}. */
	void reportDetail(Exchange ex) throws IOException {
		Account a = store.byToken(ex.pathParam("token"));
		if (a == null) {
			ex.reply(3001, null);
			return;
		}
		JsonObject data = BpReport.detail(a, ex.pathInt("type"));
		ex.reply(data == null ? 7006 : 1, data);
	}

	/** GET /health/info/{token}. */
	void info(Exchange ex) throws IOException {
		Account a = store.byToken(ex.pathParam("token"));
		if (a == null) {
			ex.reply(3001, null);
		} else {
			ex.reply(1, healthData(a));
		}
	}

	/**
	 * POST /health/edit, JSON {token, type, health}: type 1 saves the family history only, type 0
	 * everything else.
	 */
	void edit(Exchange ex) throws IOException {
		JsonObject req = ex.json();
		Account a = store.byToken(Exchange.str(req, "token"));
		if (a == null) {
			ex.reply(3001, null);
			return;
		}
		JsonElement sent = req.get("health");
		if (sent == null || !sent.isJsonObject()) {
			ex.reply(1009, null);
			return;
		}
		JsonObject health = a.health != null ? a.health : JsonParser.parseString(EMPTY_HEALTH).getAsJsonObject();
		if (Exchange.num(req, "type", 0) == 1) {
			if (sent.getAsJsonObject().has("family")) {
				health.add("family", sent.getAsJsonObject().get("family"));
			}
		} else {
			JsonElement family = health.get("family");
			health = sent.getAsJsonObject().deepCopy();
			health.add("family", family);
		}
		a.health = health;
		a.healthTime = Times.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
		ex.reply(1, healthData(a));
	}

	/** GET /health/medicine/{token}. */
	void medicines(Exchange ex) throws IOException {
		Account a = store.byToken(ex.pathParam("token"));
		if (a == null) {
			ex.reply(3001, null);
			return;
		}
		JsonArray datas = new JsonArray();
		for (Medicine m : a.medicines) {
			datas.add(m.toJson());
		}
		JsonObject data = new JsonObject();
		data.add("datas", datas);
		ex.reply(1, data);
	}

	/** POST /health/medicine, JSON {token, medicine{type, medicineType, name}}. */
	void addMedicine(Exchange ex) throws IOException {
		JsonObject req = ex.json();
		Account a = store.byToken(Exchange.str(req, "token"));
		if (a == null) {
			ex.reply(3001, null);
			return;
		}
		JsonObject sent = req.has("medicine") && req.get("medicine").isJsonObject() ? req.getAsJsonObject("medicine") : null;
		String name = Exchange.str(sent, "name");
		if (name == null || name.isEmpty()) {
			ex.reply(1009, null);
			return;
		}
		Medicine m = new Medicine(store.nextId(), name, (int) Exchange.num(sent, "type", 1),
				(int) Exchange.num(sent, "medicineType", 0));
		a.medicines.add(m);
		ex.reply(1, m.toJson());
	}

	/** DELETE /health/medicine/{token}/{medicineId}. */
	void deleteMedicine(Exchange ex) throws IOException {
		Account a = store.byToken(ex.pathParam("token"));
		if (a == null) {
			ex.reply(3001, null);
			return;
		}
		int id = ex.pathInt("medicineId");
		a.medicines.removeIf(m -> m.id == id);
		ex.reply(1, null);
	}

	/**
	 * POST /health/medicine/record, JSON {token, time (HHmmss, today), medicines[{medicineId,
	 * dose}]}. Each medicine keeps the dose last taken.
	 */
	void recordMedicine(Exchange ex) throws IOException {
		JsonObject req = ex.json();
		Account a = store.byToken(Exchange.str(req, "token"));
		if (a == null) {
			ex.reply(3001, null);
			return;
		}
		JsonArray taken = new JsonArray();
		JsonElement sent = req.get("medicines");
		if (sent != null && sent.isJsonArray()) {
			for (JsonElement e : sent.getAsJsonArray()) {
				long id = Exchange.num(e.getAsJsonObject(), "medicineId", -1);
				for (Medicine m : a.medicines) {
					if (m.id == id) {
						m.dose = e.getAsJsonObject().get("dose").getAsFloat();
						JsonObject o = new JsonObject();
						o.addProperty("name", m.name);
						o.addProperty("dose", m.dose);
						taken.add(o);
					}
				}
			}
		}
		if (taken.size() == 0) {
			ex.reply(7011, null);
			return;
		}
		String time = Exchange.str(req, "time");
		String today = Times.format(System.currentTimeMillis(), "yyyyMMdd");
		a.medications.add(new MedicationRecord(Long.parseLong(today + (time != null && time.length() == 6 ? time : "000000")), taken));
		ex.reply(1, null);
	}

	private static JsonObject item(long time, int type, int itemType, JsonElement info) {
		JsonObject o = new JsonObject();
		o.addProperty("time", String.valueOf(time));
		o.addProperty("type", type);
		o.addProperty("itemType", itemType);
		o.addProperty("info", info.toString());
		return o;
	}

	private static JsonObject healthData(Account a) {
		JsonObject data = new JsonObject();
		data.add("health", a.health != null ? a.health : JsonParser.parseString(EMPTY_HEALTH));
		if (a.healthTime != null) {
			data.addProperty("time", a.healthTime);
		}
		return data;
	}
}
