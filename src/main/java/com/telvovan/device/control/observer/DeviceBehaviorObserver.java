package com.telvovan.device.control.observer;

/**
 * 设备管理，行为统一
 *
 */
public interface DeviceBehaviorObserver {
    /**
     * 设备行为
     */
    void notifyObserver(int action, Object... os);
}
