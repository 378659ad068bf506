package com.telvovan.data.model.message;

import java.io.Serializable;

/**
 * 体温腕带连接状态消息Bean
 */
public class TemperatureBraceletConnectionBrokenMessageBean implements Serializable {

    /**
     * An int status code that reads zero when unset.
     */
    public int connectionStatus;
}
