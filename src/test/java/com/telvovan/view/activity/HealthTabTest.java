/*
 * Each test logs a HealthUser in on the class-wide backend, builds MainActivity and reaches the
 * health tab through the tab host's private field. Most tests then join management through the
 * join fragment's button, which unhides the record fragment. Readings and medicines are posted
 * straight to the server as the user, and settle lets the record list reload before rows, toasts,
 * local tables and server replies are checked. Tests that depend on the time of day shift the
 * default time zone through clockAt, and restoreClock puts the saved zone back after each test.
 */
package com.telvovan.view.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.data.local.MedicineDatabaseManager;
import com.telvovan.data.local.RemindDatabaseManager;
import com.telvovan.host.Backend;
import com.telvovan.host.Ui;
import com.telvovan.service.health.AlarmService_;
import com.telvovan.view.activity.health.HealthAssessmentActivity_;
import com.telvovan.view.activity.health.HealthAssessmentDetailActivity_;
import com.telvovan.view.activity.health.HealthGuideActivity_;
import com.telvovan.view.activity.health.HealthManagementActivity;
import com.telvovan.view.activity.health.HealthUser;
import com.telvovan.view.activity.health.Screens;
import com.telvovan.view.fragment.health.FragmentHealthRecord;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The health tab against the stand-in backend: joining blood-pressure management, the record list,
 * the assessment, medication and its reminders, and the health-management page.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthTabTest {

    @ClassRule
    public static final Backend backend = new Backend();

    /**
     * Every call builds a new MainActivity; the health tab is a FragmentActivity hosted in its tab
     * manager.
     */
    private FragmentActivity healthTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalActivityManager tabs = ReflectionHelpers.getField(main, "mLocalActivityManager");
        return (FragmentActivity) tabs.getActivity(MainActivity.TAB_HEALTH);
    }

    /** Joins through the join screen's button; gives the record fragment, shown. */
    private Fragment join(FragmentActivity health) {
        // Fetched before the click so the wait polls the same fragment instance that the join
        // unhides.
        Fragment record = health.getSupportFragmentManager().findFragmentById(R.id.fragment_record);
        health.getSupportFragmentManager().findFragmentById(R.id.fragment_default).getView().findViewById(R.id.bt_open).performClick();
        // The join runs in the background; this fails if the record is still hidden after 10 s.
        assertTrue(Ui.waitFor(() -> !record.isHidden()));
        return record;
    }

    /** Each upload reloads the record list: lets those reloads end. */
    private static void settle(Fragment record) {
        // The condition is never true, so this runs all 20 rounds: 200 ms of looper time and about
        // 1 s of real sleep, letting pending reloads start.
        Ui.waitFor(() -> false, 1);
        RecyclerView list = record.getView().findViewById(R.id.list_health_record);
        // Needs a completed join, since the list's adapter is read without a null check.
        assertTrue(Ui.waitFor(() -> list.getAdapter().getItemCount() > 0));
    }

    /**
     * Captured when the class loads, before any test shifts the zone.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void restoreClock() {
        // Without this, a shifted zone would carry into later tests in the same JVM.
        TimeZone.setDefault(ZONE);
    }

    /**
     * Makes the local time read the given time of day from now on: the app (and the stand-in
     * server) read the time through Calendar and SimpleDateFormat in the default time zone, which
     * the test sets. The date stays today's or a neighbouring one.
     */
    private static void clockAt(int hour, int minute, int second) {
        // The remainder below is the milliseconds since midnight UTC.
        long now = System.currentTimeMillis();
        long wanted = ((hour * 60L + minute) * 60 + second) * 1000;
        // The offset makes local time read midnight UTC of the current UTC day plus the wanted
        // time, and the clock keeps running from there; at 15:00 UTC, 09:00 gives 32,400,000 −
        // 54,000,000 = −21,600,000 ms, six hours behind UTC. The offset stays within one day
        // either way, so it fits an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (wanted - now % (24 * 3600 * 1000L)), "Test"));
    }

    /**
     * The result is eight date digits followed by the six given digits, read as one number; the
     * date follows the default zone, so after clockAt it is the shifted day. The six digits are
     * not checked.
     */
    private static long daysAgo(int days, String hhmmss) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(c.getTime()) + hhmmss);
    }

    @Test
    public void joiningShowsTheRecordAndAddsTheTrialMeter() throws Exception {
        // Age 19 is below the joining limit checked next.
        HealthUser.login(backend, "2008-01-01", 19);
        FragmentActivity health = healthTab();
        Fragment record = health.getSupportFragmentManager().findFragmentById(R.id.fragment_record);
        Fragment join = health.getSupportFragmentManager().findFragmentById(R.id.fragment_default);
        assertTrue(record.isHidden());

        // Under 20, management is refused.
        join.getView().findViewById(R.id.bt_open).performClick();
        // The refusal toast is shown during the click itself, before any looper time runs.
        assertEquals("您的年龄需在20岁以上", ShadowToast.getTextOfLatestToast());
        // A second of looper time shows that no background join follows the refusal.
        Ui.waitFor(() -> false, 1);
        assertTrue(record.isHidden());
        assertNull(BloodPressureDatabaseManager.getBloodPressureDevices());

        // Raising the stored birthday and age is enough for the next click to pass the check,
        // without a new login.
        AppContext.getSharedPreferences().edit().putString("birthday", "1980-01-01").putInt("age", 36).commit();
        join.getView().findViewById(R.id.bt_open).performClick();

        assertTrue(Ui.waitFor(() -> !record.isHidden()));
        assertTrue(join.isHidden());
        // The join time is stored as 14 characters, the length of a yyyyMMddHHmmss stamp.
        assertEquals(14, AppContext.getSharedPreferences().getString("health_manager_join_time", "").length());
        // Joining also stores the trial blood-pressure meter locally.
        assertEquals("00:EE:00:EE:00:EE", BloodPressureDatabaseManager.getBloodPressureDevices().getDeviceAddr());
        RecyclerView list = record.getView().findViewById(R.id.list_health_record);
        // With no records yet, the list holds only its header and footer.
        assertTrue(Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        List<String> rows = Screens.rows(list);
        assertTrue(rows.get(0), rows.get(0).endsWith(health.getString(R.string.string_health_manager_list_start)));
        assertTrue(rows.get(1), rows.get(1).endsWith("开始健康之旅"));
    }

    @Test
    public void theGuidesOpenButtonJoinsOnTheHealthTab() throws Exception {
        HealthUser.login(backend, "1980-01-01", 36);
        // The guide is built directly; its open button finishes it and starts MainActivity.
        Activity guide = Robolectric.buildActivity(HealthGuideActivity_.class).setup().get();
        guide.findViewById(R.id.btn_device_untwied).performClick();
        assertTrue(guide.isFinishing());
        // Building MainActivity from the started intent gives it the guide's extras, which make
        // the health tab join without a click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Ui.nextStarted()).setup().get();
        LocalActivityManager tabs = ReflectionHelpers.getField(main, "mLocalActivityManager");
        FragmentActivity health = (FragmentActivity) tabs.getActivity(MainActivity.TAB_HEALTH);
        Fragment record = health.getSupportFragmentManager().findFragmentById(R.id.fragment_record);
        assertTrue(Ui.waitFor(() -> !record.isHidden()));
        // The default of true makes a missing key fail; the join must store false.
        assertFalse(AppContext.getSharedPreferences().getBoolean("default_open_health_manager", true));
    }

    @Test
    public void theHealthManagementPageOpensWithTheUsersToken() throws Exception {
        HealthUser user = HealthUser.login(backend, "1980-01-01", 36);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_record).performClick();
        LocalActivityManager tabs = ReflectionHelpers.getField(main, "mLocalActivityManager");
        // The record tab's activity exists only after its layout is clicked.
        tabs.getActivity(MainActivity.TAB_RECORD).findViewById(R.id.layout_health_manager).performClick();
        Activity page = Robolectric.buildActivity(HealthManagementActivity.class, Ui.nextStarted()).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.wv_hm)).getLastLoadedUrl();
        assertEquals("http://app.dev.careapp.example/?token=" + user.token, url);
        // What the page's server answers at that address.
        try (Response answer = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, answer.code());
            assertTrue(answer.body().string().contains(user.phone));
        }
    }

    @Test
    public void theRecordListsReadingsAndMedicationNewestFirstAndPagesOn() throws Exception {
        HealthUser user = HealthUser.login(backend, "1980-01-01", 36);
        FragmentActivity health = healthTab();
        Fragment record = join(health);
        // Twelve readings at 06:30, from 11 days ago to today, with systolic 120 plus the age in
        // days: today reads 120, eleven days ago 131.
        for (int day = 11; day >= 0; day--) {
            user.measure(daysAgo(day, "063000"), 120 + day, 80, 70);
        }
        // The id of the new medicine kind comes back under data.id and is used in the taken-record
        // below.
        int medicine = user.post("/health/medicine", new JSONObject().put("medicine",
                new JSONObject().put("type", 1).put("medicineType", 1).put("name", "Amlodipine"))).getJSONObject("data").getInt("id");
        // The taken-record gives only a time of day, 23:59, and so lands on today.
        user.post("/health/medicine/record", new JSONObject().put("time", "235900")
                .put("medicines", new JSONArray().put(new JSONObject().put("medicineId", medicine).put("dose", 5))));
        settle(record);
        // The broadcast asks the record fragment to reload after the direct server posts.
        health.sendBroadcast(new Intent(FragmentHealthRecord.REFRESH_LIST));

        RecyclerView list = record.getView().findViewById(R.id.list_health_record);
        // The header, 10 records and the footer.
        assertTrue(Ui.waitFor(() -> list.getAdapter().getItemCount() == 12));
        List<String> rows = Screens.rows(list);
        // With records present the header ends in the assessment text rather than the start text
        // seen before any record.
        assertTrue(rows.get(0), rows.get(0).endsWith(health.getString(R.string.string_health_manager_list_assessmengt)));
        // Today's 23:59 medicine sorts above today's 06:30 reading, newest first.
        assertTrue(rows.get(1), rows.get(1).contains("Amlodipine 5.0mg") && rows.get(1).contains("23:59 服药记录"));
        assertTrue(rows.get(2), rows.get(2).contains("120 / 80") && rows.get(2).contains(" 70 ") && rows.get(2).contains("06:30 测量记录"));
        // Rows 2 to 10 hold days 0 to 8, so row 10 is eight days ago: 120 + 8 = 128.
        assertTrue(rows.get(3), rows.get(3).contains("121 / 80"));
        assertTrue(rows.get(10), rows.get(10).contains("128 / 80"));

        // Scrolling to the footer loads the next page: the three remaining readings give 1 + 13 +
        // 1 = 15 rows, with eleven days ago (131) on row 13.
        list.smoothScrollToPosition(11);
        assertTrue(Ui.waitFor(() -> list.getAdapter().getItemCount() == 15));
        rows = Screens.rows(list);
        assertTrue(rows.get(13), rows.get(13).contains("131 / 80"));
        assertTrue(rows.get(14), rows.get(14).endsWith("开始健康之旅"));
    }

    @Test
    public void theAssessmentShowsWhatTheServerWorkedOutFromTheReadings() throws Exception {
        HealthUser user = HealthUser.login(backend, "1980-01-01", 36);
        FragmentActivity health = healthTab();
        Fragment record = join(health);
        user.measure(daysAgo(10, "080000"), 135, 85, 70);
        user.measure(daysAgo(3, "080000"), 110, 70, 70);
        user.measure(daysAgo(1, "080000"), 120, 80, 70);
        // Two readings just after midnight keep today's readings earlier than the current time.
        user.measure(daysAgo(0, "000100"), 130, 84, 70);
        user.measure(daysAgo(0, "000200"), 140, 90, 70);
        settle(record);

        record.getView().findViewById(R.id.tv_health_feedback).performClick();
        Activity assessment = Robolectric.buildActivity(HealthAssessmentActivity_.class, Ui.nextStarted()).setup().get();
        TextView sbp = assessment.findViewById(R.id.tv_sbp);
        // Today against yesterday.
        assertTrue(Ui.waitFor(() -> sbp.getText().toString().equals("135")));
        assertEquals("87", text(assessment, R.id.tv_dbp));
        assertEquals("15", text(assessment, R.id.tv_sbp_change));
        assertEquals("7", text(assessment, R.id.tv_dbp_change));
        assertEquals("2", text(assessment, R.id.tv_day_total_time));
        assertTrue(text(assessment, R.id.tv_summary).contains("135/87mmHg"));
        String today = Screens.text(assessment.findViewById(R.id.lv_day_bp));
        assertTrue(today, today.contains("130") && today.contains("140") && !today.contains("120"));

        // The last 7 days against the 7 before.
        assessment.findViewById(R.id.rb_health_assessment_week).performClick();
        // The last seven days hold today, one and three days ago: (130 + 140 + 120 + 110) / 4 =
        // 125 and (84 + 90 + 80 + 70) / 4 = 81 over 3 days and 4 readings; the week before holds
        // only 135/85, a change of 10 and 4.
        assertTrue(Ui.waitFor(() -> sbp.getText().toString().equals("125")));
        assertEquals("81", text(assessment, R.id.tv_dbp));
        assertEquals("10", text(assessment, R.id.tv_sbp_change));
        assertEquals("4", text(assessment, R.id.tv_dbp_change));
        assertEquals("3", text(assessment, R.id.tv_week_or_month_total_day));
        assertEquals("4", text(assessment, R.id.tv_week_or_month_total_time));

        // The last 30 days, with none before.
        assessment.findViewById(R.id.rb_health_assessment_month).performClick();
        // All five readings: 635 / 5 = 127 and 409 / 5 = 81.8, shown as 82, so the mean is rounded
        // rather than cut; with nothing before, the change is hidden.
        assertTrue(Ui.waitFor(() -> sbp.getText().toString().equals("127")));
        assertEquals("82", text(assessment, R.id.tv_dbp));
        assertEquals(View.GONE, assessment.findViewById(R.id.tv_sbp_change).getVisibility());
        assertEquals("4", text(assessment, R.id.tv_week_or_month_total_day));
        assertEquals("5", text(assessment, R.id.tv_week_or_month_total_time));

        assessment.findViewById(R.id.layout_open_report_detail).performClick();
        Activity detail = Robolectric.buildActivity(HealthAssessmentDetailActivity_.class, Ui.nextStarted()).setup().get();
        // The detail screen repeats the month's counts, 4 days and 5 readings.
        assertTrue(Ui.waitFor(() -> text(detail, R.id.tv_finish_measure_day).equals("4")));
        assertTrue(text(detail, R.id.tv_bp_detail_info), text(detail, R.id.tv_bp_detail_info).contains("5次"));
        assertTrue(text(detail, R.id.tv_assessment_date).contains(" ~ "));
    }

    @Test
    public void aMedicineIsAddedTakenAndDeleted() throws Exception {
        // Set before login and joining; the clock is moved to 09:30 afterwards so the taken
        // medicine is recorded at the time the row check below expects.
        clockAt(9, 0, 0);
        HealthUser user = HealthUser.login(backend, "1980-01-01", 36);
        FragmentActivity health = healthTab();
        Fragment record = join(health);
        settle(record);
        clockAt(9, 30, 0);

        record.getView().findViewById(R.id.layout_add_medication).performClick();
        Activity medication = Screens.open(health);
        // The empty layout shows while the user has no medicine kinds.
        assertTrue(Ui.waitFor(() -> medication.findViewById(R.id.layout_default).getVisibility() == View.VISIBLE));
        medication.findViewById(R.id.btn_add_medication_by_none).performClick();
        Activity kind = Screens.open(medication);
        ((EditText) kind.findViewById(R.id.tv_medication_name)).setText("Amlodipine");
        // With no type chosen, the kind is refused.
        kind.findViewById(R.id.btn_commit).performClick();
        assertEquals("药物种类不能为空", ShadowToast.getTextOfLatestToast());
        // The refused kind screen stays open for a type to be chosen.
        assertFalse(kind.isFinishing());
        kind.findViewById(R.id.tv_medication_type).performClick();
        // Entry 3 of the type wheel is picked and confirmed; the type field then shows that
        // entry's text.
        Screens.pick(R.id.id_tv_popup_determine, R.id.id_medication_type_wheelview, 3);
        assertEquals("Ca拮", text(kind, R.id.tv_medication_type));
        kind.findViewById(R.id.btn_commit).performClick();
        Screens.back(kind);
        // The new kind is listed, checked, and asks for its dose at once.
        Screens.pick(R.id.id_tv_popup_determine, R.id.wv_unit, 5);
        ListView list = medication.findViewById(R.id.list_medication);
        assertEquals("Amlodipine 5.0mg", Screens.text(list));
        // The new kind is also saved in the local medicine table.
        assertEquals("Amlodipine", MedicineDatabaseManager.getMedicines().get(0).name);

        medication.findViewById(R.id.btn_right).performClick();
        // The screen finishes only after saving the taken medicine.
        assertTrue(Ui.waitFor(medication::isFinishing));
        RecyclerView records = record.getView().findViewById(R.id.list_health_record);
        // The row carries 09:30, the shifted local time of the save.
        assertTrue(Ui.waitFor(() -> Screens.rows(records).stream().anyMatch(r -> r.contains("09:30 服药记录 Amlodipine 5.0mg"))));

        // Opened again, the screen lists the kind from the server; its menu deletes it there.
        record.getView().findViewById(R.id.layout_add_medication).performClick();
        Activity again = Screens.open(health);
        ListView kinds = again.findViewById(R.id.list_medication);
        assertTrue(Ui.waitFor(() -> kinds.getCount() == 1));
        // The row is built straight from the adapter; the delete control is the first child of its
        // second child, so changing the row layout breaks this path.
        ViewGroup row = (ViewGroup) kinds.getAdapter().getView(0, null, kinds);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        assertTrue(Ui.waitFor(() -> kinds.getCount() == 0));
        assertTrue(MedicineDatabaseManager.getMedicines().isEmpty());
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_default).getVisibility());
        // The server's list for this token must be empty too, so the deletion reached the server
        // and not only the local table.
        assertEquals(0, user.get("/health/medicine/" + user.token).getJSONObject("data").getJSONArray("datas").length());
    }

    @Test
    public void theReminderFiresAtNoonAndIsListed() throws Exception {
        clockAt(9, 0, 0);
        HealthUser user = HealthUser.login(backend, "1980-01-01", 36);
        FragmentActivity health = healthTab();
        Fragment record = join(health);
        // Both readings are high and fall before the 09:00 shifted clock.
        user.measure(daysAgo(0, "083000"), 150, 95, 80);
        settle(record);
        record.getView().findViewById(R.id.tv_health_feedback).performClick();
        // Once the assessment has been opened, the next reading starts the reminder service.
        user.measure(daysAgo(0, "085000"), 148, 94, 80);
        Intent[] started = new Intent[1];
        // Each poll takes one started service off the queue, so services started before the alarm
        // service are passed over and dropped.
        assertTrue(Ui.waitFor(() -> (started[0] = shadowOf(health.getApplication()).getNextStartedService()) != null
                && started[0].getComponent().getClassName().equals(AlarmService_.class.getName())));
        // Robolectric does not run started services on its own, so the test builds the alarm
        // service with its intent and delivers one start command.
        Robolectric.buildService(AlarmService_.class, started[0]).create().startCommand(0, 1);
        settle(record);

        clockAt(12, 0, 0);
        // Six seconds of looper time at noon let the service's timed check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        String remind = "建议在12:00~18:00内完成一次血压测量";
        assertEquals(remind, RemindDatabaseManager.getLastRemind().getContent());
        RecyclerView list = record.getView().findViewById(R.id.list_health_record);
        String today = new SimpleDateFormat("MM/dd E").format(new Date());
        // The reminder leads the list, prefixed with today's date formatted in the shifted zone.
        assertEquals(today + " " + remind, Screens.rows(list).get(0));
        NotificationManager notifications = (NotificationManager) health.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("您收到一条测量提醒",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());

        // It fires once at noon.
        RemindDatabaseManager.clearRemind();
        // Ten more seconds at noon after clearing must bring no second reminder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(RemindDatabaseManager.getLastRemind());
    }

    private static String text(Activity activity, int id) {
        // Throws if the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
