/*
 * Callback that receives a FirmwareUpgrade whose order bytes are to be sent.
 */
package com.welrilia;

public interface IFirmwareUpgrade {

    /**
     * 发送固件升级数据包事件通知
     * @param msg
     */
    public void send_upgrade_packet(FirmwareUpgrade msg);
}
