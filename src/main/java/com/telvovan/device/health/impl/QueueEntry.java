/*
 * An int, plus a flag that SlidingSum sets once the int has been summed.
 */
package com.telvovan.device.health.impl;

/**
 * 队列条目
 */
final class QueueEntry {
    int value;
    boolean used;

    QueueEntry(int value) {
        this.value = value;
        this.used = false;
    }
}
