package com.hihonor.plugin.launcher.longpress;

/**
 * 监听拖动
 */
public interface IDragListener {

    /**
     * 处理拖动开始
     */
    default void onDragStart(Object object, boolean isInterceptParams) {
    }

    /**
     * 处理拖动结束
     */
    default void onDragEnd(Object object) {
    }

    /**
     * 处理拖动动画结束
     */
    default void onDragAnimationEnd() {
    }

    /**
     * 处理配置变更
     */
    default void preDoConfigChangeIfDragging() {
    }
}
