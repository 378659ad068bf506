package com.telvovan.host;

import com.telvovan.bluetoothsdk.BluetoothController;
import com.telvovan.bluetoothsdk.BluetoothLEController;
import com.telvovan.data.local.DBHelper;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.view.fragment.home.BloodPressureFragment;
import com.telvovan.view.fragment.home.HeadbandFragment;
import com.telvovan.view.fragment.home.OtherFragment;
import com.telvovan.view.fragment.home.TemperatureBraceletFragment;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host setting: Robolectric gives each test a new application but keeps the app's static state
 * between the tests of one run. Before each test this clears it, as a new app process would have
 * it: the Bluetooth controllers, the open database, the stack of open screens and the home pages
 * (registered in META-INF/services). AppContext is not touched here: it can't be loaded before the
 * test's application.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setStaticField(BluetoothLEController.class, "sInstance", null);
        ReflectionHelpers.setStaticField(BluetoothController.class, "sInstance", null);
        DBHelper.closeDatabase();
        ReflectionHelpers.setStaticField(DBHelper.class, "sHelper", null);
        ActivityManager.getInstance().clear();
        for (Class<?> page : new Class<?>[]{HeadbandFragment.class, BloodPressureFragment.class,
                TemperatureBraceletFragment.class, OtherFragment.class}) {
            ReflectionHelpers.setStaticField(page, "INSTANCE", null);
        }
    }
}
