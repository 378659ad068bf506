/*
 * Draws four line charts from one list of DeviceData records and sets a colored status word beside
 * each chart. handlerMainData finds the charts in the activity and passes the same list to one
 * refresh method per chart; the methods share no state, and each rebuilds its chart from scratch.
 * Each method plots one reading per record with the record's index as x. It labels the x axis only
 * at the first and last point with insert times, puts two labels on the y axis from the rounded
 * minimum and maximum, and sorts the mean reading into a status band. The list must hold at least
 * one record, because every method reads its first element.
 */
package com.telvovan.view.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.model.DeviceData;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.view.widget.hellocharts.model.Axis;
import com.telvovan.view.widget.hellocharts.model.AxisValue;
import com.telvovan.view.widget.hellocharts.model.Line;
import com.telvovan.view.widget.hellocharts.model.LineChartData;
import com.telvovan.view.widget.hellocharts.model.PointValue;
import com.telvovan.view.widget.hellocharts.model.ValueShape;
import com.telvovan.view.widget.hellocharts.view.LineChartView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Has only static methods and no fields, so calls share nothing except the activity views they
 * write to.
 */
public class SportChartRefreshUtils {
    /**
     * Looks up the four chart views by id in the activity's current layout and refreshes them in a
     * fixed order: heart, temperature, oxygen, respiration. No method changes the list. Each chart
     * method reads the first record, so an empty list throws IndexOutOfBoundsException in the
     * heart chart call, and the later charts are left as they were.
     */
    public static void handlerMainData(Activity activity, ArrayList<DeviceData> datas) {
        LineChartView chart_heart = (LineChartView) activity.findViewById(R.id.chart_heart);
        LineChartView chart_temp = (LineChartView) activity.findViewById(R.id.chart_temp);
        LineChartView chart_spo2 = (LineChartView) activity.findViewById(R.id.chart_spo2);
        LineChartView chart_respiratory_rate = (LineChartView) activity.findViewById(R.id.chart_respiratory_rate);
        //初始化心率图表的显示数据
        refreshHeartrateChart(activity, chart_heart, datas);
        //初始化体温图表的显示数据
        refreshTempChart(activity, chart_temp, datas);
        //初始化血氧图表的显示数据
        refreshSpo2Chart(activity, chart_spo2, datas);
        //初始化呼吸率图表的显示数据
        refreshRespiratoryChart(activity, chart_respiratory_rate, datas);
    }



    /**
     * Plots getRespiration_rate for every record and sets tv_re_state from the mean; its steps
     * match refreshSpo2Chart except for the field read, the status view and the bands.
     */
    private static void refreshRespiratoryChart(Activity ac, LineChartView chart, ArrayList<DeviceData> datas) {

        // One float per record in list order, so position i here is also record i and the x of
        // point i; this list feeds the flat-line check, the y-axis range and the mean.
        ArrayList<Float> hrs_new = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            DeviceData ed1 = datas.get(i);
            hrs_new.add((float) ed1.getRespiration_rate());
        }
        List<Line> lines = new ArrayList<Line>(); //定义一个类型为Line的集合，用于存放即将在图表上绘制的曲线。
        List<AxisValue> axisValues = new ArrayList<AxisValue>(); //定义一个集合用于存放即将在x轴上显示的坐标点
        List<AxisValue> axisyValues = new ArrayList<AxisValue>(); //定义一个集合用于存放即将在y轴上显示的坐标点
        List<PointValue> values = new ArrayList<PointValue>();    //用于表示曲线上的每一个坐标点

        //所有值相同时，随机抬高一个点，使曲线不呈一条直线
        if (new HashSet<>(hrs_new).size() == 1) {
            int size = datas.size();
            // The raise needs at least three records; with one record nextInt would receive 0 and
            // throw IllegalArgumentException, and with two records the points are kept unchanged.
            if (size > 2) {
                Random r = new Random();
                // nextInt(size - 1) already lies in 0..size-2, so the modulo by size changes
                // nothing and the last point is never the raised one; five records give s in 0..3.
                int s = r.nextInt(datas.size() - 1) % (datas.size() - 1 - 0 + 1) + 0;
                for (int i = 0; i < datas.size(); i++) {
                    DeviceData ed1 = datas.get(i);
                    if (i == s) {
                        // The raised point sits one unit above the shared value, e.g. 16
                        // everywhere but 17 at index s; hrs_new keeps the unraised values, so the
                        // axis range and the mean ignore the bump.
                        values.add(new PointValue(i, ed1.getRespiration_rate() + 1));
                    } else {
                        values.add(new PointValue(i, ed1.getRespiration_rate()));
                    }
                }
            } else {
                for (int i = 0; i < datas.size(); i++) {
                    DeviceData ed1 = datas.get(i);
                    values.add(new PointValue(i, ed1.getRespiration_rate()));
                }
            }
        } else {
            for (int i = 0; i < datas.size(); i++) {
                DeviceData ed1 = datas.get(i);
                values.add(new PointValue(i, ed1.getRespiration_rate()));
            }
        }

