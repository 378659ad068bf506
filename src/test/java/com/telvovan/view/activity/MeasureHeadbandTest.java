package com.telvovan.view.activity;

import android.Manifest;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.HeadbandDeviceDatabaseManager;
import com.telvovan.data.local.NotificationDatabaseManager;
import com.telvovan.data.model.Device;
import com.telvovan.data.model.DeviceData;
import com.telvovan.host.Backend;
import com.telvovan.host.Devices;
import com.telvovan.host.Services;
import com.telvovan.host.Ui;
import com.telvovan.stub.devices.Headband;
import com.telvovan.stub.server.HeadbandReading;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The headband's home page against the headband and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MeasureHeadbandTest {

    private static final String PHONE = "13800000063";

    @ClassRule
    public static final Backend backend = new Backend();
    @Rule
    public final Devices devices = new Devices();
    @Rule
    public final Services services = new Services();

    private Headband headband;

    @Before
    public void signedInWithAHeadband() {
        String token = backend.server.register(PHONE, "secret63");
        AppContext.getSharedPreferences().edit().putBoolean("splash", true).putString("token", token)
                .putString("name", "Li").putString("birthday", "1990-01-01").putInt("age", 30).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        headband = devices.switchOn(new Headband("Device-III 63", "C4:BE:84:00:00:63", 1, 3, "1.0.2.5", 2016, 9, 30));
        // Bound before, as the login leaves it.
        HeadbandDeviceDatabaseManager.insertHeadbandDevice(new Device(headband.getAddress(), 1, 0, headband.getName(),
                System.currentTimeMillis() + "", "V1.0.2.5", 1, "CD06", "PD"));
        backend.server.bindDevice(PHONE, 1, headband.getAddress(), headband.getName(), "V1.0.2.5");
    }

    /**
     * The app's headband SDK parses the frames under the licence key the app gives it, which
     * matches none of the SDK's keys: every parsed value is -999, and that is what the page shows
     * (a temperature that low as none), the tables keep and the server receives.
     */
    @Test
    public void aSessionShowsStoresAndUploadsWhatTheAppParsesFromTheFrames() {
        headband.setSample(82, 16, 0x8C, 0x6A, 0xC8);
        ActivityHome_ home = HomePage.open();
        home.findViewById(R.id.layout_hb_start_measure).performClick();
        // Connected; the start command goes out in three writes (0.3 s apart on the wall clock);
        // started, the headband sends a frame every 3 s.
        HomePage.idle(2);
        Ui.waitFor(() -> false, 2);
        HomePage.idle(4);
        assertTrue(Ui.waitFor(() -> "-999".equals(HomePage.text(home, R.id.tv_heartrate_value))));
        assertEquals("-999", HomePage.text(home, R.id.tv_sp2_value));
        assertEquals("-999", HomePage.text(home, R.id.tv_respiratory_value));
        assertEquals(home.getString(R.string.string_non), HomePage.text(home, R.id.tv_temp_value));
        assertTrue(HomePage.rows("hb_datas where hr = -999 and spo2 = -999") >= 1);

        // The started headband uploads its rows every 9 s.
        assertTrue(Ui.waitFor(() -> !backend.server.getHeadbandReadings(PHONE).isEmpty(), 20));
        HeadbandReading sent = backend.server.getHeadbandReadings(PHONE).get(0);
        assertEquals(-999f, sent.values[HeadbandReading.HEART_RATE], 0);
        assertEquals(-999f, sent.values[HeadbandReading.RESPIRATION_RATE], 0);
        assertEquals(-999f, sent.values[HeadbandReading.BODY_TEMPERATURE], 0);

        home.findViewById(R.id.layout_hb_start_measure).performClick();
        HomePage.idle(2);
        assertFalse(AppContext.getInstance().getHeadbandMeasureDevice().isMeasuring());
    }

    /**
     * The licence keeps real values out of the parsed frames, so the reading enters where the
     * measure service hands a parsed one on: to the headband device's observers, the home page
     * among them, which checks it against the thresholds (as NotifySettingsTest does).
     */
    @Test
    public void aReadingPastTheThresholdsRaisesAlertsThatTheMessageCentreLists() {
        ActivityHome_ home = HomePage.open();
        DeviceData reading = new DeviceData();
        reading.setHeart_rate(200);
        reading.setSpo2(88);
        reading.setRespiration_rate(45);
        reading.setBody_temperature(39.8f);
        reading.setBattery(80);
        AppContext.getInstance().getHeadbandMeasureDevice().notifyAlls(9, reading);

        // Age 30: the heart rate's limit is 190; SpO2 at most 90, respiration from 40 and
        // temperature from 39.5 are the other defaults.
        assertTrue(Ui.waitFor(() -> NotificationDatabaseManager.getNotifyListSize() == 4));
        assertEquals("4", HomePage.badge(home));
        assertEquals(Set.of(String.format(home.getString(R.string.string_heart_rate_hi), 200),
                String.format(home.getString(R.string.string_spo_low), "88%"),
                String.format(home.getString(R.string.string_res_rate_hi), 45),
                String.format(home.getString(R.string.string_temp_hi), 39.8f)), Set.copyOf(HomePage.messageTitles(home)));
    }
}
