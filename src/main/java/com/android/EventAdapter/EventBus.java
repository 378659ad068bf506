package com.android.EventAdapter;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The one Otto bus of the process. Events are posted from the main thread and from Bluetooth
 * threads alike, and each subscriber runs on the posting thread (ControlEvent.postToUI moves its
 * events to the main thread first).
 */
public class EventBus {

    private static final EventBus ourInstance = new EventBus();

    private final Bus mBus = new Bus(ThreadEnforcer.ANY);

    private EventBus() {
    }

    public static EventBus getInstance() {
        return ourInstance;
    }

    public void register(Object object) {
        mBus.register(object);
    }

    public void unregister(Object object) {
        mBus.unregister(object);
    }

    public void post(Object event) {
        mBus.post(event);
    }
}
