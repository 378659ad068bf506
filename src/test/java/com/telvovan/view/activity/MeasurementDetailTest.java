package com.telvovan.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.data.local.BloodPressureHistoryDatabaseManager;
import com.telvovan.data.local.DeviceBackupDatabaseManager;
import com.telvovan.data.local.HeadbandDeviceDatabaseManager;
import com.telvovan.data.local.HeadbandDeviceHistoryDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletHistoryDatabaseManager;
import com.telvovan.data.model.BpData;
import com.telvovan.data.model.Device;
import com.telvovan.data.model.DeviceData;
import com.telvovan.device.model.BloodPressureDevice;
import com.telvovan.host.Backend;
import com.telvovan.host.Devices;
import com.telvovan.host.Services;
import com.telvovan.host.Ui;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.tpt4a.bean.TemperatureData;
import com.telvovan.view.activity.detail.BloodPressureDetailActivity_;
import com.telvovan.view.activity.detail.HeadbandOrTemperatureBraceletDetailActivity_;
import com.telvovan.view.activity.detail.InterventionDetailActivity_;
import com.telvovan.view.fragment.detail.DetailChartFragment;
import com.telvovan.view.widget.hellocharts.view.LineChartView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail screens opened from the home pages: the readings the app uploaded, read back from
 * the server and drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementDetailTest {

    private static final String PHONE = "13800000071";

    @ClassRule
    public static final Backend backend = new Backend();
    @Rule
    public final Devices devices = new Devices();
    @Rule
    public final Services services = new Services();

    @Before
    public void signedIn() {
        String token = backend.server.register(PHONE, "secret7");
        AppContext.getSharedPreferences().edit().putBoolean("splash", true).putString("token", token)
                .putString("name", "Li").putString("birthday", "1980-01-01").putInt("age", 36).commit();
    }

    @Test
    public void bloodPressureDetailPagesFromTheNewestReadingsBackAndChartsThem() {
        Device meter = new Device("C4:BE:84:00:00:71", 2, 0, "SZLSD-71", System.currentTimeMillis() + "", "4.0", 1, "", "");
        bind(meter);
        // Twelve readings, one every two hours from three days ago, each stored and uploaded by the
        // meter as a manual entry is.
        BloodPressureDevice device = (BloodPressureDevice) AppContext.getInstance().getBloodpressureMeasureDevice();
        List<Long> times = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            long time = stamp(-3, 8 + 2 * i);
            times.add(time);
            int before = backend.server.getBpReadings(PHONE).size();
            device.manualInput(new BpData(meter.getDeviceAddr(), 110 + i, 70 + i, 60, time, String.valueOf(time).substring(0, 8)));
            // Uploaded, and taken off the app's upload queue, before the next one.
            assertTrue(Ui.waitFor(() -> backend.server.getBpReadings(PHONE).size() == before + 1
                    && BloodPressureHistoryDatabaseManager.getLastData() == null));
        }

        Activity home = home();
        home.findViewById(R.id.layout_home_bp_content).performClick();
        Intent intent = Ui.nextStarted();
        assertEquals(BloodPressureDetailActivity_.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(BloodPressureDetailActivity_.class, intent).setup().get();
        ListView list = detail.findViewById(R.id.list_bp);

        // The newest ten, in time order, listed and charted (systolic and diastolic).
        assertTrue(Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10));
        assertReadings(detail, times.subList(2, 12), 112);

        // A swipe to the right pages back to the two older ones; another finds no more.
        swipe(detail.findViewById(R.id.fling_layout_bp_content), 150);
        assertTrue(Ui.waitFor(() -> list.getAdapter().getCount() == 2));
        assertReadings(detail, times.subList(0, 2), 110);
        swipe(detail.findViewById(R.id.fling_layout_bp_content), 150);
        assertTrue(Ui.waitFor(() -> detail.getString(R.string.string_no_more).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, list.getAdapter().getCount());

        // A swipe to the left comes forward again.
        swipe(detail.findViewById(R.id.fling_layout_bp_content), -150);
        assertTrue(Ui.waitFor(() -> list.getAdapter().getCount() == 10));
        assertReadings(detail, times.subList(2, 12), 112);
    }

    @Test
    public void headbandDetailShowsTheDaysFiguresAndChartOfEachVital() {
        bind(new Device("C4:BE:84:00:00:72", 1, 0, "Device-III 72", System.currentTimeMillis() + "", "V1.0.2.5", 1, "CD06", ""));
        // Four records of today as the headband's measuring service stores them: heart rate,
        // SpO2, temperature, respiration. The first two fall in the same minute.
        measureHeadband(at(0, 10, 5), 70, 97, 36.5f, 16);
        measureHeadband(at(0, 10, 35), 80, 95, 36.9f, 18);
        measureHeadband(at(0, 11, 5), 110, 99, 38.4f, 32);
        measureHeadband(at(1, 30, 0), 50, 92, 35.8f, 10);
        // The main screen's start hands them to the offline upload.
        Activity home = home();
        assertTrue(Ui.waitFor(() -> backend.server.getHeadbandReadings(PHONE).size() == 4));

        // max, avg, min; minutes above, inside and below the normal range; the two hours' series.
        FragmentActivity heartRate = open(home, R.id.rl_heartrate_pressure, 1);
        assertDetail(heartRate, "心率正常", new float[]{110, 77.5f, 50}, new int[]{1, 1, 1},
                new float[]{75, 110}, new float[]{50}, 5);
        // Each bar takes the colour of its own figure: only the average is in the normal range.
        int red = heartRate.getResources().getColor(R.color.red3_text);
        int blue = heartRate.getResources().getColor(R.color.blue_text4);
        int[] bars = {R.id.np_detail_progressbar_high, R.id.np_detail_progressbar_avg, R.id.np_detail_progressbar_low};
        int[] colours = {red, blue, red};
        for (int i = 0; i < 3; i++) {
            assertEquals(colours[i], (int) ReflectionHelpers.getField(heartRate.findViewById(bars[i]), "mReachedBarColor"));
        }
        assertDetail(open(home, R.id.rl_sp2_pressure, 2), "血氧正常", new float[]{99, 95.8f, 92}, new int[]{0, 2, 1},
                new float[]{96, 99}, new float[]{92}, 5);
        assertDetail(open(home, R.id.rl_respiratory_pressure, 3), "呼吸正常", new float[]{32, 19, 10}, new int[]{1, 1, 1},
                new float[]{17, 32}, new float[]{10}, 6);
        FragmentActivity temperature = open(home, R.id.rl_temp_pressure, 4);
        assertDetail(temperature, "体温正常", new float[]{38.4f, 36.9f, 35.8f}, new int[]{1, 1, 1},
                new float[]{36.7f, 38.4f}, new float[]{35.8f}, 5);

        // The title's menu turns the screen to another vital: heart rate is its first entry here.
        temperature.findViewById(R.id.layout_title).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Button first = menu.getContentView().findViewById(R.id.tv_detail_title_1);
        assertEquals("心率", first.getText().toString());
        first.performClick();
        assertTrue(Ui.waitFor(() -> "心率".equals(text(temperature, R.id.tv_title))
                && text(temperature, R.id.tv_date_info).endsWith("心率正常")));
        assertDetail(temperature, "心率正常", new float[]{110, 77.5f, 50}, new int[]{1, 1, 1},
                new float[]{75, 110}, new float[]{50}, 5);
    }

    @Test
    public void braceletDetailShowsTheDayAndADayWithoutReadingsShowsNone() {
        bind(new Device("C4:BE:84:00:00:73", 3, 0, "CIM thermometer 73", System.currentTimeMillis() + "", "1.2", 1, "", ""));
        // Three readings of today as the bracelet's measuring presenter stores them.
        measureBracelet(at(0, 20, 0), 37.2f);
        measureBracelet(at(0, 21, 0), 38.6f);
        measureBracelet(at(0, 40, 0), 35.6f);
        Activity home = home();
        assertTrue(Ui.waitFor(() -> backend.server.getBraceletReadings(PHONE).size() == 3));

        home.findViewById(R.id.layout_chart).performClick();
        Intent intent = Ui.nextStarted();
        assertEquals(5, intent.getIntExtra("tag", 0));
        FragmentActivity detail = Robolectric.buildActivity(HeadbandOrTemperatureBraceletDetailActivity_.class, intent).setup().get();
        ViewPager pager = detail.findViewById(R.id.vPager);
        assertTrue(Ui.waitFor(() -> pager.getAdapter().getCount() == 1));
        assertTrue(text(detail, R.id.tv_date_info).endsWith("体温正常"));
        assertFigures(detail, new float[]{38.6f, 37.1f, 35.6f}, new int[]{1, 1, 1});
        // 00:20 and 00:21 make one line, 00:40 another.
        draw(detail.getWindow().getDecorView());
        List<Line> lines = chartLines(detail, "0:00");
        assertPoints(lines.get(0), 25, 37.2f, 38.6f);
        assertPoints(lines.get(1), 45, 35.6f);

        // Another day of the week on the calendar strip has no readings.
        View week = detail.findViewById(R.id.flipper_detail_date);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        tap(week, ((today + 1) % 7 + 0.5f) * week.getWidth() / 7);
        assertTrue(Ui.waitFor(() -> detail.findViewById(R.id.iv_none).getVisibility() == View.VISIBLE));
        assertEquals("对不起，无当日数据", text(detail, R.id.tv_date_info));
        assertEquals(0, pager.getAdapter().getCount());
        assertFigures(detail, new float[]{0, 0, 0}, new int[]{0, 0, 0});
    }

    @Test
    public void interventionListShowsTheLoggedInterventionsPageByPage() {
        bind(new Device("C4:BE:84:00:00:74", 3, 0, "CIM thermometer 74", System.currentTimeMillis() + "", "1.2", 1, "", ""));
        Activity home = home();
        // Twelve interventions of yesterday, five minutes apart, logged on the bracelet's page:
        // physical and medicine by turns.
        for (int i = 0; i < 12; i++) {
            int count = i;
            home.findViewById(i % 2 == 0 ? R.id.layout_physical_intervention : R.id.layout_drug_intervention).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            String time = String.valueOf(stamp(-1, 8) + 500 * i);
            setText(dialog, R.id.et_year, time.substring(0, 4));
            setText(dialog, R.id.et_month, time.substring(4, 6));
            setText(dialog, R.id.et_day, time.substring(6, 8));
            setText(dialog, R.id.et_hour, time.substring(8, 10));
            setText(dialog, R.id.et_min, time.substring(10, 12));
            dialog.findViewById(R.id.tv_submit).performClick();
            assertTrue(Ui.waitFor(() -> backend.server.getInterventions(PHONE).size() == count + 1));
        }
        assertEquals("上次干预: 药物治疗 " + slashed(stamp(-1, 8) + 5500), text(home, R.id.tv_last_data));

        home.findViewById(R.id.tv_last_data).performClick();
        Activity list = Robolectric.buildActivity(InterventionDetailActivity_.class, Ui.nextStarted()).setup().get();
        ListView rows = list.findViewById(R.id.lv_intervention);
        BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        View more = list.findViewById(R.id.layout_foot);
        // The latest ten first, then the rest below them.
        assertTrue(Ui.waitFor(() -> adapter.getCount() == 10));
        assertEquals(View.VISIBLE, more.getVisibility());
        assertInterventions(adapter, rows, 0, 10);
        more.performClick();
        assertTrue(Ui.waitFor(() -> adapter.getCount() == 12));
        assertEquals(View.INVISIBLE, more.getVisibility());
        assertInterventions(adapter, rows, 0, 12);
    }

    /** Rows from..to hold the interventions logged last to first, dated and typed. */
    private static void assertInterventions(BaseAdapter adapter, ListView rows, int from, int to) {
        for (int i = from; i < to; i++) {
            String time = String.valueOf(stamp(-1, 8) + 500 * (11 - i));
            View row = adapter.getView(i, null, rows);
            assertEquals(time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8), text(row, R.id.tv_date));
            assertEquals(time.substring(8, 10) + ":" + time.substring(10, 12), text(row, R.id.tv_time));
            assertEquals(i % 2 == 0 ? "药物治疗" : "物理治疗", text(row, R.id.tv_type));
        }
    }

    private static void setText(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** yyyyMMddHHmmss as yyyy/MM/dd/HH:mm. */
    private static String slashed(long stamp) {
        String s = String.valueOf(stamp);
        return s.substring(0, 4) + "/" + s.substring(4, 6) + "/" + s.substring(6, 8) + "/" + s.substring(8, 10) + ":" + s.substring(10, 12);
    }

    /** The detail screen that the home page's tile of a vital opens. */
    private static FragmentActivity open(Activity home, int tile, int tag) {
        home.findViewById(tile).performClick();
        Intent intent = Ui.nextStarted();
        assertEquals(tag, intent.getIntExtra("tag", 0));
        return Robolectric.buildActivity(HeadbandOrTemperatureBraceletDetailActivity_.class, intent).setup().get();
    }

    /**
     * The screen's figures, and its chart pages, one an hour, the latest shown; the points sit at
     * the minute + shift: 00:10 and 00:11, then 01:30.
     */
    private static void assertDetail(FragmentActivity detail, String state, float[] maxAvgMin, int[] minutes,
            float[] firstHour, float[] secondHour, int shift) {
        ViewPager pager = detail.findViewById(R.id.vPager);
        assertTrue(Ui.waitFor(() -> pager.getAdapter().getCount() == 2));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(text(detail, R.id.tv_date_info), text(detail, R.id.tv_date_info).endsWith(state));
        assertFigures(detail, maxAvgMin, minutes);
        draw(detail.getWindow().getDecorView());
        assertSeries(detail, "0:00", firstHour, 10 + shift);
        assertSeries(detail, "1:00", secondHour, 30 + shift);
    }

    /** The bars' max, average and min, and the minutes above, inside and below the range. */
    private static void assertFigures(Activity detail, float[] maxAvgMin, int[] minutes) {
        int[] bars = {R.id.np_detail_progressbar_high, R.id.np_detail_progressbar_avg, R.id.np_detail_progressbar_low};
        int[] times = {R.id.tv_high_time, R.id.tv_avg_time, R.id.tv_low_time};
        for (int i = 0; i < 3; i++) {
            assertEquals(maxAvgMin[i], (float) ReflectionHelpers.getField(detail.findViewById(bars[i]), "mProgress"), 0.01f);
            assertEquals(minutes[i] + "分钟", text(detail, times[i]));
        }
    }

    /** The lines of the chart page of the hour whose labels start at from. */
    private static List<Line> chartLines(FragmentActivity detail, String from) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof DetailChartFragment && text(f.getView(), R.id.tv_time1).equals(from)) {
                return ((LineChartView) f.getView().findViewById(R.id.chart_detail)).getLineChartData().getLines();
            }
        }
        throw new AssertionError("no chart page from " + from);
    }

    /** The chart page of the hour: its first line holds the minute means. */
    private static void assertSeries(FragmentActivity detail, String from, float[] values, float firstX) {
        assertPoints(chartLines(detail, from).get(0), firstX, values);
    }

    /** The line's points, one a minute from firstX. */
    private static void assertPoints(Line line, float firstX, float... values) {
        List<PointValue> points = line.getValues();
        assertEquals(values.length, points.size());
        for (int i = 0; i < values.length; i++) {
            assertEquals(firstX + i, points.get(i).getX(), 0);
            assertEquals(values[i], points.get(i).getY(), 0.01f);
        }
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id), 0);
    }

    private static String text(View v, int id) {
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }

    /** The device row that binding leaves. */
    private static void bind(Device device) {
        if (device.getDeviceType() == 1) {
            HeadbandDeviceDatabaseManager.insertHeadbandDevice(device);
        } else if (device.getDeviceType() == 2) {
            BloodPressureDatabaseManager.insertBloodPressureDevice(device);
        } else {
            TemperatureBraceletDatabaseManager.insertTempBraceletDevice(device);
        }
        DeviceBackupDatabaseManager.insertOrUpdateBackupDevice(device);
    }

    /** A headband record as HeadbandBleMeasureService stores it (hb_datas and its upload queue). */
    private static void measureHeadband(long millis, int hr, int spo2, float temperature, int rr) {
        DeviceData dd = new DeviceData(AppContext.getSharedPreferences().getString("token", ""), 1, "C4:BE:84:00:00:72",
                hr, spo2, temperature, 25f, 0, 0, 0, 0, 25f, 0, 80, temperature, rr, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0f,
                temperature, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0, millis,
                CalculationUtils.getLongDateBySecond(millis, CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN));
        HeadbandDeviceDatabaseManager.insertDeviceData(dd);
        HeadbandDeviceHistoryDatabaseManager.insertDeviceData(dd);
    }

    /** A bracelet reading as its measuring presenter stores it (tb_datas and its upload queue). */
    private static void measureBracelet(long millis, float core) {
        TemperatureData data = new TemperatureData(core, core - 0.5f, 25f, 0, 0,
                CalculationUtils.getLongDateBySecond(millis, CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC), 80, false);
        TemperatureBraceletDatabaseManager.insertData(data);
        TemperatureBraceletHistoryDatabaseManager.insertData(data);
    }

    /** Epoch ms of today at the given time. */
    private static long at(int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static void assertReadings(Activity detail, List<Long> times, int firstSbp) {
        ListView list = detail.findViewById(R.id.list_bp);
        for (int i = 0; i < times.size(); i++) {
            BpData row = (BpData) list.getAdapter().getItem(i);
            assertEquals(times.get(i).longValue(), row.getTime());
            assertEquals(firstSbp + i, row.getSbp());
        }
        LineChartView chart = detail.findViewById(R.id.chart_bp_detail);
        List<PointValue> sbp = chart.getLineChartData().getLines().get(0).getValues();
        List<PointValue> dbp = chart.getLineChartData().getLines().get(1).getValues();
        assertEquals(times.size(), sbp.size());
        assertEquals(1f, sbp.get(0).getX(), 0);
        assertEquals(firstSbp, sbp.get(0).getY(), 0);
        assertEquals(firstSbp - 40 + times.size() - 1, dbp.get(times.size() - 1).getY(), 0);
    }

    /** The home tab of the main screen, showing the page of the bound device. */
    private static Activity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_home).performClick();
        LocalActivityManager tabs = ReflectionHelpers.getField(main, "mLocalActivityManager");
        // The home builds its pages a second after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return tabs.getActivity(MainActivity.TAB_HOME);
    }

    /** A sideways swipe across the view, from its middle, dx pixels long. */
    private static void swipe(View view, float dx) {
        // The page scrolls back to its top as it comes in; the swipe follows once it has.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        draw(view.getRootView());
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + 10, 0));
    }

    /** A tap on the view at x, halfway down. */
    private static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A frame of the window, as the screen draws it (scrolls and charts run their frame). */
    private static void draw(View root) {
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** yyyyMMddHHmmss of the given hour (may pass 23) on the day days from today. */
    private static long stamp(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.add(Calendar.HOUR_OF_DAY, hour);
        return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(c.getTime()));
    }
}
