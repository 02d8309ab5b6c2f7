/*
 * Drives the recents task list when tasks are laid out two to a column. It works out which task
 * indices count as visible around the current scroll position. It plays the entry animation that
 * slides tasks in from beyond the screen edge, and it computes the launcher's task rectangle. init
 * must run first, because the page-range and entry-animation code read the recents view, RTL flag
 * and context that init stores. calculateLauncherTaskSize also writes the task width and height
 * into LayoutUtils, and the entry animation reads that width back for its column step.
 */
package com.hihonor.android.launcher.quickstep.doublerecentsview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Trace;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import com.android.quickstep.views.GroupedTaskView;
import com.android.quickstep.views.TaskThumbnailView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.quickstep.util.Interpolators;
import com.hihonor.android.launcher.quickstep.util.LayoutUtils;
import com.hihonor.android.launcher.quickstep.util.LossFrameDetectManager;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.quickstep.views.HnTaskView;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.util.JlogEx;

import java.util.HashMap;
import java.util.Map;

/**
 * @className MultiRowRecentsLayoutCal
 * @description: 双排任务视图动画实现类
 */
public class MultiRowRecentsLayoutCal implements RecentsLayoutCalculator {
    public HnRecentsView mRecentsView;
    public Context mContext;
    /**
     * Read from the view in init; it selects the RTL branches for the scroll base, the index
     * mirroring and the page window.
     */
    public boolean mIsRtl = false;
    public Point mScreenSize;
    public boolean mIsLand;
    public Map<Integer, Rect> mDoubleRects = new HashMap<>(20);
    public Map<Integer, Rect> mSingleRects = new HashMap<>(20);
    public float mSingleWidth = 0.0f;

    /**
     * Holds the last entry animation set so the next doEnterDoubleAnimation call can cancel it
     * before building a new one; it is null until the first call.
     */
    public AnimatorSet mSingleToDoubleAnimSet = null;

    @Override
    public void init(@NonNull Context context, @NonNull HnRecentsView recentsView) {
        if (context == null || recentsView == null) {
            Logger.warn("MultiRowRecentsLayoutCal ", "Init" + " with null param.");
            return;
        }
        mRecentsView = recentsView;
        mContext = context;

        mIsRtl = recentsView.isRtl();
        mScreenSize = CellNumCalculator.getScreenSize(context);
        mIsLand = LauncherApplication.isScreenLandscape(context);
    }

    /**
     * 获取可见页的范围，前后多预留两页
     *
     * @param visiblePages 可见页的范围
     * @param offsetStart 偏移量
     */
    @Override
    public void getVisiblePages(int[] visiblePages, int offsetStart) {
        if (visiblePages == null || visiblePages.length < 2 || mRecentsView == null) {
            return;
        }
        // Each child is one task view, and the loop below walks them as if two share one column.
        int checkTaskCount = mRecentsView.getChildCount();
        int currentScrollPosition;
        int pageWidth;
        // In RTL the scroll is measured from mMinScroll, so currentScrollPosition becomes the
        // distance scrolled from that end.
        if (mIsRtl) {
            currentScrollPosition = mRecentsView.getPagedOrientationHandler()
                    .getPrimaryScroll(mRecentsView) - mRecentsView.mMinScroll;
        } else {
            currentScrollPosition = mRecentsView.getPagedOrientationHandler()
                    .getPrimaryScroll(mRecentsView);
        }
        // One column step is a task width plus the gap between pages.
        pageWidth = mRecentsView.mTaskWidth + mRecentsView.getPageSpacing();
        int currentWidth = 0;
        int index = 0;
        // currentWidth grows by one column only when the index parity differs from the count
        // parity, so with an even count it grows after indices 1, 3, 5 and with an odd count after
        // 0, 2, 4. The loop stops at the first index reached once currentWidth is at least the
        // scroll. Example: 6 tasks, step 100, scroll 150: width becomes 100 at index 1 and 200 at
        // index 3, so index 4 is the result.
        for (; index < checkTaskCount; index++) {
            if (currentWidth < currentScrollPosition) {
                if (checkTaskCount % 2 != index % 2) {
                    currentWidth = currentWidth + pageWidth;
                }
                // In LTR the last index stops the loop and becomes the result even if the scroll
                // is still ahead. In RTL the loop instead runs out and index ends equal to the
                // count, which the reset below turns into 0.
                if (index == checkTaskCount - 1 && !mIsRtl) {
                    index = checkTaskCount - 1;
                } else {
                    continue;
                }
            }
            // RTL mirrors the found index so it counts from the other end of the child list.
            if (mIsRtl) {
                index = checkTaskCount - index - 1;
            }
            break;
        }
        // 遍历完仍未到达当前滚动位置时，从第一页开始
        if (index >= checkTaskCount) {
            index = 0;
        }
        // Example with 20 tasks in LTR, index 4 and offsetStart -1: the base window 0..12 becomes
        // 0..14.
        setTaskVisiblePages(visiblePages, offsetStart, index, checkTaskCount);
        // In the background-app state the computed window is discarded and every task counts as
        // visible; with no children this gives 0..-1.
        if (RecentsAnimUtils.isBackGroundAppState()) {
            visiblePages[0] = 0;
            visiblePages[1] = checkTaskCount - 1;
        }
    }

