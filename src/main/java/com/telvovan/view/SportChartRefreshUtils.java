/*
 * Draws four vital-sign line charts (heart rate, body temperature, SpO2, respiration rate) from
 * one list of device samples and sets a colored status label under each chart. The public entry
 * looks up the four chart views in the activity and hands the same sample list to one private
 * builder per sign. Each builder follows the same steps: extract one float per sample, build
 * points indexed by sample position, label the x-axis with the first and last insert times, label
 * the y-axis from the min and max, then average the values to choose a status band. The builders
 * share no state, so they can run in any order.
 */
package com.telvovan.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.bean.DeviceData;
import com.telvovan.utils.CalculationUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Stateless helper: every method is static and takes the activity whose layout holds the charts
 * and status text views.
 */
public class SportChartRefreshUtils {
	/**
	 * Finds the four charts by id and refreshes each from the same list. The list must hold at
	 * least one sample, since every builder reads the first and last entries and takes
	 * Collections.max before any size check.
	 */
	public static void handlerMainData(Activity ac,
			ArrayList<DeviceData> datas) {

		LineChartView chart_heart = (LineChartView) ac
				.findViewById(R.id.chart_heart);
		LineChartView chart_temp = (LineChartView) ac
				.findViewById(R.id.chart_temp);
		LineChartView chart_spo2 = (LineChartView) ac
				.findViewById(R.id.chart_spo2);
		LineChartView chart_respiratory_rate = (LineChartView) ac
				.findViewById(R.id.chart_respiratory_rate);
		// Each call also finds its own status TextView in the activity, so all eight views must
		// exist in the current layout.
		refreshHeartrateChart(ac, chart_heart, datas);
		refreshTempChart(ac, chart_temp, datas);
		refreshSpo2Chart(ac, chart_spo2, datas);
		refreshRespiratoryChart(ac, chart_respiratory_rate, datas);

	}

