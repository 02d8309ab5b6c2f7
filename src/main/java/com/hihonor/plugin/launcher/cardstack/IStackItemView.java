/*
 * Adds capsule icon, text, size and data accessors to ICardLaunchAnimation for items in a stack.
 * The defaults keep no state: setters do nothing, and getters return null, -1 or false.
 */
package com.hihonor.plugin.launcher.cardstack;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.hihonor.plugin.launcher.animation.ICardLaunchAnimation;

public interface IStackItemView extends ICardLaunchAnimation {
    /**
     * 设置胶囊信息
     * @param icon 图标
     * @param title 内容
     */
    default void setCapsuleInfo(final Drawable icon, final Object title) {
    }

    default Object getCapsuleInfoContent(){
        return null;
    }

    default Drawable getCapsuleImage() {
        return null;
    }

    /**
     * -1 matches the unset widget id default in ICardLaunchAnimationInfo.
     */
    default int getHostWidgetId() {
        return -1;
    }

    default String getCapsuleIconName(){
        return null;
    }
    default int getCardSize() {
        return -1;
    }

    /**
     * Data passed here is not kept by default, so getCapsuleData returns null unless both methods
     * are overridden.
     */
    default void setCapsuleData(IStackViewWidgetUpdate.IWidgetData data) {
    }

    default IStackViewWidgetUpdate.IWidgetData getCapsuleData() {
        return null;
    }

    default boolean isCapsuleStatus() {
        return false;
    }

    default void preprocessingIfBusinessCardViewNeedBlur(ViewGroup cellLayer) {
    }

    default void updateBackground(boolean isDarkMode) {
    }

    /**
     * The default drops the name, so getCapsuleIconName still returns null.
     */
    default void setCapsuleIconName(String packageName) {
    }
    default void notifyCapsuleDataChanged(){}
}
