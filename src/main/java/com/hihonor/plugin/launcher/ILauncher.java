package com.hihonor.plugin.launcher;

import android.content.Context;
import android.view.View;

/**
 * 桌面抽象接口，插件端可以调用，用来便利的操作launcher
 *
 */
public interface ILauncher {
    /**
     * 获取桌面当前Activity
     *
     * @return Context
     */
    default Context getActivityContext() {
        // Defaults to null, so plugins null-check before using the context.
        return null;
    }

    /**
     * 将指定View添加到DragLayer中
     *
     * @param view 要添加的View
     */
    default void addViewToDragLayer(View view) {

    }

    /**
     * 从DragLayer中删除指定View
     *
     * @param view 要删除的View
     * @return 是否成功删除。
     */
    default boolean removeViewFromDragLayer(View view) {
        // Both removal methods return false by default. Callers cannot tell that apart from the
        // view simply not being present.
        return false;
    }

    /**
     * 按照指定Tag从DragLayer中删除指定View
     *
     * @param view 要删除的View
     * @param tag 标签
     * @return 是否成功删除。
     */
    default boolean removeViewFromDragLayerByTag(View view, Object tag) {
        return false;
    }

    /**
     * closeShortcutsContainer
     */
     default void closeShortcutsContainer(boolean animationOn) {}

    /**
     * clearBlurViewFromDragLayer
     *
     */
     default void clearBlurViewFromDragLayer() {}

    /**
     * 回调显示导航动画
     *
     */
    default void callBackShowNavigationAnim() {}
}
