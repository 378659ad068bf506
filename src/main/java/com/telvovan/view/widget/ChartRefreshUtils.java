/*
 * Refreshes the home screen's vital-sign charts and status labels from headband records, draws a
 * blood-pressure chart, and builds a temperature-bracelet chart off the main thread; it also has
 * keyboard and dp-to-px helpers. initChart reads records from HeadbandDeviceDatabaseManager and
 * refreshChart reads the shared AppContext.mDatas; both hand one list to the heart-rate,
 * temperature, SpO2 and respiration refresh methods. Each refresh looks up ActivityHome_ through
 * ActivityManager and returns without drawing if the activity or its chart view is missing. It
 * then plots one point per record against its list index, labels the last record's value with a
 * state word and color, and shows the midpoint of the smallest and largest values.
 * refreshTempBraceletChart reads its data on the io scheduler and touches views only on the
 * Android main thread.
 */
package com.telvovan.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.HeadbandDeviceDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletDatabaseManager;
import com.telvovan.data.model.BpData;
import com.telvovan.data.model.BpMinData;
import com.telvovan.data.model.DeviceData;
import com.telvovan.data.model.TemperatureDBData;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.view.activity.ActivityHome_;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Stateless static helpers. Every chart method finds the home activity through ActivityManager, so
 * calling one while ActivityHome_ is not registered there does nothing.
 */