        Line line = new Line(values);       //将之前设置的点转化为一个line
        line.setShape(ValueShape.CIRCLE);   //每个坐标点的形状为圆形
        line.setCubic(false);               //曲线不平滑显示
        line.setFilled(false);              //不对曲线下方填充
        line.setColor(Color.parseColor("#1aa5e9"));
        line.setHasLabels(false);           //不显示标签
        line.setHasLabelsOnlyForSelected(false);    //触碰点时，不显示标签
        line.setHasLines(true);             //有曲线
        line.setHasPoints(false);            //不显示点
        line.setStrokeWidth(1);
        line.setPointRadius(0);  //图表节点半径
        lines.add(line);
        LineChartData data = new LineChartData(lines);//把line的集合装入LineChartData中
        // Takes the first and last records' insert times, which needs a non-empty list, and
        // formats them with CalculationUtils.COLON_HOUR_MIN for the two x labels.
        String time_start = CalculationUtils.getStringDateBySecond(datas.get(0).getInsert_time(), CalculationUtils.COLON_HOUR_MIN);
        String time_end = CalculationUtils.getStringDateBySecond(datas.get(datas.size() - 1).getInsert_time(), CalculationUtils.COLON_HOUR_MIN);
        String[] times = new String[]{time_start, time_end};
        axisValues.add(new AxisValue(0, times[0].toCharArray()));
        // One value per record makes hrs_new.size() - 1 the last point's x, so the end time sits
        // under the last point.
        axisValues.add(new AxisValue(hrs_new.size() - 1, times[1].toCharArray()));
        //设定y轴坐标的最小值与最大值
        int max = Integer.parseInt(new DecimalFormat("##0").format(Collections.max(hrs_new)));
        int min = Integer.parseInt(new DecimalFormat("##0").format(Collections.min(hrs_new)));
        axisyValues.add(new AxisValue(min, String.valueOf(min).toCharArray()));
        // Only two y labels are made: the minimum at its own height, and the maximum's text drawn
        // one unit lower; min 14 and max 20 put "14" at 14 and "20" at 19.
        if (max > min + 1) {
            axisyValues.add(new AxisValue(max - 1, String.valueOf(max).toCharArray()));
        }
        else {
            // With max at most min + 1, the max text goes at max - 0.1; min 16 and max 17 put "17"
            // at 16.9, and equal values show the same number at min and 0.1 below it.
            axisyValues.add(new AxisValue(max - 1 + (float)0.9, String.valueOf(max).toCharArray()));
        }
        Axis axisX = new Axis(axisValues);           //x轴
        Axis axisY = new Axis(axisyValues);           //y轴
        axisX.setTextSize(10);   //设置字体大小
        axisX.setTextColor(ac.getResources().getColor(R.color.gray_text));  //灰色
        axisY.setHasLines(true); //x轴分割线

        axisY.setTextSize(10);   //设置字体大小
        axisY.setHasSeparationLine(false);   //y轴分割线
        axisY.setTextColor(ac.getResources().getColor(R.color.gray_text));//灰色

        data.setAxisXBottom(axisX); //x 轴在底部
        data.setAxisYLeft(axisY);  //y 轴在左边

