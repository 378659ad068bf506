package com.telvovan.view.activity.health;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvovan.host.Ui;
import com.telvovan.view.widget.wheelview.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** What a screen shows, read as text. */
public final class Screens {

    private Screens() {
    }

    /** The texts of the visible text views under the view, in order, joined by spaces. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    /** Each row of the list as its adapter binds it, as text. */
    @SuppressWarnings("unchecked")
    public static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(text(holder.itemView));
        }
        return rows;
    }

    private static final Map<Activity, Object[]> sOpenedFrom = new IdentityHashMap<>();

    /** Runs the screen that the activity started last (for a result or not). */
    public static Activity open(Activity from) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        try {
            Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity opened = Robolectric.buildActivity(cls, next.intent).setup().get();
            sOpenedFrom.put(opened, new Object[] {from, next.intent});
            return opened;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the opened screen to finish and hands its result to the screen that opened it. */
    public static void back(Activity opened) {
        if (!Ui.waitFor(opened::isFinishing)) {
            throw new AssertionError(opened.getClass().getSimpleName() + " did not finish");
        }
        Object[] from = sOpenedFrom.remove(opened);
        shadowOf((Activity) from[0]).receiveResult((Intent) from[1], shadowOf(opened).getResultCode(),
                shadowOf(opened).getResultIntent());
    }

    /**
     * Turns the wheels of the popup shown last ({wheel id, item index} pairs), lets them draw, and
     * confirms with the given button.
     */
    public static void pick(int confirmId, int... wheelsAndItems) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        for (int i = 0; i < wheelsAndItems.length; i += 2) {
            WheelView wheel = content.findViewById(wheelsAndItems[i]);
            wheel.setCurrentItem(wheelsAndItems[i + 1]);
        }
        Ui.waitFor(() -> true);
        content.findViewById(confirmId).performClick();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                collect(adapter.getView(i, null, (ViewGroup) view), out);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