public class ChartRefreshUtils {
    /**
     * 隐藏系统键盘
     */
    public static void hideInputMethod(Activity context) {
        View view = context.getWindow().peekDecorView();
        // peekDecorView does not create the decor view, so before the window is set up it returns
        // null and nothing is hidden; otherwise that view's window token is what
        // hideSoftInputFromWindow needs. A flag of 0 hides the keyboard however it was opened.
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /*
    * 打开系统键盘
    */
    public static void showInputMethod(EditText editText) {
        // The input service is taken from the EditText's own context, so callers need no Activity
        // reference.
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput only ever shows the keyboard, so calling this while it is already up
        // leaves it up.
        imm.showSoftInput(editText, 0);
    }

    /**
     * A null or empty list returns before any chart is touched, so charts and labels keep what
     * they showed before. The four refresh calls are independent of each other, and each returns
     * on its own if its views are absent.
     */
    public static void initChart(Activity ac) {
        ArrayList<DeviceData> datas = HeadbandDeviceDatabaseManager.getDeviceDatasForHomePage();
        if (datas == null || datas.size() == 0) {
            return;
        }
        refreshHr(datas);
        refreshTemp(datas);
        refreshSp2(datas);
        refreshRespiratory(datas);
    }

    /**
     * Same flow as initChart, but it redraws from AppContext.mDatas, a list shared with the rest
     * of the app, without reading the database.
     */
    public static void refreshChart(Activity ac) {
        if (AppContext.mDatas == null || AppContext.mDatas.size() == 0) {
            return;
        }
        refreshHr(AppContext.mDatas);
        refreshTemp(AppContext.mDatas);
        refreshSp2(AppContext.mDatas);
        refreshRespiratory(AppContext.mDatas);
    }

    /**
     * Draws the respiration sparkline and fills tv_respiratory_state and tv_respiratory_num from
     * the last record. Expects a non-empty list; callers check this first.
     */
    private static void refreshRespiratory(ArrayList<DeviceData> datas) {
        ActivityHome_ ac = (ActivityHome_) ActivityManager.getInstance().getActivity(ActivityHome_.class);
        if (ac == null) {
            return;
        }
        LineChartView chart = (LineChartView) ac.findViewById(R.id.chart_respiratory);
        if (chart == null) {
            return;
        }

        // Holds the raw values only so the min and max for the midpoint can be taken further down.
        ArrayList<Float> hrs_new = new ArrayList<>();

        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values = new ArrayList<PointValue>();
        for (int i = 0; i < datas.size(); i++) {
            DeviceData data = datas.get(i);
            hrs_new.add((float) data.getRespiration_rate());
            // x is the list index, not a time, so points are evenly spaced whatever the gaps
            // between record times.
            values.add(new PointValue(i, data.getRespiration_rate()));
        }

        Line line = new Line(values);
        line.setColor(ac.getResources().getColor(R.color.bg2_white));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(false);//曲线是否平滑，即是曲线还是折线
        line.setFilled(false);
        line.setHasLabels(false);
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(true);
        // Points are hidden and their radius is 0, so only the polyline is drawn.
        line.setHasPoints(false);
        line.setStrokeWidth(1.2f);
        line.setPointRadius(0);

        lines.add(line);
        LineChartData line_data = new LineChartData(lines);

        // Removing both axes leaves a bare trend line with no labels.
        line_data.setAxisXBottom(null);
        line_data.setAxisYLeft(null);

        chart.setLineChartData(line_data);
        chart.setInteractive(false);
        chart.setZoomEnabled(false);

        if (datas.size() == 0) {
            return;
        }
        DeviceData data = datas.get(datas.size() - 1);
        if (data == null) {
            return;
        }
        float rate = data.getRespiration_rate();
        TextView tv_state = (TextView) ac.findViewById(R.id.tv_respiratory_state);
        chart.setVisibility(View.VISIBLE);
        // Bands, with each lower bound inclusive: below 12 gives "过缓" in red, 12 up to 25 gives
        // "正常", 25 up to 40 gives "偏快" in yellow, and 40 or more gives "过快" in red. For example,
        // 11.9 is red and 12 is normal. A NaN value matches no branch, so the label keeps its old
        // text.
        if (rate < 12) {
            tv_state.setTextColor(ac.getResources().getColor(R.color.red_text));
            tv_state.setText("过缓");
        } else if (rate >= 12 && rate < 25) {
            tv_state.setTextColor(ac.getResources().getColor(R.color.caldroid_white));
            tv_state.setText("正常");
        } else if (rate >= 25 && rate < 40) {
            tv_state.setTextColor(ac.getResources().getColor(R.color.yellow_text));
            tv_state.setText("偏快");
        } else if (rate >= 40) {
            tv_state.setTextColor(ac.getResources().getColor(R.color.red_text));
            tv_state.setText("过快");
        }

        TextView tv_num = (TextView) ac.findViewById(R.id.tv_respiratory_num);
        tv_num.setText("");

        tv_num.setVisibility(View.VISIBLE);

        // The number shown is (max + min) / 2, not the mean. Readings 14, 18 and 30 give 22. "##0"
        // rounds half-even, so 14 and 19 give 16.5, which shows as "16". hrs_new holds one entry
        // per record, so it is not empty here.
        float max = Collections.max(hrs_new);
        float min = Collections.min(hrs_new);
        float middle = (max + min) / 2;
        tv_num.setText(new DecimalFormat("##0").format(middle));
    }

    /**
     * Same drawing as the respiration chart, fed by getSpo2, with its result written to
     * tv_sp2_state and tv_spo2_num.
     */
    private static void refreshSp2(ArrayList<DeviceData> datas) {
        ActivityHome_ ac = (ActivityHome_) ActivityManager.getInstance().getActivity(ActivityHome_.class);
        if (ac == null) {
            return;
        }
        LineChartView chart = (LineChartView) ac.findViewById(R.id.chart_sp2);
        if (chart == null) {
            return;
        }

        ArrayList<Float> hrs_new = new ArrayList<>();

        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values = new ArrayList<PointValue>();
        for (int i = 0; i < datas.size(); i++) {
            DeviceData data = datas.get(i);
            hrs_new.add(data.getSpo2() * 1.0f);
            values.add(new PointValue(i, data.getSpo2()));
        }
        Line line = new Line(values);
        line.setColor(ac.getResources().getColor(R.color.bg2_white));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(false);//曲线是否平滑，即是曲线还是折线
        line.setFilled(false);
        line.setHasLabels(false);
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(true);
        line.setHasPoints(false);
        line.setStrokeWidth(1.2f);
        line.setPointRadius(0);

        lines.add(line);
        LineChartData line_data = new LineChartData(lines);

        line_data.setAxisXBottom(null);
        line_data.setAxisYLeft(null);

        chart.setLineChartData(line_data);
        chart.setInteractive(false);
        chart.setZoomEnabled(false);

        if (datas.size() == 0) {
            return;
        }
        DeviceData data = datas.get(datas.size() - 1);
        if (data == null) {
            return;
        }

        float sp2 = data.getSpo2() * 1.0f;
        TextView tv_state = (TextView) ac.findViewById(R.id.tv_sp2_state);
        chart.setVisibility(View.VISIBLE);
        // Below 85 gives "过低" in red, 85 up to 94 gives "偏低" in yellow, and 94 or more gives "正常".
        // For example, 84 is red, 90 is yellow and 94 is normal.
        if (sp2 < 85) {
            tv_state.setTextColor(ac.getResources().getColor(R.color.red_text));
            tv_state.setText("过低");
        } else if (sp2 >= 85 && sp2 < 94) {
            tv_state.setTextColor(ac.getResources().getColor(R.color.yellow_text));
            tv_state.setText("偏低");
        } else if (sp2 >= 94) {
            tv_state.setTextColor(ac.getResources().getColor(R.color.caldroid_white));
            tv_state.setText("正常");
        }

        TextView tv_num = (TextView) ac.findViewById(R.id.tv_spo2_num);
        tv_num.setText("");

        tv_num.setVisibility(View.VISIBLE);

        float max = Collections.max(hrs_new);
        float min = Collections.min(hrs_new);
        float middle = (max + min) / 2;
        tv_num.setText(new DecimalFormat("##0").format(middle));
    }

    /**
     * Temperature variant. Unlike the other charts, zero readings are left out of the line and the
     * midpoint, and an empty result is tolerated.
     */
    private static void refreshTemp(ArrayList<DeviceData> datas) {
        ActivityHome_ ac = (ActivityHome_) ActivityManager.getInstance().getActivity(ActivityHome_.class);
        if (ac == null) {
            return;
        }
        LineChartView chart = (LineChartView) ac.findViewById(R.id.chart_temp);
        if (chart == null) {
            return;
        }

        ArrayList<Float> hrs_new = new ArrayList<>();

        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values = new ArrayList<PointValue>();
        for (int i = 0; i < datas.size(); i++) {
            DeviceData data = datas.get(i);
            // Rounds to one decimal with US symbols, so the text always uses a dot and
            // Float.parseFloat reads it in any device locale. 36.46 becomes "36.5" and then 36.5f.
            // Readings that round to 0.0 are dropped.
            float temp=Float.parseFloat(new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US)).format(data.getBody_temperature()));
            if (temp!=0) {
                hrs_new.add(temp);
                // Kept points keep their original index, so a skipped zero leaves a wider gap that
                // the line spans directly.
                values.add(new PointValue(i, temp));
            }
        }
        Line line = new Line(values);
        line.setColor(ac.getResources().getColor(R.color.bg2_white));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(false);//曲线是否平滑，即是曲线还是折线
        line.setFilled(false);
        line.setHasLabels(false);
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(true);
        line.setHasPoints(false);
        line.setStrokeWidth(1.2f);
        line.setPointRadius(0);

