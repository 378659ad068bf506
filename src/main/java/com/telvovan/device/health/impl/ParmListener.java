/*
 * Empty interface that types the parameter and upgrade listeners.
 */
package com.telvovan.device.health.impl;

public interface ParmListener {
}
