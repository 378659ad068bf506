/*
 * Holds the latest windowSize values. drainSum() sums those not yet summed, but only when the
 * window is full and holds no zero, then marks them so each value counts once.
 */
package com.telvovan.device.health.impl;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 滑动求和
 */
final class SlidingSum {
    private Queue sumQueue;
    private int windowSize = 20;

    SlidingSum() {
        this.sumQueue = new LinkedList();
    }

    final int drainSum() {
        int sum = 0;
        if (this.sumQueue.size() == this.windowSize) {
            boolean allNonZero = true;
            for (QueueEntry e : (Queue<QueueEntry>) this.sumQueue) {
                if (e.value == 0) {
                    allNonZero = false;
                    break;
                }
            }
            if (allNonZero) {
                for (QueueEntry e2 : (Queue<QueueEntry>) this.sumQueue) {
                    if (!e2.used) {
                        sum += e2.value;
                        e2.used = true;
                    }
                }
            }
        }
        return sum;
    }

    /**
     * Integer division: size 3 gives a window of 6 and size 7 gives 2; sizes outside 1 to 20 give
     * 1.
     */
    final void setWindowSize(int size) {
        if (size <= 0 || size > 20) {
            this.windowSize = 1;
        } else {
            this.windowSize = 20 / size;
        }
    }

    final void add(int value) {
        this.sumQueue.offer(new QueueEntry(value));
        if (this.sumQueue.size() > this.windowSize) {
            this.sumQueue.poll();
        }
    }
}
