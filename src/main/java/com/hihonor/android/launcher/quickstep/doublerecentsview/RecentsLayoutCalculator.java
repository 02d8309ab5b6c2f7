package com.hihonor.android.launcher.quickstep.doublerecentsview;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.android.launcher3.PagedView;
import com.android.quickstep.views.TaskView;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.quickstep.util.AnimatorSetBuilder;

import java.util.Map;

/**
 * @className RecentsLayoutCalculator
 * @description: 最近任务列表动画接口类，用于设置不同实现类以支持多任务双排列表
 */
public interface RecentsLayoutCalculator {

    /**
     * 接口实现类实例化
     *
     * @param context      context
     * @param recentsView  recentsView
     */
    void init(@NonNull Context context, @NonNull HnRecentsView recentsView);

    /**
     * 获取可见页的范围，前后多预留两页
     *
     * @param visiblePages 可见页的范围
     * @param offsetStart 偏移量
     */
    default void getVisiblePages(int[] visiblePages, int offsetStart) { }

    /**
     * 获取从下迭手势中观察视图后，可见页的范围，以首个前台任务位于第一页为标准
     * 计算可见页范围，前后多预留两页
     *
     * @param visiblePages 可见页的范围
     * @param firstTaskIndex 前台任务的index
     * @param offsetStart 偏移量
     */
    default void getRecentsVisiblePages(int[] visiblePages, int firstTaskIndex, int offsetStart) { }

    /**
     * 执行手势回桌面时进入多任务双排列表的动画
     *
     * @param recentsView 需要执行动画的recentsView
     * @param isFromThreeKeyNavigation  是否来自三键导航栏
     */
    default void doEnterDoubleAnimation(HnRecentsView recentsView, boolean isFromThreeKeyNavigation) { }

    /**
     * Only init and calculateLauncherTaskSize must be implemented. Every other method defaults to
     * doing nothing or returning null, 0, false or true.
     */
    default void doAnimSingleToDouble(AnimatorSet animators, boolean revertAlpha, boolean skipShadow) { }

    /**
     * 执行从长按任务切换到多任务双排列表的动画
     *
     * @param animatorSetBuilder 计算结果缓存类
     * @param baseActivity activity类
     */
    default void doExitOverViewStateAnim(AnimatorSetBuilder animatorSetBuilder, BaseActivity baseActivity) { }

    /**
     * 计算任务视图的大小
     *
     * @param context context
     * @param result 计算结果
     */
    void calculateLauncherTaskSize(Context context, Rect result);
    /**
     * The default returns null, so callers must cope with null from implementations that do not
     * override it.
     */
    default int[] onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        return null;
    }

    default void onLayout(int left, int top, int right, int bottom) {}

    default int getChildOffset(int index) {
        return 0;
    }

    /**
     * Also null by default, as are getDoubleTaskViewRect and getRunningTaskRect.
     */
    default RectF getTaskViewRect() {
        return null;
    }

    /**
     * 获取HnRecentsView对应当前应用的边界矩形
     *
     * @return RectF
     */
    default RectF getDoubleTaskViewRect() {
        return null;
    }

    /**
     * taskview是否可见
     *
     * @param tv taskview
     * @return 是否可见
     */
    default boolean isTaskViewVisible(TaskView tv) {
        // By default every task view reports not visible.
        return false;
    }

    /**
     * 获取当前任务对应的边界矩形
     *
     * @param taskView 第几个任务的View
     * @return 边界矩形
     */
    default Rect getRunningTaskRect(TaskView taskView) {
        return null;
    }
    default int getReturnX() {
        return 0;
    }

    default void getTaskSize(Rect bounds) { }

    default void reloadRecents(Map<Integer, Rect> rect, float screenScale) { }

    default void updateCurrentPageScroll() { }

    default void getPageScrollsY(int[] outPos, boolean layoutChanged,
        PagedView.ComputePageScrollsLogic scrollLogic) { }

    /**
     * Unlike the other defaults, this one returns true while leaving outPos untouched.
     */
    default boolean getPageScrolls(int[] outPos, boolean layoutChanged,
        PagedView.ComputePageScrollsLogic scrollLogic) {
        return true;
    }

    default int getMinScrollX() { return 0; }
}
