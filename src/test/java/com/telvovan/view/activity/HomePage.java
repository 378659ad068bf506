package com.telvovan.view.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.local.DBHelper;
import com.telvovan.host.Ui;
import com.telvovan.view.activity.user.ActivityNotifyList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The main screen's home tab, what it shows, and the tables behind it. */
public final class HomePage {

    private HomePage() {
    }

    /** The main screen, started, on its home tab with its device pages. */
    public static ActivityHome_ open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_home).performClick();
        idle(2);
        return (ActivityHome_) ((LocalActivityManager) ReflectionHelpers.getField(main, "mLocalActivityManager"))
                .getActivity(MainActivity.TAB_HOME);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The count on the bell's badge. */
    public static String badge(ActivityHome_ home) {
        return ((TextView) ReflectionHelpers.getField(home, "mBadgeView")).getText().toString();
    }

    /** The titles of the message centre that the bell opens, newest first. */
    public static List<String> messageTitles(ActivityHome_ home) {
        home.findViewById(R.id.layout_bell).performClick();
        Intent notify = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity centre = Robolectric.buildActivity(ActivityNotifyList.class, notify).setup().get();
        ListView list = centre.findViewById(R.id.lv_bound_history);
        Ui.waitFor(() -> list.getChildCount() > 0, 1);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.tv_title));
        }
        return titles;
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Rows of a table of the app's database, with an optional where clause after its name. */
    public static int rows(String table) {
        try (Cursor c = DBHelper.getDatabase().rawQuery("select count(*) from " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Runs the main looper for the given seconds of its clock. */
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
