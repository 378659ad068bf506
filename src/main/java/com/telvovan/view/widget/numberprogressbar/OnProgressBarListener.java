/*
 * Callback contract that reports a progress bar's current and maximum values.
 */
package com.telvovan.view.widget.numberprogressbar;

public interface OnProgressBarListener {
    void onProgressChange(float current, float max);
}
