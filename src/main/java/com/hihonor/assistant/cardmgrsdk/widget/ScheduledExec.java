/*
 * Keeps every card refresh task in a map keyed by task id and drives them all with one
 * ScheduledNotifyTask on a single-thread executor. Adding, stopping or removing a task ends in
 * adjustScheduleTask, which schedules the notify task at a fixed delay equal to the shortest
 * interval among RESUMED tasks. Each tick runs the due tasks, saves the map through TaskUtil, and
 * then reschedules or cancels. The first add into an empty map loads cached tasks so that their
 * counts carry over.
 */
package com.hihonor.assistant.cardmgrsdk.widget;

import android.text.TextUtils;

import com.hihonor.assistant.cardmgr.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Scheduled executor service
 *
 */
class ScheduledExec {
    private static final String TAG = "SingleThreadScheduledExecutor";
    private final ConcurrentHashMap<String, CardRefreshTask> mTasks;
    private final ScheduledExecutorService mExecutorService;
    private volatile ScheduledNotifyTask mScheduledTask;

    public ScheduledExec() {
        this.mTasks = new ConcurrentHashMap<>();
        this.mExecutorService =  new GeneralScheduledExecutor(1);
    }

    /**
     * add schedule task
     *
     * @param task task refresh widget card
     */
    public void addCardTask(CardRefreshTask task) {
        // Rejects anything under one minute. An interval this short can only come from a
        // "minInterval" below 60000 in the info map.
        if (task ==  null || task.interval <  60000L) {
            LogUtil.info(TAG, "illegal params： task is null or interval< 60s ");
            return;
        }

        fillCacheTask(task);
        CardRefreshTask cacheTask = mTasks.get(task.taskId);
        // A cached copy remains here only when the new task has a nonzero exposureDuration. If the
        // copy's count already uses up the new task's total, the copy is marked FINISHED and the
        // new task is dropped. Otherwise the count and last run time carry over: a count of 2
        // against total 3 leaves one more run.
        if (cacheTask != null) {
            if (!task.isTaskExecutable(cacheTask.executeTimes.get())) {
                cacheTask.updateCurrentState(CardRefreshTask.State.FINISHED);
                LogUtil.info(TAG, " executeTimes:" + cacheTask.executeTimes
                        +   ", update task state finished");
                return;
            }
            task.executeTimes.compareAndSet(0, cacheTask.executeTimes.get());
            task.lastExecuteTime = cacheTask.lastExecuteTime;
        }
        this.mTasks.put(task.taskId, task);
        adjustScheduleTask();
    }

    /**
     * fill cached/recorded task to current task pool
     */
    private void fillCacheTask(CardRefreshTask task) {
        // Restored tasks start STOPPED, so they run only after a card with the same id is shown
        // again and replaces them.
        if (mTasks.isEmpty()) {
            // 加载本地缓存
            List<CardRefreshTask> tasks = TaskUtil.instantiateTasks();
            for (CardRefreshTask cacheTask : tasks) {
                if (cacheTask == null || TextUtils.isEmpty(cacheTask.taskId)) {
                    continue;
                }
                cacheTask.updateCurrentState(CardRefreshTask.State.STOPPED);
                mTasks.put(cacheTask.taskId, cacheTask);
            }
            LogUtil.info(TAG, "need fill tasks num:" + mTasks.size());
        }

        CardRefreshTask cacheTask = mTasks.get(task.taskId);
        // without an exposure duration the cached copy of this task is dropped
        if (cacheTask != null && task.getExposureDuration() == 0L) {
            // Removed only from the map. The stored copy stays until updateLocalCache or
            // removeCardTask rewrites the cache.
            mTasks.remove(cacheTask.taskId);
        }
        LogUtil.info(TAG, "current task exposureDuration:" + task.getExposureDuration());
    }

