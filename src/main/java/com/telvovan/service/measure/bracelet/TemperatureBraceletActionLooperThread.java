/*
 * Serialises integer command codes for a connected bracelet on one background thread. sendMessage
 * queues a code under the lock and wakes the loop. The loop waits until the queue is non-empty,
 * waits up to a further 500 ms, takes one code and passes it to
 * TemperatureBraceletActionTools.handleMessage, then schedules a 450 ms check that re-queues the
 * code if isTimeout is set. The parser callback onResult clears isTimeout and logs the reply.
 * start must come before sendMessage, and stop ends the loop.
 */
package com.telvovan.service.measure.bracelet;

import android.content.Context;

import com.telvovan.tpt4a.parse.IBraceletReplyDataParseListener;
import com.telvovan.tpt4a.parse.PackageDataParse;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;

/**
 * <p>Description: 连接手环后的操作队列</p>
 */
public class TemperatureBraceletActionLooperThread implements IBraceletReplyDataParseListener {
    private Context mContext;
    private volatile boolean mIsLooperQuit = false;
    /**
     * Set once a signal has been sent, and cleared by the loop only just before it waits on an
     * empty queue, so a burst of sendMessage calls signals at most once per wait.
     */
    private volatile boolean mIsConditionSignal = false;
    private volatile Thread mThread;
    private Queue<Integer> mMessageQueue = new LinkedList<>();
    private Lock mLock = new ReentrantLock();
    private Condition mCondition = mLock.newCondition();

    public TemperatureBraceletActionLooperThread(Context context, PackageDataParse parse) {
        mContext = context;
        parse.setBraceletReplyDataParseListener(this);
    }

    public void start() {
        if (mThread == null) {
            mIsLooperQuit = false;
            mMessageQueue.clear();
            try {
                mThread = new Thread(mLooperRunnable);
                mThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clearing mThread also makes isQuit true for the old loop thread, since that thread no longer
     * matches mThread.
     */
    public void stop() {
        if (mThread != null) {
            mIsLooperQuit = true;
            mLock.lock();
            mCondition.signal();
            mMessageQueue.clear();
            mLock.unlock();
            mThread = null;
        }
    }

    /**
     * While no thread is running the code is only logged, not queued.
     */
    public void sendMessage(int msg) {
        TemperatureBraceletActionTools.printAction(msg);
        if (mThread != null) {
            mLock.lock();
            mMessageQueue.add(msg);

            signal();

            mLock.unlock();
        }
    }

    private void signal() {
        if (!mIsConditionSignal) {
            mCondition.signal();
            mIsConditionSignal = true;
        }
    }

    private boolean isQuit() {
        return mIsLooperQuit || mThread != Thread.currentThread();
    }

    private boolean isTimeout = false;
    public Runnable mLooperRunnable = () -> {
        while (!isQuit()) {
            mLock.lock();

            int msg = 0;
            try {
                while (!isQuit() && mMessageQueue.isEmpty()) {
                    mIsConditionSignal = false;
                    mCondition.await();
                }
                // The signal flag stays set until the queue next empties, so messages added during
                // this wait do not signal. Unless stop signals, the wait lasts the full 500 ms and
                // spaces successive commands apart.
                mCondition.await(500, TimeUnit.MILLISECONDS);
                if (isQuit()) {
                    break;
                }
                msg = mMessageQueue.poll();
            } catch (Exception ignored) {
            } finally {
                mLock.unlock();
            }

            // Runs outside the lock, so callers of sendMessage are not blocked while the command
            // is dispatched.
            TemperatureBraceletActionTools.handleMessage(mContext, msg);
            startCountdown(msg);
        }
    };

    private void startCountdown(int msg) {
        Observable.just(msg)
                .delay(450, TimeUnit.MILLISECONDS)
                .subscribe(integer -> {
                    if (isTimeout) {
                        TemperatureBraceletActionTools.printActionReply(integer, false);
                        sendMessage(integer);

                        isTimeout = false;
                    }
                });
    }

    @Override
    public void onResult(int ac) {
        isTimeout = false;
        TemperatureBraceletActionTools.printActionReply(ac, true);
    }
}
