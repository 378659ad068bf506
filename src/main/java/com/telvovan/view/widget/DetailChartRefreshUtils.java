/*
 * Draws one-hour detail charts and a blood-pressure chart on a LineChartView, looking up every
 * view by id from the given View or Activity. refreshChart labels six time TextViews from the
 * hour's start value and plots each minute group as its own line, with x taken from the reading's
 * minute. refreshBpChart flattens the per-minute pressure groups into one list, feeds that list to
 * the list adapter, and plots systolic and diastolic series against reading order. Both methods
 * add a transparent two-point line so the auto-fitted viewport always spans a fixed range, then
 * disable zoom so that range stays put.
 */
package com.telvovan.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.model.BpData;
import com.telvovan.data.model.BpMinData;
import com.telvovan.data.model.DetailResult;
import com.telvovan.view.activity.detail.BloodPressureDetailAdapter;
import com.telvovan.view.widget.hellocharts.model.Axis;
import com.telvovan.view.widget.hellocharts.model.AxisValue;
import com.telvovan.view.widget.hellocharts.model.Line;
import com.telvovan.view.widget.hellocharts.model.LineChartData;
import com.telvovan.view.widget.hellocharts.model.PointValue;
import com.telvovan.view.widget.hellocharts.model.ValueShape;
import com.telvovan.view.widget.hellocharts.view.LineChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：详情chart图表刷新统一
 */
public class DetailChartRefreshUtils {