    /**
     * adjust thread pool schedule task
     */
    private synchronized void adjustScheduleTask() {
        if (this.mTasks.isEmpty()) {
            return;
        }

        if (this.mScheduledTask == null) {
            this.mScheduledTask = new ScheduledNotifyTask();
        }

        // Picks the RESUMED task with the smallest interval. Because minInterval starts at
        // Integer.MAX_VALUE, only intervals below 2147483647 ms can be picked. For intervals of
        // 60000 and 180000, the 60000 task is chosen and the notify task ticks every minute.
        CardRefreshTask firstTask = null;
        // max value
        long minInterval = Integer.MAX_VALUE;
        for (Map.Entry<String, CardRefreshTask> entry : this.mTasks.entrySet()) {
            CardRefreshTask task = entry.getValue();
            if (task.getCurrentState() != CardRefreshTask.State.RESUMED) {
                continue;
            }
            if (minInterval > task.interval) {
                firstTask = task;
                minInterval = task.interval;
            }
        }

        if (firstTask == null) {
            this.mScheduledTask.cancel(true);
            return;
        }

        // isDone() stays false while the periodic future is scheduled, so a call from inside a
        // tick that picks the same task leaves the schedule alone.
        if (TextUtils.equals(firstTask.taskId, this.mScheduledTask.taskId)
                 && firstTask.interval == this.mScheduledTask.interval
                 && !this.mScheduledTask.isDone()) {
            // ScheduledNotifyTask prev task are same，current task is running，needn't reschedule
            return;
        }

        // copy the attributes of the chosen task before cancelling
        this.mScheduledTask.taskId = firstTask.taskId;
        this.mScheduledTask.minInterval = firstTask.minInterval;
        this.mScheduledTask.interval = firstTask.interval;
        this.mScheduledTask.lastExecuteTime = firstTask.lastExecuteTime;
        // The old future is cancelled before the same object is scheduled again, and decorateTask
        // then stores the new future in it.
        this.mScheduledTask.cancel(true);

        LogUtil.info(TAG, "initialDelay:" + this.mScheduledTask.getInitialDelay()
                + " interval:" + this.mScheduledTask.interval
                + " lastExecuteTime:" + this.mScheduledTask.lastExecuteTime);

        this.mExecutorService.scheduleWithFixedDelay(
                this.mScheduledTask,
                this.mScheduledTask.getInitialDelay(),
                this.mScheduledTask.interval,
                TimeUnit.MILLISECONDS);
    }

    /**
     * stop card task
     *
     * @param taskId task tag
     */
    public void stopCardTask(String taskId) {
        CardRefreshTask task = this.mTasks.get(taskId);
        if (task == null) {
            adjustScheduleTask();
            return;
        }
        // The stopped task keeps its place in the map and its counts. The schedule is then
        // cancelled if nothing is RESUMED, or otherwise rebuilt, since the stopped task may have
        // been the chosen one.
        task.updateCurrentState(CardRefreshTask.State.STOPPED);

        if (isNotExistResumedTask() && this.mScheduledTask != null) {
            // remove scheduleTask。interrupt if scheduleTask already was run
            this.mScheduledTask.cancel(true);
            return;
        }
        adjustScheduleTask();
    }

    /**
     * remove schedule task
     *
     * @param taskId task tag
     */
    public void removeCardTask(String taskId) {
        // Also drops the task from the stored list, which TaskUtil matches by task id.
        CardRefreshTask task = this.mTasks.remove(taskId);
        if (task != null) {
            // 更新本地存储
            TaskUtil.removeTaskFromLocalCache(task);
        }

        if (this.mTasks.isEmpty() && this.mScheduledTask != null) {
            // remove scheduleTask。interrupt if scheduleTask already was run
            this.mScheduledTask.cancel(true);
            return;
        }
        adjustScheduleTask();
    }

    private boolean isNotExistResumedTask() {
        for (Map.Entry<String, CardRefreshTask> entry : this.mTasks.entrySet()) {
            CardRefreshTask task = entry.getValue();
            if (task.getCurrentState() == CardRefreshTask.State.RESUMED) {
                return false;
            }
        }
        return true;
    }

    public void updateLocalCache() {
        if (mTasks.isEmpty()) {
            return;
        }
        // Saves every task in the map, including STOPPED and FINISHED ones, replacing the whole
        // stored list.
        List<CardRefreshTask> newTasks = new ArrayList<>();
        for (Map.Entry<String, CardRefreshTask> entry : mTasks.entrySet()) {
            CardRefreshTask task = entry.getValue();
            if (task != null) {
                newTasks.add(task);
            }
        }

        TaskUtil.saveTasksToLocalCache(newTasks);
    }

    /**
     * ScheduledTask
     *
     * <li>distribute task</li>
     */
    public class ScheduledNotifyTask extends ScheduledTask {
        @Override
        public void run() {
            if (mTasks.isEmpty()) {
                return;
            }
            LogUtil.info(TAG, "notify task");

            long currentTimeMillis = System.currentTimeMillis();
            int executeTask = 0;
            for (Iterator<Map.Entry<String, CardRefreshTask>> iterator =
                 mTasks.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry<String, CardRefreshTask> entry = iterator.next();
                CardRefreshTask task = entry.getValue();

                if (task.getCurrentState() != CardRefreshTask.State.RESUMED) {
                    continue;
                }

                // A task runs when its own interval has passed since its last run, and the task
                // this schedule was built for runs on every tick. With intervals of 60000 and
                // 180000, the longer one runs on the first tick at which 180000 ms have passed.
                if (currentTimeMillis - task.lastExecuteTime >= task.interval
                        || TextUtils.equals(this.taskId, task.taskId)) {
                    // cycle time is up to meet the condition of notify
                    task.run();
                    executeTask++;
                }
            }

            if (executeTask > 0) {
                updateLocalCache();
            }
            // 更新执行时间
            this.lastExecuteTime = System.currentTimeMillis();
            // Runs may have finished tasks, so the schedule ends if none is RESUMED and is
            // otherwise rebuilt for the new shortest interval.
            if (isNotExistResumedTask()) {
                this.cancel(true);
                return;
            }
            adjustScheduleTask();
        }
    }
}
