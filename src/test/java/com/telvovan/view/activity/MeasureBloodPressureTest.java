package com.telvovan.view.activity;

import android.Manifest;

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

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Measuring blood pressure on the home screen's page, with the BLE meter and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MeasureBloodPressureTest {

    private static final String PHONE = "13800000061";
    private static final TimeZone ZONE = TimeZone.getDefault();

    @ClassRule
    public static final Backend backend = new Backend();
    @Rule
    public final Devices devices = new Devices();
    @Rule
    public final Services services = new Services();

    @Before
    public void signedIn() {
        String token = backend.server.register(PHONE, "secret61");
        AppContext.getSharedPreferences().edit().putBoolean("splash", true).putString("token", token)
                .putString("name", "Li").putString("birthday", "1980-01-01").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A switched-on meter, bound before as the login leaves it: in the devices table and on the server. */
    private BloodPressureMeter boundMeter(String name, String address) {
        BloodPressureMeter meter = devices.switchOn(BloodPressureMeter.ble(name, address));
        BloodPressureDatabaseManager.insertBloodPressureDevice(new Device(meter.getAddress(), 2, 0, meter.getName(),
                System.currentTimeMillis() + "", "4.0", 1, "", ""));
        backend.server.bindDevice(PHONE, 2, meter.getAddress(), meter.getName(), "4.0");
        return meter;
    }

    @Test
    public void twoMeasurementsShowAreStoredAndReachTheServer() {
        BloodPressureMeter meter = boundMeter("SZLSD-61", "C4:BE:84:00:00:61");
        ActivityHome_ home = HomePage.open();

        meter.setReading(128, 82, 70);
        measure(home, "128");
        assertEquals("82", HomePage.text(home, R.id.id_bp_low_value));
        assertEquals("70", HomePage.text(home, R.id.id_bp_pulse_value));
        assertTrue(Ui.waitFor(() -> backend.server.getBpReadings(PHONE).size() == 1));

        // The next one a minute later (the phone's clock is set a minute on): the app keeps one
        // reading per minute.
        TimeZone.setDefault(new SimpleTimeZone(ZONE.getOffset(System.currentTimeMillis()) + 60000, "Later"));
        meter.setReading(141, 91, 76);
        measure(home, "141");
        assertEquals(home.getString(R.string.string_bp_low_hi), HomePage.text(home, R.id.tv_bp_state));
        assertTrue(Ui.waitFor(() -> backend.server.getBpReadings(PHONE).size() == 2));

        List<BpReading> sent = backend.server.getBpReadings(PHONE);
        assertEquals(List.of(128, 82, 70, 141, 91, 76), List.of(sent.get(0).sbp, sent.get(0).dbp, sent.get(0).pulse,
                sent.get(1).sbp, sent.get(1).dbp, sent.get(1).pulse));
        assertEquals(meter.getAddress(), sent.get(1).address);
        // Both stay for the page's chart; the upload queue is empty once the server has them.
        assertEquals(2, HomePage.rows("bp_datas"));
        assertTrue(Ui.waitFor(() -> HomePage.rows("bp_history_datas") == 0));
    }

    @Test
    public void aReadingIsRatedByItsHigherBand() {
        BloodPressureMeter meter = boundMeter("SZLSD-62", "C4:BE:84:00:00:62");
        ActivityHome_ home = HomePage.open();

        // 170 systolic is moderate hypertension, whatever the high-normal 86 diastolic.
        meter.setReading(170, 86, 72);
        measure(home, "170");
        assertEquals(home.getString(R.string.string_bp_mid_hi), HomePage.text(home, R.id.tv_bp_state));
    }

    @After
    public void restoreClock() {
        TimeZone.setDefault(ZONE);
    }

    /** Starts a measurement on the page and waits until its systolic value shows. */
    private static void measure(ActivityHome_ home, String systolic) {
        home.findViewById(R.id.layout_bp_start_measure).performClick();
        assertTrue(Ui.waitFor(() -> systolic.equals(HomePage.text(home, R.id.id_bp_hi_value)), 20));
    }
}