	/**
	 * Plots respiration rate and labels the average as too slow below 12, normal from 12 to below
	 * 25, slightly fast from 25 to below 30, and too fast from 30 up.
	 */
	private static void refreshRespiratoryChart(Activity ac,
			LineChartView chart, ArrayList<DeviceData> datas) {

		// Raw respiration values; these, not the plotted points, feed the axis labels and the
		// average.
		ArrayList<Float> hrs_new = new ArrayList<Float>();
		for (int i = 0; i < datas.size(); i++) {
			hrs_new.add(datas.get(i).getRespiration_rate());
		}
		List<Line> lines = new ArrayList<Line>();
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<AxisValue> axisyValues = new ArrayList<AxisValue>();
		List<PointValue> values = new ArrayList<PointValue>();
		// A set of size one means every sample holds the same value; an empty list gives size zero
		// and takes the plain branch.
		HashSet<Float> set = new HashSet<Float>(hrs_new);
		// all values equal: nudge one point so the line is not drawn flat
		if (set.size() == 1) {
			DeviceData data;
			// With one or two samples the line stays flat; from three samples on, one point is
			// lifted.
			if (datas.size() > 2) {
				int Max = datas.size() - 1;
				int Min = 0;
				Random random = new Random();
				// The index is drawn uniformly from 0 to size-1, so any point may be chosen; with
				// 5 samples, nextInt(5) gives 0 to 4. A new Random each call means the lifted
				// point can move on every refresh.
				int result = random.nextInt(Max - Min + 1) + Min;
				for (int i = 0; i < datas.size(); i++) {
					data = datas.get(i);
					if (i == result)
						values.add(new PointValue(i, data
								.getRespiration_rate() + 1));
					else
						values.add(new PointValue(i, data.getRespiration_rate()));
				}
			} else {
				for (int i = 0; i < datas.size(); i++) {
					data = datas.get(i);
					values.add(new PointValue(i, data.getRespiration_rate()));
				}
			}

		} else {
			DeviceData data;

			for (int i = 0; i < datas.size(); i++) {
				data = datas.get(i);
				values.add(new PointValue(i, data.getRespiration_rate()));
			}
		}

		// One series per chart; the x coordinate is the sample index, not a time, so samples are
		// spaced evenly.
		Line line = new Line(values);
		line.setShape(ValueShape.CIRCLE);
		line.setCubic(false);
		line.setFilled(false);
		line.setColor(Color.parseColor("#1aa5e9"));
		line.setHasLabels(false);
		line.setLastPoint(true);
		line.setHasLabelsOnlyForSelected(false);
		line.setHasLines(true);
		line.setHasPoints(true);
		line.setStrokeWidth(1);
		// Points are enabled but drawn with radius zero, so only the connecting segments show.
		line.setPointRadius(0);
		lines.add(line);
		LineChartData data = new LineChartData(lines);
		// Only the two end samples' times are converted; the x-axis shows exactly two labels, at
		// index 0 and index size-1.
		String time_start = CalculationUtils.getTimeBySecondToHour(datas.get(0)
				.getInsert_time());
		String time_end = CalculationUtils.getTimeBySecondToHour(datas.get(
				datas.size() - 1).getInsert_time());
		String[] times = { time_start, time_end };

		axisValues.add(new AxisValue(0, times[0].toCharArray()));
		axisValues
				.add(new AxisValue(hrs_new.size() - 1, times[1].toCharArray()));

		// Min and max come from the raw values, so a lifted point from the nudge branch sits one
		// unit above the top label.
		float max = Collections.max(hrs_new);
		float min = Collections.min(hrs_new);

		// "##0" rounds to a whole number with the default half-even mode, e.g. 97.6 becomes "98"
		// and 96.5 becomes "96".
		axisyValues.add(new AxisValue(min, (new DecimalFormat("##0").format(min)
				+ "").toCharArray()));
		axisyValues.add(new AxisValue(max, (new DecimalFormat("##0").format(max)
				+ "").toCharArray()));

		// The middle label is skipped when all values match, which would place it on the same spot
		// as min and max. Its text uses Float.toString, so min 60 and max 80 show "70.0" and min
		// 60, max 75 show "67.5".
		if (max != min) {
			float middle = (max + min) / 2;
			axisyValues.add(new AxisValue(middle, (middle + "").toCharArray()));
		}

		Axis axisX = new Axis(axisValues);
		Axis axisY = new Axis(axisyValues);
		axisX.setHasTexts(true);
		axisX.setTextSize(10);
		axisX.setTextColor(ac.getResources().getColor(R.color.gray_text));
		axisY.setHasTexts(true);
		axisY.setHasLines(true);
		axisY.setTextSize(10);
		axisY.setHasSeparationLine(false);
		axisY.setTextColor(ac.getResources().getColor(R.color.gray_text));
		data.setAxisXBottom(axisX);
		data.setAxisYLeft(axisY);
		data.setBaseValue(Float.NEGATIVE_INFINITY);

		chart.setLineChartData(data);
		// Zoom is turned off after the data is set; the chart is made visible only further down,
		// with the status label.
		chart.setZoomEnabled(false);

		if (datas.size() != 0) {
			float xl = 0f;
			// The average is a plain arithmetic mean over all samples. For example, 14, 16 and 27
			// sum to 57, the mean is 19, and that falls in the 12 to 25 normal band.
			for (int i = 0; i < hrs_new.size(); i++) {
				xl += hrs_new.get(i);
			}
			xl = xl / hrs_new.size();

			final TextView tv_state = (TextView) ac
					.findViewById(R.id.tv_re_state);
			tv_state.setVisibility(View.VISIBLE);
			chart.setVisibility(View.VISIBLE);

			// The bands are contiguous and cover every finite mean, so exactly one branch sets the
			// text and color.
			if (xl < 12) {
				tv_state.setTextColor(ac.getResources().getColor(
						R.color.red2_text));
				tv_state.setText("过缓");
			} else if (xl >= 12 && xl < 25) {
				tv_state.setTextColor(ac.getResources().getColor(
						R.color.green2_text));
				tv_state.setText("正常");
			} else if (xl >= 25 && xl < 30) {
				tv_state.setTextColor(ac.getResources().getColor(
						R.color.yellow_text));
				tv_state.setText("偏快");
			} else if (xl >= 30) {
				tv_state.setTextColor(ac.getResources().getColor(
						R.color.red2_text));
				tv_state.setText("过快");
			}
		}
	}

