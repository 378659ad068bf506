/*
 * Turns a gain setting into an output of at most 100, smoothed toward a target that a line fit
 * over recent outputs can move. Callers set the time and scaling inputs, then call compute().
 * compute() derives a raw output from the gain and records it in time-trimmed histories. Once the
 * change history spans 120 s it refits the target. It then adds a random pulse of +1 or -1 for a
 * few calls and limits how fast the output moves per second.
 */
package com.telvovan.device.health.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * 速率估算
 */
public final class RateEstimator {
    private double baseValue;
    private int currentOutput;
    private int cycleCounter;
    private int cycleLength;
    private int gain;
    private int lastOutput;
    private long lastUpdateSec;
    private int maxOutput;
    private List<Double> regressionStats;
    private int output;
    private List<Integer> changeHistory;
    private List<Long> outputTimes;
    private int pulseLength;
    private int pulseSign;
    private int pulseValue;
    private int rateDivisor;
    private int rateScale;
    private int scaleFactor;
    private double slope;
    private int target;
    private List<Long> timeHistory;
    private long timeSec;
    private List<Integer> valueHistory;
    private int windowSec;

    public RateEstimator() {
        this.baseValue = 122.0d;
        this.slope = 34.0d;
        this.gain = 1;
        this.rateScale = 1;
        this.rateDivisor = 1;
        this.scaleFactor = 1;
        this.output = 97;
        this.maxOutput = 99;
        this.target = 97;
        this.lastOutput = 97;
        this.currentOutput = 97;
        this.cycleCounter = 0;
        this.cycleLength = 0;
        this.pulseLength = 0;
        this.pulseValue = 0;
        this.pulseSign = 0;
        this.valueHistory = new ArrayList();
        this.changeHistory = new ArrayList();
        this.regressionStats = new ArrayList();
        this.timeHistory = new ArrayList();
        this.outputTimes = new ArrayList();
        this.windowSec = 60;
        this.timeSec = 0;
        this.lastUpdateSec = 0;
    }

    final int overflowFlag() {
        return this.currentOutput > 100 ? 1 : 0;
    }

    /**
     * The overflow flag under the name HealthData reads it by: 1 when the output is over 100.
     */
    final int isSaturated() {
        return overflowFlag();
    }

    final void setGain(int gain) {
        this.gain = gain;
    }

    /**
     * Keeps whole seconds: 125999 ms becomes 125. Set it before compute(), which stamps every
     * history entry with it.
     */
    final void setTimeSec(long ms) {
        timeSec = ms / 1000;
    }

