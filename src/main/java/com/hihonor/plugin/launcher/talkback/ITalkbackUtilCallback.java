package com.hihonor.plugin.launcher.talkback;

/**
 * 无障碍回调处理
 *
 */
public interface ITalkbackUtilCallback {
    /**
     * 当前焦点有效化结束时的回调
     */
    default void requestAccessibilityFocusEnd() {

    }
}
