package com.telvovan.data.model;

/**
 * 设备类型
 *
 */

public enum DeviceType {
    /**
     * Code relying on ordinal() depends on this order, so add new values at the end.
     */
    HEADBAND, //头环
    BLOODPRESSURE, //血压贴
    TEMPERATUREBRACELET //温度贴
}
