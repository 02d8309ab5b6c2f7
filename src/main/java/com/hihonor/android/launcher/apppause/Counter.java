/*
 * Tracks which start actions are running, keyed by action along with the time they were counted,
 * so the wrapper can tell when the last one has ended. Each action counts at most once, because a
 * repeated increase only refreshes its timestamp, and SWIPE_START is never counted. Entries older
 * than their action's duration are dropped whenever isEmpty is asked.
 */
package com.hihonor.android.launcher.apppause;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 计数器：用于辅助统计桌面播放的开始动画<br/>
 * <b>该类只计算开始动画的数量情况</b><br/>
 * 非线程安全，视为单线程来使用
 */
public final class Counter {

    /**
     * 记录应用的开始动作和时间
     */
    public final Map<AppPauseAction, Long> runningActions;

    public Counter() {
        runningActions = new HashMap<>();
    }

    /**
     * 增加计数
     *
     * @param action 动作
     */
    public void increase(AppPauseAction action) {
        if (action == AppPauseAction.SWIPE_START) {
            return;
        }
        // This timestamp is taken separately from the action's own time field, and expiry uses
        // only this one.
        runningActions.put(action, System.currentTimeMillis());
    }

    /**
     * 减少计数
     *
     * @param action 动作
     */
    public void decrease(AppPauseAction action) {
        // 移除结束的动画
        runningActions.remove(action);
    }

    /**
     * 是否为空：存在🈳️状态,即计数为0
     *
     * @return 是/否
     */
    public boolean isEmpty() {
        if (!runningActions.isEmpty()) {
            // 移除过期的
            runningActions.entrySet().removeIf(appPauseActionLongEntry ->
                    isExpired(appPauseActionLongEntry.getKey(), appPauseActionLongEntry.getValue()));
        }
        // 计数为0即为空
        return runningActions.isEmpty();
    }

    /**
     * 过期判断：时长非正时按800ms计算
     *
     * @param action 动作
     * @param time   时间
     * @return is expired
     */
    public boolean isExpired(AppPauseAction action, long time) {
        long duration = action.duration;
        // Example: a duration of 450 counted 500 ms ago is expired; a duration of 0 counted 500 ms
        // ago is not, because 800 ms is used instead.
        return System.currentTimeMillis() - time > (duration <= 0L ? 800L : duration);
    }

    @NonNull
    @Override
    public String toString() {
        return "counter: " + runningActions.size();
    }
}
