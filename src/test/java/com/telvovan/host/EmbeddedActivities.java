package com.telvovan.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host setting: Robolectric has no activity thread to embed a screen in another, so the tab
 * screens that the main screen's LocalActivityManager starts are run through Robolectric's own
 * activity controllers, and their windows are handed to the TabHost as the framework would. As
 * the framework does, each embedded screen has the manager's activity as its parent.
 */
@Implements(LocalActivityManager.class)
public class EmbeddedActivities {

    @RealObject
    private LocalActivityManager mManager;

    private final Map<String, ActivityController<? extends Activity>> mStarted = new LinkedHashMap<>();
    private String mCurrentId;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> controller = mStarted.get(id);
        if (controller == null) {
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                controller = Robolectric.buildActivity(cls, intent);
                // The framework gives the embedded screen the manager's activity as its parent.
                shadowOf(controller.get()).setParent(ReflectionHelpers.getField(mManager, "mParent"));
                controller.create().start().postCreate(null).resume();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            mStarted.put(id, controller);
        }
        mCurrentId = id;
        return controller.get().getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> controller = mStarted.get(id);
        return controller == null ? null : controller.get();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return mCurrentId == null ? null : getActivity(mCurrentId);
    }

    @Implementation
    protected String getCurrentId() {
        return mCurrentId;
    }

    @Implementation
    protected void dispatchCreate(Bundle state) {
    }

    @Implementation
    protected void dispatchResume() {
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
    }

    @Implementation
    protected void dispatchStop() {
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (ActivityController<? extends Activity> controller : mStarted.values()) {
            controller.pause().stop().destroy();
        }
        mStarted.clear();
    }
}
