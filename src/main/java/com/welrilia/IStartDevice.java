package com.welrilia;

/**
 * 发送启动设备指令完成通知
 */
public interface IStartDevice {

    /**
     * 发送启动设备指令完成通知
     */
    public void Process();
}
