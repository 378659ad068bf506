/*
 * Callback interface whose no-argument Process method serves as the start-device listener.
 */
package com.telvovan.device.health.impl;

public abstract interface IStartDevice {
    public abstract void Process();
}
