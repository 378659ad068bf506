/*
 * Callback that performs the work named by a Command code, optionally for a device type.
 */
package com.telvovan.device.senior;

import com.telvovan.data.model.DeviceType;

/**
 * 命令请求接收类
 */
public interface ActionReceiver {
	void doSomething(int command, DeviceType type);
}
