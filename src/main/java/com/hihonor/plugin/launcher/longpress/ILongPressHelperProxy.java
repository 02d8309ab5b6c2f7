/*
 * Routes long-press handling: posting a pending check with or without the press start x,
 * cancelling it, and asking whether it fired. The defaults do nothing and return false.
 */
package com.hihonor.plugin.launcher.longpress;

/**
 * 长按分发代理接口
 */
public interface ILongPressHelperProxy {
    /**
     * 取消
     */
    default void cancelLongPress() {
    }

    /**
     * 是否执行长按
     */
    default  boolean hasPerformedLongPress() {
        return false;
    }

    /**
     * 发送长按
     */
    default void postCheckForLongPress() {
    }

    /**
     * 发送长按
     */
    default void postCheckForLongPress(int pressStartX) {
    }
}
