/*
 * Runs a headband sport measurement from the record tab and checks the live screen, the stop that
 * ends the measurement and the report screen that follows. Readings are fed in by hand rather than
 * by the Bluetooth service. Each test starts from a stored profile and a headband row, because the
 * record tab refuses to measure without the row and the kcal formula uses the profile's weight and
 * age. A reading is both pushed to the device's observers and written to hb_datas, since the
 * screen shows the pushed values but reads its kcal back from the table. Time moves only while the
 * main looper idles, so the screen's ticks fire inside idle calls.
 */
package com.telvovan.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.HeadbandDeviceDatabaseManager;
import com.telvovan.data.model.Device;
import com.telvovan.data.model.DeviceData;
import com.telvovan.device.model.IDevice;
import com.telvovan.host.Ui;
import com.telvovan.service.measure.headband.HeadbandBleMeasureService;
import com.telvovan.service.measure.headband.HeadbandBleMeasureService_;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.view.activity.sport.HeadbandInfoActivity;
import com.telvovan.view.activity.sport.SportMeasureActivity;
import com.telvovan.view.activity.sport.SportMeasureDetailActivity;
import com.telvovan.view.activity.sport.SportMeasureInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The record tab's sport measurement with the bound headband, and its report. */
@RunWith(RobolectricTestRunner.class)
public class RecordSportMeasureTest {

    @Before
    public void profileAndHeadband() {
        // The flag is a static field on AppContext, so it is cleared before each test rather than
        // carried over from an earlier one.
        AppContext.isSportMeasure = false;
        AppContext.getSharedPreferences().edit().putString("token", "t1").putString("name", "Li")
                .putString("birthday", "1990-01-01").putInt("age", CalculationUtils.getAge("1990-01-01"))
                .putInt("sex", 0).putInt("height", 175).putFloat("weight", 70f).commit();
        bindHeadband();
    }

    /** The headband row that binding leaves in the devices table. */
    private static void bindHeadband() {
        // Type 1 matches the device type each reading below carries.
        Device headband = new Device();
        headband.setDeviceType(1);
        headband.setDeviceAddr("00:11:22:33:44:55");
        headband.setDeviceName("HB");
        HeadbandDeviceDatabaseManager.insertHeadbandDevice(headband);
    }

    /**
     * Moves the main looper's clock forward and runs every delayed task due in that span, such as
     * the measuring screen's ticks.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * One reading as the headband measure service hands it on (HeadbandBleMeasureService.Process):
     * a row in hb_datas and the result to the device's observers.
     */
    private static DeviceData reading(int hr) {
        // The device object the app holds for headband measuring. Its address ties each reading to
        // the bound row.
        IDevice headband = AppContext.getInstance().getHeadbandMeasureDevice();
        // The reading's time and its minute value both come from the wall clock, not the looper's
        // clock, so readings made within one real minute share a minute value.
        long now = System.currentTimeMillis();
        DeviceData dd = new DeviceData("t1", 1, headband.address, hr, 97, 36.6f, 25f, 0, 0, 0, 0, 25f, 0, 80, 36.6f,
                20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0f, 36.6f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0, now,
                CalculationUtils.getLongDateBySecond(now, CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN));
        // With the measuring screen registered as an observer, it takes its shown values from this
        // call; the row inserted next is what the kcal is counted from.
        headband.notifyAlls(9, dd);
        HeadbandDeviceDatabaseManager.insertDeviceData(dd);
        return dd;
    }

    /**
     * Goes through the record tab so its headband check runs, then builds the screen the tab
     * started.
     */
    private static SportMeasureActivity openFromTheRecordTab() {
        Activity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        record.findViewById(R.id.layout_sport_measure).performClick();
        Intent intent = Ui.nextStarted();
        assertEquals(SportMeasureActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SportMeasureActivity.class, intent).setup().get();
    }

