package com.hihonor.plugin.launcher.cardstack;

import android.view.MotionEvent;

import com.hihonor.plugin.launcher.view.IPluginView;

/**
 * By default the stack view has widget id -1, does not support capsules and is not in capsule
 * state.
 */
public interface IStackView extends IPluginView {
    default int getAppWidgetId() {
        return -1;
    }

    default boolean isTransparentWeatherPlaceholder() {
        return false;
    }

    /**
     * 设置卡片堆叠是否可见
     * @param isVisible 是否
     */
    default void setLastMomentCardStackVisible(boolean isVisible) {
    }

    /**
     * 是否支持胶囊状态
     * @return 胶囊化
     */
    default boolean isSupportCapsule() {
        // False by default; getCapsuleStatus is also false, and setCapsuleStatus keeps nothing.
        return false;
    }

    /**
     * 获取胶囊化状态
     * @return 胶囊化
     */
    default boolean getCapsuleStatus() {
        return false;
    }

    /**
     * 设置胶囊化属性
     * @param isCapsule 是否胶囊化
     * @param needUpdate 是否需要更新
     */
    default void setCapsuleStatus(boolean isCapsule, boolean needUpdate) {
    }

    /**
     * 根据颜色模式更新卡片背景
     * @param isDarkMode 是否深色模式
     */
    default void updateCardStackBackground(boolean isDarkMode) {
    }

    /**
     * 根据颜色模式更新卡片背景
     * @param darkMode 颜色模式
     */
    default void updateCardStackBackground(int darkMode) {
    }

    /**
     * False means ev did not dismiss a popup.
     */
    default boolean dismissPopupView(MotionEvent ev) {
        return false;
    }
}
