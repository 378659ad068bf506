package com.telvovan.view.activity;

import android.app.LocalActivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.host.Backend;
import com.telvovan.host.Ui;
import com.telvovan.view.activity.health.HealthUser;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.telvovan.view.activity.health.Screens;
import com.telvovan.view.fragment.health.FragmentHealthRecord;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The health tab: joining blood-pressure management and the record list. */
@RunWith(RobolectricTestRunner.class)
public class HealthTabTest {

    @ClassRule
    public static final Backend backend = new Backend();

    private FragmentActivity healthTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalActivityManager tabs = ReflectionHelpers.getField(main, "mLocalActivityManager");
        return (FragmentActivity) tabs.getActivity(MainActivity.TAB_HEALTH);
    }

    /** Joins through the join screen's button; gives the record fragment, shown. */
    private Fragment join(FragmentActivity health) {
        Fragment record = health.getSupportFragmentManager().findFragmentById(R.id.fragment_record);
        health.getSupportFragmentManager().findFragmentById(R.id.fragment_default).getView().findViewById(R.id.bt_open).performClick();
        assertTrue(Ui.waitFor(() -> !record.isHidden()));
        return record;
    }

    private static long daysAgo(int days, String hhmmss) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(c.getTime()) + hhmmss);
    }

    @Test
    public void joiningShowsTheRecordAndAddsTheTrialMeter() throws Exception {
        HealthUser.login(backend, "1980-01-01", 36);
        FragmentActivity health = healthTab();
        Fragment record = health.getSupportFragmentManager().findFragmentById(R.id.fragment_record);
        Fragment join = health.getSupportFragmentManager().findFragmentById(R.id.fragment_default);
        assertTrue(record.isHidden());

        join.getView().findViewById(R.id.bt_open).performClick();

        assertTrue(Ui.waitFor(() -> !record.isHidden()));
        assertTrue(join.isHidden());
        assertEquals(14, AppContext.getSharedPreferences().getString("health_manager_join_time", "").length());
        assertEquals("00:EE:00:EE:00:EE", BloodPressureDatabaseManager.getBloodPressureDevices().getDeviceAddr());
        RecyclerView list = record.getView().findViewById(R.id.list_health_record);
        assertTrue(Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        List<String> rows = Screens.rows(list);
        assertTrue(rows.get(0), rows.get(0).endsWith(health.getString(R.string.string_health_manager_list_start)));
        assertTrue(rows.get(1), rows.get(1).endsWith("开始健康之旅"));
    }

    @Test
    public void theRecordListsReadingsAndMedicationNewestFirstAndPagesOn() throws Exception {
        HealthUser user = HealthUser.login(backend, "1980-01-01", 36);
        FragmentActivity health = healthTab();
        Fragment record = join(health);
        for (int day = 11; day >= 0; day--) {
            user.measure(daysAgo(day, "063000"), 120 + day, 80, 70);
        }
        int medicine = user.post("/health/medicine", new JSONObject().put("medicine",
                new JSONObject().put("type", 1).put("medicineType", 1).put("name", "Amlodipine"))).getJSONObject("data").getInt("id");
        user.post("/health/medicine/record", new JSONObject().put("time", "235900")
                .put("medicines", new JSONArray().put(new JSONObject().put("medicineId", medicine).put("dose", 5))));
        // Each upload reloads the list; let those reloads end before the last one.
        Ui.waitFor(() -> false, 1);
        health.sendBroadcast(new Intent(FragmentHealthRecord.REFRESH_LIST));

        RecyclerView list = record.getView().findViewById(R.id.list_health_record);
        // The header, 10 records and the footer.
        assertTrue(Ui.waitFor(() -> list.getAdapter().getItemCount() == 12));
        List<String> rows = Screens.rows(list);
        assertTrue(rows.get(0), rows.get(0).endsWith(health.getString(R.string.string_health_manager_list_assessmengt)));
        assertTrue(rows.get(1), rows.get(1).contains("Amlodipine 5.0mg") && rows.get(1).contains("23:59 服药记录"));
        assertTrue(rows.get(2), rows.get(2).contains("120 / 80") && rows.get(2).contains(" 70 ") && rows.get(2).contains("06:30 测量记录"));
        assertTrue(rows.get(3), rows.get(3).contains("121 / 80"));
        assertTrue(rows.get(10), rows.get(10).contains("128 / 80"));

        list.smoothScrollToPosition(11);
        assertTrue(Ui.waitFor(() -> list.getAdapter().getItemCount() == 15));
        rows = Screens.rows(list);
        assertTrue(rows.get(13), rows.get(13).contains("131 / 80"));
        assertTrue(rows.get(14), rows.get(14).endsWith("开始健康之旅"));
    }
}
