package com.hihonor.uikit.hnmanualstackview.widget.callback;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 滑动监听接口
 *
 */
public interface DragViewCallback {
    /**
     * 拖动子项时回调
     *
     * @param horizontalOffset 水平偏移量
     * @param verticalOffset 垂直偏移量
     * @param position 下标
     * @param dragView 拖动子项View
     */
    void onDragView(float horizontalOffset, float verticalOffset, int position, View dragView);

    /**
     * 拖动子项超出边界时回调
     *
     * @param threshold 滑动时的临界点
     * @param horizontalOffset 水平偏移量
     * @param position 子项下标
     * @param dragView 拖动子项View
     */
    void onDragOut(float threshold, float horizontalOffset, int position, View dragView);

    /**
     * 正在拖动drag状态
     *
     * @param viewHolder 长按的子项
     */
    void onStateDrag(RecyclerView.ViewHolder viewHolder);

    /**
     * 拖动结束idle状态
     */
    void onStateIdle();
}
