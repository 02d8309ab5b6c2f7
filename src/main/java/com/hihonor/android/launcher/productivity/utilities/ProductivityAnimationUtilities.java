/*
 * Animation helpers for the productivity dock: queries on whether the launcher or workspace is in
 * a transition, a builder for vertical slide animations, and two pieces of shared state.
 * Permission to hover is stored on the Launcher through setCouldToDoHoverAnim; enabling it is
 * delayed, while disabling it takes effect at once. The static sIsNegativeToLauncherAnimEnd flag
 * is written only while the productivity dock is enabled and is read through
 * isNegationToLauncherAnimEnd. The queries fetch the current Launcher statically and treat a
 * missing launcher as not animating.
 */
package com.hihonor.android.launcher.productivity.utilities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.productivity.LauncherGenericMotionListener;

public class ProductivityAnimationUtilities {
    /**
     * 记录切页/绑定 Widget 和 显示 dock 栏动画之间的关系的变量.
     */
    public static boolean sIsNegativeToLauncherAnimEnd = true;

    /**
     * Returns true while the launcher reports that it is animating, the workspace is moving
     * between pages, a workspace animation has not ended, or scrolling has not finished. A missing
     * launcher or workspace gives false.
     */
    public static boolean isInAnimating() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return false;
        }

        return (launcher.getInAnimating() || workspace.getPageMovingState() || !workspace.isAnimationEnd()
                || !workspace.isScrollFinished());
    }

    /**
     * 判断是否正在进入或退出e-drawer应用列表界面.
     * @return 是否正在进入或退出e-drawer应用列表界面, 是则返回true, 否则返回false.
     */
    public static boolean isAnimateToAllApps() {
        // Only launcher type 4 can be in this transition. For other types, or for a launcher that
        // is not a DrawerLauncher or has no drag layer, the result is false.
        if (Settings.getLauncherType() != 4) {
            return false;
        }
        boolean isAnimating = false;
        Launcher launcher = Launcher.getLauncher();
        if ((launcher instanceof DrawerLauncher) && (launcher.getDragLayer() != null)) {
            isAnimating = launcher.animatingToAllApps() || launcher.animatingToWorkspace()
                    || launcher.getDragLayer().isAnimateViewToDrop();
        }
        return isAnimating;
    }

    /**
     * 根据控件、Y轴偏移、动画种类、动画持续时间和动画延时，返回想要的动画.
     * @param targetView 目标控件
     * @param interpolator 目标动画种类
     * @param dis Y轴偏移量
     * @param duration 持续时间
     * @param delay 动画延时
     * @return 动画
     * */
    public static Animator getTranslationYAnim(View targetView, TimeInterpolator interpolator, int dis, int duration,
            int delay) {
        // Invalid input returns an empty AnimatorSet rather than null, so callers can start it
        // without a check.
        if (targetView == null || interpolator == null) {
            return new AnimatorSet();
        }

        int translationUpY =  (int) targetView.getTranslationY();
        // Animates from the offset dis back to the view's current translationY, which is first
        // truncated to an int; for example, a view at 0 with dis 120 slides from 120 to 0.
        Animator draggingAnim = ObjectAnimator.ofFloat(targetView, View.TRANSLATION_Y, dis, translationUpY);

        draggingAnim.setInterpolator(interpolator);
        draggingAnim.setStartDelay(delay);
        draggingAnim.setDuration(duration);
        return draggingAnim;
    }

    /**
     * 设置是否可以处于 hover 状态.
     * @param dragView 当前在拖拽的控件
     * @param isCouldToHover 是否可以处于 hover 状态
     * */
    public static void setCouldGoToHoverState(final View dragView, boolean isCouldToHover) {
        if (dragView == null || !Settings.isProductivityDockEnable()) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        if (isCouldToHover) {
            // Enabling waits 500 ms and fetches the launcher again when the delay ends. A disable
            // issued within that window is overwritten when the delayed enable runs.
            dragView.postDelayed(() -> {
                if (Launcher.getLauncher() != null) {
                    Launcher.getLauncher().setCouldToDoHoverAnim(true);
                }
            }, 500L);
        } else {
            // Disabling also dismisses any hover that is showing, right away.
            LauncherGenericMotionListener.getInstance(launcher).dismissHover();
            launcher.setCouldToDoHoverAnim(false);
        }
    }

    /**
     * 设置是否处于 bindWidget 动画的标识变量.
     * @param isNegativeToLauncherAnimEnd 是否处于 bindWidget 动画
     * */
    public static void setNegationToLauncherAnimEnd(boolean isNegativeToLauncherAnimEnd) {
        if (!Settings.isProductivityDockEnable()) {
            return;
        }

        // While the dock is disabled, the call is ignored and the flag keeps its last value, which
        // starts as true.
        sIsNegativeToLauncherAnimEnd = isNegativeToLauncherAnimEnd;
    }

    /**
     * 返回是否处于 bindWidget 动画的标识变量.
     * @return sIsNegativeToLauncherAnimEnd 是否处于 bindWidget 动画
     * */
    public static boolean isNegationToLauncherAnimEnd() {
        return sIsNegativeToLauncherAnimEnd;
    }
}
