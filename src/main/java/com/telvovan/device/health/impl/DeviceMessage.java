/*
 * The constructor takes a code, a byte array and text.
 */
package com.telvovan.device.health.impl;

public final class DeviceMessage {

    public DeviceMessage(int what, byte[] data, String msg) {
    }
}
