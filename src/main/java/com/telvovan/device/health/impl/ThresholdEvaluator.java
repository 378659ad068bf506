/*
 * Returns 1 or 0 from the four values given to setParams. The margin is 1.6 * limit - 1.6 * offset
 * in mode 0 and 2 * limit - offset in any other mode. At 96 or more, count >= 2 or minStep >= 40
 * passes; below that, count must be 4 and minStep at least 40.
 */
package com.telvovan.device.health.impl;

/**
 * 阈值评估
 */
public final class ThresholdEvaluator {
    private int count;
    private int limit;
    private int mode;
    private int minStep;
    private int offset;

    /**
     * The -99 defaults fail both tests until setParams is called: the mode 1 margin is -99 and
     * count is not 4.
     */
    public ThresholdEvaluator() {
        this.minStep = -99;
        this.count = -99;
        this.offset = -99;
        this.limit = -99;
        this.mode = 1;
    }

    final int evaluate() {
        boolean tempOk;
        if (this.mode == 0) {
            if ((((double) this.limit) * 1.6d) - (((double) this.offset) * 1.6d) >= 96.0d) {
                if (this.count >= 2 || this.minStep >= 40) {
                    tempOk = true;
                } else {
                    tempOk = false;
                }
            } else if (this.count == 4 && this.minStep >= 40) {
                tempOk = true;
            } else {
                tempOk = false;
            }
        } else if ((this.limit * 2) - this.offset >= 96) {
            if (this.count >= 2 || this.minStep >= 40) {
                tempOk = true;
            } else {
                tempOk = false;
            }
        } else if (this.count == 4 && this.minStep >= 40) {
            tempOk = true;
        } else {
            tempOk = false;
        }
        return tempOk ? 1 : 0;
    }

    final void setMode(int mode) {
        this.mode = mode;
    }

    final void setParams(int minStep, int count, int offset, int limit) {
        this.minStep = minStep;
        this.count = count;
        this.offset = offset;
        this.limit = limit;
    }
}