    final int compute() {
        // Evaluated left to right as 122 - 34 * gain / rateScale * scaleFactor / rateDivisor. The
        // defaults give 88; gain 0 gives 122, which the next line caps at 99.
        this.output = (int) Math.round(this.baseValue - (this.slope * ((double) this.gain)) / ((double) this.rateScale) * ((double) this.scaleFactor) / ((double) this.rateDivisor));
        this.output = this.output > this.maxOutput ? this.maxOutput : this.output;
        this.valueHistory.add(Integer.valueOf(this.output));
        this.timeHistory.add(Long.valueOf(this.timeSec));
        this.changeHistory.add(Integer.valueOf(this.gain - this.rateScale));
        this.outputTimes.add(Long.valueOf(this.timeSec));
        // The value history drops entries more than windowSec (60 s) older than the newest but
        // keeps at least 5 and at most 20. The change history keeps 150 s and at most 50 entries.
        while (this.timeHistory.size() > 5 && ((Long) this.timeHistory.get(this.timeHistory.size() - 1)).longValue() - ((Long) this.timeHistory.get(0)).longValue() > ((long) this.windowSec)) {
            this.valueHistory.remove(0);
            this.timeHistory.remove(0);
        }
        while (this.timeHistory.size() > 20) {
            this.timeHistory.remove(0);
            this.valueHistory.remove(0);
        }
        while (((Long) this.outputTimes.get(this.outputTimes.size() - 1)).longValue() - ((Long) this.outputTimes.get(0)).longValue() > 150) {
            this.outputTimes.remove(0);
            this.changeHistory.remove(0);
        }
        while (this.changeHistory.size() > 50) {
            this.outputTimes.remove(0);
            this.changeHistory.remove(0);
        }
        // Until the change history covers 120 s, the target stays 97.
        if (((Long) this.outputTimes.get(this.outputTimes.size() - 1)).longValue() - ((Long) this.outputTimes.get(0)).longValue() < 120) {
            this.target = 97;
        } else {
            List values = this.valueHistory;
            List stats = this.regressionStats;
            int count = values.size();
            double sumX = 0.0d;
            double xx = 0.0d;
            double xy = 0.0d;
            double y = 0.0d;
            double maxResidual = 0.0d;
            // Least-squares line over the values indexed by position. For example, 90, 91, 92, 93,
            // 94 give slope k = (4600 - 4650) / (100 - 150) = 1 and intercept b = (13800 - 9300) /
            // 50 = 90.
            for (int x = 0; x < count; x++) {
                sumX += (double) x;
                xx += (double) (x * x);
                xy += (double) (((Integer) values.get(x)).intValue() * x);
                y += (double) ((Integer) values.get(x)).intValue();
            }
            double k = ((sumX * y) - (((double) count) * xy)) / ((sumX * sumX) - (((double) count) * xx));
            double b = ((xx * y) - (sumX * xy)) / ((((double) count) * xx) - (sumX * sumX));
            double ssr = 0.0d;
            double maxAbsResidual = 0.0d;
            for (int i = 0; i < count; i++) {
                double r = ((double) ((Integer) values.get(i)).intValue()) - ((k * ((double) i)) + b);
                ssr += r * r;
                if (maxAbsResidual < Math.abs(r)) {
                    maxAbsResidual = Math.abs(r);
                    maxResidual = r;
                }
            }
            // The larger of the fitted values at positions 2 and count - 3; for the example both
            // are 92.
            double endValue = (2.0d * k) + b > (((double) (count - 3)) * k) + b ? (2.0d * k) + b : (((double) (count - 3)) * k) + b;
            stats.clear();
            stats.add(Double.valueOf(k));
            stats.add(Double.valueOf(b));
            // The stats hold the slope, the intercept, the residual standard deviation (n - 1),
            // the signed largest residual and endValue.
            stats.add(Double.valueOf(Math.sqrt(ssr / ((double) (count - 1)))));
            stats.add(Double.valueOf(maxResidual));
            stats.add(Double.valueOf(endValue));
            // The fit moves the target only when no value strays more than 3 from the line. A
            // candidate below 94 also needs the stored gain - rateScale values to span less than
            // 6.
            if (Math.abs(((Double) this.regressionStats.get(3)).doubleValue()) <= 3.0d) {
                int candidate = (int) Math.ceil(((Double) this.regressionStats.get(4)).doubleValue());
                if (candidate < 94) {
                    List changes = this.changeHistory;
                    int maxChange = -10000;
                    int minChange = 10000;
                    int changeCount = changes.size();
                    for (int j = 0; j < changeCount; j++) {
                        if (((Integer) changes.get(j)).intValue() > maxChange) {
                            maxChange = ((Integer) changes.get(j)).intValue();
                        }
                        if (((Integer) changes.get(j)).intValue() < minChange) {
                            minChange = ((Integer) changes.get(j)).intValue();
                        }
                    }
                    if (maxChange - minChange < 6) {
                        this.target = candidate;
                    }
                } else {
                    this.target = candidate;
                }
            }
        }
        // A new cycle draws a length of 2 to 42 calls, a pulse length of 2 to 6, and a sign that
        // is +1 with probability 0.8, otherwise -1.
        if (this.cycleCounter == 0) {
            this.cycleLength = (int) Math.round(Math.random() * 40.0d + 2.0d);
            this.pulseLength = (int) Math.round(Math.random() * 4.0d + 2.0d);
            this.pulseSign = (int) Math.signum(Math.random() - 0.2d);
        }
        // The pulse applies while the incremented counter is below pulseLength, so pulseLength 3
        // gives two pulsed calls. The call that reaches cycleLength resets the counter and keeps
        // the previous pulseValue.
        if (this.cycleCounter >= this.cycleLength) {
            this.cycleCounter = 0;
        } else {
            this.cycleCounter++;
            if (this.cycleCounter < this.pulseLength) {
                this.pulseValue = this.pulseSign;
            } else {
                this.pulseValue = 0;
            }
        }
        // Halfway from the last output to the target, rounded and capped at 99 before the pulse:
        // target 92 and last 97 give round(94.5) = 95.
        this.currentOutput = (int) (Math.round((this.target + this.lastOutput) / 2.0d) > 99L ? 99L : Math.round((this.target + this.lastOutput) / 2.0d));
        this.currentOutput += this.pulseValue;
        // Limits each step to ceil(dt / 3) once a previous time exists. With dt 3 s a move from 97
        // to 95 becomes 96, and with dt 0 the output cannot move.
        if (this.lastUpdateSec > 0) {
            long dt = this.timeSec - this.lastUpdateSec;
            if (((double) (this.currentOutput - this.lastOutput)) > (((double) dt) / 3.0d)) {
                this.currentOutput = this.lastOutput + ((int) Math.ceil(((double) dt) / 3.0d));
            }
            if (((double) (this.currentOutput - this.lastOutput)) < (((double) (-dt)) / 3.0d)) {
                this.currentOutput = this.lastOutput - ((int) Math.ceil(((double) dt) / 3.0d));
            }
            // A gap over 180 s clears the change history, so the target goes back to 97 until 120
            // s of history builds up again.
            if (dt > 180) {
                this.changeHistory.clear();
                this.outputTimes.clear();
                this.lastUpdateSec = 0;
            }
        }
        this.currentOutput = this.currentOutput > 100 ? 100 : this.currentOutput;
        this.lastUpdateSec = this.timeSec;
        this.lastOutput = this.currentOutput;
        return this.currentOutput;
    }

    /**
     * Zero is ignored because this value is a divisor in compute(); the previous value stays.
     */
    final void setRateScale(int rateScale) {
        if (rateScale != 0) {
            this.rateScale = rateScale;
        }
    }

    final void setRateDivisor(int rateDivisor) {
        if (rateDivisor != 0) {
            this.rateDivisor = rateDivisor;
        }
    }

    /**
     * Zero is accepted and removes the gain term, giving 122, which is capped to 99.
     */
    final void setScaleFactor(int scaleFactor) {
        this.scaleFactor = scaleFactor;
    }
}