	/**
	 * The views are looked up before the null check, so the layout must contain all seven ids even
	 * when hd is null and nothing is drawn.
	 */
	public static void refreshChart(Context context, View v, DetailResult.HourData hd, int type) {
		LineChartView chartView = (LineChartView) v.findViewById(R.id.chart_detail);
		TextView tv_time1 = (TextView) v.findViewById(R.id.tv_time1);
		TextView tv_time2 = (TextView) v.findViewById(R.id.tv_time2);
		TextView tv_time3 = (TextView) v.findViewById(R.id.tv_time3);
		TextView tv_time4 = (TextView) v.findViewById(R.id.tv_time4);
		TextView tv_time5 = (TextView) v.findViewById(R.id.tv_time5);
		TextView tv_time6 = (TextView) v.findViewById(R.id.tv_time6);
		ArrayList<Float> hrs_new = new ArrayList<>();

		if (hd == null) {
			return;
		}

		{
			ArrayList<DetailResult.MinData> datas = hd.getMds();
			if (datas != null) {
				// The hour is the two characters before the last two of the start value's text,
				// for example "0930" gives "09" and then 9, so the labels read "9:00", "9:10" up
				// to "9:59". Text shorter than four characters throws here, outside the try block.
				String hour_str = String.valueOf(hd.getSt());
				if (!TextUtils.isEmpty(hour_str)) {
					int hour = Integer.parseInt(hour_str.substring(hour_str.length() - 4, hour_str.length() - 2));
					String time1 = hour + ":00";
					String time2 = hour + ":10";
					String time3 = hour + ":20";
					String time4 = hour + ":30";
					String time5 = hour + ":40";
					String time6 = hour + ":59";
					tv_time1.setText(time1);
					tv_time2.setText(time2);
					tv_time3.setText(time3);
					tv_time4.setText(time4);
					tv_time5.setText(time5);
					tv_time6.setText(time6);
				}
				// With an empty minute list the labels are still updated but the chart keeps its
				// previous data.
				if (datas.size() != 0) {

					List<Line> lines = new ArrayList<Line>();

					// An exception stops the loop but keeps the lines already built, so a partial
					// chart plus the range line is still shown.
					try {
						for (int j = 0; j < datas.size(); j++) {
							List<PointValue> values = new ArrayList<>();
							// Each minute group becomes a separate Line, so gaps between groups
							// are not joined by a stroke.
							ArrayList<DetailResult.Data> mds = datas.get(j).getMd();
							if (mds != null && mds.size() != 0) {
								for (int i = 0; i < mds.size(); i++) {
									DetailResult.Data da = mds.get(i);
									hrs_new.add(Float.valueOf(da.getVal()));
									String time = String.valueOf(da.getTime());
									// Only times longer than two characters are plotted; their
									// last two digits are the minute, for example 1437 gives 37,
									// plotted at x 42, or at x 43 when type is 3.
									if(time.length() > 2){
										int minute = Integer.parseInt(time.substring(time.length() - 2, time.length()));
										if (type == 3) {
											values.add(new PointValue(minute + 6, da.getVal()));
										} else {
											values.add(new PointValue(minute + 5, da.getVal()));
										}
									}
								}
							}

							Line line = new Line(values);
							line.setShape(ValueShape.CIRCLE);
							line.setCubic(false);
							line.setFilled(false);
							line.setColor(context.getResources().getColor(R.color.bg2_white));
							line.setHasLabels(false);
							line.setHasLabelsOnlyForSelected(false);
							line.setHasLines(true);
							line.setHasPoints(false);
							line.setStrokeWidth(1);
							line.setPointRadius(0);
							lines.add(line);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Invisible line that fixes the Y range for each chart type
					List<PointValue> values2 = new ArrayList<>();
					// The invisible line spans x 0 to 59 with the type's lowest and highest y, for
					// example 40 to 120 for type 1, so the viewport covers at least that range.
					// Any other type adds no points and leaves the range to the data alone.
					switch (type) {
					case 1:
						values2.add(new PointValue(0, 40f));
						values2.add(new PointValue(59f, 120f));
						break;
					case 2:
						values2.add(new PointValue(0, 89f));
						values2.add(new PointValue(59f, 100f));
						break;
					case 3:
						values2.add(new PointValue(0, 12f));
						values2.add(new PointValue(59f, 30f));
						break;
					case 4:
						values2.add(new PointValue(0, 36f));
						values2.add(new PointValue(59f, 38f));
						break;
					case 5:
						values2.add(new PointValue(0, 36f));
						values2.add(new PointValue(59f, 38f));
						break;

					default:
						break;
					}
					Line line2 = new Line(values2);
					line2.setShape(ValueShape.CIRCLE);
					line2.setCubic(false);
					line2.setFilled(false);
					// Transparent colour keeps the range line out of sight while it still counts
					// when the viewport is computed.
					line2.setColor(context.getResources().getColor(android.R.color.transparent));
					line2.setHasLabels(false);
					line2.setHasLabelsOnlyForSelected(false);
					line2.setHasLines(true);
					line2.setHasPoints(false);
					line2.setStrokeWidth(1);
					line2.setPointRadius(0);

					lines.add(line2);

					LineChartData data = new LineChartData(lines);

					Axis axisX = new Axis();
					axisX.setTextColor(context.getResources().getColor(R.color.bg2_white));
					axisX.setValues(null);

					Axis axisY = new Axis();
					axisY.setTextSize(12);
					axisY.setHasLines(true);
					axisY.setTextColor(context.getResources().getColor(R.color.bg2_white));
					axisY.setInside(true);
					axisY.setLineColor(context.getResources().getColor(R.color.bg2_white));
					axisY.setHasSeparationLine(false);
					data.setAxisXBottom(axisX);
					data.setAxisYLeft(axisY);
					data.setBaseValue(Float.NEGATIVE_INFINITY);

					chartView.setLineChartData(data);
					// With zoom off, the viewport set by the data and the range line cannot be
					// changed by the user.
					chartView.setZoomEnabled(false);
				}
			}
		}
	}

	/**
	 * arrayList must be non-null, and each element's getDatas() must be non-null, or addAll
	 * throws; groups are appended in list order, and count is only passed on to the CoverView at
	 * the end.
	 */
	public static void refreshBpChart(Activity ac, ArrayList<BpMinData> arrayList, int count) {
		LineChartView chartView = (LineChartView) ac.findViewById(R.id.chart_bp_detail);
		FixedListview listView = (FixedListview) ac.findViewById(R.id.list_bp);
		ArrayList<BpData> datas = new ArrayList<>();

		for (int i = 0; i < arrayList.size(); i++) {
			BpMinData bm = arrayList.get(i);
			datas.addAll(bm.getDatas());
		}
		
		BloodPressureDetailAdapter adapter = new BloodPressureDetailAdapter(ac, datas,
				false);
		// The list and the chart are built from the same flattened list, so row i matches chart
		// point i + 1.
		listView.setAdapter(adapter);
		
		List<Line> lines = new ArrayList<Line>();
		List<PointValue> values = new ArrayList<>();
		// Readings are placed by position, not time: the first at x 1, the second at x 2, and so
		// on.
		for (int i = 0; i < datas.size(); i++) {
			BpData bp = datas.get(i);
			values.add(new PointValue(i + 1, bp.getSbp()));
		}
		Line line = new Line(values);
		line.setShape(ValueShape.CIRCLE);
		line.setCubic(false);
		line.setFilled(false);
		line.setColor(ac.getResources().getColor(R.color.bg2_white));
		line.setHasLabels(false);
		line.setHasLabelsOnlyForSelected(false);
		line.setHasLines(true);
		line.setHasPoints(false);
		line.setStrokeWidth(1);
		line.setPointRadius(2);
		
		lines.add(line);
		
		List<PointValue> values2 = new ArrayList<>();
		for (int i = 0; i < datas.size(); i++) {
			BpData bp = datas.get(i);
			values2.add(new PointValue(i + 1, bp.getDbp()));
		}
		// The diastolic series is drawn in yellow to tell it apart from the white systolic line.
		Line line2 = new Line(values2);
		line2.setShape(ValueShape.CIRCLE);
		line2.setCubic(false);
		line2.setFilled(false);
		line2.setColor(Color.parseColor("#fff600"));
		line2.setHasLabels(false);
		line2.setHasLabelsOnlyForSelected(false);
		line2.setHasLines(true);
		line2.setHasPoints(false);
		line2.setStrokeWidth(1);
		line2.setPointRadius(0);
		
		lines.add(line2);
		
		// Invisible line that fixes the chart range
		List<PointValue> values3 = new ArrayList<>();
		// This range line forces the viewport to cover at least x 0 to 10 and y 60 to 130; more
		// than ten readings or values outside that band widen it.
		values3.add(new PointValue(0, 60f)); 
		values3.add(new PointValue(10f, 130f));
		Line line3 = new Line(values3);
		line3.setShape(ValueShape.CIRCLE);
		line3.setCubic(false);
		line3.setFilled(false);
		line3.setColor(ac.getResources().getColor(android.R.color.transparent));
		line3.setHasLabels(false);
		line3.setHasLabelsOnlyForSelected(false);
		line3.setHasLines(true);
		line3.setHasPoints(false);
		line3.setStrokeWidth(1);
		line3.setPointRadius(0);

		lines.add(line3);

		LineChartData data = new LineChartData(lines);

		List<AxisValue> axisValueXs = new ArrayList<>();

		// Eleven fixed X labels, "1" to "11", match reading positions rather than times.
		for (int i = 0; i < 11; i++) {
			axisValueXs.add(new AxisValue(i + 1, (i + 1 + "").toCharArray()));
		}

		Axis axisX = new Axis(axisValueXs);
		axisX.setTextColor(ac.getResources().getColor(R.color.bg2_white));
		axisX.setHasSeparationLine(true);
		axisX.setLineColor(ac.getResources().getColor(R.color.bg2_white));

		axisX.setTextSize(12);
		axisX.setTextColor(ac.getResources().getColor(R.color.bg2_white));

		Axis axisY = new Axis();
		axisY.setTextSize(12);
		axisY.setHasLines(true);
		axisY.setTextColor(ac.getResources().getColor(R.color.bg2_white));
		axisY.setInside(true);
		axisY.setLineColor(ac.getResources().getColor(R.color.bg2_white));
		axisY.setHasSeparationLine(false);

		data.setAxisXBottom(axisX);
		data.setAxisYLeft(axisY);
		data.setBaseValue(Float.NEGATIVE_INFINITY);

		chartView.setLineChartData(data);
		chartView.setZoomEnabled(false);
		
		// The cover is reset before setDays receives the original grouped list and count.
		CoverView cv = (CoverView) ac.findViewById(R.id.cv_bp);
		cv.refresCover();
		cv.setDays(arrayList, count);
		

	}
}
