/*
 * First-in-first-out queue of up to 1024 ints kept in a circular array.
 */
package com.welrilia;

public class RingBuffer {
    private int max = 1024;                        //队列最大范围
    private int iput = 0;                        //放入队列指针
    private int iget = 0;                        //取队列指针
    /**
     * count, not the pointers, tells full from empty, because iput equals iget in both cases.
     */
    private int count = 0;                        //队列已有的数据个数
    private int buffer[] = new int[max];

    public int getCount(){
        return  count;
    }

    protected int getIget() {
        return iget;
    }

    /**
     * Moves the read position without changing count.
     */
    protected void setIget(int iget) {
        this.iget = iget;
    }

    /**
     * Advances an index by one, wrapping from 1023 back to 0.
     */
    protected int addring(int i) {
        //将指针向后移动
        i = i + 1;
        if (i == max) {
            i = 0;
        }
        return i;
    }

    /**
     * On an empty queue it prints a message and returns -1 without moving iget.
     */
    protected int get() {
        //从队列中取数
        int temp = -1;

        if (count > 0) {
            temp = buffer[iget];
            iget = addring(iget);
            count--;
        } else {
            System.out.println("buffer is empty");
            temp = -1;    //返回-1
        }
        return temp;
    }

    /**
     * Returns 1 when stored; when full it prints a message, drops p and returns -1.
     */
    public int put(int p) {
        //存入队列
        int result = -1;
        if (count < max) {
            buffer[iput] = p;
            iput = addring(iput);
            count++;
            result = 1;
        } else {
            System.out.println("buffer is full");
            result = -1;
        }
        return result;
    }
}
