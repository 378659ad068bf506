/*
 * Fixed queue of up to 1024 ints. push writes at head and pop reads at tail, both wrapping to 0
 * through nextIndex. count tells full from empty when the two indices meet.
 */
package com.telvovan.device.health.impl;

/**
 * 环形缓冲区
 */
public final class IntRingBuffer {
    private int capacity;
    private int count;
    private int[] items;
    private int tail;
    private int head;

    public IntRingBuffer() {
        this.capacity = 1024;
        this.head = 0;
        this.tail = 0;
        this.count = 0;
        this.items = new int[1024];
    }

    private int nextIndex(int i) {
        return i + 1 == this.capacity ? 0 : i + 1;
    }

    public final int size() {
        return this.count;
    }

    /**
     * Returns 1, or -1 when full, in which case the item is not stored.
     */
    public final int push(int item) {
        if (this.count < this.capacity) {
            this.items[this.head] = item;
            this.head = nextIndex(this.head);
            this.count++;
            return 1;
        }
        System.out.println("buffer is full");
        return -1;
    }

    /**
     * Returns -1 when empty, so callers check size() before popping.
     */
    protected final int pop() {
        if (this.count > 0) {
            int element = this.items[this.tail];
            this.tail = nextIndex(this.tail);
            this.count--;
            return element;
        }
        System.out.println("buffer is empty");
        return -1;
    }
}
