package com.hihonor.plugin.launcher.outside;

/**
 * 临屏服务回调接口
 *
 */
public interface IOutsideSupportCallback {
    /**
     * 临屏开启或者关闭时调用
     *
     * @param mIsShowing 是否正在显示
     */
    default void onShowing(boolean mIsShowing) {

    }

    /**
     * service链接时调用
     */
    default void onServiceConnected() {

    }

    /**
     * service断开时被调用
     */
    default void onServiceDisconnected() {

    }

    /**
     * 屏幕显示模式转变时
     */
    default void onScreenDisplayModeChange() {

    }

    /**
     * 屏幕接收到pressbutton时
     */
    default void onButtonPressed() {

    }

    /**
     * 收到手势返回时
     */
    default void onGestureBack() {

    }

    /**
     * 收到手机移出时
     */
    default void onPhoneOut() {

    }

    /**
     * 收到超时时
     */
    default void onTimeOut() {

    }

    /**
     * 收到错误时
     */
    default void onError() {

    }
}
