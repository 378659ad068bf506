/*
 * Classifies windows of samples into levels 1 to 4 and runs an inactive/active phase machine over
 * those results. Before each update() call the caller sets the sample value, sample second, state
 * code and timestamp. update() buffers the value and second in two parallel lists until the window
 * has run windowSec (300 s). It then scores the closed window from the spread of the values and
 * the mean of the seconds. Two qualifying windows in a row switch it to active. Two level-4
 * windows in a row, or too long or too frequent a stay in state 3, switch it back.
 */
package com.telvovan.device.health.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动跟踪
 */
final class ActivityTracker {
    private boolean active;
    private int currentState;
    private int lastResult;
    private int minSamples;
    private int previousState;
    private int result;
    private int sampleSecond;
    private int sampleValue;
    private int stableCount;
    private int stableLimit;
    private int timeoutSec;
    private long timestampMs;
    private int unstableCount;
    private int unstableLimit;
    private List<Integer> valueWindow;
    private List<Integer> secondWindow;
    private boolean windowStart;
    private long windowStartMs;
    private int windowSec;
    private long timeoutStartMs;
    private List<Long> stateTimes;
    private boolean lowConfidence;

    /**
     * previousState starts at 3, so the first update() with any other state counts as a state
     * change and records its timestamp in stateTimes.
     */
    ActivityTracker() {
        this.previousState = 3;
        this.windowSec = 300;
        this.timeoutSec = 300;
        this.minSamples = 5;
        this.stableCount = 0;
        this.stableLimit = 2;
        this.unstableCount = 0;
        this.unstableLimit = 2;
        this.lastResult = 4;
        this.result = 4;
        this.active = false;
        this.windowStart = true;
        this.lowConfidence = false;
        this.windowStartMs = 0;
        this.timeoutStartMs = 0;
        this.valueWindow = new ArrayList();
        this.secondWindow = new ArrayList();
        this.stateTimes = new ArrayList();
    }

    /**
     * An empty list would give NaN (0.0 / 0), but update() only calls this on windows holding at
     * least minSamples (5) values.
     */
    private static double average(List<Integer> list) {
        double sum = 0.0d;
        for (int i = 0; i < list.size(); i++) {
            sum += (double) ((Integer) list.get(i)).intValue();
        }
        return sum / ((double) list.size());
    }

    /**
     * Sample standard deviation, dividing by n - 1: values 2, 4, 6 with mean 4 give sqrt(8 / 2) =
     * 2.
     */
    private static double stdDev(List<Integer> list, double avg) {
        double sum = 0.0d;
        for (int i = 0; i < list.size(); i++) {
            sum += ((double) ((Integer) list.get(i)).intValue() - avg) * ((double) ((Integer) list.get(i)).intValue() - avg);
        }
        return Math.sqrt(sum / ((double) (list.size() - 1)));
    }

    /**
     * A mean at or above upperLimit gives 4. A mean at or below lowerLimit gives 1 when deviation
     * is under lowerLimit, else 2. Any other mean gives 2 when deviation is under deviationLimit,
     * else 3. With the limits used here, mean 0.5 and deviation 0.8 give 1.
     */
    private static int classify(double deviation, double mean, double upperLimit, double lowerLimit, double deviationLimit, double minDeviation) {
        if (mean < upperLimit) {
            return mean <= lowerLimit ? deviation < lowerLimit ? 1 : 2 : deviation < deviationLimit ? 2 : 3;
        } else {
            return 4;
        }
    }

    /**
     * Hysteresis between 2 and 3: after a 3, a window scoring 2 under the 3.5 limit is rescored
     * with 3.0, so mean 4 with deviation 3.2 stays 3 instead of dropping to 2.
     */
    private int classifyWithHistory(double deviation, double mean, int lastResult) {
        int state = classify(deviation, mean, 7.0d, 1.0d, 3.5d, 1.0d);
        return (state == 2 && lastResult == 3) ? classify(deviation, mean, 7.0d, 1.0d, 3.0d, 1.0d) : state;
    }

