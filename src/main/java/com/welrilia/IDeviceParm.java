package com.welrilia;

/**
 * 设备参数获取事件通知
 */
public interface IDeviceParm {

    /**
     * 设备参数获取事件通知
     * @param msg
     */
    public void Process_DeviceParm(DeviceParm msg);
}