    /**
     * Scans every broadcast the application sent during the test for the headband service's stop
     * action.
     */
    private static boolean stopBroadcastSent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> HeadbandBleMeasureService.HB_STOP_MEASURE.equals(i.getAction()));
    }

    @Test
    public void aMeasuredSessionEndsInItsReport() {
        SportMeasureActivity measure = openFromTheRecordTab();
        // The first click starts measuring. One second of idling lets the screen start the measure
        // service and register itself with the device.
        measure.findViewById(R.id.btn_start_measure).performClick();
        idle(1);
        IDevice headband = AppContext.getInstance().getHeadbandMeasureDevice();
        assertTrue(headband.isMeasuring());
        assertEquals(HeadbandBleMeasureService_.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(headband.obsList.contains(measure));

        // The first reading starts the clock; the next ones show. One every 20 s for a minute
        // of the looper's clock (the screen's clock shows the wall time since the first one).
        Set<Long> minutes = new HashSet<>();
        // The set keeps distinct wall-clock minutes, because the kcal counts minutes of readings:
        // three readings in one minute count once, and they count twice if a minute boundary
        // passes between them.
        for (int i = 0; i < 4; i++) {
            long minute = reading(130).getInsert_time_str();
            if (i < 3) { // those before the 59th tick
                minutes.add(minute);
            }
            idle(20);
        }
        assertEquals("130", text(measure, R.id.id_heard_rate_value));
        assertEquals("97", text(measure, R.id.id_ox_value));
        assertEquals("20", text(measure, R.id.id_respiratory_value));
        assertEquals("36.6", text(measure, R.id.id_body_temp_value));
        // Age 36: the zone is 119 to 156 bpm.
        assertEquals("运动强度适中", text(measure, R.id.tv_sport_state));
        // At the 59th tick the kcal comes from hb_datas, per minute of readings after the start:
        // (-20.4022 + 0.4472 * 130 - 0.1263 * 70 + 0.074 * 36) / 4.2 = 7.51 for the app's sex 0.
        double perMinute = (-20.4022 + 0.4472 * 130 - 0.1263 * 70 + 0.074 * 36) / 4.2;
        // Formatted as the screen shows it, with no decimals: one minute gives 7.51, shown as 8;
        // two minutes give 15.03, shown as 15.
        String kcal = new DecimalFormat("#0").format(minutes.size() * perMinute);
        assertEquals(kcal, text(measure, R.id.id_kaluli_value));
        // The shown clock, joined with the same full-width colon, is kept to compare with the
        // report's time.
        String time = text(measure, R.id.tv_time_hour) + "：" + text(measure, R.id.tv_time_min) + "：" + text(measure, R.id.tv_time_sec);

        // A second click asks whether to stop. Submitting the dialog stops the measurement,
        // finishes the screen and starts the report with the session in its intent.
        measure.findViewById(R.id.btn_start_measure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        Intent intent = Ui.nextStarted();
        assertEquals(SportMeasureDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(measure.isFinishing());
        // The measurement is stopped (the service's stop broadcast) and the screen detached.
        assertFalse(headband.isMeasuring());
        assertTrue(stopBroadcastSent());
        assertFalse(headband.obsList.contains(measure));

        Activity detail = Robolectric.buildActivity(SportMeasureDetailActivity.class, intent).setup().get();
        assertEquals(time, text(detail, R.id.tv_time));
        assertEquals(kcal + "Kcal", text(detail, R.id.tv_kcal));
        // The report counts 127 kcal per ice cream, to one decimal: 8 kcal gives 0.063, shown as
        // 0.1.
        assertEquals("≈" + new DecimalFormat("##0.0").format(Float.parseFloat(kcal) / 127) + "个冰激凌", text(detail, R.id.tv_ice_cream));
        // The session's four rows in hb_datas average 130 bpm.
        assertEquals("运动强度适中", text(detail, R.id.tv_result_title));
        // Because the session has readings, the heart-rate block shows and its empty notice is
        // hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_heartrate).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_heartrate_none).getVisibility());
    }

    @Test
    public void withoutAHeadbandTheTabRefusesAndAHeadbandAlertLeadsToItsHelpWithoutAReport() {
        // With no headband row, the record tab only shows a toast asking to bind a headband on the
        // home page first, and starts no screen.
        HeadbandDeviceDatabaseManager.clearHeadbandDevice();
        Activity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        record.findViewById(R.id.layout_sport_measure).performClick();
        assertEquals("请先在首页绑定头带", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        bindHeadband();
        SportMeasureActivity measure = openFromTheRecordTab();
        // The info row opens the measurement help screen.
        measure.findViewById(R.id.layout_info).performClick();
        assertEquals(SportMeasureInfoActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
        measure.findViewById(R.id.btn_start_measure).performClick();
        idle(1);
        // Alert 2 as the measure service passes it on (HeadbandBleMeasureService.Process(Alert)).
        AppContext.getInstance().getHeadbandMeasureDevice().notifyAlls(7, 2);
        assertEquals("头带连接异常", text(measure, R.id.tv_sport_state));
        assertEquals(View.VISIBLE, measure.findViewById(R.id.img_info).getVisibility());
        measure.findViewById(R.id.layout_device_state).performClick();
        assertEquals(HeadbandInfoActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());

        // No reading came: stopping closes the screen with no report and stops the measurement.
        measure.findViewById(R.id.btn_start_measure).performClick();
        // Idling lets any work the stop posted run before the checks.
        idle(1);
        assertTrue(measure.isFinishing());
        // No report was started, because no reading came in.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(AppContext.getInstance().getHeadbandMeasureDevice().isMeasuring());
        assertTrue(stopBroadcastSent());
    }
}