	/**
	 * Same pipeline as respiration, applied to SpO2. The average maps to three bands: below 85 is
	 * red, 85 to below 94 is yellow, and 94 or more is green.
	 */
	private static void refreshSpo2Chart(Activity ac, LineChartView chart,
			ArrayList<DeviceData> datas) {
		ArrayList<Float> hrs_new = new ArrayList<Float>();
		for (int i = 0; i < datas.size(); i++) {
			hrs_new.add(datas.get(i).getSpo2());
		}
		List<Line> lines = new ArrayList<Line>();
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<AxisValue> axisyValues = new ArrayList<AxisValue>();
		List<PointValue> values = new ArrayList<PointValue>();
		HashSet<Float> set = new HashSet<Float>(hrs_new);
		// all values equal: nudge one point so the line is not drawn flat
		if (set.size() == 1) {
			DeviceData data;
			if (datas.size() > 2) {
				int Max = datas.size() - 1;
				int Min = 0;
				Random random = new Random();
				int result = random.nextInt(Max - Min + 1) + Min;
				for (int i = 0; i < datas.size(); i++) {
					data = datas.get(i);
					if (i == result)
						values.add(new PointValue(i, data.getSpo2() + 1));
					else
						values.add(new PointValue(i, data.getSpo2()));
				}
			} else {
				for (int i = 0; i < datas.size(); i++) {
					data = datas.get(i);
					values.add(new PointValue(i, data.getSpo2()));
				}
			}

		} else {
			DeviceData data;

			for (int i = 0; i < datas.size(); i++) {
				data = datas.get(i);
				values.add(new PointValue(i, data.getSpo2()));
			}
		}

		Line line = new Line(values);
		line.setShape(ValueShape.CIRCLE);
		line.setCubic(false);
		line.setFilled(false);
		line.setColor(Color.parseColor("#1aa5e9"));
		line.setHasLabels(false);
		line.setLastPoint(true);
		line.setHasLabelsOnlyForSelected(false);
		line.setHasLines(true);
		line.setHasPoints(true);
		line.setStrokeWidth(1);
		line.setPointRadius(0);
		lines.add(line);
		LineChartData data = new LineChartData(lines);
		String time_start = CalculationUtils.getTimeBySecondToHour(datas.get(0)
				.getInsert_time());
		String time_end = CalculationUtils.getTimeBySecondToHour(datas.get(
				datas.size() - 1).getInsert_time());
		String[] times = { time_start, time_end };

		axisValues.add(new AxisValue(0, times[0].toCharArray()));
		axisValues
				.add(new AxisValue(hrs_new.size() - 1, times[1].toCharArray()));

		float max = Collections.max(hrs_new);
		float min = Collections.min(hrs_new);

		axisyValues.add(new AxisValue(min, (new DecimalFormat("##0").format(min)
				+ "").toCharArray()));
		axisyValues.add(new AxisValue(max, (new DecimalFormat("##0").format(max)
				+ "").toCharArray()));

		if (max != min) {
			float middle = (max + min) / 2;
			axisyValues.add(new AxisValue(middle, (middle + "").toCharArray()));
		}

		Axis axisX = new Axis(axisValues);
		Axis axisY = new Axis(axisyValues);
		axisX.setHasTexts(true);
		axisX.setTextSize(10);
		axisX.setTextColor(ac.getResources().getColor(R.color.gray_text));
		axisY.setHasTexts(true);
		axisY.setHasLines(true);
		axisY.setTextSize(10);
		axisY.setHasSeparationLine(false);
		axisY.setTextColor(ac.getResources().getColor(R.color.gray_text));
		data.setAxisXBottom(axisX);
		data.setAxisYLeft(axisY);
		data.setBaseValue(Float.NEGATIVE_INFINITY);

		chart.setLineChartData(data);
		chart.setZoomEnabled(false);

		if (datas.size() != 0) {
			float xl = 0f;
			for (int i = 0; i < hrs_new.size(); i++) {
				xl += hrs_new.get(i);
			}
			xl = xl / hrs_new.size();

			final TextView tv_state = (TextView) ac
					.findViewById(R.id.tv_spo2_state);
			tv_state.setVisibility(View.VISIBLE);
			chart.setVisibility(View.VISIBLE);

			// A mean of 93.9 gets the yellow label and 94.0 the green one. Here the normal label
			// is the top band, not a middle one.
			if (xl < 85) {
				tv_state.setTextColor(ac.getResources().getColor(
						R.color.red2_text));
				tv_state.setText("过低");
			} else if (xl >= 85 && xl < 94) {
				tv_state.setTextColor(ac.getResources().getColor(
						R.color.yellow_text));
				tv_state.setText("偏低");
			} else if (xl >= 94) {
				tv_state.setTextColor(ac.getResources().getColor(
						R.color.green2_text));
				tv_state.setText("正常");
			}
		}
	}


