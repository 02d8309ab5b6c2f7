/*
 * Answers layout questions about the launcher: screen size, whether a View is the workspace, dock
 * or a cell layout, and flags for two-column, split and layout-switch modes. Defaults return
 * false, 0 or an empty Size, except the screen-index lookup, which returns -1.
 */
package com.hihonor.plugin.launcher.layout;

import android.util.Size;
import android.view.View;

/**
 * 桌面布局环境
 */
public interface ILauncherLayout {
    /**
     * 获取屏幕尺寸
     */
    default Size getScreenSize() {
        // Returns a new 0×0 Size instead of null, so reading the width and height never needs a
        // null check.
        return new Size(0, 0);
    }

    /**
     * 当前View是否是WorkSpace
     */
    default boolean isWorkSpace(View view) {
        return false;
    }

    /**
     * 当前View是否是Dock
     */
    default boolean isHotSeatDock(View view) {
        return false;
    }

    /**
     * 两列模式
     */
    default boolean isTwoColumnLayout() {
        return false;
    }

    /**
     * 读取两列状态
     */
    default boolean isTwoColumnLayoutFromSp() {
        return false;
    }

    /**
     * getStatusBarHeight
     */
    default int getStatusBarHeight() {
        return 0;
    }

    /**
     * isCellLayout
     */
    default boolean isCellLayout(View view) {
        return false;
    }

    /**
     * 分屏模式
     */
    default boolean isSplitMode() {
        return false;
    }

    /**
     * isHomeLayoutSwitchMode
     */
    default boolean isHomeLayoutSwitchMode() {
        return false;
    }

    /**
     * getScreenIndexById
     */
    default int getScreenIndexById(long screenId) {
        // Returns -1 by default, a value outside any valid index, so callers can tell that a
        // screen id was not resolved.
        return -1;
    }
}
