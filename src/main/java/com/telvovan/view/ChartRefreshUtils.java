/*
 * Fills four small home-page trend charts (heart rate, temperature, oxygen saturation and
 * respiration) from a list of device readings. Each chart is labelled with a status for the latest
 * reading and with the midpoint of the range. initChart loads readings from the database, while
 * refreshChart reuses the shared AppContext list. Both skip all work on an empty list and then run
 * the same four refreshers, each of which looks up its own views in the activity by id. Each
 * refresher plots one point per reading at x equal to its index, with axes and interaction turned
 * off.
 */
package com.telvovan.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.bean.DeviceData;
import com.telvovan.db.DeviceDatabaseManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 设备数据刷新工具，对健康图表进行数据刷新
 * 
 * 
 */
public class ChartRefreshUtils {
	/**
	 * 隐藏键盘
	 * 
	 * @param context
	 */
	public static void hideInputMethod(Activity context) {
		// peekDecorView returns null if the window has no decor yet, and then there is no window
		// token to hide the keyboard from.
		View view = context.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void initChart(Activity ac) {
		ArrayList<DeviceData> datas = DeviceDatabaseManager
				.getDeviceDatasForHomePage();
		// A null or empty list returns before any chart is touched, so the views keep their
		// previous content.
		if (datas == null || datas.size() == 0) {
			return;
		}
		// 心率
		refreshHr(ac, datas);

		// 体温
		refreshTemp(ac, datas);

		// 血氧 （简单建模）
		refreshSp2(ac, datas);

		// 呼吸率
		refreshRespiratory(ac, datas);

	}

	/**
	 * Reads the shared static list on each call, so it shows whatever was last stored there. Null
	 * and empty both leave the charts as they are.
	 */
	public static void refreshChart(Activity ac) {
		if (AppContext.mDatas == null || AppContext.mDatas.size() == 0) {
			return;
		}
		// 心率
		refreshHr(ac, AppContext.mDatas);

		// 体温
		refreshTemp(ac, AppContext.mDatas);

		// 血氧 （简单建模）
		refreshSp2(ac, AppContext.mDatas);

		// 呼吸率
		refreshRespiratory(ac, AppContext.mDatas);
	}

	/**
	 * 刷新呼吸率图表
	 */
	private static void refreshRespiratory(Activity ac,
			ArrayList<DeviceData> datas) {
		LineChartView chart = (LineChartView) ac
				.findViewById(R.id.chart_respiratory);
		// Collects the raw rates so the min and max shown in the number label can be found.
		ArrayList<Float> hrs_new = new ArrayList<Float>();

		List<Line> lines = new ArrayList<Line>();
		List<PointValue> values = new ArrayList<PointValue>();

		// x is the list index, so points are evenly spaced no matter when each reading was taken.
		for (int i = 0; i < datas.size(); i++) {
			DeviceData data = datas.get(i);
			hrs_new.add((float) data.getRespiration_rate());
			values.add(new PointValue(i, data.getRespiration_rate()));
		}

		Line line = new Line(values);
		line.setColor(ac.getResources().getColor(R.color.bg2_white));
		line.setShape(ValueShape.CIRCLE);
		line.setCubic(false);
		line.setFilled(false);
		line.setHasLabels(false);
		line.setHasLabelsOnlyForSelected(false);
		line.setHasLines(true);
		line.setLastPoint(true);
		line.setHasPoints(true);
		line.setStrokeWidth(1.2f);
		// Radius 0 hides the circle markers even though points are enabled, leaving only the thin
		// line.
		line.setPointRadius(0);
		lines.add(line);

		LineChartData line_data = new LineChartData(lines);
		// Null axes draw no axes, leaving a bare sparkline.
		line_data.setAxisXBottom(null);
		line_data.setAxisYLeft(null);

		chart.setLineChartData(line_data);
		chart.setInteractive(false);
		chart.setZoomEnabled(false);

		// Always true after the callers' empty checks. The state is judged on the last reading
		// only, while the number comes from all readings.
		if (datas.size() != 0) {
			DeviceData data = datas.get(datas.size() - 1);
			if (data != null) {
				float rate = data.getRespiration_rate();
				TextView tv_state = (TextView) ac
						.findViewById(R.id.tv_respiratory_state);

				// A chart hidden in the layout becomes visible only here, after its data has been
				// set.
				chart.setVisibility(View.VISIBLE);
				// Bands are: below 12 red, 12 up to 25 normal, 25 up to 30 yellow, and 30 and over
				// red. For example, 26 falls in the yellow band.
				if (rate < 12) {
					tv_state.setTextColor(ac.getResources().getColor(
							R.color.red_text));
					tv_state.setText("过缓");
				} else if (rate >= 12 && rate < 25) {
					tv_state.setTextColor(ac.getResources().getColor(
							R.color.caldroid_white));
					tv_state.setText("正常");
				} else if (rate >= 25 && rate < 30) {
					tv_state.setTextColor(ac.getResources().getColor(
							R.color.yellow_text));
					tv_state.setText("偏快");
				} else if (rate >= 30) {
					tv_state.setTextColor(ac.getResources().getColor(
							R.color.red_text));
					tv_state.setText("过快");
				}

				TextView tv_num = (TextView) ac
						.findViewById(R.id.tv_respiratory_num);
				tv_num.setVisibility(View.VISIBLE);
				// Shows the midpoint of the lowest and highest reading, not the mean. Rates 14, 16
				// and 22 give (22 + 14) / 2 = 18.
				float max = Collections.max(hrs_new);
				float min = Collections.min(hrs_new);
				float middle = (max + min) / 2;

				// DecimalFormat rounds half-even by default, so a midpoint of 18.5 shows as 18 and
				// 19.5 shows as 20.
				tv_num.setText(new DecimalFormat("##0").format(middle));
			}
		}
	}

	/**
	 * 刷新血氧图表
	 */
	private static void refreshSp2(Activity ac, ArrayList<DeviceData> datas) {
		LineChartView chart = (LineChartView) ac.findViewById(R.id.chart_sp2);
		ArrayList<Float> hrs_new = new ArrayList<Float>();

		List<Line> lines = new ArrayList<Line>();
		List<PointValue> values = new ArrayList<PointValue>();

		for (int i = 0; i < datas.size(); i++) {
			DeviceData data = datas.get(i);
			hrs_new.add((float) data.getSpo2());
			values.add(new PointValue(i, data.getSpo2()));
		}

		Line line = new Line(values);
		line.setColor(ac.getResources().getColor(R.color.bg2_white));
		line.setShape(ValueShape.CIRCLE);
		line.setCubic(false);
		line.setFilled(false);
		line.setHasLabels(false);
		line.setLastPoint(true);
		line.setHasLabelsOnlyForSelected(false);
		line.setHasLines(true);
		line.setHasPoints(true);
		line.setStrokeWidth(1.2f);
		line.setPointRadius(0);
		lines.add(line);

		LineChartData line_data = new LineChartData(lines);
		line_data.setAxisXBottom(null);
		line_data.setAxisYLeft(null);

		chart.setLineChartData(line_data);
		chart.setInteractive(false);
		chart.setZoomEnabled(false);

		if (datas.size() != 0) {
			DeviceData data = datas.get(datas.size() - 1);
			if (data != null) {
				float sp2 = data.getSpo2();
				TextView tv_state = (TextView) ac.findViewById(R.id.tv_sp2_state);

				chart.setVisibility(View.VISIBLE);
				// Below 85 is red, 85 up to 94 is yellow, and 94 and above is normal. A reading of
				// 93 is yellow.
				if (sp2 < 85) {
					tv_state.setTextColor(ac.getResources().getColor(
							R.color.red_text));
					tv_state.setText("过低");
				} else if (sp2 >= 85 && sp2 < 94) {
					tv_state.setTextColor(ac.getResources().getColor(
							R.color.yellow_text));
					tv_state.setText("偏低");
				} else if (sp2 >= 94) {
					tv_state.setTextColor(ac.getResources().getColor(
							R.color.caldroid_white));
					tv_state.setText("正常");
				}

				TextView tv_num = (TextView) ac.findViewById(R.id.tv_spo2_num);
				tv_num.setVisibility(View.VISIBLE);
				float max = Collections.max(hrs_new);
				float min = Collections.min(hrs_new);
				float middle = (max + min) / 2;

				tv_num.setText(new DecimalFormat("##0").format(middle));
			}
		}
	}

	/**
	 * 刷新体温图表
	 */
	private static void refreshTemp(Activity ac, ArrayList<DeviceData> datas) {
		LineChartView chart = (LineChartView) ac.findViewById(R.id.chart_temp);
		ArrayList<Float> hrs_new = new ArrayList<Float>();

		List<Line> lines = new ArrayList<Line>();
		List<PointValue> values = new ArrayList<PointValue>();

		for (int i = 0; i < datas.size(); i++) {
			DeviceData data = datas.get(i);
			// Rounds each temperature to one decimal by formatting it and parsing it back. US
			// symbols keep the decimal separator a dot, so parseFloat does not fail where the
			// default locale uses a comma. For example, 36.74 becomes 36.7.
			float temp = Float.parseFloat(new DecimalFormat("##0.0",
					DecimalFormatSymbols.getInstance(Locale.US))
					.format(data.getBody_temperature()));
			hrs_new.add(temp);
			values.add(new PointValue(i, temp));
		}

		Line line = new Line(values);
		line.setColor(ac.getResources().getColor(R.color.bg2_white));
		line.setShape(ValueShape.CIRCLE);
		line.setCubic(false);
		line.setFilled(false);
		line.setHasLabels(false);
		line.setLastPoint(true);
		line.setHasLabelsOnlyForSelected(false);
		line.setHasLines(true);
		line.setHasPoints(true);
		line.setStrokeWidth(1.2f);
		line.setPointRadius(0);
		lines.add(line);

		LineChartData line_data = new LineChartData(lines);
		line_data.setAxisXBottom(null);
		line_data.setAxisYLeft(null);

		chart.setLineChartData(line_data);
		chart.setInteractive(false);
		chart.setZoomEnabled(false);

		if (datas.size() != 0) {
			DeviceData data = datas.get(datas.size() - 1);
			if (data != null) {
				// The status uses the unrounded latest value, so 36.48 is judged below 36.5 even
				// though it is plotted as 36.5.
				float temp = data.getBody_temperature();
				TextView tv_state = (TextView) ac.findViewById(R.id.tv_temp_state);
				chart.setVisibility(View.VISIBLE);
				
				// Five bands: below 35 and 39 or more are red, 35 up to 36.5 and 37.8 up to 39 are
				// yellow, and 36.5 up to 37.8 is normal. Each lower bound is inclusive.
				if (temp < 35) {
					tv_state.setTextColor(ac.getResources().getColor(R.color.red_text));
					tv_state.setText("过低");
				} else if (temp >= 35 && temp < 36.5) {
					tv_state.setTextColor(ac.getResources().getColor(R.color.yellow_text));
					tv_state.setText("偏低");
				} else if (temp >= 36.5 && temp < 37.8) {
					tv_state.setTextColor(ac.getResources().getColor(R.color.caldroid_white));
					tv_state.setText("正常");
				} else if(temp>=37.8 && temp < 39){
					tv_state.setTextColor(ac.getResources().getColor(R.color.yellow_text));
					tv_state.setText("偏高");
				} else if(temp>=39){
					tv_state.setTextColor(ac.getResources().getColor(R.color.red_text));
					tv_state.setText("过高");
				}

				TextView tv_num = (TextView) ac.findViewById(R.id.tv_temp_num);
				tv_num.setVisibility(View.VISIBLE);
				float max = Collections.max(hrs_new);
				float min = Collections.min(hrs_new);
				float middle = (max + min) / 2;

				// Uses one decimal and the default locale's symbols, unlike the per-point rounding
				// above. Points 36.6 and 37.0 give 36.8.
				tv_num.setText(new DecimalFormat("##0.0").format(middle));
			}
		}
	}

	/**
	 * 刷新心率图表
	 */
	private static void refreshHr(Activity ac, ArrayList<DeviceData> datas) {
		LineChartView chart = (LineChartView) ac
				.findViewById(R.id.chart_heartrate);
		ArrayList<Float> hrs_new = new ArrayList<Float>();

		List<Line> lines = new ArrayList<Line>();
		List<PointValue> values = new ArrayList<PointValue>();

		for (int i = 0; i < datas.size(); i++) {
			DeviceData data = datas.get(i);
			// Heart rate is converted to float so the midpoint can keep a half. For example, 61
			// and 80 give 70.5, which shows as 70 after half-even rounding.
			hrs_new.add((float) data.getHeart_rate());
			values.add(new PointValue(i, data.getHeart_rate()));
		}

		Line line = new Line(values);
		line.setColor(ac.getResources().getColor(R.color.bg2_white));
		line.setShape(ValueShape.CIRCLE);
		line.setCubic(false);
		line.setLastPoint(true);
		line.setFilled(false);
		line.setHasLabels(false);
		line.setHasLabelsOnlyForSelected(false);
		line.setHasLines(true);
		line.setHasPoints(true);
		line.setStrokeWidth(1.2f);
		line.setPointRadius(0);
		lines.add(line);

		LineChartData line_data = new LineChartData(lines);
		line_data.setAxisXBottom(null);
		line_data.setAxisYLeft(null);

		chart.setLineChartData(line_data);
		chart.setInteractive(false);
		chart.setZoomEnabled(false);

		if (datas.size() != 0) {
			DeviceData data = datas.get(datas.size() - 1);
			if (data != null) {
				float hr = (float) data.getHeart_rate();
				TextView tv_state = (TextView) ac
						.findViewById(R.id.tv_heartrate_state);

				chart.setVisibility(View.VISIBLE);
				// Below 60 is slow, 60 to 100 inclusive is normal, and above 100 is fast;
				// all three are compared against the latest reading.
				if (hr < 60) {
					tv_state.setTextColor(ac.getResources().getColor(
							R.color.red_text));
					tv_state.setText("过缓");
				} else if (hr >= 60 && hr <= 100) {
					tv_state.setTextColor(ac.getResources().getColor(
							R.color.caldroid_white));
					tv_state.setText("正常");
				} else if (hr > 100) {
					tv_state.setTextColor(ac.getResources().getColor(
							R.color.red_text));
					tv_state.setText("过速");
				}

				TextView tv_num = (TextView) ac
						.findViewById(R.id.tv_heartrate_num);
				tv_num.setVisibility(View.VISIBLE);
				float max = Collections.max(hrs_new);
				float min = Collections.min(hrs_new);
				float middle = (max + min) / 2;

				tv_num.setText(new DecimalFormat("##0").format(middle));
			}
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static float dip2px(Context context, float dipValue) {
		// Adds 0.5 after scaling and returns the float as is, so 10 dp at density 1.5 gives 15.5.
		// A caller that truncates the result to int gets the rounded value 15.
		float scale = context.getResources().getDisplayMetrics().density;
		return (dipValue * scale + 0.5f);
	}
}
