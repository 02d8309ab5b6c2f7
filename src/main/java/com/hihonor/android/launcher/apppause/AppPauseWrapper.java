/*
 * Gates app render pausing: each AppPauseAction start or end passes through here, is filtered by
 * the provider's enabled flag and package list, and is tracked in a Counter. Rendering is paused
 * on every accepted start but restored only when an end leaves the counter empty, so overlapping
 * actions keep the app paused until the last one ends or expires. recheck and recount apply the
 * exclusion rules between swipe, click and launch actions. AppPauseAction uses the instance from
 * get, so its counter and flags are shared by all actions.
 */
package com.hihonor.android.launcher.apppause;

import com.hihonor.android.launcher.Logger;

/**
 * App暂停类：负责互斥管控开始和结束动作包括：服务端实现App暂停，非预期场景的End动作等等
 */
public class AppPauseWrapper {

    /**
     * 外部设置是否为LITE启动动画
     */
    public boolean isLiteStartAnimation = false;

    /**
     * Set to true when SWIPE_RECENT or SWIPE_RECENT_SINGLE ends, whether or not rendering was
     * restored.
     */
    public boolean isSwipeRecentEnd = false;
    // 计数器
    public final Counter counter;

    // pause实现的提供者
    public IPauseProvider provider;

    public static final class SingletonHelper {
        /**
         * Holder-class idiom: the instance is built on first access to get, under the JVM's
         * class-initialization locking.
         */
        public static final AppPauseWrapper INSTANCE = new AppPauseWrapper();
    }

    public void setIsLiteAnimation(boolean isLiteStartAnimation) {
        this.isLiteStartAnimation = isLiteStartAnimation;
    }

    public AppPauseWrapper() {
        counter = new Counter();
        this.provider = new PauseRenderProvider();
    }

    /**
     * 获取实例
     *
     * @return AppPauseWrapper
     */
    public static AppPauseWrapper get() {
        return SingletonHelper.INSTANCE;
    }

    /**
     * 是否开启
     *
     * @return 是/否
     */
    public boolean isEnabled() {
        return provider.isEnabled();
    }

    /**
     * 在Activity的onStop场景下，对于Launcher端的Lite动画需要补齐上层控制
     */
    public void launcherOnStop() {
        // Lite启动动画时，结束点击态动作
        if (isLiteStartAnimation) {
            // Either end is ignored if that click action has no package recorded, for example
            // after a launch animation has already offset it.
            AppPauseAction.ICON_CLICK.end();
            AppPauseAction.RECENT_CLICK.end();
        }
    }

    /**
     * 是否最近任务 `预期的` end了
     *
     * @return 是
     */
    public boolean isSwipeRecentEnd() {
        return isSwipeRecentEnd;
    }

    /**
     * 设置SwipeRecent end
     *
     * @param swipeRecentEnd swipeRecentEnd
     */
    public void setSwipeRecentEnd(boolean swipeRecentEnd) {
        isSwipeRecentEnd = swipeRecentEnd;
    }

    /**
     * 判断是否为需要添加禁绘控制的包名
     *
     * @param pkg pkg
     * @return 是
     */
    public boolean isTargetPkg(String pkg) {
        // While the provider's list is empty, no package matches and every start is dropped.
        return provider.getPkgList().contains(pkg);
    }

    /**
     * StartWrapper：一般作为开始动画时使用
     *
     * @param action   Action
     * @param pkg      packageName
     * @param duration 时长
     */
    public void start(AppPauseAction action, String pkg, long duration) {
        // 经过过滤、使能
        if (!isEnabled() || pkg == null || !isTargetPkg(pkg)) {
            // A rejected start leaves the action's fields untouched, so a later end on it is
            // ignored if its package is still null.
            return;
        }
        // 赋值
        action.duration = duration;
        // The package stored here is what end later restores, and what its null check relies on.
        action.packageName = pkg;
        // 互斥检查
        recheck(action);
        // 执行实现
        provider.pause(pkg, duration);
        // 赋值
        action.time = System.currentTimeMillis();
        // 重新计算
        recount(action);
        // 打印
        Logger.info("AppPauseWrapper", "pauseRendering start: " + action + ", " + pkg + ", " + duration);
    }

    /**
     * EndWrapper：一般作为结束动画时使用，主要完成单动画的清理和互斥逻辑的计算，当所有动画完成时关闭禁绘
     *
     * @param action 含包名的action
     */
    public void end(AppPauseAction action) {
        if (!isEnabled()) {
            return;
        }
        // A null package means the action never started or has already ended, so repeated ends are
        // harmless; reverse runs finish only through reverseEnd.
        if (action.packageName == null || action.isReverse) {
            return;
        }
        // 减少
        counter.decrease(action);
        // 当前计数为空
        if (counter.isEmpty()) {
            // isEmpty also prunes expired entries, so a start that never received its end stops
            // blocking the restore once its duration has passed.
            Logger.info("AppPauseWrapper", "pauseRendering end: " + action + ", gap: " + action.gap() + ", " + action.packageName);
            // 恢复渲染
            provider.restore(action.packageName);
        } else {
            Logger.info("AppPauseWrapper", "pauseRendering end ignored: " + action + ", gap: " + action.gap()
                    + ", " + action.packageName + ", " + counter);
        }
        // 设置标识
        if (action == AppPauseAction.SWIPE_RECENT || action == AppPauseAction.SWIPE_RECENT_SINGLE) {
            setSwipeRecentEnd(true);
        }
        // 清空
        action.packageName = null;
    }

    /**
     * Runs before the provider pause: a new swipe ends both launch animations and any reverse
     * SWIPE_HOME run, and each end restores rendering if it empties the counter.
     */
    public final void recheck(AppPauseAction action) {
        if (action == AppPauseAction.SWIPE_START) {
            AppPauseAction.APP_LAUNCH_ANIM.end();
            AppPauseAction.APP_RECENT_LAUNCH_ANIM.end();
            AppPauseAction.SWIPE_HOME.reverseEnd();
        }
    }

    /**
     * 计数更改包含互斥场景的结束动作：启动动画开始时，移除对应点击态动作的计数<br/>
     * <b>本方法不会主控动画，只影响计数器</b><br/>
     *
     * @param action 作为开始动画的action
     */
    public final void recount(AppPauseAction action) {
        // 增加开始动作计数
        counter.increase(action);
        // NONE is the no-op partner; it removes nothing unless NONE itself was started.
        AppPauseAction other = AppPauseAction.NONE;
        // 根据启动动画找到对应的点击态动作
        switch (action) {
            // A launch animation replaces its click action: the click's entry is removed and its
            // package cleared, so the click's own end later returns early. For example, ICON_CLICK
            // then APP_LAUNCH_ANIM leaves only APP_LAUNCH_ANIM counted.
            case APP_LAUNCH_ANIM:
                other = AppPauseAction.ICON_CLICK;
                break;
            case APP_RECENT_LAUNCH_ANIM:
                other = AppPauseAction.RECENT_CLICK;
                break;
            default:
                break;
        }
        // 抵消对应的点击态动作
        counter.decrease(other);
        // 清空
        other.packageName = null;
    }
}
