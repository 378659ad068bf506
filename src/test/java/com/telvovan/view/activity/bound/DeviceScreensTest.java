/*
 * Exercises the bound-device screens against a stub backend and stub Bluetooth devices. The
 * backend is one class rule shared by all tests, and the devices come from a per-test rule that
 * switches them on. The tests follow the app's own navigation from the home tools page, the device
 * manager and the info screens. Server state is set up with a real HTTP form post, and local state
 * by writing straight into the app's device tables; each check then reads the screens together
 * with the tables or the stub server's bound list. Screens are chained by building whatever class
 * the last start intent names.
 */
package com.telvovan.view.activity.bound;

import android.Manifest;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.data.local.DeviceBackupDatabaseManager;
import com.telvovan.data.local.HeadbandDeviceDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletDatabaseManager;
import com.telvovan.data.model.Device;
import com.telvovan.data.model.bound.ScanDevice;
import com.telvovan.host.Backend;
import com.telvovan.host.Devices;
import com.telvovan.host.Ui;
import com.telvovan.stub.devices.BloodPressureMeter;
import com.telvovan.stub.devices.Headband;
import com.telvovan.stub.devices.TemperatureBracelet;
import com.telvovan.stub.server.BoundDevice;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.ActivityHome_;
import com.telvovan.view.activity.MainActivity;
import com.telvovan.view.fragment.home.HeadbandFragment;
import com.telvovan.view.fragment.home.OtherFragment;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bound-device screens: history, device info and unbinding, bracelet warnings, the scan. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    /**
     * The stub server's bound list is looked up by this phone in every test.
     */
    private static final String PHONE = "13800000015";

    /**
     * Static, as JUnit requires for a ClassRule, so one backend serves every test in the class.
     */
    @ClassRule
    public static final Backend backend = new Backend();
    /**
     * A fresh rule instance for each test; tests switch stub devices on through it.
     */
    @Rule
    public final Devices devices = new Devices();

    private String token;

    @Before
    public void signedIn() {
        // Each test registers and stores the returned token as signed in, with splash set so
        // launch routing goes past the guide.
        token = backend.server.register(PHONE, "secret15");
        AppContext.getSharedPreferences().edit().putBoolean("splash", true).putString("token", token)
                .putString("name", "Li").putString("birthday", "1980-01-01").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void historyListsTheServersDevicesAndBindsOneAgain() throws IOException {
        // Bound on another phone before: the server holds it for the user.
        serverBinds(2, "C4:BE:84:00:00:12", "SZLSD-12", "4.0");
        // The meter is also switched on nearby, so binding it again can reach it.
        devices.switchOn(BloodPressureMeter.ble("SZLSD-12", "C4:BE:84:00:00:12"));

        // The home screen's tools page offers to add a device.
        ActivityHome_ home = home();
        home.findViewById(R.id.id_add_device_ll).performClick();
        Activity history = open(Ui.nextStarted());
        ListView list = history.findViewById(R.id.lv_bound_history);
        // The history shows the single device the server holds, its address shortened by
        // Tools.subBluetoothHalfAddress.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals(Tools.subBluetoothHalfAddress("C4:BE:84:00:00:12"),
                ((TextView) row.findViewById(R.id.id_xlh)).getText().toString());
        // The row's button starts the bind screen for that device.
        row.findViewById(R.id.id_layout_button).performClick();
        Activity bound = open(Ui.nextStarted());
        idle(2);
        // The test waits until the try-again button shows before it reads the tables.
        assertTrue(Ui.waitFor(() -> bound.findViewById(R.id.btn_try_again).getVisibility() == View.VISIBLE));

        Device device = BloodPressureDatabaseManager.getBloodPressureDevices();
        assertEquals("C4:BE:84:00:00:12", device.getDeviceAddr());
        // The local meter row keeps the version the server held, and the backup table holds the
        // address under type 2.
        assertEquals("4.0", device.getFormVersion());
        assertEquals("C4:BE:84:00:00:12", DeviceBackupDatabaseManager.getDevice(2).getDeviceAddr());
        assertTrue(history.isFinishing());
    }

    @Test
    public void deviceInfoShowsTheHeadbandAndUnbindsIt() throws IOException {
        serverBinds(1, "C4:BE:84:00:00:11", "Device-III 11", "V1.0.2.5");
        Device headband = new Device("C4:BE:84:00:00:11", 1, 0, "Device-III 11", System.currentTimeMillis() + "",
                "V1.0.2.5", 1, "CD06", "PD");
        HeadbandDeviceDatabaseManager.insertHeadbandDevice(headband);
        DeviceBackupDatabaseManager.insertOrUpdateBackupDevice(headband);
        ActivityHome_ home = home();
        // With a headband row stored, the home pager holds a headband page.
        assertTrue(pages(home).stream().anyMatch(page -> page instanceof HeadbandFragment));

        home.findViewById(R.id.layout_top).performClick();
        Activity info = open(Ui.nextStarted());
        assertEquals("Device-III 11", text(info, R.id.device_name_tv));
        assertEquals("C4:BE:84:00:00:11", text(info, R.id.device_addr_tv));
        assertEquals("V1.0.2.5", text(info, R.id.device_form_version_tv));
        info.findViewById(R.id.btn_Unbinding).performClick();
        // OK on the confirm dialog starts the unbinding, and three seconds of looper time let it
        // remove the local row and finish the screen.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        idle(3);

        assertNull(HeadbandDeviceDatabaseManager.getHeadbandDevices());
        assertTrue(info.isFinishing());
        // The server's bound list is polled, because its removal is not done when the screen
        // finishes.
        assertTrue(Ui.waitFor(() -> backend.server.getBoundDevices(PHONE).isEmpty()));
        // Afterwards the pager holds the tools page alone, as it does with no device bound.
        assertEquals(List.of(OtherFragment.getInstance()), pages(home));
    }

    @Test
    public void unbindingTheMeterOfAHealthManagementMemberBringsBackTheTrialModule() throws IOException {
        // A stored join time marks the user as a health-management member, for whom unbinding the
        // meter brings back the trial device.
        AppContext.getSharedPreferences().edit().putString("health_manager_join_time", "20240101120000").commit();
        serverBinds(2, "C4:BE:84:00:00:18", "SZLSD-18", "4.0");
        Device meter = new Device("C4:BE:84:00:00:18", 2, 0, "SZLSD-18", System.currentTimeMillis() + "", "4.0", 1, "", "");
        BloodPressureDatabaseManager.insertBloodPressureDevice(meter);
        DeviceBackupDatabaseManager.insertOrUpdateBackupDevice(meter);

        Activity manager = open(new Intent(RuntimeEnvironment.getApplication(), DeviceManagerActivity_.class));
        assertEquals("C4:BE:84:00:00:18", text(manager, R.id.tv_bp_device_mac));
        manager.findViewById(R.id.layout_bounded_bp).performClick();
        Activity info = open(Ui.nextStarted());
        info.findViewById(R.id.btn_Unbinding).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        idle(1);

        // The meter row is not removed but replaced by the trial address, and the backup row for
        // type 2 is left with action 1.
        assertEquals(BloodPressureDatabaseManager.TRIAL_BP_MAC, BloodPressureDatabaseManager.getBloodPressureDevices().getDeviceAddr());
        assertEquals(1, DeviceBackupDatabaseManager.getDevice(2).getAction());
        assertTrue(Ui.waitFor(() -> backend.server.getBoundDevices(PHONE).isEmpty()));
    }

    @Test
    public void braceletWarningTemperaturesAreSetAndKept() {
        TemperatureBraceletDatabaseManager.insertTempBraceletDevice(new Device("C4:BE:84:00:00:17", 3, 0,
                "CIM thermometer 17", System.currentTimeMillis() + "", "1.0.0", 2, "", ""));
        // Kept as a controller so the info screen can be paused and resumed around the settings
        // screen, which makes it reread the warnings.
        ActivityController<DeviceInfoActivity_> screen = Robolectric.buildActivity(DeviceInfoActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceInfoActivity_.class).putExtra("type", 3)).setup();
        Activity info = screen.get();
        assertEquals(">37.5℃ >39.0℃", text(info, R.id.id_warrning_scope));
        info.findViewById(R.id.id_device_set_warrning).performClick();
        // Pausing stands for the info screen going behind the settings screen.
        screen.pause();
        Activity settings = open(Ui.nextStarted());

        // The high warning goes from 39.0 down one whole degree on the wheel.
        settings.findViewById(R.id.id_temp_high).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A second of idling lets the popup lay out, so the wheel has a height to drag by.
        idle(1);
        View wheel = popup.getContentView().findViewById(R.id.id_popup_low);
        // Five rows show, the current one in the middle.
        drag(wheel, wheel.getHeight() / 5);
        popup.getContentView().findViewById(R.id.id_tv_popup_determine).performClick();
        assertEquals("38.0", text(settings, R.id.id_temp_high));
        // Save writes the value to the preference and finishes the settings screen.
        settings.findViewById(R.id.id_temp_warning_set_save).performClick();

        assertTrue(settings.isFinishing());
        assertEquals(38.0f, AppContext.getSharedPreferences().getFloat("baby_high_temperature_warning", 0), 0);
        // On resume, the info screen reads the preference again, so the range shows 38.0.
        screen.resume();
        assertEquals(">37.5℃ >38.0℃", text(info, R.id.id_warrning_scope));
        info.findViewById(R.id.id_device_set_warrning).performClick();
        // Reopening the settings screen shows the kept value.
        assertEquals("38.0", text(open(Ui.nextStarted()), R.id.id_temp_high));
    }

    @Test
    public void scanSwitchesBluetoothOnFirst() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts off, so the scan screen has to switch it on before it finds anything.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        // Two devices are on, but the scan asks for type 3, the bracelet's type, so only the
        // bracelet should be listed.
        devices.switchOn(new TemperatureBracelet("CIM thermometer 13", "C4:BE:84:00:00:13", 80, 12));
        devices.switchOn(new Headband("Device-III 14", "C4:BE:84:00:00:14", 1, 3, "1.0.2.5", 2016, 9, 30));

        Activity scan = open(new Intent(RuntimeEnvironment.getApplication(), BluetoothScanActivity_.class)
                .putExtra(BluetoothScanActivity.SCAN_DEVICE_TYPE, 3));
        ListView list = scan.findViewById(R.id.list_device);

        // The ListView wraps its adapter with an extra row, so the device count comes from the
        // wrapped adapter, and position 1 below is the hint row rather than a device.
        assertTrue(Ui.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1));
        assertTrue(adapter.isEnabled());
        assertEquals("C4:BE:84:00:00:13", ((ScanDevice) list.getItemAtPosition(0)).getMac());
        // A tap on the hint row below the devices chooses nothing.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertEquals(false, ((ScanDevice) list.getItemAtPosition(0)).isChoose());
    }

    @Test
    public void bindFailsWhenTheDeviceIsNotAroundAndBindsOnRetry() {
        // The bind screen is opened directly with the bracelet's type, address and name while no
        // such device is on.
        Activity bound = open(new Intent(RuntimeEnvironment.getApplication(), BluetoothBoundActivity_.class)
                .putExtra("type", 3).putExtra("mac", "C4:BE:84:00:00:16").putExtra("name", "CIM thermometer 16"));
        // The page comes in and binds; the discovery ends (12 s) without the bracelet.
        idle(14);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.string_bluetooth_connect_fail), text(bound, R.id.tv_open_bluetooh));
        // The failed attempt stores no bracelet row.
        assertNull(TemperatureBraceletDatabaseManager.getTemperatureBraceletDevices());

        // Switching the bracelet on before retrying lets the same screen bind it, and the use
        // button shows once the bind is done.
        devices.switchOn(new TemperatureBracelet("CIM thermometer 16", "C4:BE:84:00:00:16", 80, 12));
        bound.findViewById(R.id.btn_try_again).performClick();
        assertTrue(Ui.waitFor(() -> bound.findViewById(R.id.btn_tb_use).getVisibility() == View.VISIBLE));
        assertEquals("C4:BE:84:00:00:16", TemperatureBraceletDatabaseManager.getTemperatureBraceletDevices().getDeviceAddr());
    }

    /** What device/add on the gateway leaves on the server: the user's device, bound before. */
    private void serverBinds(int type, String address, String name, String version) throws IOException {
        // Posts the bind form to the gateway and then checks that the last entry in the stub
        // server's list is this address, so later steps can rely on the server holding it;
        // try-with-resources closes the response.
        FormBody form = new FormBody.Builder().add("token", token).add("bluetooth", address).add("type", String.valueOf(type))
                .add("name", name).add("platform", "mobile").add("version", version).add("hardwareType", "")
                .add("markettypeName", "").build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url("http://gateway.dev.datahub.example/device/add").post(form).build()).execute()) {
            assertTrue(response.isSuccessful());
        }
        List<BoundDevice> bound = backend.server.getBoundDevices(PHONE);
        assertEquals(address, bound.get(bound.size() - 1).address);
    }

    /** A finger moves the wheel by dy pixels (down when positive) and lets go. */
    private static void drag(View wheel, int dy) {
        // Builds a touch gesture by hand: down at the centre, then a first move one pixel past the
        // touch slop, so the later dy movement starts beyond the platform's drag threshold. It
        // ends with the dy move and a release at that point, each event 10 ms after the one
        // before.
        long time = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        int slop = ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop();
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x, y + slop + 1, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x, y + slop + 1 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x, y + slop + 1 + dy, 0));
    }

    /** The main screen, on its home tab. */
    private static ActivityHome_ home() {
        // The home tab is clicked and given two seconds of looper time to build its pages.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_home).performClick();
        idle(2);
        return (ActivityHome_) ((LocalActivityManager) ReflectionHelpers.getField(main, "mLocalActivityManager"))
                .getActivity(MainActivity.TAB_HOME);
    }

    private static List<Fragment> pages(ActivityHome_ home) {
        // The home activity's fragments, which are the pages of its pager.
        return home.getSupportFragmentManager().getFragments();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Activity open(Intent intent) {
        try {
            // An unknown class name ends the test with an IllegalStateException wrapping the
            // lookup failure.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward, running the delayed work due in that span, such
        // as binding and discovery timeouts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
