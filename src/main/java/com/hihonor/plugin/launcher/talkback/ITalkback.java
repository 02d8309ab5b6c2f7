package com.hihonor.plugin.launcher.talkback;

import android.view.View;

/**
 * 无障碍能力扩展点
 *
 */
public interface ITalkback {
    /**
     * 处理AccessibilityFocus色块内容
     *
     * @param rootView 焦点色块view
     * @param talkbackUtilCallback 请求完成后触发的回调
     */
    default void handleAccessibilityFocusedEvent(View rootView, ITalkbackUtilCallback talkbackUtilCallback) {
    }

    /**
     * 为DragLayer设置无障碍
     *
     * @param dragLayer 获得焦点的view
     */
    default void setDragLayerNoAccessibility(View dragLayer) {
    }
}