	/**
	 * Plots body temperature. Unlike the other signs, each plotted point and each y label is
	 * rounded to one decimal, and the nudge is 0.2 instead of 1.
	 */
	private static void refreshTempChart(Activity ac, LineChartView chart,
			ArrayList<DeviceData> datas) {
		ArrayList<Float> hrs_new = new ArrayList<Float>();
		for (int i = 0; i < datas.size(); i++) {
			// The list keeps unrounded readings; the average below uses these, not the one-decimal
			// plotted values.
			hrs_new.add(datas.get(i).getBody_temperature());
		}
		List<Line> lines = new ArrayList<Line>();
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<AxisValue> axisyValues = new ArrayList<AxisValue>();
		List<PointValue> values = new ArrayList<PointValue>();
		HashSet<Float> set = new HashSet<Float>(hrs_new);
		// all values equal: nudge one point so the line is not drawn flat
		if (set.size() == 1) {
			DeviceData data;
			if (datas.size() > 2) {
				int Max = datas.size() - 1;
				int Min = 0;
				Random random = new Random();
				int result = random.nextInt(Max - Min + 1) + Min;
				for (int i = 0; i < datas.size(); i++) {
					data = datas.get(i);
					// Formatting with Locale.US symbols makes the decimal separator a dot, so
					// Float.parseFloat can read the text back under any device locale. The 0.2 is
					// added after rounding, e.g. 36.64 plots as 36.6 and the lifted point as 36.8.
					if (i == result)
						values.add(new PointValue(i, Float.parseFloat(new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US)).format(data.getBody_temperature()))+ 0.2f));
					else
						values.add(new PointValue(i, Float.parseFloat(new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US)).format(data.getBody_temperature()))));
				}
			} else {
				for (int i = 0; i < datas.size(); i++) {
					data = datas.get(i);
					values.add(new PointValue(i,Float.parseFloat(new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US)).format(data.getBody_temperature()))));
				}
			}

		} else {
			DeviceData data;
			for (int i = 0; i < datas.size(); i++) {
				data = datas.get(i);
				values.add(new PointValue(i, Float.parseFloat(new DecimalFormat(
						"##0.0", new DecimalFormatSymbols(Locale.US)).format(data.getBody_temperature()))));
			}
		}

		Line line = new Line(values);
		line.setShape(ValueShape.CIRCLE);
		line.setCubic(false);
		line.setFilled(false);
		line.setColor(Color.parseColor("#1aa5e9"));
		line.setHasLabels(false);
		line.setLastPoint(true);
		line.setHasLabelsOnlyForSelected(false);
		line.setHasLines(true);
		line.setHasPoints(true);
		line.setStrokeWidth(1);
		line.setPointRadius(0);
		lines.add(line);
		LineChartData data = new LineChartData(lines);
		
		String time_start = CalculationUtils.getTimeBySecondToHour(datas.get(0).getInsert_time());
		String time_end = CalculationUtils.getTimeBySecondToHour(datas.get(datas.size() - 1).getInsert_time());
		String[] times = { time_start, time_end };

		axisValues.add(new AxisValue(0, times[0].toCharArray()));
		axisValues
				.add(new AxisValue(hrs_new.size() - 1, times[1].toCharArray()));

		// Min and max of the raw values are then rounded to one decimal for comparison and labels.
		float max = Collections.max(hrs_new);
		float min = Collections.min(hrs_new);

		// Rounding can merge distinct raw values: 36.62 and 36.58 both become 36.6, which takes
		// the single-label branch below.
		float max_v = Float.parseFloat(new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US)).format(max));
		float min_v = Float.parseFloat(new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US)).format(min));

		// From here on, max holds the rounded midpoint, not the maximum. Example: raw 36.44 and
		// 37.06 give labels 36.4 and 37.1, and the midpoint 36.75 rounds half-even to 36.8.
		if (max_v != min_v) {
			max = Float.parseFloat(new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US))
					.format((max + min) / 2));
			axisyValues.add(new AxisValue(max, (max + "").toCharArray()));
			axisyValues.add(new AxisValue(min_v, (min_v + "").toCharArray()));
			axisyValues.add(new AxisValue(max_v, (max_v + "").toCharArray()));
		} else {
			max = Float.parseFloat(new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US))
					.format((max + min) / 2));
			axisyValues.add(new AxisValue(max, (max + "").toCharArray()));
		}

		Axis axisX = new Axis(axisValues);
		Axis axisY = new Axis(axisyValues);
		axisX.setHasTexts(true);
		axisX.setTextSize(10);
		axisX.setTextColor(ac.getResources().getColor(R.color.gray_text));
		axisY.setHasTexts(true);
		axisY.setHasLines(true);
		axisY.setTextSize(10);
		axisY.setHasSeparationLine(false);
		axisY.setTextColor(ac.getResources().getColor(R.color.gray_text));
		data.setAxisXBottom(axisX);
		data.setAxisYLeft(axisY);
		data.setBaseValue(Float.NEGATIVE_INFINITY);

		chart.setLineChartData(data);
		chart.setZoomEnabled(false);

		if (datas.size() != 0) {
			float xl = 0f;
			for (int i = 0; i < hrs_new.size(); i++) {
				xl += hrs_new.get(i);
			}
			// Five bands on the raw mean: below 35, 35 to below 36.5, 36.5 to below 37.8, 37.8 to
			// below 39, and 39 and up. The outer bands are red, the next two yellow and the middle
			// one green.
			xl = xl / hrs_new.size();

			final TextView tv_state = (TextView) ac.findViewById(R.id.tv_temp_state);
			tv_state.setVisibility(View.VISIBLE);
			chart.setVisibility(View.VISIBLE);

			if (xl < 35) {
				tv_state.setTextColor(ac.getResources().getColor(R.color.red2_text));
				tv_state.setText("过低");
			} else if (xl >= 35 && xl < 36.5) {
				tv_state.setTextColor(ac.getResources().getColor(R.color.yellow_text));
				tv_state.setText("偏低");
			} else if (xl >= 36.5 && xl < 37.8) {
				tv_state.setTextColor(ac.getResources().getColor(R.color.green2_text));
				tv_state.setText("正常");
			} else if (xl >= 37.8 && xl < 39) {
				tv_state.setTextColor(ac.getResources().getColor(R.color.yellow_text));
				tv_state.setText("偏高");
			} else if (xl >= 39) {
				tv_state.setTextColor(ac.getResources().getColor(R.color.red2_text));
				tv_state.setText("过高");
			}
		}
	}


	/**
	 * Plots heart rate with a bradycardia-style band below 60, a normal band from 60 to below 100,
	 * and a fast band from 100 up. Both out-of-range bands use the red color.
	 */
	private static void refreshHeartrateChart(Activity ac, LineChartView chart,
			ArrayList<DeviceData> datas) {
		ArrayList<Float> hrs_new = new ArrayList<Float>();
		for (int i = 0; i < datas.size(); i++) {
			hrs_new.add(datas.get(i).getHeart_rate());
		}
		List<Line> lines = new ArrayList<Line>();
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<AxisValue> axisyValues = new ArrayList<AxisValue>();
		List<PointValue> values = new ArrayList<PointValue>();

		HashSet<Float> set = new HashSet<Float>(hrs_new);
		// all values equal: nudge one point so the line is not drawn flat
		if (set.size() == 1) {
			DeviceData data;
			if (datas.size() > 2) {
				int Max = datas.size() - 1;
				int Min = 0;
				Random random = new Random();
				// Same random lift as the other integer-scaled signs: one sample gets +1 when
				// three or more samples all read the same.
				final int result = random.nextInt(Max - Min + 1) + Min;
				for (int i = 0; i < datas.size(); i++) {
					data = datas.get(i);
					if (i == result)
						values.add(new PointValue(i, data.getHeart_rate() + 1));
					else
						values.add(new PointValue(i, data.getHeart_rate()));
				}
			} else {
				for (int i = 0; i < datas.size(); i++) {
					data = datas.get(i);
					values.add(new PointValue(i, data.getHeart_rate()));
				}
			}

		} else {
			DeviceData data;
			for (int i = 0; i < datas.size(); i++) {
				data = datas.get(i);
				values.add(new PointValue(i, data.getHeart_rate()));
			}
		}

		Line line = new Line(values);
		line.setShape(ValueShape.CIRCLE);
		line.setCubic(false);
		line.setFilled(false);
		line.setColor(Color.parseColor("#1aa5e9"));
		line.setHasLabels(false);
		line.setLastPoint(true);
		line.setHasLabelsOnlyForSelected(false);
		line.setHasLines(true);
		line.setHasPoints(true);
		line.setStrokeWidth(1);
		line.setPointRadius(0);
		lines.add(line);
		LineChartData data = new LineChartData(lines);
		String time_start = CalculationUtils.getTimeBySecondToHour(datas
				.get(0).getInsert_time());
		
		String time_end = CalculationUtils.getTimeBySecondToHour(datas.get(datas.size() - 1).getInsert_time());

		String[] times = { time_start, time_end };

		axisValues.add(new AxisValue(0, times[0].toCharArray()));
		axisValues.add(new AxisValue(hrs_new.size() - 1, times[1].toCharArray()));

		float max = Collections.max(hrs_new);
		float min = Collections.min(hrs_new);

		// This builder adds the middle y label before min and max, the reverse of the order used
		// for respiration and SpO2; the labels are placed by value, not list order.
		if (max != min) {
			float middle = (max + min) / 2;
			axisyValues.add(new AxisValue(middle, (middle + "").toCharArray()));
		}
		axisyValues.add(new AxisValue(min, (new DecimalFormat("##0").format(min)
				+ "").toCharArray()));
		axisyValues.add(new AxisValue(max, (new DecimalFormat("##0").format(max)
				+ "").toCharArray()));

		Axis axisX = new Axis(axisValues);
		Axis axisY = new Axis(axisyValues);
		axisX.setHasTexts(true);
		axisX.setTextSize(10);
		axisX.setTextColor(ac.getResources().getColor(R.color.gray_text));
		axisY.setHasLines(true);
		axisY.setHasTexts(true);
		axisY.setHasSeparationLine(false);
		axisY.setTextSize(10);
		axisY.setTextColor(ac.getResources().getColor(R.color.gray_text));
		data.setAxisXBottom(axisX);
		data.setAxisYLeft(axisY);
		data.setBaseValue(Float.NEGATIVE_INFINITY);

		chart.setLineChartData(data);
		chart.setZoomEnabled(false);

		if (datas.size() != 0) {
			float xl = 0f;
			for (int i = 0; i < hrs_new.size(); i++) {
				xl += hrs_new.get(i);
			}
			// Example: 58, 62 and 70 average to 63.33, which lands in the 60 to 100 band.
			xl = xl / hrs_new.size();

			final TextView tv_state = (TextView) ac.findViewById(R.id.tv_hr_state);
			tv_state.setVisibility(View.VISIBLE);
			chart.setVisibility(View.VISIBLE);

			// Only the mean is classified, so one out-of-range reading among normal ones can still
			// produce the normal label.
			if (xl < 60) {
				tv_state.setTextColor(ac.getResources().getColor(R.color.red2_text));
				tv_state.setText("过缓");
			} else if (xl >= 60 && xl < 100) {
				tv_state.setTextColor(ac.getResources().getColor(R.color.green2_text));
				tv_state.setText("正常");
			} else if (xl >= 100) {
				tv_state.setTextColor(ac.getResources().getColor(R.color.red2_text));
				tv_state.setText("过速");
			}
		}
	}
}