        data.setBaseValue(Float.NEGATIVE_INFINITY); //设置填充基准值
        chart.setLineChartData(data);                //必须有的，否则不会显示
        chart.setZoomEnabled(false);                  //禁止缩放
        //计算hrs平均值
        if (hrs_new.size() != 0) {
            float avg = 0f;
            for (int i = 0; i < hrs_new.size(); i++) {
                float t = hrs_new.get(i);
                avg += t;
            }
            avg = avg / hrs_new.size();
            TextView tv_state = (TextView) ac.findViewById(R.id.tv_re_state);
            tv_state.setVisibility(View.VISIBLE);
            chart.setVisibility(View.VISIBLE);
            // Bands on the mean: below 12 red "过缓", 12 up to 25 green "正常", 25 up to 30 yellow
            // "偏快", 30 and up red "过快". Each lower bound repeats what the earlier branch already
            // excluded, so exactly one band applies; a mean of 24.9 is green and 25.0 is yellow.
            if (avg < 12) {
                tv_state.setTextColor(ac.getResources().getColor(R.color.red2_text));
                tv_state.setText("过缓");
            } else if (avg >= 12 && avg < 25) {
                tv_state.setTextColor(ac.getResources().getColor(R.color.green2_text));
                tv_state.setText("正常");
            } else if (avg >= 25 && avg < 30) {
                tv_state.setTextColor(ac.getResources().getColor(R.color.yellow_text));
                tv_state.setText("偏快");
            } else if (avg >= 30) {
                tv_state.setTextColor(ac.getResources().getColor(R.color.red2_text));
                tv_state.setText("过快");
            }
        }
    }

    /**
     * Plots getSpo2 for every record and sets tv_spo2_state from the mean, following the same
     * steps as the respiration chart.
     */
    private static void refreshSpo2Chart(Activity ac, LineChartView chart, ArrayList<DeviceData> datas) {

        ArrayList<Float> hrs_new = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            DeviceData ed1 = datas.get(i);
            hrs_new.add((float) ed1.getSpo2());
        }
        List<Line> lines = new ArrayList<Line>(); //定义一个类型为Line的集合，用于存放即将在图表上绘制的曲线。
        List<AxisValue> axisValues = new ArrayList<AxisValue>(); //定义一个集合用于存放即将在x轴上显示的坐标点
        List<AxisValue> axisyValues = new ArrayList<AxisValue>(); //定义一个集合用于存放即将在y轴上显示的坐标点
        List<PointValue> values = new ArrayList<PointValue>();    //用于表示曲线上的每一个坐标点

        //所有值相同时，随机抬高一个点，使曲线不呈一条直线
        if (new HashSet<>(hrs_new).size() == 1) {
            int size = datas.size();
            if (size > 2) {
                Random r = new Random();
                // Same index choice as the respiration chart: s falls in 0..size-2, so for three
                // records it is 0 or 1.
                int s = r.nextInt(datas.size() - 1) % (datas.size() - 1 - 0 + 1) + 0;
                for (int i = 0; i < datas.size(); i++) {
                    DeviceData ed1 = datas.get(i);
                    if (i == s) {
                        // Raises the chosen point by one unit, e.g. 97 everywhere but 98 at s; the
                        // axis and the mean still read the unraised hrs_new.
                        values.add(new PointValue(i, ed1.getSpo2() + 1));
                    } else {
                        values.add(new PointValue(i, ed1.getSpo2()));
                    }
                }
            } else {
                for (int i = 0; i < datas.size(); i++) {
                    DeviceData ed1 = datas.get(i);
                    values.add(new PointValue(i, ed1.getSpo2()));
                }
            }
        } else {
            for (int i = 0; i < datas.size(); i++) {
                DeviceData ed1 = datas.get(i);
                values.add(new PointValue(i, ed1.getSpo2()));
            }
        }

        Line line = new Line(values);       //将之前设置的点转化为一个line
        line.setShape(ValueShape.CIRCLE);   //每个坐标点的形状为圆形
        line.setCubic(false);               //曲线不平滑显示
        line.setFilled(false);              //不对曲线下方填充
        line.setColor(Color.parseColor("#1aa5e9"));
        line.setHasLabels(false);           //不显示标签
        line.setHasLabelsOnlyForSelected(false);    //触碰点时，不显示标签
        line.setHasLines(true);             //有曲线
        line.setHasPoints(false);            //不显示点
        line.setStrokeWidth(1);
        line.setPointRadius(0);  //图表节点半径
        lines.add(line);
        LineChartData data = new LineChartData(lines);//把line的集合装入LineChartData中
        String time_start = CalculationUtils.getStringDateBySecond(datas.get(0).getInsert_time(), CalculationUtils.COLON_HOUR_MIN);
        String time_end = CalculationUtils.getStringDateBySecond(datas.get(datas.size() - 1).getInsert_time(), CalculationUtils.COLON_HOUR_MIN);
        String[] times = new String[]{time_start, time_end};
        axisValues.add(new AxisValue(0, times[0].toCharArray()));
        axisValues.add(new AxisValue(hrs_new.size() - 1, times[1].toCharArray()));
        //设定y轴坐标的最小值与最大值
        int max = Integer.parseInt(new DecimalFormat("##0").format(Collections.max(hrs_new)));
        int min = Integer.parseInt(new DecimalFormat("##0").format(Collections.min(hrs_new)));
        axisyValues.add(new AxisValue(min, String.valueOf(min).toCharArray()));
        if (max > min + 1) {
            axisyValues.add(new AxisValue(max - 1, String.valueOf(max).toCharArray()));
        }
        else {
            axisyValues.add(new AxisValue(max - 1 + (float)0.9, String.valueOf(max).toCharArray()));
        }
        Axis axisX = new Axis(axisValues);           //x轴
        Axis axisY = new Axis(axisyValues);           //y轴
        axisX.setTextSize(10);   //设置字体大小
        axisX.setTextColor(ac.getResources().getColor(R.color.gray_text));  //灰色
        axisY.setHasLines(true); //x轴分割线

        axisY.setTextSize(10);   //设置字体大小
        axisY.setHasSeparationLine(false);   //y轴分割线
        axisY.setTextColor(ac.getResources().getColor(R.color.gray_text));//灰色

        data.setAxisXBottom(axisX); //x 轴在底部
        data.setAxisYLeft(axisY);  //y 轴在左边

        data.setBaseValue(Float.NEGATIVE_INFINITY); //设置填充基准值
        chart.setLineChartData(data);                //必须有的，否则不会显示
        chart.setZoomEnabled(false);                  //禁止缩放
        //计算hrs平均值
        if (hrs_new.size() != 0) {
            float avg = 0f;
            for (int i = 0; i < hrs_new.size(); i++) {
                float t = hrs_new.get(i);
                avg += t;
            }
            avg = avg / hrs_new.size();
            TextView tv_state = (TextView) ac.findViewById(R.id.tv_spo2_state);
            tv_state.setVisibility(View.VISIBLE);
            chart.setVisibility(View.VISIBLE);
            // Three bands with no upper limit: below 85 red "过低", 85 up to 94 yellow "偏低", 94 and
            // above green "正常"; a mean of 93.9 is yellow.
            if (avg < 85) {
                tv_state.setTextColor(ac.getResources().getColor(R.color.red2_text));
                tv_state.setText("过低");
            } else if (avg >= 85 && avg < 94) {
                tv_state.setTextColor(ac.getResources().getColor(R.color.yellow_text));
                tv_state.setText("偏低");
            } else if (avg >= 94) {
                tv_state.setTextColor(ac.getResources().getColor(R.color.green2_text));
                tv_state.setText("正常");
            }
        }
    }

    /**
     * 初始化体温图表的显示数据
     */
    private static void refreshTempChart(Activity ac, LineChartView chart, ArrayList<DeviceData> datas) {

        // Only non-zero temperatures are kept, so hrs_new can be shorter than datas, and its
        // positions no longer match record indices; a zero reading is left out of the plot, the y
        // range and the mean.
        ArrayList<Float> hrs_new = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            DeviceData ed1 = datas.get(i);
            float f_temp = ed1.getBody_temperature();
            if (f_temp != 0) {
                hrs_new.add(f_temp);
            }
        }
        List<Line> lines = new ArrayList<Line>(); //定义一个类型为Line的集合，用于存放即将在图表上绘制的曲线。
        List<AxisValue> axisValues = new ArrayList<AxisValue>(); //定义一个集合用于存放即将在x轴上显示的坐标点
        List<AxisValue> axisyValues = new ArrayList<AxisValue>(); //定义一个集合用于存放即将在y轴上显示的坐标点
        List<PointValue> values = new ArrayList<PointValue>();    //用于表示曲线上的每一个坐标点

        //所有值相同时，随机抬高一个点，使曲线不呈一条直线
        if (new HashSet<>(hrs_new).size() == 1) {
            // The flat check sees only non-zero readings, but this size counts all records, so
            // three records with one non-zero temperature still take the random branch.
            int size = datas.size();
            if (size > 2) {
                Random r = new Random();
                // s indexes records, not readings, in 0..size-2; if it lands on a record whose
                // temperature is zero, that record is skipped below and no point is raised.
                int s = r.nextInt(datas.size() - 1) % (datas.size() - 1 - 0 + 1) + 0;
                for (int i = 0; i < datas.size(); i++) {
                    DeviceData ed1 = datas.get(i);
                    float f_temp = ed1.getBody_temperature();
                    if (f_temp != 0) {
                        if (i == s) {
                            // Each point is rounded to one decimal with Locale.US symbols, so the
                            // text uses a period, which Float.parseFloat requires; 36.66 becomes
                            // 36.7, and the chosen point then gets 0.2 more, giving 36.9.
                            values.add(new PointValue(i, Float.parseFloat(new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US)).format(f_temp)) + (float) 0.2));
                        } else {
                            values.add(new PointValue(i, Float.parseFloat(new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US)).format(f_temp))));
                        }
                    }
                }
            } else {
                for (int i = 0; i < datas.size(); i++) {
                    DeviceData ed1 = datas.get(i);
                    float f_temp = ed1.getBody_temperature();
                    if (f_temp != 0) {
                        values.add(new PointValue(i, Float.parseFloat(new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US)).format(f_temp))));
                    }
                }
            }
        } else {
            // Points keep the record index as x even when zero readings are skipped, so the line
            // joins across gaps; records 0, 2 and 3 with a zero at record 1 give x values 0, 2 and
            // 3.
            for (int i = 0; i < datas.size(); i++) {
                DeviceData ed1 = datas.get(i);
                float f_temp = ed1.getBody_temperature();
                if (f_temp != 0) {
                    values.add(new PointValue(i, Float.parseFloat(new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US)).format(f_temp))));
                }
            }
        }

        Line line = new Line(values);       //将之前设置的点转化为一个line
        line.setShape(ValueShape.CIRCLE);   //每个坐标点的形状为圆形
        line.setCubic(false);               //曲线不平滑显示
        line.setFilled(false);              //不对曲线下方填充
        line.setColor(Color.parseColor("#1aa5e9"));
        line.setHasLabels(false);           //不显示标签
        line.setHasLabelsOnlyForSelected(false);    //触碰点时，不显示标签
        line.setHasLines(true);             //有曲线
        line.setHasPoints(false);            //不显示点
        line.setStrokeWidth(1);
        line.setPointRadius(0);  //图表节点半径
        lines.add(line);
        LineChartData data = new LineChartData(lines);//把line的集合装入LineChartData中
        String time_start = CalculationUtils.getStringDateBySecond(datas.get(0).getInsert_time(), CalculationUtils.COLON_HOUR_MIN);
        String time_end = CalculationUtils.getStringDateBySecond(datas.get(datas.size() - 1).getInsert_time(), CalculationUtils.COLON_HOUR_MIN);
        String[] times = new String[]{time_start, time_end};
        axisValues.add(new AxisValue(0, times[0].toCharArray()));
        // This index counts every record, as the point x values do.
        axisValues.add(new AxisValue(datas.size() - 1, times[1].toCharArray()));
        //设定y轴坐标的最小值与最大值
        if (hrs_new.size() != 0) {
            // The range comes from the unrounded readings, so 36.5 to 37.5 rounds half-even to 36
            // and 38, putting "36" at 36 and "38" at 37.
            int max = Integer.parseInt(new DecimalFormat("##0").format(Collections.max(hrs_new)));
            int min = Integer.parseInt(new DecimalFormat("##0").format(Collections.min(hrs_new)));
            axisyValues.add(new AxisValue(min, String.valueOf(min).toCharArray()));
            if (max > min + 1) {
                axisyValues.add(new AxisValue(max - 1, String.valueOf(max).toCharArray()));
            }
            else {
                axisyValues.add(new AxisValue(max - 1 + (float)0.9, String.valueOf(max).toCharArray()));
            }
        }
        Axis axisX = new Axis(axisValues);           //x轴
        Axis axisY = new Axis(axisyValues);           //y轴
        axisX.setTextSize(10);   //设置字体大小
        axisX.setTextColor(ac.getResources().getColor(R.color.gray_text));  //灰色
        axisY.setHasLines(true); //x轴分割线

        axisY.setTextSize(10);   //设置字体大小
        axisY.setHasSeparationLine(false);   //y轴分割线
        axisY.setTextColor(ac.getResources().getColor(R.color.gray_text));//灰色

        data.setAxisXBottom(axisX); //x 轴在底部
        data.setAxisYLeft(axisY);  //y 轴在左边

        data.setBaseValue(Float.NEGATIVE_INFINITY); //设置填充基准值
        chart.setLineChartData(data);                //必须有的，否则不会显示
        chart.setZoomEnabled(false);                  //禁止缩放
        //计算hrs平均值
        if (hrs_new.size() != 0) {
            float avg = 0f;
            for (int i = 0; i < hrs_new.size(); i++) {
                float t = hrs_new.get(i);
                avg += t;
            }
            avg = avg / hrs_new.size();
            TextView tv_state = (TextView) ac.findViewById(R.id.tv_temp_state);
            tv_state.setVisibility(View.VISIBLE);
            chart.setVisibility(View.VISIBLE);
            // Five bands on the mean of the non-zero readings: below 35 red "过低", 35 up to 36.5
            // yellow "偏低", 36.5 up to 37.8 green "正常", 37.8 up to 39 yellow "偏高", 39 and up red
            // "过高"; a mean of 37.0 is green.
            if (avg < 35) {
                tv_state.setTextColor(ac.getResources().getColor(R.color.red2_text));
                tv_state.setText("过低");
            } else if (avg >= 35 && avg < 36.5) {
                tv_state.setTextColor(ac.getResources().getColor(R.color.yellow_text));
                tv_state.setText("偏低");
            } else if (avg >= 36.5 && avg < 37.8) {
                tv_state.setTextColor(ac.getResources().getColor(R.color.green2_text));
                tv_state.setText("正常");
            } else if (avg >= 37.8 && avg < 39) {
                tv_state.setTextColor(ac.getResources().getColor(R.color.yellow_text));
                tv_state.setText("偏高");
            } else if (avg >= 39) {
                tv_state.setTextColor(ac.getResources().getColor(R.color.red2_text));
                tv_state.setText("过高");
            }
        }
    }

    /**
     * 初始化心率图表的显示数据
     */
    private static void refreshHeartrateChart(Activity ac, LineChartView chart, ArrayList<DeviceData> datas) {
        // Every record counts here, zero rates included, so a zero pulls down both the y minimum
        // and the mean.
        ArrayList<Float> hrs_new = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            DeviceData ed1 = datas.get(i);
            hrs_new.add((float) ed1.getHeart_rate());
        }
        List<Line> lines = new ArrayList<Line>(); //定义一个类型为Line的集合，用于存放即将在图表上绘制的曲线。
        List<AxisValue> axisValues = new ArrayList<AxisValue>(); //定义一个集合用于存放即将在x轴上显示的坐标点
        List<AxisValue> axisyValues = new ArrayList<AxisValue>(); //定义一个集合用于存放即将在y轴上显示的坐标点
        List<PointValue> values = new ArrayList<PointValue>();    //用于表示曲线上的每一个坐标点

        //所有值相同时，随机抬高一个点，使曲线不呈一条直线
        if (new HashSet<>(hrs_new).size() == 1) {
            int size = datas.size();
            if (size > 2) {
                Random r = new Random();
                // s lies in 0..size-2, as on the other charts, and the point at s is drawn one
                // beat higher, e.g. 72 everywhere but 73 at s.
                int s = r.nextInt(datas.size() - 1) % (datas.size() - 1 - 0 + 1) + 0;
                for (int i = 0; i < datas.size(); i++) {
                    DeviceData ed1 = datas.get(i);
                    if (i == s) {
                        values.add(new PointValue(i, ed1.getHeart_rate() + 1));
                    } else {
                        values.add(new PointValue(i, ed1.getHeart_rate()));
                    }
                }
            } else {
                for (int i = 0; i < datas.size(); i++) {
                    DeviceData ed1 = datas.get(i);
                    values.add(new PointValue(i, ed1.getHeart_rate()));
                }
            }
        } else {
            for (int i = 0; i < datas.size(); i++) {
                DeviceData ed1 = datas.get(i);
                values.add(new PointValue(i, ed1.getHeart_rate()));
            }
        }

        Line line = new Line(values);       //将之前设置的点转化为一个line
        line.setShape(ValueShape.CIRCLE);   //每个坐标点的形状为圆形
        line.setCubic(false);               //曲线不平滑显示
        line.setFilled(false);              //不对曲线下方填充
        line.setColor(Color.parseColor("#1aa5e9"));
        line.setHasLabels(false);           //不显示标签
        line.setHasLabelsOnlyForSelected(false);    //触碰点时，不显示标签
        line.setHasLines(true);             //有曲线
        line.setHasPoints(false);            //不显示点
        line.setStrokeWidth(1);
        line.setPointRadius(0);  //图表节点半径
        lines.add(line);
        LineChartData data = new LineChartData(lines);//把line的集合装入LineChartData中
        String time_start = CalculationUtils.getStringDateBySecond(datas.get(0).getInsert_time(), CalculationUtils.COLON_HOUR_MIN);
        String time_end = CalculationUtils.getStringDateBySecond(datas.get(datas.size() - 1).getInsert_time(), CalculationUtils.COLON_HOUR_MIN);
        String[] times = new String[]{time_start, time_end};
        axisValues.add(new AxisValue(0, times[0].toCharArray()));
        // The count of rates equals the count of records, so this is the last point's x and the
        // end time lines up with it.
        axisValues.add(new AxisValue(hrs_new.size() - 1, times[1].toCharArray()));
        //设定y轴坐标的最小值与最大值
        int max = Integer.parseInt(new DecimalFormat("##0").format(Collections.max(hrs_new)));
        int min = Integer.parseInt(new DecimalFormat("##0").format(Collections.min(hrs_new)));
        axisyValues.add(new AxisValue(min, String.valueOf(min).toCharArray()));
        // The gap here is wider than on the other charts: when max exceeds min by more than 3, the
        // max text is drawn three units down, so min 60 and max 100 put "100" at 97.
        if (max > min + 3) {
            axisyValues.add(new AxisValue(max - 3, String.valueOf(max).toCharArray()));
        }
        else {
            // When max is at most three above min, the label goes at max - 0.1, as on the other
            // charts, so it stays above the min label. For example, min 70 and max 72 put "72" at
            // 71.9.
            axisyValues.add(new AxisValue(max - 1 + (float)0.9, String.valueOf(max).toCharArray()));
        }
        Axis axisX = new Axis(axisValues);           //x轴
        Axis axisY = new Axis(axisyValues);           //y轴
        axisX.setTextSize(10);   //设置字体大小
        axisX.setTextColor(ac.getResources().getColor(R.color.gray_text));  //灰色
        axisY.setAutoGenerated(false);
        axisY.setHasLines(true); //x轴分割线

        axisY.setHasSeparationLine(false);   //y轴分割线
        axisY.setTextSize(10);   //设置字体大小
        axisY.setTextColor(ac.getResources().getColor(R.color.gray_text));//灰色

        data.setAxisXBottom(axisX); //x 轴在底部
        data.setAxisYLeft(axisY);  //y 轴在左边

        data.setBaseValue(Float.POSITIVE_INFINITY); //设置填充基准值
        chart.setLineChartData(data);                //必须有的，否则不会显示
        chart.setZoomEnabled(false);                  //禁止缩放
        //计算hrs平均值
        if (hrs_new.size() != 0) {
            float avg = 0f;
            for (int i = 0; i < hrs_new.size(); i++) {
                float t = hrs_new.get(i);
                avg += t;
            }
            avg = avg / hrs_new.size();
            // tv_hr_state and the chart become visible only here, after the chart data has been
            // set.
            TextView tv_state = (TextView) ac.findViewById(R.id.tv_hr_state);
            tv_state.setVisibility(View.VISIBLE);
            chart.setVisibility(View.VISIBLE);
            // Three bands on the mean rate: below 60 red "过缓", 60 up to 100 green "正常", 100 and up
            // red "过速"; a mean of 99.5 is still green.
            if (avg < 60) {
                tv_state.setTextColor(ac.getResources().getColor(R.color.red2_text));
                tv_state.setText("过缓");
            } else if (avg >= 60 && avg < 100) {
                tv_state.setTextColor(ac.getResources().getColor(R.color.green2_text));
                tv_state.setText("正常");
            } else if (avg >= 100) {
                tv_state.setTextColor(ac.getResources().getColor(R.color.red2_text));
                tv_state.setText("过速");
            }
        }
    }
}
