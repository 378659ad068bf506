/*
 * Receives each TemperatureData decoded from a checked live or flash packet.
 */
package com.telvovan.tpt4a.parse;

import com.telvovan.tpt4a.bean.TemperatureData;

public interface ITemperatureDataParseListener {

    void onResult(TemperatureData data);
}
