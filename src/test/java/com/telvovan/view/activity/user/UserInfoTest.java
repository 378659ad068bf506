/*
 * Drives the profile screen under Robolectric against a backend started once for the class, whose
 * server seeds users, hands out tokens and returns each stored profile as JSON. Each test stores a
 * token in shared preferences and then builds the screen with a "change" extra. It edits fields
 * through the screen's popups, its dialog and the name screen, then clicks save. It checks the
 * stored profile, the cached preferences and whether the screen finished. The static helpers give
 * later calls the popup or name screen that a click opened.
 */
package com.telvovan.view.activity.user;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.model.Contants;
import com.telvovan.host.Backend;
import com.telvovan.host.Ui;
import com.telvovan.view.widget.wheelview.WheelView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen reads the profile from the gateway and saves the edits, avatar included. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /**
     * As a class rule, one backend serves all three tests, so each test seeds a different phone
     * number to keep its user apart.
     */
    @ClassRule
    public static final Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks the row and turns the wheels of the popup it opens to the given items. */
    static View popup(Activity screen, int row, int[] wheels, int[] items) {
        // The latest popup is taken before the click, so the wait below can tell the popup this
        // row opens from one left over from an earlier row.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        screen.findViewById(row).performClick();
        PopupWindow[] shown = new PopupWindow[1];
        // The lambda may capture only effectively final locals, so it writes the popup it finds
        // into a one-element array.
        Ui.waitFor(() -> (shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != before);
        PopupWindow popup = shown[0];
        View content = popup.getContentView();
        for (int i = 0; i < wheels.length; i++) {
            ((WheelView) content.findViewById(wheels[i])).setCurrentItem(items[i]);
        }
        Ui.waitFor(() -> true);
        return content;
    }

    /** Clicks the name row and enters the name on the name screen, which answers the screen that opened it. */
    static void enterName(Activity screen, String text) {
        screen.findViewById(R.id.layout_name).performClick();
        // The click only records a start-for-result, so the test builds the name screen itself
        // from the captured intent.
        ShadowActivity.IntentForResult toName = shadowOf(screen).getNextStartedActivityForResult();
        Activity name = Robolectric.buildActivity(NameInputActivity_.class, toName.intent).setup().get();
        ((EditText) name.findViewById(R.id.et_name)).setText(text);
        name.findViewById(R.id.btn_save).performClick();
        // The name screen's result code and intent go back to the profile screen, as the system
        // would return them on finish.
        shadowOf(screen).receiveResult(toName.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
    }

    @Test
    public void editsAreSavedToTheServerWithTheAvatar() throws IOException {
        String phone = "13700000001";
        // The birthday goes in as "19800315" and is shown as "1980-03-15" below; the returned
        // token is what makes the screen's requests act as this user.
        String token = backend.server.addUser(phone, "secret12", "Li", "19800315", 0, 172, 66.5f);
        AppContext.getSharedPreferences().edit().putString("token", token).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        Activity info = Robolectric.buildActivity(UserInfoActivity_.class, new Intent().putExtra("change", true)).setup().get();
        // The profile loads from the backend asynchronously, so the name is waited for before the
        // other fields are read.
        assertTrue(Ui.waitFor(() -> text(info, R.id.et_name).equals("Li")));
        assertEquals("1980-03-15", text(info, R.id.et_date));
        assertEquals("172cm", text(info, R.id.et_height));

        enterName(info, "Wang");
        assertEquals("Wang", text(info, R.id.et_name));

        // Birthday 1985-05-12, sex, height 180, weight 70.5.
        int years = Calendar.getInstance().get(Calendar.YEAR) - 1985;
        // Month item 4 gives 05 and day item 11 gives 12, so both wheels count from zero; the year
        // item is the number of years back from now.
        popup(info, R.id.layout_birthday, new int[] {R.id.id_popup_year, R.id.id_popup_month, R.id.id_popup_day},
                new int[] {years, 4, 11}).findViewById(R.id.id_tv_popup_determine).performClick();
        popup(info, R.id.layout_sex, new int[] {R.id.id_popup}, new int[] {1})
                .findViewById(R.id.id_tv_determine).performClick();
        // Item 80 gives the 180cm asserted below.
        popup(info, R.id.layout_height, new int[] {R.id.id_popup}, new int[] {80})
                .findViewById(R.id.id_tv_determine).performClick();
        // Weight is picked in a dialog, not a popup; item 69 of the first wheel and item 5 of the
        // second give the 70.5kg asserted below.
        info.findViewById(R.id.layout_weight).performClick();
        ShadowDialog.getLatestDialog().<WheelView>findViewById(R.id.id_popup_year).setCurrentItem(69);
        ShadowDialog.getLatestDialog().<WheelView>findViewById(R.id.id_popup_month).setCurrentItem(5);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_popup_determine).performClick();
        assertEquals("1985-05-12", text(info, R.id.et_date));
        assertEquals("180cm", text(info, R.id.et_height));
        assertEquals("70.5kg", text(info, R.id.et_weight));

        // Avatar: picked from the gallery, cropped into the crop file.
        info.findViewById(R.id.layout_head).performClick();
        // Choosing the album in the avatar popup starts the gallery for a result.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.album).performClick();
        Intent toGallery = shadowOf(info).getNextStartedActivityForResult().intent;
        // The crop file must hold an image before the result arrives, or the screen would have
        // nothing to store.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "crop_cache_file.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The cropped avatar is kept in the head folder before the save uploads it.
        List<String> kept = Arrays.asList(new File(Contants.HEAD_FILE_PATH).list());
        // An empty intent is enough, since the image is read from the crop file.
        shadowOf(info).receiveResult(toGallery, Activity.RESULT_OK, new Intent());
        assertTrue(Ui.waitFor(() -> {
            // Files that were there before the result are filtered out, so exactly one new
            // non-empty file shows that this avatar was stored.
            File[] heads = new File(Contants.HEAD_FILE_PATH).listFiles((dir, name) -> !kept.contains(name));
            return heads.length == 1 && heads[0].length() > 0;
        }));

        // The screen finishing is taken as the sign that the save went through.
        info.findViewById(R.id.btn_next).performClick();
        assertTrue(Ui.waitFor(info::isFinishing));

        JsonObject user = JsonParser.parseString(backend.server.getUserInfo(phone)).getAsJsonObject();
        assertEquals("Wang", user.get("name").getAsString());
        assertEquals("1985-05-12", user.get("birthday").getAsString());
        assertEquals(1, user.get("sex").getAsInt());
        assertEquals(180, user.get("stature").getAsInt());
        assertEquals(70.5f, user.get("weight").getAsFloat(), 0);
        String face = user.get("face").getAsString();
        // The avatar URL the server stored is also cached in preferences, as are the name and the
        // height.
        assertEquals(face, AppContext.getSharedPreferences().getString("head_addr_url", ""));
        assertEquals("Wang", AppContext.getSharedPreferences().getString("name", ""));
        assertEquals(180, AppContext.getSharedPreferences().getInt("height", 0));
        // The avatar's URL names the copy that the OSS stand-in keeps.
        assertTrue(face.contains("face/"));
        // new File(URI) accepts only a file: URI, so this also checks that the URL points at a
        // local copy.
        assertTrue(new File(URI.create(face)).length() > 0);
    }

    @Test
    public void anUntouchedFormIsRefused() {
        String phone = "13700000003";
        // A user who is only registered has no profile fields yet.
        AppContext.getSharedPreferences().edit().putString("token", backend.server.register(phone, "secret12")).commit();
        // The stored profile is kept as a string, so any change by a save would show below.
        String before = backend.server.getUserInfo(phone);
        // As the start opens it for a user with no name.
        Activity info = Robolectric.buildActivity(UserInfoActivity_.class, new Intent().putExtra("change", false)).setup().get();
        info.findViewById(R.id.btn_next).performClick();
        assertEquals(info.getString(R.string.string_can_not_null), ShadowToast.getTextOfLatestToast());
        // The condition never holds, so this waits out its whole limit, giving a wrongly sent save
        // time to reach the backend.
        Ui.waitFor(() -> false, 1);
        assertFalse(info.isFinishing());
        assertEquals(before, backend.server.getUserInfo(phone));
    }

    @Test
    public void savingAnotherFieldKeepsTheLoadedSex() {
        // Sex is stored as 1; only the name is edited, so the sex that is saved can only come from
        // the loaded profile.
        String token = backend.server.addUser("13700000002", "secret12", "Mei", "19800315", 1, 160, 50f);
        AppContext.getSharedPreferences().edit().putString("token", token).commit();
        Activity info = Robolectric.buildActivity(UserInfoActivity_.class, new Intent().putExtra("change", true)).setup().get();
        assertTrue(Ui.waitFor(() -> text(info, R.id.et_name).equals("Mei")));

        enterName(info, "Meimei");
        info.findViewById(R.id.btn_next).performClick();
        assertTrue(Ui.waitFor(info::isFinishing));

        JsonObject user = JsonParser.parseString(backend.server.getUserInfo("13700000002")).getAsJsonObject();
        assertEquals("Meimei", user.get("name").getAsString());
        assertEquals(1, user.get("sex").getAsInt());
    }
}
