/*
 * Callback to continue once a running measurement has been stopped.
 */
package com.telvovan.view.activity.bound;

/**
 * Des:测量停止意愿
 */
public interface IStopMeasureListener {
    void onStopped();
}
