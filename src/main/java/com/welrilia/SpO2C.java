package com.welrilia;

import java.util.ArrayList;
import java.util.List;

/**
 * SpO2 estimate from the red and infrared AC/DC readings of one sample. The raw value comes from
 * the ratio of ratios, (red_ac / red_dc) / (ir_ac / ir_dc); the reported value follows a fit over
 * the recent raw values and moves towards it step by step. The main version's RateEstimator
 * (device.health.impl) holds the same estimate.
 */
class SpO2C {

	private final double base = 122.0;
	private final double slope = 34.0;
	private final int max_raw = 99;
	/** Raw values of the last 60 s (at least 5, at most 20) are fitted. */
	private final int window_time = 60;

	private int ir_ac = 1;
	private int ir_dc = 1;
	private int red_ac = 1;
	private int red_dc = 1;
	private long cur_time = 0;
	private long last_time = 0;

	private int target = 97;
	private int last_spo2 = 97;

	private List<Integer> raw_values = new ArrayList<Integer>();
	private List<Long> raw_times = new ArrayList<Long>();
	/** red_ac - ir_ac of the last 150 s (at most 50): its spread gates targets below 94. */
	private List<Integer> ac_diffs = new ArrayList<Integer>();
	private List<Long> ac_diff_times = new ArrayList<Long>();

	private int cycle_count = 0;
	private int cycle_length = 0;
	private int pulse_length = 0;
	private int pulse_sign = 0;
	private int pulse = 0;

	/** Zero is ignored, it divides. */
	void setIr_ac(int ir_ac) {
		if (ir_ac != 0) {
			this.ir_ac = ir_ac;
		}
	}

	void setIr_dc(int ir_dc) {
		this.ir_dc = ir_dc;
	}

	void setRed_ac(int red_ac) {
		this.red_ac = red_ac;
	}

	/** Zero is ignored, it divides. */
	void setRed_dc(int red_dc) {
		if (red_dc != 0) {
			this.red_dc = red_dc;
		}
	}

	/**
	 * Time of the sample in milliseconds; whole seconds are kept.
	 */
	void setCurTime(long time) {
		this.cur_time = time / 1000;
	}

	/**
	 * Takes the sample set before and returns the SpO2 in percent, at most 100.
	 */
	int process() {
		int raw = (int) Math.round(base - slope * red_ac / ir_ac * ir_dc / red_dc);
		if (raw > max_raw) {
			raw = max_raw;
		}
		raw_values.add(raw);
		raw_times.add(cur_time);
		ac_diffs.add(red_ac - ir_ac);
		ac_diff_times.add(cur_time);
		while (raw_times.size() > 5 && raw_times.get(raw_times.size() - 1) - raw_times.get(0) > window_time) {
			raw_values.remove(0);
			raw_times.remove(0);
		}
		while (raw_times.size() > 20) {
			raw_values.remove(0);
			raw_times.remove(0);
		}
		while (ac_diff_times.get(ac_diff_times.size() - 1) - ac_diff_times.get(0) > 150) {
			ac_diffs.remove(0);
			ac_diff_times.remove(0);
		}
		while (ac_diffs.size() > 50) {
			ac_diffs.remove(0);
			ac_diff_times.remove(0);
		}

		// The target moves only after 120 s of samples, and only when the fit is good.
		if (ac_diff_times.get(ac_diff_times.size() - 1) - ac_diff_times.get(0) < 120) {
			target = 97;
		} else {
			updateTarget();
		}

		// A short step of +1 or -1 now and then, as the device's own readings show.
		if (cycle_count == 0) {
			cycle_length = (int) Math.round(Math.random() * 40 + 2);
			pulse_length = (int) Math.round(Math.random() * 4 + 2);
			pulse_sign = (int) Math.signum(Math.random() - 0.2);
		}
		if (cycle_count >= cycle_length) {
			cycle_count = 0;
		} else {
			cycle_count++;
			pulse = cycle_count < pulse_length ? pulse_sign : 0;
		}

		int spo2 = (int) Math.min(99, Math.round((target + last_spo2) / 2.0)) + pulse;
		// At most ceil(dt / 3) points per step.
		if (last_time > 0) {
			long dt = cur_time - last_time;
			if (spo2 - last_spo2 > dt / 3.0) {
				spo2 = last_spo2 + (int) Math.ceil(dt / 3.0);
			}
			if (spo2 - last_spo2 < -dt / 3.0) {
				spo2 = last_spo2 - (int) Math.ceil(dt / 3.0);
			}
			if (dt > 180) {
				ac_diffs.clear();
				ac_diff_times.clear();
				last_time = 0;
			}
		}
		if (spo2 > 100) {
			spo2 = 100;
		}
		last_time = cur_time;
		last_spo2 = spo2;
		return spo2;
	}

	/**
	 * Least-squares line over the raw values (by position); when no value is more than 3 off it,
	 * the larger of its values at the third and the third-last position is the new target.
	 * Below 94 it is taken only when red_ac - ir_ac spread less than 6.
	 */
	private void updateTarget() {
		int n = raw_values.size();
		double sx = 0, sxx = 0, sxy = 0, sy = 0;
		for (int x = 0; x < n; x++) {
			int y = raw_values.get(x);
			sx += x;
			sxx += x * x;
			sxy += y * x;
			sy += y;
		}
		double k = (sx * sy - n * sxy) / (sx * sx - n * sxx);
		double b = (sxx * sy - sx * sxy) / (n * sxx - sx * sx);
		double worst = 0;
		for (int x = 0; x < n; x++) {
			double r = raw_values.get(x) - (k * x + b);
			if (Math.abs(r) > Math.abs(worst)) {
				worst = r;
			}
		}
		if (!(Math.abs(worst) <= 3)) {
			return;
		}
		double end = Math.max(2 * k + b, (n - 3) * k + b);
		int candidate = (int) Math.ceil(end);
		if (candidate < 94) {
			int max = -10000;
			int min = 10000;
			for (int d : ac_diffs) {
				max = Math.max(max, d);
				min = Math.min(min, d);
			}
			if (max - min < 6) {
				target = candidate;
			}
		} else {
			target = candidate;
		}
	}
}
