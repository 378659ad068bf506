/*
 * Fragment base that routes device events to observers keyed by an int type. attach registers an
 * observer, the two notify methods look it up and forward to it, and remove drops it. The registry
 * is static, so every subclass instance shares it, and attaching a second observer for the same
 * type replaces the first.
 */
package com.telvovan.view.fragment.home;

import android.support.v4.app.Fragment;

import com.telvovan.data.model.message.MessageBean;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragmentSubject extends Fragment {

    /**
     * Static and unsynchronized, so it must only be used from one thread.
     */
    private static Map<Integer, DeviceStateObserver> map = new HashMap<Integer, DeviceStateObserver>();

    /**
     * Measurement started
     */
    public static final int START_FRAGMENT_MEASURE = 0;

    /**
     * Measurement stopped
     */
    public static final int STOP_FRAGMENT_MEASURE = 1;

    public void attach(int type, DeviceStateObserver deviceStateObserver) {
        map.put(type, deviceStateObserver);
    }

    public void notifyDeviceState(int type, int state) {
        DeviceStateObserver deviceStateObserver = map.get(type);
        // An event for a type with no registered observer is dropped silently.
        if (null != deviceStateObserver) {
            deviceStateObserver.updateState(type, state);
        }
    }

    public void notifyExMsg(int device_type, int msg_type, MessageBean data) {

        DeviceStateObserver deviceStateObserver = map.get(device_type);
        if (null != deviceStateObserver) {
            deviceStateObserver.notifyExMsg(device_type, msg_type, data);
        }
    }

    public void remove(int type) {
        if (0 != map.size()) {
            map.remove(type);
        }
    }

    /**
     * Each concrete fragment must define how it reacts to a measurement state change.
     */
    public abstract void refreshMeasureState(int state);
}
