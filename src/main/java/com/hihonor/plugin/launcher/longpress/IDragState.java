/*
 * Carries the launcher's drag-related flags: dragging, long press, edit page shown and popup
 * shown, plus reset and operation-end hooks. Every setter is empty by default, so isOperating
 * stays false whatever has been set.
 */
package com.hihonor.plugin.launcher.longpress;

/**
 * 拖动状态
 */
public interface IDragState {

    /**
     * 设置拖动值
     */
    default void setDrag(boolean isDrag) {
    }

    /**
     * 应设置长按
     */
    default void setLongPress(boolean isFalse) {
    }

    /**
     * 打开安排页面
     */
    default void setEditDefaultPageShow(boolean b) {
    }

    /**
     * 显示弹出窗口容器
     */
    default void setPopupContainerShow(boolean b) {
    }

    /**
     * isOperating
     */
    default boolean isOperating() {
        return false;
    }

    /**
     * needUpDateWhenDrop
     */
    default void needUpDateWhenDrop() {
    }

    /**
     * 需要重置状态
     */
    default void reset() {
    }

    /**
     * 检查操作结束
     */
    default void checkOperateEnd() {
    }
}
