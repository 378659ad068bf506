package com.telvovan.host;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host setting: Robolectric only records the services the app starts and stops. With this rule
 * ({@code @Rule public final Services services = new Services();}) they run as the system runs
 * them: soon after the app's startService, on the main looper, a started service class gets one
 * instance, created on its first start, every start intent reaches its onStartCommand, and a
 * stopService destroys it. What still runs is destroyed at the end of the test. The starts are
 * still recorded as Robolectric records them.
 */
public class Services extends ExternalResource {

    private static volatile Services sActive;

    private final Map<String, ServiceController<? extends Service>> mRunning = new LinkedHashMap<>();
    private int mStartId;

    @Override
    protected void before() {
        sActive = this;
    }

    @Override
    protected void after() {
        sActive = null;
        for (ServiceController<? extends Service> service : mRunning.values()) {
            service.destroy();
        }
        mRunning.clear();
    }

    private void start(Intent intent) {
        if (sActive != this) {
            return;
        }
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = mRunning.get(name);
        if (service == null) {
            service = Robolectric.buildService(serviceClass(name), intent).create();
            mRunning.put(name, service);
        }
        service.withIntent(intent).startCommand(0, ++mStartId);
    }

    /** True while the service runs: started, and stopped neither by the app nor by itself. */
    public boolean isRunning(Class<? extends Service> service) {
        ServiceController<? extends Service> running = mRunning.get(service.getName());
        return running != null && !shadowOf(running.get()).isStoppedBySelf();
    }

    private void stop(Intent intent) {
        ServiceController<? extends Service> service = mRunning.remove(intent.getComponent().getClassName());
        if (service != null) {
            service.destroy();
        }
    }

    private static Class<? extends Service> serviceClass(String name) {
        try {
            return Class.forName(name).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the app's starts and stops to the rule of the running test, if it has one. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class Starter extends ShadowContextImpl {

        @Implementation
        @Override
        protected ComponentName startService(Intent intent) {
            ComponentName name = super.startService(intent);
            Services services = sActive;
            if (services != null && intent.getComponent() != null) {
                Intent started = new Intent(intent);
                new Handler(Looper.getMainLooper()).post(() -> services.start(started));
            }
            return name;
        }

        @Implementation
        @Override
        protected boolean stopService(Intent intent) {
            boolean stopped = super.stopService(intent);
            Services services = sActive;
            if (services != null && intent.getComponent() != null) {
                Intent stop = new Intent(intent);
                new Handler(Looper.getMainLooper()).post(() -> services.stop(stop));
            }
            return stopped;
        }
    }
}
