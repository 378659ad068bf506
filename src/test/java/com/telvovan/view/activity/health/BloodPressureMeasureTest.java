/*
 * Runs the blood-pressure measuring and hand-input screens against the test host's meters and
 * backend. Before each test one member is registered with its token and profile in shared
 * preferences, location permission is granted, and a classic meter is switched on and bound both
 * in the local device table and on the server. The tests then check what reaches the server, the
 * rows in the home page's local tables and whether the screen closes. The last test clears that
 * binding and binds a BLE meter through the scan and bind screens.
 */
package com.telvovan.view.activity.health;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.data.model.Device;
import com.telvovan.host.Backend;
import com.telvovan.host.Devices;
import com.telvovan.host.Services;
import com.telvovan.host.Ui;
import com.telvovan.stub.devices.BloodPressureMeter;
import com.telvovan.stub.server.BpReading;
import com.telvovan.view.activity.HomePage;
import com.telvovan.view.activity.bound.BluetoothBoundActivity_;
import com.telvovan.view.activity.bound.BluetoothScanActivity_;
import com.telvovan.view.activity.bound.BluetoothSelectDeviceTypeActivity_;
import com.telvovan.view.widget.wheelview.WheelView;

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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The blood-pressure screens of health management: measuring with the classic meter, a measurement
 * the meter reports as failed, and entering a reading by hand, against the meter and server
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureMeasureTest {

    /**
     * Ties together registration, the server-side bind and every lookup of readings on the server.
     */
    private static final String PHONE = "13800000064";

    @ClassRule
    public static final Backend backend = new Backend();
    @Rule
    public final Devices devices = new Devices();
    @Rule
    public final Services services = new Services();

    private BloodPressureMeter meter;

    @Before
    public void memberWithAClassicMeter() {
        String token = backend.server.register(PHONE, "secret64");
        AppContext.getSharedPreferences().edit().putBoolean("splash", true).putString("token", token)
                .putString("name", "Li").putString("birthday", "1980-01-01")
                .putString("health_manager_join_time", "20240101120000").commit();
        // Bluetooth scanning on Android depends on location permission, so it is granted up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        meter = devices.switchOn(BloodPressureMeter.classic("HHW-UART-S10", "C4:BE:84:00:00:64"));
        // The meter is recorded locally and on the server with the same address, name and type 2,
        // so both sides agree on the bound device.
        BloodPressureDatabaseManager.insertBloodPressureDevice(new Device(meter.getAddress(), 2, 0, meter.getName(),
                System.currentTimeMillis() + "", "2.0", 1, "", ""));
        backend.server.bindDevice(PHONE, 2, meter.getAddress(), meter.getName(), "2.0");
    }

    @Test
    public void theClassicMeterMeasuresAndTheScreenCloses() {
        meter.setReading(128, 82, 70);
        Activity measure = open(HealthBloodPressureMeasureActivity_.class);
        measure.findViewById(R.id.ll_measure).performClick();

        // Closing the screen is the success signal, given a longer limit of 20 since a full
        // measurement runs first.
        assertTrue(Ui.waitFor(measure::isFinishing, 20));
        assertTrue(Ui.waitFor(() -> backend.server.getBpReadings(PHONE).size() == 1));
        BpReading sent = backend.server.getBpReadings(PHONE).get(0);
        assertEquals(List.of(128, 82, 70), List.of(sent.sbp, sent.dbp, sent.pulse));
        // One reading stored locally; the history table is polled down to zero rather than checked
        // at once.
        assertEquals(1, HomePage.rows("bp_datas"));
        assertTrue(Ui.waitFor(() -> HomePage.rows("bp_history_datas") == 0));
    }

    @Test
    public void aFailedMeasurementShowsTheWearingErrorAndStoresNothing() {
        // The error code set on the meter must lead to the wearing-error toast, with the screen
        // left open, the device out of the measuring state and nothing stored anywhere.
        meter.setError(0x05);
        Activity measure = open(HealthBloodPressureMeasureActivity_.class);
        measure.findViewById(R.id.ll_measure).performClick();

        assertTrue(Ui.waitFor(() -> "佩戴异常，请重新测量".equals(ShadowToast.getTextOfLatestToast()), 20));
        assertFalse(measure.isFinishing());
        assertFalse(AppContext.getInstance().getBloodpressureMeasureDevice().isMeasuring());
        assertEquals(0, HomePage.rows("bp_datas"));
        assertTrue(backend.server.getBpReadings(PHONE).isEmpty());
    }

    @Test
    public void backWhileMeasuringAsksBeforeLeaving() {
        // The meter is given no reading, so the measurement keeps running.
        Activity measure = open(HealthBloodPressureMeasureActivity_.class);
        measure.findViewById(R.id.ll_measure).performClick();
        // No reading is set, so this flag is still true when the back key arrives.
        assertTrue(AppContext.getInstance().getBloodpressureMeasureDevice().isMeasuring());

        // Both halves of a back press are sent, so a handler on either key down or key up sees it.
        measure.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        measure.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // A confirmation dialog must be showing while the activity is not finishing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(measure.isFinishing());
    }

    @Test
    public void aReadingEnteredByHandIsStoredAndUploaded() {
        Activity input = open(HealthHandInputBloodPressureActivity_.class);
        // The wheels' rows count from 70 and 30: 80 over 90, a diastolic above the systolic, is
        // refused.
        pick(input, 10, 60);
        // The refusal is synchronous: the toast and the empty table are checked right after the
        // click.
        input.findViewById(R.id.tv_sure).performClick();
        assertEquals("请填写正确血压值", ShadowToast.getTextOfLatestToast());
        assertEquals(0, HomePage.rows("bp_datas"));

        // 128 over 82.
        pick(input, 58, 52);
        input.findViewById(R.id.tv_sure).performClick();

        assertTrue(Ui.waitFor(() -> backend.server.getBpReadings(PHONE).size() == 1));
        BpReading sent = backend.server.getBpReadings(PHONE).get(0);
        // Hand input carries no pulse, so the server receives 0 for it.
        assertEquals(List.of(128, 82, 0), List.of(sent.sbp, sent.dbp, sent.pulse));
        assertEquals(1, HomePage.rows("bp_datas"));
        assertTrue(Ui.waitFor(() -> HomePage.rows("bp_history_datas") == 0));
        // The device's answer closes the screen.
        assertTrue(Ui.waitFor(input::isFinishing));
    }

    @Test
    public void aMeterBoundFromThisPageAfterAScanLeftOnTheTypePageMeasuresHere() {
        BloodPressureDatabaseManager.clearBloodPressureDevice(); // none bound on this phone yet
        BloodPressureMeter ble = devices.switchOn(BloodPressureMeter.ble("SZLSD-65", "C4:BE:84:00:00:65"));
        ble.setReading(121, 79, 66);
        open(BluetoothSelectDeviceTypeActivity_.class).findViewById(R.id.layout_bloodpressure).performClick();
        // The scan screen is opened from the type page and left with back, the state the test name
        // calls a scan left on the type page.
        Robolectric.buildActivity(BluetoothScanActivity_.class, Ui.nextStarted()).setup().get().onBackPressed();

        Activity measure = open(HealthBloodPressureMeasureActivity_.class);
        measure.findViewById(R.id.ll_measure).performClick();
        // With no meter bound locally, tapping measure shows a dialog; its OK starts the scan
        // screen, built from the next started intent.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        Activity scan = Robolectric.buildActivity(BluetoothScanActivity_.class, Ui.nextStarted()).setup().get();
        // Chooses the BLE scan in the dialog the scan screen shows.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ble).performClick();
        ListView list = scan.findViewById(R.id.list_device);
        assertTrue(Ui.waitFor(() -> list.getCount() > 1)); // the meter above the hint row
        list.performItemClick(list.getChildAt(0), 0, 0);
        scan.findViewById(R.id.btn_next).performClick();
        Activity bound = Robolectric.buildActivity(BluetoothBoundActivity_.class, Ui.nextStarted()).setup().get();
        // The try-again button appears on the bind screen asynchronously and is pressed once
        // visible.
        assertTrue(Ui.waitFor(() -> bound.findViewById(R.id.btn_try_again).getVisibility() == View.VISIBLE));
        bound.findViewById(R.id.btn_try_again).performClick();

        // The bind comes back to this page, which measures with the new meter.
        assertTrue(Ui.waitFor(() -> backend.server.getBpReadings(PHONE).size() == 1, 30));
        assertEquals(121, backend.server.getBpReadings(PHONE).get(0).sbp);
    }

    /** Turns the systolic and diastolic wheels to these rows. */
    private static void pick(Activity input, int systolic, int diastolic) {
        ((WheelView) input.findViewById(R.id.wv_hi_blood_pressure)).setCurrentItem(systolic);
        ((WheelView) input.findViewById(R.id.wv_low_blood_pressure)).setCurrentItem(diastolic);
        // A condition that never holds, so this waits out the whole limit of 1, giving the wheels
        // time to settle before the caller clicks.
        Ui.waitFor(() -> false, 1);
    }

    /**
     * Builds and fully sets up the screen from an explicit intent for its own class.
     */
    private static Activity open(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }
}
