/*
 * Runs the login screen against the server held by the Backend class rule. A successful login must
 * store the token, profile, child profile, JPush alias, bound meter and its reading locally, start
 * the main screen and finish itself. A wrong password, an unknown phone and a stopped server must
 * each show their toast and start nothing. phoneState, login and toast are package-level so
 * RegisterTest reuses them.
 */
package com.telvovan.view.activity.user;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.data.local.DeviceBackupDatabaseManager;
import com.telvovan.data.model.Device;
import com.telvovan.host.Backend;
import com.telvovan.host.Ui;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.MainActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import java.net.InetAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in stores the account, its devices and child profile, syncs the home data and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @ClassRule
    public static final Backend backend = new Backend();

    /**
     * The application whose shadow grants permissions and records started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone as the app finds it: READ_PHONE_STATE granted and a device id. */
    static void phoneState(Application app) {
        // Run before each test here and by RegisterTest, so the app finds a granted
        // READ_PHONE_STATE and a device id.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
    }

    /** Opens the login screen and logs in with the phone and password. */
    static Activity login(String phone, String password) {
        // Returns right after the click without waiting; each caller checks the outcome itself.
        Activity login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.et_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    static boolean toast(String text) {
        // Compares the latest toast text exactly; the comparison is the condition handed to
        // Ui.waitFor.
        return Ui.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Before
    public void setUp() {
        phoneState(app);
    }

    @Test
    public void loginStoresTheAccountAndSyncsTheHomeData() {
        String phone = "13900000001";
        // Server-side account data: a bound device of type 2, a child profile, one blood-pressure
        // reading and a health-management join time.
        backend.server.addUser(phone, "secret12", "Li", "19800315", 1, 172, 66.5f);
        backend.server.bindDevice(phone, 2, "AA:BB:CC:00:00:02", "BP-1", "1.2");
        backend.server.setChildBandProfile(phone,
                "{name:'Xiao',birthday:'20150304',sex:0,warningLowTemp:37.0,warningHighTemp:38.5,ms:7}");
        backend.server.addBpReading(phone, 20240105083000L, 128, 82, 70);
        backend.server.joinHealthManagement(phone, "20231201090000");

        Activity login = login(phone, "secret12");

        // The main screen is started and the login screen finishes.
        assertEquals(MainActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        SharedPreferences sp = AppContext.getSharedPreferences();
        assertEquals(backend.server.getToken(phone), sp.getString("token", ""));
        assertEquals("20231201090000", sp.getString("health_manager_join_time", ""));
        assertEquals("Li", sp.getString("name", ""));
        // The server's eight-digit birthday is stored with dashes, yyyyMMdd becoming yyyy-MM-dd.
        assertEquals("1980-03-15", sp.getString("birthday", ""));
        assertEquals(1, sp.getInt("sex", 0));
        assertEquals(172, sp.getInt("height", 0));
        assertEquals(66.5f, sp.getFloat("weight", 0), 0);
        // The child profile is copied with its birthday reformatted the same way and its high
        // warning temperature of 38.5.
        assertEquals("Xiao", sp.getString("baby_name", ""));
        assertEquals("2015-03-04", sp.getString("baby_date_of_birth", ""));
        assertEquals(38.5f, sp.getFloat("baby_high_temperature_warning", 0), 0);
        // The push alias is the MD5 of "t_" followed by the server's user id.
        int uid = JsonParser.parseString(backend.server.getUserInfo(phone)).getAsJsonObject().get("id").getAsInt();
        assertEquals(Tools.md5("t_" + uid), JPushInterface.getAlias());
        // The bound meter goes to its table and to the backup table; the reading comes from /home.
        Device meter = BloodPressureDatabaseManager.getBloodPressureDevices();
        assertEquals("AA:BB:CC:00:00:02", meter.getDeviceAddr());
        // Device type 2 also lands in the backup table, with action -1.
        assertEquals(-1, DeviceBackupDatabaseManager.getDevice(2).getAction());
        assertEquals(1, BloodPressureDatabaseManager.getDataCount());
    }

    @Test
    public void wrongPasswordAndUnknownPhoneShowTheirMessages() {
        backend.server.addUser("13900000002", "secret12", "Li", "19800315", 1, 172, 66.5f);

        login("13900000002", "wrong123");
        // After both failures, no started activity and an empty token show that nothing was
        // stored.
        assertTrue(toast("用户名或密码错误"));
        login("13900000003", "secret12");
        assertTrue(toast("账号未注册"));

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", AppContext.getSharedPreferences().getString("token", ""));
    }

    @Test
    public void anUnreachableServerEndsTheLoginWithTheNetworkMessage() throws Exception {
        // In the finally block, the server is restarted on the host and port the app calls,
        // because the other tests in this class share the rule's server.
        backend.server.stop();
        try {
            login("13900000004", "secret12");
            assertTrue(toast("网络请求失败，请检查后重试"));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            backend.server.start(InetAddress.getByName("dev.backend.example"), 80);
        }
    }
}
