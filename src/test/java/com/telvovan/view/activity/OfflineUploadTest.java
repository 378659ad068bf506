/*
 * Drives the offline upload that setting up the main screen starts, in two rounds. Each of the
 * five upload queues gets one pending row; with the server stopped, the upload service must finish
 * and leave every row in place. With the server started again, a second set-up must empty all five
 * queues, and the server must then hold the queued values. The backend rule is shared across the
 * class, while the devices and services rules are fresh for each test; rowsLeft reads the queues
 * in a fixed order that both list checks depend on.
 */
package com.telvovan.view.activity;

import com.telvovan.AppContext;
import com.telvovan.data.local.BloodPressureHistoryDatabaseManager;
import com.telvovan.data.local.DeviceBackupDatabaseManager;
import com.telvovan.data.local.HeadbandDeviceHistoryDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletHistoryDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletInterventionDatabaseManager;
import com.telvovan.data.model.BpData;
import com.telvovan.data.model.Device;
import com.telvovan.data.model.DeviceData;
import com.telvovan.data.model.request.InterventionData;
import com.telvovan.host.Backend;
import com.telvovan.host.Devices;
import com.telvovan.host.Services;
import com.telvovan.host.Ui;
import com.telvovan.service.upload.offline.OfflineDataHandlerService_;
import com.telvovan.stub.server.BoundDevice;
import com.telvovan.stub.server.HeadbandReading;
import com.telvovan.tpt4a.bean.TemperatureData;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The offline upload that the main screen starts, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OfflineUploadTest {

    /**
     * Account the test registers; the server's readings, interventions and bindings are looked up
     * by this number.
     */
    private static final String PHONE = "13800000065";

    @ClassRule
    public static final Backend backend = new Backend();
    @Rule
    public final Devices devices = new Devices();
    @Rule
    public final Services services = new Services();

    /**
     * The order matters: rows are seeded before any main screen exists, and the server is stopped
     * before the first set-up.
     */
    @Test
    public void whatIsLeftInTheTablesGoesOnceTheServerAnswers() throws Exception {
        // The token that register returns goes into the preferences for the upload to send under,
        // and is also carried in the headband row below.
        String token = backend.server.register(PHONE, "secret65");
        AppContext.getSharedPreferences().edit().putBoolean("splash", true).putString("token", token)
                .putString("name", "Li").putString("birthday", "1980-01-01").commit();
        // Left by earlier sessions whose uploads failed: a reading of each device, an
        // intervention and a binding not yet reported (had-upload 2).
        BloodPressureHistoryDatabaseManager.insertData(new BpData("C4:BE:84:00:00:65", 128, 82, 70, 20261201083000L, "20261201"));
        // The headband reading's heart rate, 72, is read back from the server at the end.
        HeadbandDeviceHistoryDatabaseManager.insertDeviceData(new DeviceData(token, 1, "C4:BE:84:00:00:67", 72, 97, 36.6f,
                25f, 0, 0, 0, 0, 25f, 0, 80, 36.6f, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0f, 36.6f, 0f, 0f, 0f, 0f, 0f, 0f,
                0f, 0, 1764577800000L, 202612010830L));
        // Core temperature 37.9 is the figure later checked on the server, within 0.001.
        TemperatureBraceletHistoryDatabaseManager.insertData(new TemperatureData(37.9f, 37.2f, 24.5f, 0, 0, 20261201090000L, 80, false));
        // Intervention type 1 is checked against the server's copy.
        TemperatureBraceletInterventionDatabaseManager.insertData(new InterventionData(20261201091000L, 1));
        DeviceBackupDatabaseManager.insertOrUpdateBackupDevice(new Device("C4:BE:84:00:00:66", 3, 0, "CIM thermometer 66",
                "1764577800000", "1.2", 2, "", ""));

        // The server does not answer: the upload stops and leaves everything.
        backend.server.stop();
        // Setting up the main screen is what starts the offline upload.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for the service to stop, not for a row count, because a failed run leaves the
        // counts unchanged and a count check would pass at once.
        assertTrue(Ui.waitFor(() -> !services.isRunning(OfflineDataHandlerService_.class)));
        // One row left in each queue, in rowsLeft's order.
        assertEquals(List.of(1, 1, 1, 1, 1), rowsLeft());

        // It answers again; the next start of the main screen sends it all.
        backend.server.start(InetAddress.getByName("dev.backend.example"), 80);
        // A fresh set-up starts a second upload run.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls until all five queues are empty.
        assertTrue(Ui.waitFor(() -> rowsLeft().equals(List.of(0, 0, 0, 0, 0))));
        assertEquals(128, backend.server.getBpReadings(PHONE).get(0).sbp);
        assertEquals(20261201083000L, backend.server.getBpReadings(PHONE).get(0).time);
        assertEquals(72f, backend.server.getHeadbandReadings(PHONE).get(0).values[HeadbandReading.HEART_RATE], 0);
        assertEquals(37.9f, backend.server.getBraceletReadings(PHONE).get(0).core, 0.001f);
        assertEquals(1, backend.server.getInterventions(PHONE).get(0).type);
        // The device row with pending status reaches the server as a binding with its address.
        List<BoundDevice> bound = backend.server.getBoundDevices(PHONE);
        assertEquals("C4:BE:84:00:00:66", bound.get(0).address);
    }

    /** Rows still to upload: blood pressure, headband, bracelet, interventions, device changes. */
    private static List<Integer> rowsLeft() {
        // Each entry is a row count from HomePage.rows; for interventions only rows with uploaded
        // = 0 count, so sent interventions may stay in their table with the flag set, while the
        // other four tables must be emptied.
        return List.of(HomePage.rows("bp_history_datas"), HomePage.rows("hb_history_datas"), HomePage.rows("tb_history_datas"),
                HomePage.rows("tb_intervention where uploaded = 0"), HomePage.rows("devices_backup"));
    }
}
