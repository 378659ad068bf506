package com.telvovan.device.senior;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The app's own stack of open screens: screens push themselves when they start and pop themselves
 * when they end, so that other parts can reach a screen that is open, or close them all.
 */
public class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();
    private final Stack<Activity> mActivities = new Stack<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void pushActivity(Activity activity) {
        mActivities.remove(activity);
        mActivities.push(activity);
    }

    /**
     * Takes the screen off the stack and finishes it, unless it is finishing already.
     */
    public void popActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        mActivities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Pops the current (last pushed) screen.
     */
    public void popActivity() {
        if (!mActivities.isEmpty()) {
            popActivity(mActivities.peek());
        }
    }

    public Activity currentActivity() {
        return mActivities.isEmpty() ? null : mActivities.peek();
    }

    /**
     * The open screen of that class, or null.
     */
    public Activity getActivity(Class<?> cls) {
        for (Activity activity : mActivities) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Finishes every screen but the current one.
     */
    public void popAllActivityExceptOne() {
        Activity current = currentActivity();
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity != current) {
                popActivity(activity);
            }
        }
    }

    public void clear() {
        mActivities.clear();
    }
}
