package com.welrilia;

/**
 * Callback that receives the parsed DeviceVersion after a version read.
 */
public interface IReadVersion {

    /**
     * 读设备版本信息事件通知
     * @param msg
     */
    public void Process(DeviceVersion msg);

}
