/*
 * Callback interface whose Process method receives a parsed DeviceVersion.
 */
package com.telvovan.device.health.impl;

public abstract interface IReadVersion {
    public abstract void Process(DeviceVersion deviceVersion);
}
