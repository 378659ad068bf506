/*
 * Callback interface whose Process method receives a built HealthData sample.
 */
package com.telvovan.device.health.impl;

public abstract interface IHealthData {
    public abstract void Process(HealthData healthData);
}
