package com.hihonor.plugin.launcher.view;

import android.view.View;

/**
 * 拖拽相关的一些配置信息
 *
 */
public interface IDragView {
    /**
     * 获取普通拖拽下的view实例
     *
     * @return view
     */
    default View getDragView() {
        // Defaults to null, so callers must check it before drawing the drag view.
        return null;
    }


    /**
     * 设置背景动态模糊
     *
     * @param blur blur
     */
    default void setIsBackgroundDynamicBlur(boolean blur) {
    }

    /**
     * 设置将动画进行到delete
     */
    default void setRemoveTillAnimation4DynamicBlur(boolean removeDrawable) {

    }

    /**
     * 拖拽的view初始宽度
     *
     * @return 初始化宽度
     */
    default int getInitWidth() {
        // Width and height default to 0, so any ratio computed from them must avoid dividing by 0.
        return 0;
    }

    /**
     * 拖拽的view初始高度
     *
     * @return 初始化高度
     */
    default int getInitHeight() {
        return 0;
    }
}
