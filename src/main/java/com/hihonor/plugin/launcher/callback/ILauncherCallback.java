package com.hihonor.plugin.launcher.callback;

import android.view.View;

/**
 * Callback of some behaviors of Launcher
 */
public interface ILauncherCallback {
    /**
     * Dismiss dialogs
     */
    default void dismissDialogs() {

    }

    /**
     * Whether to enter edit mode
     * @param isEnter : false mean:exit or true mean:enter
     */
    default void onEditModeChanged(boolean isEnter) {

    }

    /**
     * To update the Navigation bar be required
     */
    default void onRefreshNavigationBar(boolean isEnter) {}

    /**
     * Layout switched
     */
    default void onSwitchLayout() {

    }

    /**
     * To set CellLayer layer blur
     * @param blur : Whether it is blurred
     */
    default void onSetCellLayerBlur(boolean blur) {

    }

    /**
     * UI mode changes
     * @param isDarkMode : Mode,which depends on the status
     */
    default void onUiModeChanged(int isDarkMode) {

    }

    /**
     * Reapply the UI
     */
    default void reapplyUi() {

    }

    /**
     * Notification of display mode changes
     */
    default void onScreenDisplayModeChange() {

    }

    /**
     * The entry into HiBoard is initiated
     */
    default void onEnterHiBoard() {
    }

    /**
     * The exit from HiBoard is initiated
     */
    default void onExitHiBoard() {
    }

    /**
     * 主屏页面开始拖动
     */
    default void onPageBeginMoving() {}

    /**
     * 主屏页面停止拖动
     */
    default void onPageEndMoving() {}
    /**
     * longclick event
     */
    default void onLongClicked(View doubleCardStackView) {
    }
}
