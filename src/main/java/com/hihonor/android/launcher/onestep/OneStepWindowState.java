package com.hihonor.android.launcher.onestep;

/**
 * 一步多窗状态
 */
public enum OneStepWindowState {
    /**
     * 不可见, 隐藏一步多窗
     */
    GONE,
    /**
     * 悬浮背景圈可见
     */
    BG_VISIBLE,
    /**
     * 图标可见
     */
    ICON_VISIBLE,
    /**
     * 处于分屏热区
     */
    IN_SPILT_HOT,
    /**
     * 处于悬浮窗热区
     */
    IN_FLOAT_HOT;
}
