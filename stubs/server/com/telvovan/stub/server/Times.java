// Stand-in for the app's backend (dev.backend.example and gateway.dev.datahub.example), which
// can't be had: time helpers shared by the handlers.
package com.telvovan.stub.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The app writes times as 14-digit numbers, yyyyMMddHHmmss. Dividing one by 100 gives its minute
 * (yyyyMMddHHmm), by 10000 its hour and by 1000000 its day (yyyyMMdd).
 */
final class Times {

	static final String STAMP = "yyyyMMddHHmmss";

	private Times() {
	}

	static String format(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	static long stamp(long millis) {
		return Long.parseLong(format(millis, STAMP));
	}

	static long now() {
		return stamp(System.currentTimeMillis());
	}

	static long millis(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** The upload splits a time into its first 7 and last 7 digits, each sent as a float. */
	static long fromHalves(float first, float last) {
		return (long) first * 10000000L + (long) last;
	}

	static int day(long stamp) {
		return (int) (stamp / 1000000L);
	}

	/** Day key (yyyyMMdd) of the day that lies the given number of days before today. */
	static int daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		return Integer.parseInt(format(c.getTimeInMillis(), "yyyyMMdd"));
	}

	/** yyyyMMdd as yyyy-MM-dd. */
	static String dashed(int day) {
		String s = String.valueOf(day);
		return s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8);
	}
}
