/*
 * Drives the registration screens one at a time: step 1 takes the phone, step 2 the SMS code the
 * server issued, step 3 the password. Each next screen is built from the intent the previous one
 * started. The user_action extra chooses between register and reset. The tests cover a new phone,
 * a taken phone, a wrong code, a reset that changes which password logs in, and the agreement page
 * linked from the first screen.
 */
package com.telvovan.view.activity.user;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.host.Backend;
import com.telvovan.host.Ui;
import com.telvovan.view.activity.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration: phone, SMS code and password, through the three screens, to the profile. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @ClassRule
    public static final Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds step 1 for the given action, enters the phone and taps next; the caller picks up the
     * started intent.
     */
    private Activity step1(String userAction, String phone) {
        Activity step1 = Robolectric.buildActivity(RegisterStep1Activity_.class,
                new Intent().putExtra("user_action", userAction)).setup().get();
        enter(step1, R.id.et_num, phone, R.id.btn_next);
        return step1;
    }

    private static void enter(Activity screen, int field, String text, int button) {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(button).performClick();
    }

    /**
     * Returns what Ui.nextStarted gives after the tap, which the tests use as the intent for the
     * following screen.
     */
    private static Intent step(Activity screen, int field, String text, int button) {
        enter(screen, field, text, button);
        return Ui.nextStarted();
    }

    @Test
    public void newPhoneRegistersAndOpensTheProfile() {
        // LoginTest.phoneState is set before tests that reach a saved account; the refusal test
        // does not call it.
        LoginTest.phoneState(app);
        Activity step1 = step1("register", "13800000001");
        Intent toStep2 = Ui.nextStarted();
        assertEquals(RegisterStep2Activity_.class.getName(), toStep2.getComponent().getClassName());

        // The code is read from the server after step 1 asked for it, so step 2 gets the real one.
        String code = backend.server.getSmsCode("13800000001");
        Activity step2 = Robolectric.buildActivity(RegisterStep2Activity_.class, toStep2).setup().get();
        Intent toStep3 = step(step2, R.id.et_ver_num, code, R.id.btn_next);
        assertEquals(RegisterStep3Activity_.class.getName(), toStep3.getComponent().getClassName());

        Activity step3 = Robolectric.buildActivity(RegisterStep3Activity_.class, toStep3).setup().get();
        Intent toProfile = step(step3, R.id.et_pwd, "secret12", R.id.btn_save);
        assertEquals(UserInfoActivity_.class.getName(), toProfile.getComponent().getClassName());
        // The default passed is true, so this passes only if the extra is explicitly false.
        assertFalse(toProfile.getBooleanExtra("change", true));
        assertEquals(backend.server.getToken("13800000001"), AppContext.getSharedPreferences().getString("token", ""));
        assertEquals("13800000001", AppContext.getSharedPreferences().getString("phone", ""));
        // Step three's broadcast closes the first two screens.
        assertTrue(Ui.waitFor(() -> step1.isFinishing() && step2.isFinishing() && step3.isFinishing()));
    }

    @Test
    public void aWrongCodeAndARegisteredPhoneAreRefused() {
        // The phone already has an account with an empty profile.
        backend.server.addUser("13800000002", "secret12", "", "", 0, 0, 0);
        step1("register", "13800000002");
        assertTrue(LoginTest.toast("账号已存在"));
        // Refused at step 1: nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        step1("register", "13800000003");
        Activity step2 = Robolectric.buildActivity(RegisterStep2Activity_.class, Ui.nextStarted()).setup().get();
        String code = backend.server.getSmsCode("13800000003");
        // The entered code always differs from the real one: if the real code is "0000" the test
        // enters "1111", otherwise "0000".
        enter(step2, R.id.et_ver_num, code.equals("0000") ? "1111" : "0000", R.id.btn_next);
        assertTrue(LoginTest.toast("短信验证码错误"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void resetPasswordLetsOnlyTheNewPasswordLogIn() {
        LoginTest.phoneState(app);
        backend.server.addUser("13800000004", "oldpass1", "Li", "19800315", 1, 172, 66.5f);

        step1("reset", "13800000004");
        Activity step2 = Robolectric.buildActivity(RegisterStep2Activity_.class, Ui.nextStarted()).setup().get();
        Intent toStep3 = step(step2, R.id.et_ver_num, backend.server.getSmsCode("13800000004"), R.id.btn_next);
        // The reset action is carried from step 2 into step 3's intent.
        assertEquals("reset", toStep3.getStringExtra("user_action"));
        Activity step3 = Robolectric.buildActivity(RegisterStep3Activity_.class, toStep3).setup().get();
        // A reset ends on the main screen instead of the profile screen.
        assertEquals(MainActivity.class.getName(), step(step3, R.id.et_pwd, "newpass1", R.id.btn_save).getComponent().getClassName());

        // The old password is refused after the reset, and the new one opens the main screen.
        LoginTest.login("13800000004", "oldpass1");
        assertTrue(LoginTest.toast("用户名或密码错误"));
        LoginTest.login("13800000004", "newpass1");
        assertEquals(MainActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theFirstStepShowsTheAgreementPage() throws IOException {
        Activity step1 = Robolectric.buildActivity(RegisterStep1Activity_.class,
                new Intent().putExtra("user_action", "register")).setup().get();
        step1.findViewById(R.id.btn_service).performClick();
        Activity rule = Robolectric.buildActivity(RuleActivity_.class, Ui.nextStarted()).setup().get();

        String url = shadowOf((WebView) rule.findViewById(R.id.wv_rule)).getLastLoadedUrl();
        // The agreement is loaded from the app's assets.
        assertEquals("file:///android_asset/app-agreement.html", url);
        // The URL's last path segment is the asset's file name, so the page text can be read
        // directly and checked.
        try (InputStream page = app.getAssets().open(Uri.parse(url).getLastPathSegment())) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>User agreement</h1>"));
        }
    }
}
