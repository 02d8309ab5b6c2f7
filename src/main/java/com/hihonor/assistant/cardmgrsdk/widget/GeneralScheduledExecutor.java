/*
 * Thread pool that keeps each schedule reachable from its task. The pool calls decorateTask for
 * every scheduled command, and this stores the resulting future in any ScheduledTask so that its
 * cancel() and isDone() act on the current schedule.
 */
package com.hihonor.assistant.cardmgrsdk.widget;

import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Get the task bound to RunnableFuture
 *
 */
class GeneralScheduledExecutor extends ScheduledThreadPoolExecutor {
    public GeneralScheduledExecutor(int corePoolSize) {
        super(corePoolSize);
    }

    @Override
    public <V> RunnableScheduledFuture<V> decorateTask(Runnable command, RunnableScheduledFuture<V> future) {
        if (command instanceof ScheduledTask) {
            ((ScheduledTask) command).scheduledFuture = future;
        }
        return super.decorateTask(command, future);
    }
}