    /**
     * 获取从下迭手势中观察视图后，可见页的范围，以首个前台任务位于第一页为标准
     * 计算可见页范围，前后多预留两页
     *
     * @param visiblePages 可见页的范围
     * @param firstTaskIndex 前台任务的index
     * @param offsetStart 偏移量
     */
    @Override
    public void getRecentsVisiblePages(int[] visiblePages, int firstTaskIndex, int offsetStart) {
        if (visiblePages == null || visiblePages.length < 2 || mRecentsView == null) {
            return;
        }
        int checkTaskCount = mRecentsView.getChildCount();
        // Unlike getVisiblePages, this skips the scroll walk and the background-state widening,
        // and centres the window directly on firstTaskIndex without RTL mirroring.
        setTaskVisiblePages(visiblePages, offsetStart, firstTaskIndex, checkTaskCount);
    }

    /**
     * Builds the base window around index, then widens one side by two. offsetStart -1 extends the
     * end, capped at checkTaskCount - 1; 1 extends the start, floored at 0; any other value leaves
     * the window as it is.
     */
    public final void setTaskVisiblePages(int[] visiblePages, int offsetStart, int index, int checkTaskCount) {
        getRecentsPages(visiblePages, index);
        switch (offsetStart) {
            case -1: {
                int startPageOffset = 2;
                visiblePages[1] = DataProcessUtil.getMinValue(visiblePages[1] + startPageOffset,
                        checkTaskCount - 1);
                break;
            }
            case 1: {
                int endPageOffset = -2;
                visiblePages[0] = DataProcessUtil.getMaxValue(visiblePages[0] + endPageOffset, 0);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 执行手势回桌面时进入多任务双排列表的动画
     *
     * @param recentsView 需要执行动画的recentsView，为空时直接返回
     * @param isFromThreeKeyNavigation  是否来自三键导航栏
     */
    @Override
    public void doEnterDoubleAnimation(HnRecentsView recentsView, boolean isFromThreeKeyNavigation) {
        if (recentsView == null) {
            Logger.err("MultiRowRecentsLayoutCal "
                    + " doEnterDoubleAnimation recentsView is null.");
            return;
        }
        // Cancelling first keeps a still-running earlier set from writing translations over the
        // new one.
        if (mSingleToDoubleAnimSet != null) {
            mSingleToDoubleAnimSet.cancel();
        }
        final AnimatorSet set = new AnimatorSet();
        // Tasks start off the left edge in LTR (dir -1) and off the right edge in RTL (dir 1).
        int dir = Utilities.isRtl(recentsView.getResources()) ? 1 : -1;
        // Only the first getMaxCount() tasks animate, 8 when double rows are supported and
        // otherwise 3; later tasks are left untouched.
        final int count = Math.min(recentsView.getChildCount(), RecentsLayoutManager.getMaxCount());
        Logger.info("MultiRowRecentsLayoutCal "
                + " doEnterDoubleAnimation count : " + count);
        for (int i = 0; i < count; i++) {
            GroupedTaskView groupedTaskView;
            // A null or non-grouped child leaves groupedTaskView null, which picks the
            // thumbnail-translation branch below.
            if (!(recentsView.getTaskViewAt(i) instanceof GroupedTaskView)) {
                groupedTaskView = null;
            } else {
                groupedTaskView = (GroupedTaskView) recentsView.getTaskViewAt(i);
            }
            HnTaskView task = (HnTaskView) recentsView.getTaskViewAt(i);

            // Skipped tasks get no animator, and if task 0 is skipped the start and end listener
            // below is never attached.
            if (task == null || task.getVisibility() == View.GONE || task.getThumbnail() == null) {
                Logger.err("MultiRowRecentsLayoutCal "
                        + " doEnterDoubleAnimation task = " + task);
                continue;
            }
            TaskThumbnailView thumbnailView = task.getThumbnail();
            // i / 2 is integer division, so tasks 2k and 2k+1 share one column offset. Example:
            // screen width 2560, task width 768, spacing 40, LTR, i = 3: originX = -(2560 + 808) =
            // -3368.
            float originX = (CellNumCalculator.getScreenSize(mContext).x + i / 2
                    * (float) (LayoutUtils.getTaskWidth()
                    + recentsView.getPageSpacing())) * dir;
            // endX uses (i + 1) / 2, so for i = 3 it is 2 * 808 * -1 = -1616, and task 0 gets 0.
            float endX = (i + 1) / 2
                    * (float) (LayoutUtils.getTaskWidth()
                    + recentsView.getPageSpacing()) * dir;
            task.setTranslationX(0f);
            thumbnailView.setPivotX(0);
            thumbnailView.setPivotY(0);

            // The value falls from 1 to 0, so each translation starts at its full offset and ends
            // at its resting value.
            final ValueAnimator anim = ValueAnimator.ofFloat(1f, 0f);
            anim.addUpdateListener(valueAnimator -> {
                float fraction = (float) valueAnimator.getAnimatedValue();
                // A grouped task moves as a whole, from originX - endX to -endX; with the numbers
                // above that is from -1752 to 1616.
                if (groupedTaskView != null) {
                    task.setTranslationX(originX * fraction - endX);
                } else {
                    // Other tasks keep the task frame in place and slide only the thumbnail from
                    // originX to 0, holding its scale at 1.
                    thumbnailView.setTranslationX((originX - 0) * fraction);
                    thumbnailView.setScaleX(1);
                    thumbnailView.setScaleY(1);
                    thumbnailView.invalidate();
                }
            });
            final long animationDuration = DoubleRecentsViewAnimationUtil
                    .getDoubleRecentAnimTime(recentsView);
            Interpolator animationInterpolator = Interpolators.AGGRESSIVE_EASE_IN_OUT;
            addAnim(anim, animationDuration, animationInterpolator, set);
            // Frame-loss detection, the recent-animation status flag and the start and end log
            // events hang off task 0's animator only, so they fire once per entry.
            if (i == 0) {
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        // When a configuration change happened during the animation, the detection
                        // is cancelled rather than ended, and that flag is cleared here.
                        if (LauncherAnimUtils.isConfigChangeInAnimationDoing()) {
                            LossFrameDetectManager
                                    .getInstance().cancelToDetectLossFrameAnimation(anim);
                            LauncherAnimUtils.setIsConfigChangeInAnimationDoing(false);
                        } else {
                            LossFrameDetectManager
                                    .getInstance().endToDetectLossFrameAnimation(anim);
                        }
                        JlogEx.jLogEvent(
                                "ANIM_END",
                                "CLOSE_ANIMATION_ADVANCE",
                                null);
                        LauncherAnimUtils.setRecentAnimationStatus(false);
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);
                        // The status flag stays true from this start until the matching end
                        // handler resets it.
                        LauncherAnimUtils.setRecentAnimationStatus(true);
                        CardDynamicBlurUtils.switchBackgroundType(1);
                        CardDynamicBlurUtils.setIsTempStatic(Boolean.TRUE);
                        if (LauncherAnimUtils.isFromThreeKey()) {
                            LossFrameDetectManager.getInstance()
                                    .startToDetectLossFrameAnimation(anim,
                                            "ENTER_THREE_KEY_RECENT_ANIMATION");
                        } else {
                            LossFrameDetectManager.getInstance()
                                    .startToDetectLossFrameAnimation(anim,
                                            "ENTER_GESTURE_RECENT_ANIMATION");
                        }
                        JlogEx.jLogEvent(
                                "ANIM_START",
                                "CLOSE_ANIMATION_ADVANCE",
                                null);
                    }
                });
            }
        }
        // These set-level hooks run for the whole set, even when task 0 was skipped and has no
        // listener of its own.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The section name embeds count with cookie 0, and endAsyncSection uses the same
                // pair to close it.
                Trace.beginAsyncSection(
                        "recent.enterAnim." + count, 0);
                recentsView.setThreeKeyAnimationIsStart(true);
                super.onAnimationStart(animation);
                Logger.info("MultiRowRecentsLayoutCal  doEnterDoubleAnimation onAnimationStart");
                recentsView.hideTaskHeader();
                // Forces the requested orientation to the current one when the set starts.
                Launcher.getLauncher().setRequestedOrientationForce(
                        DisplayRotationListener.getCurrentActivityInfoOrientation());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.info("MultiRowRecentsLayoutCal "
                        + " doEnterDoubleAnimation onAnimationEnd");
                // Only three-key entry brings the header back here; gesture entry leaves it hidden
                // as set at start.
                if (isFromThreeKeyNavigation) {
                    recentsView.showTaskHeaderAnim();
                    LauncherAnimUtils.hideStatusBarIfNeeded();
                }
                recentsView.setThreeKeyAnimationIsStart(false);
                // On tablets the visible task data is reloaded at the end, through the stored
                // mRecentsView rather than the recentsView argument.
                if (RoPropConstant.IS_TABLET) {
                    Logger.info("MultiRowRecentsLayoutCal "
                            + " doEnterDoubleAnimation onAnimationEnd refresh task data.");
                    mRecentsView.loadVisibleTaskData(false);
                }
                Trace.endAsyncSection(
                        "recent.enterAnim." + count, 0);
            }
        });
        set.start();
        mSingleToDoubleAnimSet = set;
    }

    /**
     * Each call adds one more animator to the set, and with no ordering between them all start
     * together when the set starts.
     */
    public final void addAnim(ValueAnimator anim, long animationDuration, TimeInterpolator animationInterpolator,
        AnimatorSet set) {
        anim.setInterpolator(animationInterpolator);
        anim.setDuration(animationDuration);
        set.playTogether(anim);
    }

    /**
     * The window is asymmetric: LTR keeps 6 indices before and 8 after, RTL keeps 8 before and 4
     * after, and both are clamped to 0..count-1. Example: LTR, index 4, 20 tasks gives 0..12; with
     * no children the end is -1.
     */
    public final void getRecentsPages(int[] visiblePages, int index) {
        int checkTaskCount = mRecentsView.getChildCount();
        if (mIsRtl) {
            visiblePages[0] = DataProcessUtil
                    .getMaxValue(index - 8, 0);
            visiblePages[1] = DataProcessUtil
                    .getMinValue(checkTaskCount - 1, index + 4);
        } else {
            visiblePages[0] = DataProcessUtil
                    .getMaxValue(index - 6, 0);
            visiblePages[1] = DataProcessUtil
                    .getMinValue(checkTaskCount - 1, index + 8);
        }
    }

    @Override
    public void calculateLauncherTaskSize(Context context, Rect rect) {
        if (context == null || rect == null) {
            return;
        }

        float taskViewScrollOffset;
        float taskViewPosY;
        float dragTargetBaseRatio;
        Resources res = context.getResources();
        // Padding in pixels between the task's right edge and the screen's right edge.
        float taskViewColumnWith = res.getDimensionPixelSize(R.dimen.recents_modal_padding);
        // Landscape places the task bottom at 0.44 of the screen height with no extra offset;
        // portrait uses 0.47 plus the vertical offset from LayoutUtils.
        if (LayoutUtils.isLandscape()) {
            taskViewPosY = 0;
            dragTargetBaseRatio = 0.44F;
        } else {
            taskViewPosY = LayoutUtils.getTaskViewOffsetY();
            dragTargetBaseRatio = 0.47F;
        }

        Point screenSize = CellNumCalculator.getScreenSize(context, false, true);
        int screenSizeYPx = screenSize.y;
        // Example for landscape 2560x1600 with padding 40: bottom = 1600 * 0.44 = 704 and the task
        // is 768x480, so the rect is (1752, 224, 2520, 704).
        taskViewScrollOffset = screenSizeYPx * dragTargetBaseRatio + taskViewPosY;
        float taskWidth = screenSize.x * 0.3F;
        float taskHeight = screenSizeYPx * 0.3F;
        // Publishes the rounded size to LayoutUtils, where doEnterDoubleAnimation reads the width
        // for its column step.
        LayoutUtils.setTaskWidth(Math.round(taskWidth));
        LayoutUtils.setTaskHeight(Math.round(taskHeight));
        // The task is right-aligned: its right edge sits the padding away from the screen edge and
        // it extends leftwards by its width.
        float pageCenterPosX = screenSize.x - taskViewColumnWith;
        int left = Math.round(pageCenterPosX - taskWidth);
        int top = Math.round(taskViewScrollOffset - taskHeight);
        int right = Math.round(screenSize.x - taskViewColumnWith);
        int bottom = Math.round(taskViewScrollOffset);
        rect.set(left, top, right, bottom);
    }
}
