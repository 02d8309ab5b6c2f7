package com.hihonor.android.launcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Pair;

import java.util.LinkedList;

/**
 * Runs posted runnables one at a time on the main thread, in the order they were posted, each in
 * its own message so that the main thread can draw between them. An idle runnable waits until the
 * main thread has nothing else to do.
 */
public class DeferredHandler {
    private final LinkedList<Pair<Runnable, Integer>> mQueue = new LinkedList<>();

    private final MessageQueue mMessageQueue = Looper.getMainLooper().getQueue();

    protected final Impl mHandler = new Impl();

    /**
     * Runs the first queued runnable; queueIdle calls it with a null message.
     */
    protected class Impl extends Handler implements MessageQueue.IdleHandler {
        Impl() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Runnable runnable;
            synchronized (mQueue) {
                if (mQueue.isEmpty()) {
                    return;
                }
                runnable = mQueue.getFirst().first;
            }
            runnable.run();
            synchronized (mQueue) {
                mQueue.removeFirst();
                scheduleNextLocked();
            }
        }

        @Override
        public boolean queueIdle() {
            handleMessage(null);
            // The queue drops an idle handler that answers false, even one added again while it
            // ran, so it stays while the next runnable also waits for idle.
            synchronized (mQueue) {
                return !mQueue.isEmpty() && mQueue.getFirst().first instanceof IdleRunnable;
            }
        }
    }

    /**
     * Marks a runnable that waits for the main thread to be idle.
     */
    private static class IdleRunnable implements Runnable {
        private final Runnable mRunnable;

        IdleRunnable(Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void run() {
            mRunnable.run();
        }
    }

    public void post(Runnable runnable) {
        post(runnable, 0);
    }

    /**
     * Queues the runnable to run at least delayMillis after the runnables before it.
     */
    public void post(Runnable runnable, int delayMillis) {
        enqueue(runnable, delayMillis);
    }

    /**
     * Queues the runnable to run when the main thread is idle.
     */
    public void postIdle(Runnable runnable) {
        enqueue(new IdleRunnable(runnable), 0);
    }

    /**
     * While the main thread is overloaded (starting up), a runnable waits for it to be idle.
     */
    public void postWhenOverload(Runnable runnable, int delayMillis) {
        enqueue(new IdleRunnable(runnable), delayMillis);
    }

    private void enqueue(Runnable runnable, int delayMillis) {
        synchronized (mQueue) {
            mQueue.add(new Pair<>(runnable, delayMillis));
            if (mQueue.size() == 1) {
                scheduleNextLocked();
            }
        }
    }

    private void scheduleNextLocked() {
        if (mQueue.isEmpty()) {
            return;
        }
        Pair<Runnable, Integer> next = mQueue.getFirst();
        if (next.first instanceof IdleRunnable) {
            // registered once, however often this runs
            mMessageQueue.removeIdleHandler(mHandler);
            mMessageQueue.addIdleHandler(mHandler);
        } else {
            mHandler.sendEmptyMessageDelayed(0, next.second);
        }
    }
}
