/*
 * Lets callers ask what screen form the device is in, such as pad, wide display, multi-window,
 * dual screen or a fold variant. Each method has a default body that returns false, so an
 * implementer overrides only the checks it can answer and every other check reports the plain,
 * non-fold, single-window case.
 */
package com.hihonor.plugin.launcher.display;

/**
 * 桌面宽屏
 */
public interface IDisplayMode {
    /**
     * 纯平板
     */
    default boolean isPurePad() {
        return false;
    }

    /**
     * 宽屏
     */
    default boolean isDisplayLikePad() {
        return false;
    }

    /**
     * 多窗模式
     */
    default boolean isMultiWindowExist() {
        return false;
    }

    /**
     * 双屏模式
     */
    default boolean isDoubleScreenMode() {
        return false;
    }

    /**
     * 是否是平板或全屏状态
     */
    default boolean isPadOrFullScreen() {
        return false;
    }

    /**
     * 横向内折
     */
    default boolean isVerticalInwardDevice() {
        return false;
    }

    /**
     * 横向内折内屏
     */
    default boolean isVerticalFoldDeviceInnerScreen() {
        return false;
    }

    /**
     * 是否是可折叠
     */
    default boolean isFoldable() {
        return false;
    }
}
