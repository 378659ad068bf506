// Stand-in for the app's backend, which can't be had: the blood-pressure assessments worked out
// from a user's readings.
package com.telvovan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Report types: 1 today, 2 the last 7 days, 3 the last 30 days. */
final class BpReport {

	private BpReport() {
	}

	static String level(int sbp, int dbp) {
		if (sbp < 90 || dbp < 60) {
			return "血压偏低";
		}
		if (sbp >= 140 || dbp >= 90) {
			return "血压偏高";
		}
		return "血压正常";
	}

	/** "" for a pulse of 0 (not measured). */
	static String pulseLevel(int pulse) {
		if (pulse == 0) {
			return "";
		}
		if (pulse < 60) {
			return "脉搏偏慢";
		}
		if (pulse >= 100) {
			return "脉搏偏快";
		}
		return "脉搏正常";
	}

	/** health/report data {report, bps}, or null when the period holds no reading. */
	static JsonObject report(Account a, int type) {
		int days = days(type);
		List<BpReading> now = readings(a, 0, days);
		if (now.isEmpty()) {
			return null;
		}
		List<BpReading> before = readings(a, days, days);
		int sbp = average(now, true);
		int dbp = average(now, false);
		String level = level(sbp, dbp);

		JsonObject report = new JsonObject();
		report.addProperty("sbp", sbp);
		report.addProperty("sbpDev", before.isEmpty() ? 0 : sbp - average(before, true));
		report.addProperty("dbp", dbp);
		report.addProperty("dbpDev", before.isEmpty() ? 0 : dbp - average(before, false));
		report.addProperty("time", interval(days));
		report.addProperty("sumDays", byDay(now).size());
		report.addProperty("sumTimes", now.size());
		report.addProperty("summary", "共测量" + now.size() + "次，平均血压" + sbp + "/" + dbp + "mmHg，" + level + "。");
		report.addProperty("notice", notice(level));

		JsonArray bps = new JsonArray();
		for (Map.Entry<Integer, List<BpReading>> e : byDay(now).descendingMap().entrySet()) {
			JsonObject day = new JsonObject();
			day.addProperty("day", Times.dashed(e.getKey()));
			day.addProperty("sbpAvg", average(e.getValue(), true));
			day.addProperty("dbpAvg", average(e.getValue(), false));
			JsonArray list = new JsonArray();
			for (BpReading r : e.getValue()) {
				list.add(r.toJson());
			}
			day.add("list", list);
			bps.add(day);
		}
		JsonObject data = new JsonObject();
		data.add("report", report);
		data.add("bps", bps);
		return data;
	}

	/** health/report/detail data {detail}, or null when the period holds no reading. */
	static JsonObject detail(Account a, int type) {
		int days = days(type);
		List<BpReading> now = readings(a, 0, days);
		if (now.isEmpty()) {
			return null;
		}
		int high = 0;
		int normal = 0;
		int low = 0;
		BpReading highest = now.get(0);
		BpReading lowest = now.get(0);
		for (BpReading r : now) {
			String level = level(r.sbp, r.dbp);
			if (level.equals("血压偏高")) {
				high++;
			} else if (level.equals("血压偏低")) {
				low++;
			} else {
				normal++;
			}
			highest = r.sbp > highest.sbp ? r : highest;
			lowest = r.sbp < lowest.sbp ? r : lowest;
		}
		int sbp = average(now, true);
		int dbp = average(now, false);

		JsonObject detail = new JsonObject();
		detail.addProperty("dateInterval", interval(days));
		detail.addProperty("detail", "本期共测量" + now.size() + "次，其中血压偏高" + high + "次、正常" + normal + "次、偏低"
				+ low + "次；最高" + highest.sbp + "/" + highest.dbp + "mmHg，最低" + lowest.sbp + "/" + lowest.dbp + "mmHg。");
		detail.addProperty("sumDays", byDay(now).size());
		detail.addProperty("summary", "平均血压" + sbp + "/" + dbp + "mmHg，" + level(sbp, dbp) + "。");
		JsonObject data = new JsonObject();
		data.add("detail", detail);
		return data;
	}

	private static int days(int type) {
		return type == 2 ? 7 : type == 3 ? 30 : 1;
	}

	/** The readings of the given number of days, the newest of them that many days before today. */
	private static List<BpReading> readings(Account a, int daysAgo, int days) {
		int last = Times.daysAgo(daysAgo);
		int first = Times.daysAgo(daysAgo + days - 1);
		List<BpReading> list = new ArrayList<>();
		for (BpReading r : a.bp) {
			int day = Times.day(r.time);
			if (day >= first && day <= last) {
				list.add(r);
			}
		}
		return list;
	}

	private static TreeMap<Integer, List<BpReading>> byDay(List<BpReading> readings) {
		TreeMap<Integer, List<BpReading>> days = new TreeMap<>();
		for (BpReading r : readings) {
			days.computeIfAbsent(Times.day(r.time), k -> new ArrayList<>()).add(r);
		}
		return days;
	}

	private static int average(List<BpReading> readings, boolean systolic) {
		int sum = 0;
		for (BpReading r : readings) {
			sum += systolic ? r.sbp : r.dbp;
		}
		return Math.round((float) sum / readings.size());
	}

	private static String interval(int days) {
		String today = Times.dashed(Times.daysAgo(0));
		return days == 1 ? today : Times.dashed(Times.daysAgo(days - 1)) + " ~ " + today;
	}

	private static String notice(String level) {
		if (level.equals("血压偏高")) {
			return "血压偏高，请遵医嘱服药，限制食盐摄入，保持规律作息并坚持每日测量。";
		}
		if (level.equals("血压偏低")) {
			return "血压偏低，请注意休息，避免突然起身，如有头晕等不适请及时就医。";
		}
		return "血压控制良好，请保持健康的生活方式并坚持每日测量。";
	}
}
