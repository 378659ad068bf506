package com.telvovan.host;

import com.telvovan.AppContext;
import com.telvovan.data.local.DBHelper;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.view.fragment.home.BloodPressureFragment;
import com.telvovan.view.fragment.home.HeadbandFragment;
import com.telvovan.view.fragment.home.OtherFragment;
import com.telvovan.view.fragment.home.TemperatureBraceletFragment;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric gives each test a new application but keeps the app's static state between tests
 * of one run: this rule ({@code @Rule public final FreshProcess fresh = new FreshProcess();})
 * clears it before and after a test, as a new app process would have it (the open database, the
 * stack of open screens, the home pages and the follow flags).
 */
public class FreshProcess extends ExternalResource {

    @Override
    protected void before() {
        reset();
    }

    @Override
    protected void after() {
        reset();
    }

    private static void reset() {
        DBHelper.closeDatabase();
        ReflectionHelpers.setStaticField(DBHelper.class, "sHelper", null);
        ActivityManager.getInstance().clear();
        for (Class<?> page : new Class<?>[]{HeadbandFragment.class, BloodPressureFragment.class,
                TemperatureBraceletFragment.class, OtherFragment.class}) {
            ReflectionHelpers.setStaticField(page, "INSTANCE", null);
        }
        AppContext.hasFollowData = false;
        AppContext.isNeedRefreshFollowData = true;
    }
}
