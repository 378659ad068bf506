/*
 * Callback interface whose Process method receives a decoded Alert.
 */
package com.telvovan.device.health.impl;

public abstract interface IAlert {
    public abstract void Process(Alert alert);
}
