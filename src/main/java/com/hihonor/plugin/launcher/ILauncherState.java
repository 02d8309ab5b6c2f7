/*
 * Declares launcher state flags that plugins query, with every query defaulting to false. An
 * unimplemented state therefore reads as visible nowhere, not stopped, not animating, not in edit,
 * recent or popup states, and so on. getStop and isStop are separate methods, so an implementation
 * may answer them differently.
 */
package com.hihonor.plugin.launcher;

import android.view.View;

/**
 * 属性状态值父接口
 *
 */
public interface ILauncherState {

    /**
     * 首页的卡片栈初始是否可见
     *
     * @return
     */
    default boolean cardStackInitVisible(int i) {
        // The default ignores the int argument and reports the card stack as not visible for any
        // value.
        return false;
    }

    /**
     * 获取stop状态
     */
    default boolean getStop() {
        // This is independent of isStop; overriding one leaves the other false.
        return false;
    }
    /**
     * 动画进行中状态
     */
    default boolean isAnimationDoing() {
        return false;
    }
    /**
     * Stop状态返回
     */
    default boolean isStop() {
        return false;
    }

    /**
     * 判断卡片栈编辑模式切换时是否处于wisdomLayout中
     * <p>
     * @return true:切换时处于wisdomLayout中
     */
    default boolean isCardStackInWisdomLayout() {
        // This is only meaningful while the card stack switches edit mode; by default it reads as
        // outside the wisdom layout.
        return false;
    }

    /**
     * 是否多窗口在展示
     *
     * @return
     */
    default boolean isMultiWindowExist() {
        return false;
    }

    /**
     * 判断是否为简洁模式
     *
     * @return
     */
    default boolean isNewSimpleModeOn() {
        return false;
    }

    /**
     * 判断控件是否在解锁动画中
     *
     * @param v
     * @return
     */
    default boolean isViewInUnlockAnimating(View v) {
        // The default ignores the view, so no view is ever reported as in the unlock animation.
        return false;
    }

    /**
     * UiMode是否发生变更
     * @return
     */
    default boolean isUiModeChanged() {
        return false;
    }

    /**
     * 编辑模式
     *
     * @return
     */
    default boolean isEditMode() {
        return false;
    }

    /**
     * isRecentState
     *
     * @return
     */
    default boolean isRecentState() {
        return false;
    }

    /**
     * isPopupMenuShowing
     *
     * @return
     */
    default boolean isPopupMenuShowing() {
        return false;
    }

    /**
     * isHiBoardShowing
     *
     * @return
     */
    default boolean isHiBoardShowing() {
        return false;
    }

    /**
     * 外部桌面是否同步状态
     *
     * @return
     */
    default boolean isOutsideLauncherSync() {
        // Reads false by default, which callers see as not in sync.
        return false;
    }

    /**
     * 是否在智能层状态
     *
     * @return
     */
    default boolean isWisdomLayoutMode() {
        // This is a separate query from isCardStackInWisdomLayout, and each defaults to false on
        // its own.
        return false;
    }
}
