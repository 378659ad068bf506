/*
 * Draws one hour of minute-level readings for a chosen measure on the detail page's chart, and
 * labels the time axis from the hour's start. Each minute group becomes its own line, with x at
 * the minute of the reading plus a small offset. A transparent guide line follows, fixing a value
 * range for each type, and both axes are drawn in the same light colour.
 */
package com.telvovan.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.bean.DetailResult;
import com.telvovan.utils.CalculationUtils;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 详细页面图表刷新工具类
 * 
 * 
 */
public class DetailChartRefreshUtils {
	/**
	 * 刷新详细页面图表
	 * 
	 * @param context
	 *            上下文
	 * @param v
	 *            当前显示的v
	 * @param hd
	 *            提供的数据
	 * @param type
	 *            类型（0：心率，1：血氧， 2：呼吸率，3：体温）
	 */
	public static void refreshChart(Context context, View v, DetailResult.HourData hd, int type) {
		LineChartView chartView = (LineChartView) v
				.findViewById(R.id.chart_detail);
		TextView tv_time1 = (TextView) v.findViewById(R.id.tv_time1);
		TextView tv_time2 = (TextView) v.findViewById(R.id.tv_time2);
		TextView tv_time3 = (TextView) v.findViewById(R.id.tv_time3);
		TextView tv_time4 = (TextView) v.findViewById(R.id.tv_time4);
		TextView tv_time5 = (TextView) v.findViewById(R.id.tv_time5);
		TextView tv_time6 = (TextView) v.findViewById(R.id.tv_time6);
		ArrayList<Float> hrs_new = new ArrayList<Float>();
		
		// A null hour or data list returns before the time labels are written. An empty list
		// returns after them, leaving the chart itself untouched.
		if (hd == null) {
			return;
		}

		ArrayList<DetailResult.MinData> datas = hd.getDatas();
		if (datas == null) {
			return;
		}
		// The start is in seconds, and appending three zeros turns it into milliseconds before the
		// hour is extracted. For example, 1000 becomes 1000000.
		int hour = CalculationUtils.getDateByHour(Long.parseLong(hd.getStart()
				+ "000"));
		String time1 = hour + ":00";
		String time2 = hour + ":10";
		String time3 = hour + ":20";
		String time4 = hour + ":30";
		String time5 = hour + ":40";
		// The last label reads :59 rather than :50, marking the end of the hour.
		String time6 = hour + ":59";

		tv_time1.setText(time1);
		tv_time2.setText(time2);
		tv_time3.setText(time3);
		tv_time4.setText(time4);
		tv_time5.setText(time5);
		tv_time6.setText(time6);

		if (datas.size() == 0) {
			return;
		}
		List<Line> lines = new ArrayList<Line>();

		// A failure such as a non-numeric timestamp stops the loop. Lines already built are kept,
		// and the rest of the hour is dropped.
		try {
			for (int j = 0; j < datas.size(); j++) {
				List<PointValue> values = new ArrayList<PointValue>();
				ArrayList<DetailResult.Data> das = datas.get(j).getMindata();
				if (das != null) {

					for (int i = 0; i < das.size(); i++) {
						DetailResult.Data da = das.get(i);
						hrs_new.add((float)da.getVal());
						int minute = CalculationUtils
								.getDateByMin(Long.parseLong(da.getCollect_at()
										+ "000"));
						// Temperature is shifted by 6 and the other measures by 5, so a reading at
						// minute 10 lands at x 16 or x 15.
						if(type==3){
							values.add(new PointValue(minute + 6, da.getVal()));
						}else{
							values.add(new PointValue(minute + 5, da.getVal()));
						}
					}
				}

				Line line = new Line(values);
				line.setShape(ValueShape.CIRCLE);
				line.setCubic(false);
				line.setFilled(false);
				line.setColor(context.getResources().getColor(R.color.bg2_white));
				line.setHasLabels(false);
				line.setLastPoint(true);
				line.setHasLabelsOnlyForSelected(false);
				line.setHasLines(true);
				line.setHasPoints(true);
				line.setStrokeWidth(1);
				line.setPointRadius(0);
				lines.add(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 普通折线分界线
		List<PointValue> values = new ArrayList<PointValue>();
		// An unknown type leaves this list empty, giving a guide line with no points.
		switch (type) {
		case 0:
			values.add(new PointValue(0, 40));
			values.add(new PointValue(59, 120));
			break;
		case 1:
			values.add(new PointValue(0, 89));
			values.add(new PointValue(59, 100));
			break;
		case 2:
			values.add(new PointValue(0, 12));
			values.add(new PointValue(59, 30));
			break;
		case 3:
			values.add(new PointValue(0, 36));
			values.add(new PointValue(59, 38));
			break;
		}

		Line line = new Line(values);
		line.setShape(ValueShape.CIRCLE);
		line.setCubic(false);
		line.setFilled(false);
		// Transparent so it is never seen, while its two corner points still count toward the
		// chart's extents. For heart rate, that is 40 to 120 across x 0 to 59.
		line.setColor(context.getResources().getColor(android.R.color.transparent));
		line.setHasLabels(false);
		line.setLastPoint(true);
		line.setHasLabelsOnlyForSelected(false);
		line.setHasLines(true);
		line.setHasPoints(true);
		line.setStrokeWidth(1);
		line.setPointRadius(0);
		lines.add(line);

		LineChartData data = new LineChartData(lines);
		Axis axisX = new Axis();
		axisX.setTextColor(context.getResources().getColor(R.color.bg2_white));

		Axis axisY = new Axis();
		axisY.setTextSize(12);
		axisY.setHasLines(true);
		axisY.setHasTexts(true);
		axisY.setTextColor(context.getResources().getColor(R.color.bg2_white));
		axisY.setInside(true);
		axisY.setLineColor(context.getResources().getColor(R.color.bg2_white));
		axisY.setHasSeparationLine(false);

		data.setAxisXBottom(axisX);
		data.setAxisYLeft(axisY);
		data.setBaseValue(Float.NEGATIVE_INFINITY);
		chartView.setLineChartData(data);
		chartView.setZoomEnabled(false);
	}
}