    /**
     * Returns 0 while the low-confidence flag is set, 5 while inactive, and otherwise the current
     * result 1 to 4.
     */
    final int update() {
        if (this.active) {
            // While active, state 3 drops any partial window and reports 4 until the timeout runs
            // out.
            if (this.currentState == 3) {
                if (this.valueWindow.size() != 0) {
                    this.valueWindow.clear();
                    this.secondWindow.clear();
                }
                // The timer starts on the first state-3 sample and is cleared once a non-3 sample
                // arrives.
                if (this.timeoutStartMs == 0) {
                    this.timeoutStartMs = this.timestampMs;
                }
                // Whole seconds by integer division: 300999 ms elapsed gives 300, which is not
                // over timeoutSec; 301000 ms ends the active phase.
                if ((this.timestampMs - this.timeoutStartMs) / 1000 > ((long) this.timeoutSec)) {
                    this.active = false;
                    this.windowStart = true;
                }
                this.result = 4;
                this.lowConfidence = false;
            } else {
                // Leaving state 3 starts a fresh window, so samples from before the pause are
                // never mixed in.
                if (this.previousState == 3) {
                    if (this.valueWindow.size() != 0) {
                        this.valueWindow.clear();
                        this.secondWindow.clear();
                    }
                    this.windowStart = true;
                }
                if (this.timeoutStartMs != 0) {
                    this.timeoutStartMs = 0;
                }
                if (this.windowStart) {
                    this.windowStartMs = this.timestampMs;
                    this.windowStart = false;
                }
                // The first sample past windowSec closes the window, and then seeds the next
                // window rather than joining the closed one.
                if ((this.timestampMs - this.windowStartMs) / 1000 <= ((long) this.windowSec)) {
                    this.valueWindow.add(Integer.valueOf(this.sampleValue));
                    this.secondWindow.add(Integer.valueOf(this.sampleSecond));
                } else {
                    if (this.valueWindow.size() >= this.minSamples) {
                        this.lowConfidence = false;
                        double mean = average(this.valueWindow);
                        double secondMean = average(this.secondWindow);
                        // The deviation comes from the sample values, but the mean comes from the
                        // sample seconds.
                        this.result = classifyWithHistory(stdDev(this.valueWindow, mean), secondMean, this.lastResult);
                        int classified = this.result;
                        // After a 1, anything but 1 becomes 2. After a 3, a 1 becomes 2. After a
                        // 4, anything below 4 becomes 2. Otherwise the classification stands.
                        int adjusted = 2;
                        // 结合上一次结果修正分类
                        switch (this.lastResult) {
                            case 1:
                                if (classified == 1) {
                                    adjusted = classified;
                                }
                                break;
                            case 3:
                                if (classified != 1) {
                                    adjusted = classified;
                                }
                                break;
                            case 4:
                                if (classified == 4) {
                                    adjusted = classified;
                                }
                                break;
                            default:
                                adjusted = classified;
                                break;
                        }
                        this.result = adjusted;
                        // With unstableLimit 2, two level-4 windows in a row leave the active
                        // phase, and any other result resets the run.
                        if (this.result == 4) {
                            this.unstableCount++;
                            if (this.unstableCount >= this.unstableLimit) {
                                this.active = false;
                                this.windowStart = true;
                            }
                        } else {
                            this.unstableCount = 0;
                        }
                    } else {
                        // A window with too few samples breaks the level-4 run and makes update()
                        // return 0.
                        this.unstableCount = 0;
                        this.lowConfidence = true;
                    }
                    // The new window starts at the current timestamp, seeded with the sample that
                    // closed the old one.
                    this.valueWindow.clear();
                    this.secondWindow.clear();
                    this.windowStartMs = this.timestampMs;
                    this.valueWindow.add(Integer.valueOf(this.sampleValue));
                    this.secondWindow.add(Integer.valueOf(this.sampleSecond));
                }
            }
        } else {
            if (this.currentState != 3) {
                if (this.windowStart) {
                    this.windowStartMs = this.timestampMs;
                    this.windowStart = false;
                }
                if ((this.timestampMs - this.windowStartMs) / 1000 <= ((long) this.windowSec)) {
                    this.valueWindow.add(Integer.valueOf(this.sampleValue));
                    this.secondWindow.add(Integer.valueOf(this.sampleSecond));
                } else {
                    if (this.valueWindow.size() >= this.minSamples) {
                        this.lowConfidence = false;
                        double mean = average(this.valueWindow);
                        double secondMean = average(this.secondWindow);
                        this.result = classifyWithHistory(stdDev(this.valueWindow, mean), secondMean, this.lastResult);
                        // Inactive windows skip the history adjustment. With stableLimit 2, two
                        // windows in a row below 4 activate, and the first active result is forced
                        // to 2.
                        if (this.result < 4) {
                            this.stableCount++;
                            if (this.stableCount >= this.stableLimit) {
                                this.active = true;
                                this.result = 2;
                                this.windowStart = true;
                            }
                        } else {
                            // windowStart makes the next call reset the window clock to that
                            // call's timestamp.
                            this.stableCount = 0;
                            this.windowStart = true;
                        }
                    } else {
                        this.stableCount = 0;
                        this.lowConfidence = true;
                    }
                    this.valueWindow.clear();
                    this.secondWindow.clear();
                    this.windowStartMs = this.timestampMs;
                    this.valueWindow.add(Integer.valueOf(this.sampleValue));
                    this.secondWindow.add(Integer.valueOf(this.sampleSecond));
                }
            } else {
                // State 3 while inactive drops the partial window and any stable run, so
                // activation needs two qualifying windows with no state-3 break.
                if (this.valueWindow.size() != 0) {
                    this.valueWindow.clear();
                    this.secondWindow.clear();
                }
                if (this.stableCount != 0) {
                    this.stableCount = 0;
                }
                if (!this.windowStart) {
                    this.windowStart = true;
                }
                this.lowConfidence = false;
            }
        }
        this.lastResult = this.result;
        // stateTimes keeps the timestamps of the last three state changes. If they span at most
        // 180 s and the new state is 3 while active, the active phase ends. For example, changes
        // at 0 s, 60 s and 150 s, the last one into 3, deactivate.
        if (this.currentState != this.previousState) {
            this.stateTimes.add(Long.valueOf(this.timestampMs));
            if (this.stateTimes.size() >= 4) {
                this.stateTimes.remove(0);
            }
            if (Math.abs(((Long) this.stateTimes.get(0)).longValue() - ((Long) this.stateTimes.get(this.stateTimes.size() - 1)).longValue()) / 1000 <= 180 && this.currentState == 3 && this.active) {
                this.active = false;
                this.windowStart = true;
            }
        }
        this.previousState = this.currentState;
        // For example, while inactive a window that just scored 1 still returns 5.
        return this.lowConfidence ? 0 : this.active ? this.result : 5;
    }

    final void setSampleValue(int sampleValue) {
        this.sampleValue = sampleValue;
    }

    final void setSampleSecond(int sampleSecond) {
        this.sampleSecond = sampleSecond;
    }

    final void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    /**
     * Takes milliseconds; the window and timeout checks divide differences by 1000.
     */
    final void setTimestampMs(long timestampMs) {
        this.timestampMs = timestampMs;
    }
}
