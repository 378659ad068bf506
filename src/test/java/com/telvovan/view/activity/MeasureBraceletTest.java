/*
 * Signs in with a temperature bracelet already bound, both in the local bracelet table and on the
 * server, and drives the home screen's bracelet page against the switched-on bracelet. The tests
 * cover four cases: a reading that is shown, stored, uploaded and, past the fever limit, alerted
 * only once; a reconnect followed by a return to the foreground that reads the bracelet again; a
 * drug intervention entered in a dialog, logged and uploaded; and a bracelet lost while the app is
 * in the background, which raises an alert. Whether the app is in the background is set through
 * the ActivityManager shadow's process list, and time moves through looper idling or timed waits.
 */
package com.telvovan.view.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.NotificationDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletDatabaseManager;
import com.telvovan.data.model.Device;
import com.telvovan.host.Backend;
import com.telvovan.host.Devices;
import com.telvovan.host.Services;
import com.telvovan.host.Ui;
import com.telvovan.stub.devices.TemperatureBracelet;
import com.telvovan.stub.server.BraceletReading;
import com.telvovan.stub.server.Intervention;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The temperature bracelet's home page against the bracelet and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MeasureBraceletTest {

    private static final String PHONE = "13800000062";

    @ClassRule
    public static final Backend backend = new Backend();
    @Rule
    public final Devices devices = new Devices();
    @Rule
    public final Services services = new Services();

    private TemperatureBracelet bracelet;

    @Before
    public void signedInWithABracelet() {
        String token = backend.server.register(PHONE, "secret62");
        AppContext.getSharedPreferences().edit().putBoolean("splash", true).putString("token", token)
                .putString("name", "Li").putString("birthday", "1980-01-01").putString("baby_name", "Bao").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With no setReading call, this bracelet's reading shows as 36.5 on the page, which the
        // reconnect and background-loss tests wait for.
        bracelet = devices.switchOn(new TemperatureBracelet("CIM thermometer 62", "C4:BE:84:00:00:62", 80, 12));
        // Bound before, as the login leaves it.
        TemperatureBraceletDatabaseManager.insertTempBraceletDevice(new Device(bracelet.getAddress(), 3, 0,
                bracelet.getName(), System.currentTimeMillis() + "", "1.2", 1, "", ""));
        // Type 3 on the server matches the type given to the local row above, so both sides hold
        // the same bound bracelet.
        backend.server.bindDevice(PHONE, 3, bracelet.getAddress(), bracelet.getName(), "1.2");
    }

    @Test
    public void theTemperatureShowsIsStoredAndUploadedAndAFeverRaisesItsAlert() {
        // The reading is set before the page opens, so the first read returns it; sent.core then
        // holds the first value and sent.ambient the third.
        bracelet.setReading(36.8f, 36.1f, 25.0f);
        ActivityHome_ home = HomePage.open();
        // The page connects and reads the temperature; the empty flash store then ends in the
        // offline upload.
        assertTrue(Ui.waitFor(() -> "36.8".equals(HomePage.text(home, R.id.tv_tb_temp)), 20));
        assertEquals("体温正常。", HomePage.text(home, R.id.tv_state));
        assertTrue(Ui.waitFor(() -> !backend.server.getBraceletReadings(PHONE).isEmpty()));
        BraceletReading sent = backend.server.getBraceletReadings(PHONE).get(0);
        assertEquals(36.8f, sent.core, 0.001f);
        assertEquals(25.0f, sent.ambient, 0.001f);
        // tb_datas keeps the reading for the page, while tb_history_datas is the upload queue and
        // must drain to zero once the server has the reading.
        assertTrue(HomePage.rows("tb_datas") >= 1);
        assertTrue(Ui.waitFor(() -> HomePage.rows("tb_history_datas") == 0));

        // Past the high warning temperature (39 by default).
        bracelet.setReading(39.6f, 38.9f, 25.0f);
        // measure makes the already-connected bracelet deliver the new reading to the open page.
        bracelet.measure();
        assertTrue(Ui.waitFor(() -> "39.6".equals(HomePage.text(home, R.id.tv_tb_temp))));
        assertEquals("高热，请及时服用退热药物或就医治疗。", HomePage.text(home, R.id.tv_state));
        assertTrue(Ui.waitFor(() -> "1".equals(HomePage.badge(home))));
        // The expected title is the string resource with "@" replaced by the reading and "#" by
        // the baby_name stored in @Before.
        assertEquals(List.of(home.getString(R.string.string_temperature_bracelet_high).replace("@", "39.6").replace("#", "Bao")),
                HomePage.messageTitles(home));

        // A second reading past it raises no second alert.
        bracelet.setReading(39.8f, 39.1f, 25.0f);
        bracelet.measure();
        assertTrue(Ui.waitFor(() -> "39.8".equals(HomePage.text(home, R.id.tv_tb_temp))));
        // This wait's result is ignored; it only gives a second alert up to 3 s to appear, and the
        // assertion below then requires the count to still be 1.
        Ui.waitFor(() -> NotificationDatabaseManager.getNotifyListSize() > 1, 3);
        assertEquals(1, NotificationDatabaseManager.getNotifyListSize());
    }

    @Test
    public void afterAReconnectTheReturnToTheForegroundReadsTheBraceletAgain() {
        ActivityHome_ home = HomePage.open();
        assertTrue(Ui.waitFor(() -> "36.5".equals(HomePage.text(home, R.id.tv_tb_temp)), 20));
        bracelet.switchOff();
        bracelet.switchOn();
        // idle moves the main looper's clock forward 6 s, past the 5 s reconnect delay.
        HomePage.idle(6); // the service connects again 5 s after the loss
        // A condition that is always false makes waitFor run until its timeout, so this simply
        // lets 6 s of real time pass for the service's background work.
        Ui.waitFor(() -> false, 6); // and goes through its first actions, the flash store last

        bracelet.setReading(37.3f, 36.9f, 25.0f);
        inBackground();
        // Four seconds covers one 3 s check made while the process reports the cached, background
        // importance.
        Ui.waitFor(() -> false, 4); // the service looks every 3 s
        inImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // Back in the foreground the flash store is read, and then the temperature once.
        assertTrue(Ui.waitFor(() -> "37.3".equals(HomePage.text(home, R.id.tv_tb_temp)), 10));
    }

    @Test
    public void anInterventionIsLoggedAndUploaded() {
        ActivityHome_ home = HomePage.open();
        // The intervention button opens an AlertDialog with separate fields for year, month, day,
        // hour and minute.
        home.findViewById(R.id.layout_drug_intervention).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The entry is timed an hour back, with the minute fixed at 5, so it lies in the past.
        Calendar hourAgo = Calendar.getInstance();
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        ((EditText) dialog.findViewById(R.id.et_year)).setText(String.valueOf(hourAgo.get(Calendar.YEAR)));
        ((EditText) dialog.findViewById(R.id.et_month)).setText(String.valueOf(hourAgo.get(Calendar.MONTH) + 1));
        ((EditText) dialog.findViewById(R.id.et_day)).setText(String.valueOf(hourAgo.get(Calendar.DAY_OF_MONTH)));
        ((EditText) dialog.findViewById(R.id.et_hour)).setText(String.valueOf(hourAgo.get(Calendar.HOUR_OF_DAY)));
        ((EditText) dialog.findViewById(R.id.et_min)).setText("5");
        dialog.findViewById(R.id.tv_submit).performClick();

        // The time is the fields written as digits followed by "0500" for minute 05 and second 00;
        // for example, hour 9 ends the number in 090500.
        long time = Long.parseLong(String.format("%tY%<tm%<td%<tH0500", hourAgo));
        String shown = String.format("上次干预: 药物治疗 %tY/%<tm/%<td/%<tH:05", hourAgo);
        assertEquals(shown, HomePage.text(home, R.id.tv_last_data));
        assertTrue(Ui.waitFor(() -> !backend.server.getInterventions(PHONE).isEmpty()));
        Intervention sent = backend.server.getInterventions(PHONE).get(0);
        assertEquals(time, sent.time);
        assertEquals(2, sent.type);
        // rows appends the where clause after the table name, so this counts only rows marked as
        // uploaded.
        assertTrue(Ui.waitFor(() -> HomePage.rows("tb_intervention where uploaded = 1") == 1));
    }

    @Test
    public void aBraceletLostInTheBackgroundRaisesItsAlert() {
        ActivityHome_ home = HomePage.open();
        assertTrue(Ui.waitFor(() -> "36.5".equals(HomePage.text(home, R.id.tv_tb_temp)), 20));

        // The app goes into the background before the bracelet disappears, so every loss that
        // follows happens while it is in the background.
        inBackground();
        bracelet.switchOff();
        // The service tries again 5 s after each loss, and the phone gives a connection to an
        // absent device up after 30 s: the fifth loss in the background is reported.
        HomePage.idle(4 * 35);
        assertTrue(Ui.waitFor(() -> NotificationDatabaseManager.getNotifyListSize() == 1));
        // The alert shows both as a stored message and as exactly one posted system notification.
        assertEquals(1, shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertTrue(HomePage.messageTitles(home).get(0).endsWith("断开连接"));
    }

    private static void inBackground() {
        inImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
    }

    private static void inImportance(int importance) {
        // setProcesses replaces the process list that the ActivityManager reports with a single
        // entry for this app's package at the given importance.
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        app.importance = importance;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(List.of(app));
    }
}
