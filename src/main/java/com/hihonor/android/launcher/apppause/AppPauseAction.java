/*
 * Lists the launcher gestures and animations that pause app rendering, and each constant carries
 * its own mutable state: target package, duration, start time and a reverse flag. Every start or
 * end call goes to the shared AppPauseWrapper, which fills in these fields, so a constant
 * describes at most one run at a time. Constants built with a duration begin at 450 ms and the
 * rest at 2000 ms, until a start that passes the filters overwrites it.
 */
package com.hihonor.android.launcher.apppause;

import androidx.annotation.NonNull;

/**
 * 不同动作实现控制App渲染情况
 */

public enum AppPauseAction {
    /**
     * 开始动作：用于仅作为互斥、不实际控制渲染的情况
     */
    SWIPE_START,
    /**
     * 回到桌面：考虑互斥，因此需要SWIPE_START
     */
    SWIPE_HOME(),
    /**
     * 最近任务：考虑互斥，因此需要SWIPE_START
     */
    SWIPE_RECENT(),
    /**
     * 单任务退到最近任务，互斥同SWIPE_RECENT
     */
    SWIPE_RECENT_SINGLE(),
    /**
     * 最近任务点击态
     */
    RECENT_CLICK(450),
    /**
     * 桌面冷启动点击态
     */
    ICON_CLICK(450),
    /**
     * 桌面冷启动点击动画动画
     */
    APP_LAUNCH_ANIM(450),
    /**
     * 最近任务点击动画
     */
    APP_RECENT_LAUNCH_ANIM(450),
    /**
     * 空态，为了取消前面内容作用的
     */
    NONE;

    // 包名
    String packageName;
    /**
     * Fetched once per constant in its constructor, so loading this enum also creates the wrapper
     * singleton and its provider.
     */
    private final AppPauseWrapper wrapper;
    // 中间变量
    long duration = 2000;
    /**
     * Wall-clock start time in ms, set by the wrapper after a pause is requested; gap measures
     * from it.
     */
    long time = 0L;
    /**
     * While true, the wrapper's end ignores this action, so only reverseEnd can finish a reverse
     * run.
     */
    boolean isReverse = false;

    AppPauseAction() {
        this.packageName = null;
        wrapper = AppPauseWrapper.get();
    }

    AppPauseAction(long duration) {
        this.packageName = null;
        wrapper = AppPauseWrapper.get();
        this.duration = duration;
    }

    /**
     * 开始动作
     *
     * @param pkg pkg
     */
    public void start(String pkg) {
        start(pkg, duration);
    }

    /**
     * 开始动作
     *
     * @param pkg      pkg
     * @param duration duration
     */
    public void start(String pkg, long duration) {
        wrapper.start(this, pkg, duration);
    }

    /**
     * 结束动作
     */
    public void end() {
        wrapper.end(this);
    }

    /**
     * 反向开始动作
     *
     * @param delayTime 延迟
     */
    public void reverseStart(long delayTime) {
        // Reuses the package from the previous start and makes delayTime the new duration; if an
        // end already cleared the package, the wrapper rejects the null and nothing is paused,
        // while isReverse stays true.
        isReverse = true;
        wrapper.start(this, packageName, delayTime);
    }

    /**
     * 反向结束动作
     */
    public void reverseEnd() {
        // Cleared before end so that the wrapper's reverse guard lets this end through.
        isReverse = false;
        wrapper.end(this);
    }

    /**
     * 剩余时间
     *
     * @return gap
     */
    public long gap() {
        // Example: a duration of 450 started 300 ms ago gives 150; the result turns negative once
        // the duration has passed.
        return duration - (System.currentTimeMillis() - time);
    }

    @NonNull
    @Override
    public String toString() {
        return isReverse ? super.toString() + "[reverse]" : super.toString();
    }
}
