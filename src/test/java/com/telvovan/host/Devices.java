package com.telvovan.host;

import com.telvovan.bluetoothsdk.BluetoothController;
import com.telvovan.bluetoothsdk.BluetoothLEController;
import com.telvovan.AppContext;
import com.telvovan.data.local.DBHelper;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.stub.devices.Radio;
import com.telvovan.stub.devices.StandInDevice;
import com.telvovan.view.fragment.home.BloodPressureFragment;
import com.telvovan.view.fragment.home.HeadbandFragment;
import com.telvovan.view.fragment.home.OtherFragment;
import com.telvovan.view.fragment.home.TemperatureBraceletFragment;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device stand-ins of a test ({@code @Rule public final Devices devices = new Devices();}):
 * the phone's radio starts switched on, and at the end of the test the stand-ins go out of range.
 * The app's process-wide objects would outlive the test in the same sandbox, as if the process
 * went on: the Bluetooth controllers, the screen stack, the open database and the home pages are
 * released, and the home flags set back, so that each test starts as a new process.
 */
public class Devices extends ExternalResource {

    @Override
    protected void before() {
        forgetProcess();
        Radio.switchedOn();
    }

    /** The stand-in is switched on near the phone. */
    public <D extends StandInDevice> D switchOn(D device) {
        device.switchOn();
        return device;
    }

    @Override
    protected void after() {
        Radio.clear();
        BluetoothLEController.getInstance().disconnect();
        BluetoothLEController.getInstance().release();
        BluetoothController.getInstance().disconnect();
        BluetoothController.getInstance().release();
        forgetProcess();
    }

    /** Tests that ran before in the sandbox may have left them too. */
    private static void forgetProcess() {
        ReflectionHelpers.setStaticField(BluetoothLEController.class, "sInstance", null);
        ReflectionHelpers.setStaticField(BluetoothController.class, "sInstance", null);
        ActivityManager.getInstance().clear();
        DBHelper.closeDatabase();
        ReflectionHelpers.setStaticField(DBHelper.class, "sHelper", null);
        for (Class<?> page : new Class<?>[]{HeadbandFragment.class, BloodPressureFragment.class,
                TemperatureBraceletFragment.class, OtherFragment.class}) {
            ReflectionHelpers.setStaticField(page, "INSTANCE", null);
        }
        AppContext.isHomeBloodPressureBound = false;
    }
}
