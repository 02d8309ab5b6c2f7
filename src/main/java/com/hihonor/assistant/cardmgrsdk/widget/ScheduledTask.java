/*
 * Base for both the per-card tasks and the notify task. It holds the timing fields and run count
 * that the scheduler reads, plus the future that GeneralScheduledExecutor stores when the task is
 * scheduled, which cancel() and isDone() act on.
 */
package com.hihonor.assistant.cardmgrsdk.widget;

import com.hihonor.assistant.cardmgr.utils.LogUtil;

import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ScheduledTask
 *
 */
abstract class ScheduledTask implements Runnable {
    private static final String TAG = "ScheduledTask";
    public String taskId;
    public volatile long lastExecuteTime;
    public long minInterval;
    public long interval;
    public AtomicInteger executeTimes = new AtomicInteger(0);
    public volatile RunnableScheduledFuture<?> scheduledFuture;

    /**
     * cancel task
     *
     * @param mayInterruptIfRunning if task is running, should interrupt
     */
    public void cancel(boolean mayInterruptIfRunning) {
        if (scheduledFuture == null || scheduledFuture.isCancelled()) {
            return;
        }
        // remove task，maybe not remove成功(task is running).
        scheduledFuture.cancel(mayInterruptIfRunning);
        LogUtil.info(TAG, "cancel Task");
    }

    /**
     * get initial delay
     *
     * @return initial delay
     */
    public long getInitialDelay() {
        // 20000 ms after the last run with minInterval 60000 gives a delay of 40000. A task whose
        // lastExecuteTime is 0 gets a delay of 0.
        long punctuation = System.currentTimeMillis() - this.lastExecuteTime;

        return punctuation < this.minInterval ? this.minInterval - punctuation : 0L;
    }

    public boolean isDone() {
        return scheduledFuture != null && scheduledFuture.isDone();
    }

    public boolean isTaskExecutable(long taskExecutedTimes) {
        return true;
    }
}
