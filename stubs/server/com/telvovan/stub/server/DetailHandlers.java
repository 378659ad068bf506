// Stand-in for the app's backend, which can't be had: the stored measurements handed back, for
// the user or for a user they follow.
package com.telvovan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class DetailHandlers {

	/** device/data types: 1 heart rate, 2 SpO2, 3 respiration, 4 headband temperature, 5 bracelet. */
	private static final float[][] NORMAL = {
			{0, 0}, {60, 100}, {94, Float.MAX_VALUE}, {12, 30}, {36, 38}, {36, 38}};

	private final Store store;

	DetailHandlers(Store store) {
		this.store = store;
	}

	/** POST /home?token=: all of the user's blood-pressure and bracelet readings. */
	void home(Exchange ex) throws IOException {
		Account a = store.byToken(ex.form().get("token"));
		if (a == null) {
			ex.reply(3001, null);
			return;
		}
		JsonArray bps = new JsonArray();
		for (BpReading r : a.bp) {
			bps.add(r.toJson());
		}
		JsonArray bts = new JsonArray();
		for (BraceletReading r : a.bracelet) {
			JsonObject o = new JsonObject();
			o.addProperty("time", r.time);
			o.addProperty("bt", r.core);
			bts.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("bps", bps);
		data.add("bts", bts);
		ex.reply(1, data);
	}

	/**
	 * POST /bp/data, JSON {token, uid, pageSize, time, type, isReverse}: type 0 gives the pageSize
	 * readings before time, type 1 those after it, grouped by day, oldest first. firstID and
	 * lastID are the times of the oldest and newest reading, where the next pages start. No
	 * readings gives no data.
	 */
	void bpData(Exchange ex) throws IOException {
		JsonObject req = ex.json();
		Account me = store.byToken(Exchange.str(req, "token"));
		if (me == null) {
			ex.reply(3001, null);
			return;
		}
		Account a = store.readable(me, Exchange.num(req, "uid", -1));
		if (a == null) {
			ex.reply(3011, null);
			return;
		}
		String time = Exchange.str(req, "time");
		long from = time == null || time.isEmpty() ? Times.now() : Long.parseLong(time);
		int size = (int) Exchange.num(req, "pageSize", 10);
		List<BpReading> page = new ArrayList<>();
		if (Exchange.num(req, "type", 0) == 1) {
			for (BpReading r : a.bp) {
				if (r.time > from && page.size() < size) {
					page.add(r);
				}
			}
		} else {
			for (int i = a.bp.size() - 1; i >= 0 && page.size() < size; i--) {
				if (a.bp.get(i).time < from) {
					page.add(0, a.bp.get(i));
				}
			}
		}
		if (page.isEmpty()) {
			ex.reply(1, null);
			return;
		}
		Map<Integer, JsonArray> days = new LinkedHashMap<>();
		for (BpReading r : page) {
			days.computeIfAbsent(Times.day(r.time), k -> new JsonArray()).add(r.toJson());
		}
		JsonArray datas = new JsonArray();
		for (Map.Entry<Integer, JsonArray> e : days.entrySet()) {
			JsonObject day = new JsonObject();
			day.addProperty("time", String.valueOf(e.getKey()));
			day.add("datas", e.getValue());
			datas.add(day);
		}
		JsonObject data = new JsonObject();
		data.addProperty("firstID", page.get(0).time);
		data.addProperty("lastID", page.get(page.size() - 1).time);
		data.add("datas", datas);
		ex.reply(1, data);
	}

	/**
	 * POST /device/data, JSON {token, uid, dateTime (epoch ms), type}: the readings of type on the
	 * day of dateTime, averaged per minute and grouped by hour. Times here are yyyyMMddHHmm.
	 * max, min and avg are over the readings; ht, nt and lt count the minutes above, inside and
	 * below the normal range; num counts the readings. Readings of 0 (nothing measured) are left
	 * out.
	 */
	void deviceData(Exchange ex) throws IOException {
		JsonObject req = ex.json();
		Account me = store.byToken(Exchange.str(req, "token"));
		if (me == null) {
			ex.reply(3001, null);
			return;
		}
		Account a = store.readable(me, Exchange.num(req, "uid", -1));
		if (a == null) {
			ex.reply(3011, null);
			return;
		}
		int type = (int) Exchange.num(req, "type", 1);
		if (type < 1 || type > 5) {
			ex.reply(6004, null);
			return;
		}
		int day = Integer.parseInt(Times.format(Exchange.num(req, "dateTime", System.currentTimeMillis()), "yyyyMMdd"));

		TreeMap<Long, float[]> minutes = new TreeMap<>();
		float max = 0;
		float min = 0;
		float sum = 0;
		int num = 0;
		for (Point point : points(a, type, day)) {
			float val = point.val;
			max = num == 0 ? val : Math.max(max, val);
			min = num == 0 ? val : Math.min(min, val);
			sum += val;
			num++;
			float[] m = minutes.computeIfAbsent(point.time / 100, k -> new float[2]);
			m[0] += val;
			m[1]++;
		}

		int ht = 0;
		int nt = 0;
		int lt = 0;
		Map<Long, JsonArray> hours = new LinkedHashMap<>();
		JsonObject run = null;
		long last = -2;
		for (Map.Entry<Long, float[]> e : minutes.entrySet()) {
			long minute = e.getKey();
			float val = round(e.getValue()[0] / e.getValue()[1]);
			if (val < NORMAL[type][0]) {
				lt++;
			} else if (val >= NORMAL[type][1]) {
				ht++;
			} else {
				nt++;
			}
			JsonArray runs = hours.computeIfAbsent(minute / 100, k -> new JsonArray());
			if (run == null || minute != last + 1 || runs.size() == 0) {
				run = new JsonObject();
				run.addProperty("st", minute);
				run.add("md", new JsonArray());
				runs.add(run);
			}
			run.addProperty("et", minute);
			JsonObject point = new JsonObject();
			point.addProperty("val", val);
			point.addProperty("time", minute);
			run.getAsJsonArray("md").add(point);
			last = minute;
		}
		JsonArray hd = new JsonArray();
		for (Map.Entry<Long, JsonArray> e : hours.entrySet()) {
			JsonObject hour = new JsonObject();
			hour.addProperty("st", e.getKey() * 100);
			hour.addProperty("et", e.getKey() * 100 + 59);
			hour.addProperty("type", type);
			hour.add("mds", e.getValue());
			hd.add(hour);
		}

		JsonObject data = new JsonObject();
		data.addProperty("st", minutes.isEmpty() ? day * 10000L : minutes.firstKey());
		data.addProperty("et", minutes.isEmpty() ? day * 10000L + 2359 : minutes.lastKey());
		data.addProperty("max", round(max));
		data.addProperty("min", round(min));
		data.addProperty("avg", num == 0 ? 0 : round(sum / num));
		data.addProperty("nt", nt);
		data.addProperty("ht", ht);
		data.addProperty("lt", lt);
		data.addProperty("num", num);
		data.add("hd", hd);
		ex.reply(1, data);
	}

	/** GET /childBand/treatment/{token}/{pageSize}/{pageNo}: interventions, latest first, pages from 1. */
	void treatment(Exchange ex) throws IOException {
		Account a = store.byToken(ex.pathParam("token"));
		if (a == null) {
			ex.reply(3001, null);
			return;
		}
		int size = ex.pathInt("pageSize");
		int page = Math.max(1, ex.pathInt("pageNo"));
		List<Intervention> all = new ArrayList<>(a.interventions);
		Collections.reverse(all);
		JsonArray datas = new JsonArray();
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
			Intervention t = all.get(i);
			JsonObject o = new JsonObject();
			o.addProperty("id", t.id);
			o.addProperty("time", t.time);
			o.addProperty("type", t.type);
			o.addProperty("uploaded", 1);
			datas.add(o);
		}
		JsonObject data = new JsonObject();
		data.addProperty("pageSize", size);
		data.addProperty("pageNo", page);
		data.addProperty("totalItems", all.size());
		data.add("datas", datas);
		ex.reply(1, data);
	}

	private static final class Point {
		final long time;
		final float val;

		Point(long time, float val) {
			this.time = time;
			this.val = val;
		}
	}

	/** The readings of type on day, in time order. */
	private static List<Point> points(Account a, int type, int day) {
		List<Point> points = new ArrayList<>();
		if (type == 5) {
			for (BraceletReading r : a.bracelet) {
				add(points, r.time, r.core, day);
			}
			return points;
		}
		int index = type == 1 ? HeadbandReading.HEART_RATE : type == 2 ? HeadbandReading.SPO2
				: type == 3 ? HeadbandReading.RESPIRATION_RATE : HeadbandReading.BODY_TEMPERATURE;
		for (HeadbandReading r : a.headband) {
			if (index < r.values.length) {
				add(points, r.time, r.values[index], day);
			}
		}
		return points;
	}

	private static void add(List<Point> points, long time, float val, int day) {
		if (Times.day(time) == day && val > 0) {
			points.add(new Point(time, val));
		}
	}

	private static float round(float v) {
		return Math.round(v * 10) / 10f;
	}
}