        lines.add(line);
        LineChartData line_data = new LineChartData(lines);

        line_data.setAxisXBottom(null);
        line_data.setAxisYLeft(null);

        chart.setLineChartData(line_data);
        chart.setInteractive(false);
        chart.setZoomEnabled(false);

        if (datas.size() == 0) {
            return;
        }
        DeviceData data = datas.get(datas.size() - 1);
        if (data == null) {
            return;
        }

        float temp=Float.parseFloat(new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US)).format(data.getBody_temperature()));
        TextView tv_state = (TextView) ac.findViewById(R.id.tv_temp_state);
        chart.setVisibility(View.VISIBLE);
        // Both bounds matter for the low band: 30 < t < 35 is "过低" in red, 35 up to 36.5 is "偏低"
        // in yellow, 36.5 up to 37.5 is "正常", 37.5 up to 39 is "偏高" in yellow, and 39 or more is
        // "过高" in red. A reading of 30 or less, including a 0 from the device, gets "过渡中" and
        // keeps whatever color the label had before.
        if (temp<35&&temp>30) {
            tv_state.setTextColor(ac.getResources().getColor(R.color.red_text));
            tv_state.setText("过低");
        } else if (temp>=35&&temp<36.5) {
            tv_state.setTextColor(ac.getResources().getColor(R.color.yellow_text));
            tv_state.setText("偏低");
        } else if (temp>=36.5&&temp<37.5) {
            tv_state.setTextColor(ac.getResources().getColor(R.color.caldroid_white));
            tv_state.setText("正常");
        } else if (temp>=37.5&&temp<39) {
            tv_state.setTextColor(ac.getResources().getColor(R.color.yellow_text));
            tv_state.setText("偏高");
        } else if (temp>=39){
            tv_state.setTextColor(ac.getResources().getColor(R.color.red_text));
            tv_state.setText("过高");
        }else{
            tv_state.setText("过渡中");
        }

        TextView tv_num = (TextView) ac.findViewById(R.id.tv_temp_num);
        // Clearing the text first means the value stays blank when the early return below is
        // taken.
        tv_num.setText("");

        tv_num.setVisibility(View.VISIBLE);
        // When every reading was zero, hrs_new is empty and Collections.max would throw
        // NoSuchElementException, so the method stops with the number left blank.
        if (hrs_new.size()==0) {
            return;
        }
        float max = Collections.max(hrs_new);
        float min = Collections.min(hrs_new);
        float middle = (max + min) / 2;
        // Keeps one decimal: 37.2 and 36.4 give 36.8. This format uses the default locale, so the
        // separator may be a comma.
        tv_num.setText(new DecimalFormat("##0.0").format(middle));
    }

    /**
     * Heart-rate variant, written to tv_heartrate_state and tv_heartrate_num.
     */
    private static void refreshHr(ArrayList<DeviceData> datas) {
        ActivityHome_ ac = (ActivityHome_) ActivityManager.getInstance().getActivity(ActivityHome_.class);
        if (ac == null) {
            return;
        }
        LineChartView chart = (LineChartView) ac.findViewById(R.id.chart_heartrate);
        if (chart == null) {
            return;
        }

        ArrayList<Float> hrs_new = new ArrayList<>();

        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values = new ArrayList<PointValue>();
        for (int i = 0; i < datas.size(); i++) {
            DeviceData data = datas.get(i);
            hrs_new.add(data.getHeart_rate() * 1.0f);
            values.add(new PointValue(i, data.getHeart_rate()));
        }
        Line line = new Line(values);
        line.setColor(ac.getResources().getColor(R.color.bg2_white));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(false);//曲线是否平滑，即是曲线还是折线
        line.setFilled(false);
        line.setHasLabels(false);
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(true);
        line.setHasPoints(false);
        line.setStrokeWidth(1.2f);
        line.setPointRadius(0);

        lines.add(line);
        LineChartData line_data = new LineChartData(lines);

        line_data.setAxisXBottom(null);
        line_data.setAxisYLeft(null);

        chart.setLineChartData(line_data);
        chart.setInteractive(false);
        chart.setZoomEnabled(false);

        if (datas.size() == 0) {
            return;
        }
        DeviceData data = datas.get(datas.size() - 1);
        if (data == null) {
            return;
        }
        float hr = data.getHeart_rate() * 1.0f;
        TextView tv_state = (TextView) ac.findViewById(R.id.tv_heartrate_state);
        chart.setVisibility(View.VISIBLE);
        // Both 60 and 100 count as normal. Below 60 gives "过缓" in red, 60 through 100 gives "正常",
        // and above 100, for example 101, gives "过速" in red.
        if (hr < 60) {
            tv_state.setTextColor(ac.getResources().getColor(R.color.red_text));
            tv_state.setText("过缓");
        } else if (hr >= 60 && hr <= 100) {
            tv_state.setTextColor(ac.getResources().getColor(R.color.caldroid_white));
            tv_state.setText("正常");
        } else if (hr > 100) {
            tv_state.setTextColor(ac.getResources().getColor(R.color.red_text));
            tv_state.setText("过速");
        }

        TextView tv_num = (TextView) ac.findViewById(R.id.tv_heartrate_num);
        tv_num.setText("");

        tv_num.setVisibility(View.VISIBLE);

        float max = Collections.max(hrs_new);
        float min = Collections.min(hrs_new);
        float middle = (max + min) / 2;
        tv_num.setText(new DecimalFormat("##0").format(middle));
    }

    /**
     * 根据手机的分辨率从dp的单位 转成为px
     */
    public static float dip2px(Context context, float dipValue) {
        // Multiplies by the screen density and adds 0.5 so that a caller truncating to int gets
        // the rounded pixel count. With density 2.0, 10dp returns 20.5, which truncates to 20. The
        // float returned is not rounded itself.
        float scale = context.getResources().getDisplayMetrics().density;
        return (float) (dipValue * scale + 0.5f);
    }

    /**
     * Flattens the readings of every BpMinData, in list order, into one systolic series and one
     * diastolic series. It then hands the same list and count to the CoverView overlay.
     */
    public static void refreshBpChart(ArrayList<BpMinData> arrayList,int count) {
        ActivityHome_ ac = (ActivityHome_) ActivityManager.getInstance().getActivity(ActivityHome_.class);
        if (ac==null) {
            return;
        }
        LineChartView chartView = (LineChartView) ac.findViewById(R.id.fragment_chart_bp_detail);
        if (chartView == null) {
            return;
        }

        ArrayList<BpData> datas=new ArrayList<>();
        for (int i=0;i<arrayList.size();i++) {
            BpMinData bm=arrayList.get(i);
            // Groups are joined end to end, so the x position counts readings across all groups,
            // not time.
            datas.addAll(bm.getDatas());
        }

        List<Line> lines = new ArrayList<Line>();
        {
            /**高压*/
            List<PointValue> values = new ArrayList<PointValue>();
            for (int i=0;i<datas.size();i++) {
                BpData bp=datas.get(i);
                // x starts at 1 so the first reading sits on the first axis label, which is also
                // 1.
                values.add(new PointValue(i+1.0f, bp.getSbp()));
            }
            Line line = new Line(values);
            line.setShape(ValueShape.CIRCLE);
            line.setCubic(false);//曲线是否平滑，即是曲线还是折线
            line.setFilled(false);
            line.setColor(ac.getResources().getColor(R.color.bg2_white));
            line.setHasLabels(false);
            line.setHasLabelsOnlyForSelected(false);
            line.setHasLines(true);
            line.setHasPoints(false);
            line.setStrokeWidth(1f);
            line.setPointRadius(0);
            lines.add(line);
        }

        {
            /**低压*/
            List<PointValue> values = new ArrayList<PointValue>();
            for (int i=0;i<datas.size();i++) {
                BpData bp=datas.get(i);
                values.add(new PointValue(i+1.0f, bp.getDbp()));
            }
            Line line = new Line(values);
            line.setShape(ValueShape.CIRCLE);
            line.setCubic(false);//曲线是否平滑，即是曲线还是折线
            line.setFilled(false);
            // Diastolic line in a fixed yellow, so it stands apart from the white systolic line.
            line.setColor(Color.parseColor("#fff600"));
            line.setHasLabels(false);
            line.setHasLabelsOnlyForSelected(false);
            line.setHasLines(true);
            line.setHasPoints(false);
            line.setStrokeWidth(1f);
            line.setPointRadius(0);
            lines.add(line);
        }

        {
            /**最大值*/
            List<PointValue> values = new ArrayList<PointValue>();
            // This transparent line is never seen. Its two end points are part of the chart data,
            // so the drawn range takes in at least x 0 to 10 and y 60 to 130 even when there are
            // few readings.
            values.add(new PointValue(0, 60));
            values.add(new PointValue(10, 130));
            Line line = new Line(values);
            line.setShape(ValueShape.CIRCLE);
            line.setCubic(false);
            line.setFilled(false);
            line.setColor(ac.getResources().getColor(android.R.color.transparent));
            line.setHasLabels(false);
            line.setHasLabelsOnlyForSelected(false);
            line.setHasLines(true);
            line.setHasPoints(false);
            line.setStrokeWidth(1);
            line.setPointRadius(0);
            lines.add(line);
        }


        LineChartData data = new LineChartData(lines);
        ArrayList<AxisValue> axisValueXs = new ArrayList<>();
        // Eleven fixed x labels, values and text 1 through 11, whatever the number of readings.
        for (int i = 0; i < 11; i++) {
            axisValueXs.add(new AxisValue(i+1, (i+1 + "").toCharArray()));
        }
        Axis axisX = new Axis(axisValueXs);
        axisX.setTextColor(ac.getResources().getColor(R.color.bg2_white));// 坐标轴字体颜色
        axisX.setHasSeparationLine(true);// 是否分割X轴和数据
        axisX.setLineColor(ac.getResources().getColor(R.color.bg2_white));

        axisX.setTextSize(12); // 设置字体大小
        axisX.setTextColor(ac.getResources().getColor(R.color.bg2_white));// 坐标轴字体颜色
        Axis axisY = new Axis();
        axisY.setTextSize((int) 12);
        axisY.setHasLines(true);
        axisY.setTextColor(ac.getResources().getColor(R.color.bg2_white));
        // Y labels are drawn inside the chart area, with horizontal grid lines in the same white.
        axisY.setInside(true);
        axisY.setLineColor(ac.getResources().getColor(R.color.bg2_white));
        axisY.setHasSeparationLine(false);// 是否分割X轴和数据
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setBaseValue(Float.NEGATIVE_INFINITY);

        chartView.setLineChartData(data);
        chartView.setZoomEnabled(false);
        chartView.setInteractive(false);

        // The overlay is refreshed and given the groups only after the chart data is set.
        CoverView cv = (CoverView) ac.findViewById(R.id.cv_bp);
        cv.refresCover();
        cv.setDays(arrayList,count);
    }

    /**
     * Reads bracelet temperature groups off the UI thread and draws them as filled lines over a
     * fixed 8-hour window, with five time labels two hours apart.
     */
    public static void refreshTempBraceletChart() {
        ActivityHome_ ac = (ActivityHome_) ActivityManager.getInstance().getActivity(ActivityHome_.class);
        if (ac==null) {
            return;
        }
        // defer runs the database read only at subscription, so it runs on the io scheduler
        // instead of the caller's thread; observeOn moves the result to the main thread before any
        // view is touched.
        Observable.defer(new Func0<Observable<ArrayList>>() {
            @Override
            public Observable<ArrayList> call() {
                return Observable.<ArrayList>just(TemperatureBraceletDatabaseManager.getTemperatureBraceletDatas());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList>() {
            @Override
            public void call(ArrayList datas) {
                // datas is a list of groups, each group a List of TemperatureDBData, read through
                // a raw ArrayList and cast.
                LineChartView chartView = (LineChartView) ac.findViewById(R.id.chart_temp_bracelet);
                if (chartView==null||datas.size()==0) {
                    return;
                }

                List<TemperatureDBData> d= (List<TemperatureDBData>) datas.get(0);
                if (d.size()==0) {
                    return;
                }
                // The first reading of the first group, taken before the reversal below, anchors
                // the window. Its time is a 14-digit yyyyMMddHHmmss number, as the substrings at
                // 10–12 and 10–14 show.
                long start_time = d.get(0).data.time;
                long first_point_time=0;

                if (datas.size()!=0) {
                    /**当前时间*/
                    TextView tv_time1= (TextView) ac.findViewById(R.id.tv_time1);
                    TextView tv_time2= (TextView) ac.findViewById(R.id.tv_time2);
                    TextView tv_time3= (TextView) ac.findViewById(R.id.tv_time3);
                    TextView tv_time4= (TextView) ac.findViewById(R.id.tv_time4);
                    TextView tv_time5= (TextView) ac.findViewById(R.id.tv_time5);

                    Calendar calendar=Calendar.getInstance();
                    // hour5 is the anchor's hour, and each earlier label is 2 hours before the
                    // next. Calendar is lenient by default, so hour 1 minus 2 rolls to 23 on the
                    // previous day. An anchor at 14:30 gives labels 06:30, 08:30, 10:30, 12:30 and
                    // 14:30.
                    calendar.setTimeInMillis(CalculationUtils.getSecondByDate(String.valueOf(start_time),CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC));
                    int hour5=calendar.get(Calendar.HOUR_OF_DAY);
                    calendar.set(Calendar.HOUR_OF_DAY,hour5-2);
                    int hour4=calendar.get(Calendar.HOUR_OF_DAY);
                    calendar.set(Calendar.HOUR_OF_DAY,hour4-2);
                    int hour3=calendar.get(Calendar.HOUR_OF_DAY);
                    calendar.set(Calendar.HOUR_OF_DAY,hour3-2);
                    int hour2=calendar.get(Calendar.HOUR_OF_DAY);
                    calendar.set(Calendar.HOUR_OF_DAY,hour2-2);
                    int hour1=calendar.get(Calendar.HOUR_OF_DAY);

                    // All five labels reuse the anchor's minute.
                    String min=String.valueOf(start_time).substring(10,12);

                    String str1;
                    String str2;
                    String str3;
                    String str4;
                    String str5;

                    // Zero-pads each hour to two digits, so 6 shows as "06".
                    if (hour1<10) {
                        str1="0"+hour1;
                    }else{
                        str1=""+hour1;
                    }
                    if (hour2<10) {
                        str2="0"+hour2;
                    }else{
                        str2=""+hour2;
                    }
                    if (hour3<10) {
                        str3="0"+hour3;
                    }else{
                        str3=""+hour3;
                    }
                    if (hour4<10) {
                        str4="0"+hour4;
                    }else{
                        str4=""+hour4;
                    }
                    if (hour5<10) {
                        str5="0"+hour5;
                    }else{
                        str5=""+hour5;
                    }
                    // Labels are written only when all five views exist, so they never show a
                    // partial set.
                    if (tv_time1!=null&&tv_time2!=null&&tv_time3!=null&&tv_time4!=null&&tv_time5!=null) {
                        tv_time1.setText(str1+":"+min);
                        tv_time2.setText(str2+":"+min);
                        tv_time3.setText(str3+":"+min);
                        tv_time4.setText(str4+":"+min);
                        tv_time5.setText(str5+":"+min);
                    }

                    // Uses the date of hour1 (the previous day when the hours wrap), keeps
                    // start_time's minute and second and puts hour1 in place of the hour, so the
                    // point at x = 0 lines up with the tv_time1 label. With hour 14, minute 30 and
                    // second 05, the last six digits become 063005.
                    first_point_time= Long.parseLong(String.valueOf(calendar.get(Calendar.YEAR)*10000+(calendar.get(Calendar.MONTH)+1)*100+calendar.get(Calendar.DAY_OF_MONTH))+str1+String.valueOf(start_time).substring(10,14));
                }

                ArrayList<Float> hrs_new = new ArrayList<>();
                // Reverses both the group order and each group's readings in place, changing the
                // lists returned by getTemperatureBraceletDatas.
                Collections.reverse(datas);

                List<Line> lines = new ArrayList<Line>();
                for (int i=0;i<datas.size();i++) {
                    List<PointValue> values = new ArrayList<PointValue>();
                    List<TemperatureDBData> tbs= (List<TemperatureDBData>) datas.get(i);
                    Collections.reverse(tbs);
                    for (int j=0;j<tbs.size();j++) {
                        TemperatureDBData tb=tbs.get(j);
                        // x is the minute difference, as computed by
                        // CalculationUtils.getMinuteDiff, between the reading and
                        // first_point_time. The chart is placed by time, not by index.
                        long diff=CalculationUtils.getMinuteDiff(String.valueOf(tb.data.time),String.valueOf(first_point_time));
                        values.add(new PointValue(diff, tb.data.coreTemperature));
                        hrs_new.add(tb.data.coreTemperature);
                    }
                    // Each group becomes its own line, so separate groups are not joined across
                    // the gaps between them.
                    Line line = new Line(values);
                    line.setShape(ValueShape.CIRCLE);
                    line.setCubic(false);//曲线是否平滑，即是曲线还是折线
                    line.setFilled(true);
                    line.setAreaTransparency(50);
                    line.setColor(ac.getResources().getColor(R.color.yellow_text2));
                    line.setHasLabels(false);
                    line.setHasLabelsOnlyForSelected(false);
                    line.setHasLines(true);
                    line.setHasPoints(false);
                    line.setStrokeWidth(2f);
                    line.setPointRadius(0);
                    lines.add(line);
                }


                // A transparent guide from (0, 35.5) to (479, 37.5) keeps the x range at least 480
                // minutes, the 8 hours the labels span, and keeps y covering 35.5 to 37.5. Adding
                // both values to hrs_new also means it is never empty when max and min are taken.
                List<PointValue> values_default = new ArrayList<PointValue>();
                values_default.add(new PointValue(0, 35.5f));
                values_default.add(new PointValue(479, 37.5f));

                hrs_new.add(35.5f);
                hrs_new.add(37.5f);

                Line line2 = new Line(values_default);
                line2.setShape(ValueShape.CIRCLE);
                line2.setCubic(false);//曲线是否平滑，即是曲线还是折线
                line2.setFilled(false);
                line2.setColor(ac.getResources().getColor(android.R.color.transparent));
                line2.setHasLabels(false);
                line2.setHasLabelsOnlyForSelected(false);
                line2.setHasLines(true);
                line2.setHasPoints(false);
                line2.setStrokeWidth(1f);
                line2.setPointRadius(0);
                lines.add(line2);

                Axis axisX = new Axis();
                axisX.setTextColor(ac.getResources().getColor(R.color.bg2_white));// 坐标轴字体颜色
                axisX.setValues(null);

                //设置左侧坐标轴
                int max = Integer.parseInt(new DecimalFormat("##0").format(Collections.max(hrs_new)));
                int min = Integer.parseInt(new DecimalFormat("##0").format(Collections.min(hrs_new)));
                ArrayList<AxisValue> avs = new ArrayList<>();
                for (int i = 0; i < max - min + 1; i++) {
                    avs.add(new AxisValue(min + i));
                }

                Axis axisY = new Axis(avs);
                axisY.setTextSize(12); // 设置字体大小
                axisY.setHasLines(false);
                axisY.setHasSeparationLine(false);// 是否分割X轴和数据
                axisY.setInside(false);
                axisY.setTextColor(ac.getResources().getColor(R.color.bg2_white));

                LineChartData line_data = new LineChartData(lines);
                if (line_data==null) {
                    return;
                }
                line_data.setBaseValue(Float.NEGATIVE_INFINITY);
                line_data.setAxisXBottom(axisX);
                line_data.setAxisYLeft(axisY);
                chartView.setLineChartData(line_data);
                chartView.setInteractive(false);
                chartView.setZoomEnabled(false);
                chartView.setVisibility(View.VISIBLE);
                // The unit label appears only once a chart has actually been drawn.
                ac.findViewById(R.id.tv_temp_unit).setVisibility(View.VISIBLE);

            }
        });
    }
}
