/*
 * Each test signs a user in by writing a server token into the app's preferences, opens
 * MainActivity on its home tab and switches on one device through the Devices rule. It then walks
 * from the Mine tab through the device manager to the type choice, opens each started screen from
 * its intent, scans for the device or reads its QR code, and lets the bound screen bind it. Checks
 * cover the bound screen's button, the type-specific and backup device tables, the bound-device
 * list the server keeps for the phone, and the two pages shown on the home tab afterwards.
 */
package com.telvovan.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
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
import com.telvovan.host.Services;
import com.telvovan.host.Ui;
import com.telvovan.stub.devices.BloodPressureMeter;
import com.telvovan.stub.devices.Headband;
import com.telvovan.stub.devices.TemperatureBracelet;
import com.telvovan.stub.server.BoundDevice;
import com.telvovan.support.zxing.CaptureActivity;
import com.telvovan.view.activity.bound.BluetoothBoundActivity_;
import com.telvovan.view.fragment.home.BloodPressureFragment;
import com.telvovan.view.fragment.home.HeadbandFragment;
import com.telvovan.view.fragment.home.OtherFragment;
import com.telvovan.view.fragment.home.TemperatureBraceletFragment;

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

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding each kind of device from the Mine tab, against the device and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceTest {

    private static final String PHONE = "13800000005";

    /**
     * One backend serves every test in the class; the device and service rules are rebuilt for
     * each test.
     */
    @ClassRule
    public static final Backend backend = new Backend();
    @Rule
    public final Devices devices = new Devices();
    @Rule
    public final Services services = new Services();

    /**
     * Built fresh before each test; its tab host is reached through tabs.
     */
    private MainActivity main;
    /**
     * Read by reflection from a private field of MainActivity, so renaming that field breaks every
     * test at run time; it gives tab activities by their tab id.
     */
    private LocalActivityManager tabs;

    @Before
    public void signedIn() {
        String token = backend.server.register(PHONE, "secret5");
        // Writes the splash, token, name and birthday keys that TestUsers.actInApp also writes,
        // without the age or a push alias.
        AppContext.getSharedPreferences().edit().putBoolean("splash", true).putString("token", token)
                .putString("name", "Li").putString("birthday", "1980-01-01").commit();
        // Location for the Bluetooth scan and camera for the QR capture, granted up front so no
        // permission prompt interrupts a flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tabs = ReflectionHelpers.getField(main, "mLocalActivityManager");
        // Starts on the home tab so assertHomeShows later finds its pages; two seconds of looper
        // time let its delayed work run.
        main.findViewById(R.id.layout_home).performClick();
        idle(2);
    }

    @Test
    public void bindsTheTemperatureBracelet() {
        devices.switchOn(new TemperatureBracelet("CIM thermometer 03", "C4:BE:84:00:00:03", 80, 12));

        // Type 3 in the checks below is the bracelet's device type.
        Activity scan = selectType(R.id.layout_band);
        Activity bound = pick(scan, "CIM thermometer 03");
        // The use button appears only once binding has finished; the wait runs the looper for up
        // to 10 s.
        assertTrue(Ui.waitFor(() -> bound.findViewById(R.id.btn_tb_use).getVisibility() == View.VISIBLE));

        assertStored(TemperatureBraceletDatabaseManager.getTemperatureBraceletDevices(), "C4:BE:84:00:00:03", 3);
        bound.findViewById(R.id.btn_tb_use).performClick();
        // The bracelet's home page starts measuring; the measuring service reads the bracelet's
        // state, keeps its version and posts the binding.
        assertHomeShows(TemperatureBraceletFragment.class);
        assertUploaded(3, "C4:BE:84:00:00:03");
        assertEquals("1.2", backend.server.getBoundDevices(PHONE).get(0).version);
        assertEquals("1.2", TemperatureBraceletDatabaseManager.getTemperatureBraceletDevices().getFormVersion());
    }

    @Test
    public void bindsTheHeadbandFromItsQrCode() {
        devices.switchOn(new Headband("Device-III 01", "C4:BE:84:00:00:01", 1, 3, "1.0.2.5", 2016, 9, 30));

        // The headband path leaves the type choice by its own layout rather than through
        // selectType, because it goes through a QR code instead of a scan list.
        Activity select = selectDeviceType();
        select.findViewById(R.id.layout_head_band).performClick();
        Activity prepare = open(Ui.nextStarted());
        // Two presses step the prepare screen on until it starts the capture screen, whose intent
        // the next nextStarted call takes.
        prepare.findViewById(R.id.btn_try_again).performClick();
        prepare.findViewById(R.id.btn_try_again).performClick();
        // The camera first sees a code that is not a headband's: the screen goes on looking.
        CaptureActivity.setFrame(qrCode("http://example.com/#c4:be:84:00:00:01"));
        ActivityController<? extends Activity> capture = Robolectric.buildActivity(CaptureActivity.class,
                Ui.nextStarted()).setup();
        // No screen started means the first code was rejected.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        CaptureActivity.setFrame(qrCode("1#c4:be:84:00:00:01#ABCDEFG"));
        // Pausing and resuming make the capture screen decode again, this time the frame with the
        // headband's three-part code.
        capture.pause().resume();
        Intent next = Ui.nextStarted();
        // The default of 0 makes a missing extra fail; 1 is the headband's type, as assertStored
        // checks below.
        assertEquals(1, next.getIntExtra(BluetoothBoundActivity_.DEVICE_TYPE, 0));
        Activity bound = open(next);
        assertTrue(Ui.waitFor(() -> bound.findViewById(R.id.btn_try_again).getVisibility() == View.VISIBLE));

        Device device = HeadbandDeviceDatabaseManager.getHeadbandDevices();
        assertStored(device, "C4:BE:84:00:00:01", 1);
        assertEquals("Device-III 01", device.getDeviceName());
        // The stored firmware version carries a V in front of the dotted number the device
        // reports.
        assertEquals("V1.0.2.5", device.getFormVersion());
        assertEquals("CD06", device.getHardwareType());
        assertUploaded(1, "C4:BE:84:00:00:01");
        bound.findViewById(R.id.btn_try_again).performClick();
        assertHomeShows(HeadbandFragment.class);
    }

    @Test
    public void bindsTheClassicBloodPressureMeter() {
        devices.switchOn(BloodPressureMeter.classic("HHW-UART-S10", "C4:BE:84:00:00:02"));

        Activity scan = selectType(R.id.layout_bloodpressure);
        // Choosing the scan type opens a dialog for the meter kind; the classic button is pressed
        // before the list is read.
        AlertDialog kind = ShadowAlertDialog.getLatestAlertDialog();
        kind.findViewById(R.id.btn_classic).performClick();
        Activity bound = pick(scan, "HHW-UART-S10");
        // Six more seconds of looper time on top of the two that pick already ran, before polling
        // for the retry button.
        idle(6);
        assertTrue(Ui.waitFor(() -> bound.findViewById(R.id.btn_try_again).getVisibility() == View.VISIBLE));

        Device device = BloodPressureDatabaseManager.getBloodPressureDevices();
        assertStored(device, "C4:BE:84:00:00:02", 2);
        assertEquals("2.0", device.getFormVersion());
        assertUploaded(2, "C4:BE:84:00:00:02");
        bound.findViewById(R.id.btn_try_again).performClick();
        assertHomeShows(BloodPressureFragment.class);
    }

    private Activity selectDeviceType() {
        main.findViewById(R.id.layout_me).performClick();
        // The Mine tab's activity exists in the tab host only after its layout is clicked.
        tabs.getActivity(MainActivity.TAB_ME).findViewById(R.id.layout_devices).performClick();
        Activity manager = open(Ui.nextStarted());
        manager.findViewById(R.id.layout_bound).performClick();
        // With no device in the user's history on the server, the type choice opens.
        return open(Ui.nextStarted());
    }

    /**
     * The argument is a layout id on the type-choice screen; the screen it starts is returned.
     */
    private Activity selectType(int type) {
        selectDeviceType().findViewById(type).performClick();
        return open(Ui.nextStarted());
    }

    /** The scan lists the stand-in; choosing it opens the bound screen, which binds it. */
    private static Activity pick(Activity scan, String name) {
        ListView list = scan.findViewById(R.id.list_device);
        // The list carries header or footer views, so the device count is read from the wrapped
        // adapter; exactly one device must be found.
        assertTrue(Ui.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1));
        shadowOf(list).performItemClick(0);
        // Position 0 is read through the list itself, so it is the device only while no header
        // view sits above it.
        assertEquals(name, ((ScanDevice) list.getItemAtPosition(0)).getName());
        scan.findViewById(R.id.btn_next).performClick();
        Activity bound = open(Ui.nextStarted());
        // The page comes in (1 s, then an animation of 0.8 s) before it binds.
        idle(2);
        return bound;
    }

    /**
     * Binding must store the device both in its own table and in the backup table keyed by type.
     */
    private static void assertStored(Device device, String address, int type) {
        assertEquals(address, device.getDeviceAddr());
        assertEquals(type, device.getDeviceType());
        assertEquals(address, DeviceBackupDatabaseManager.getDevice(type).getDeviceAddr());
    }

    /**
     * Waits until the server lists exactly one device for the phone with this type and address; a
     * second binding would make the size 2 and the wait would run out.
     */
    private static void assertUploaded(int type, String address) {
        assertTrue(Ui.waitFor(() -> {
            List<BoundDevice> bound = backend.server.getBoundDevices(PHONE);
            return bound.size() == 1 && bound.get(0).type == type && bound.get(0).address.equals(address);
        }));
    }

    /** The home screen's pages are refreshed one command after the other, a second apart. */
    private void assertHomeShows(Class<? extends Fragment> page) {
        // Two seconds cover both page refreshes, one second apart.
        idle(2);
        ActivityHome_ home = (ActivityHome_) tabs.getActivity(MainActivity.TAB_HOME);
        List<Fragment> pages = home.getSupportFragmentManager().getFragments();
        // The device's page comes first; the second page must be the OtherFragment singleton
        // itself.
        assertEquals(2, pages.size());
        assertTrue(page.isInstance(pages.get(0)));
        assertEquals(OtherFragment.getInstance(), pages.get(1));
    }

    /**
     * Each flow step builds the screen the previous one started, with its intent; a missing class
     * becomes an unchecked error, so helpers need no throws clause.
     */
    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock and runs what falls due; background threads are not
        // awaited here, which is why Ui.waitFor is used for their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Bitmap qrCode(String text) {
        try {
            // Encodes the text as a 200 by 200 QR matrix.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 200; y++) {
                    // Set modules are opaque black and the rest opaque white, so the capture
                    // screen gets a high-contrast frame.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }
}
