/*
 * Gives the stack view a touch-helper callback for horizontal swipes. It stores an adapter and a
 * listener and passes a drag-direction value to the parent class. Its onSwiped does nothing, so a
 * finished horizontal swipe changes no data here.
 */
package com.hihonor.uikit.hnmultistackview.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 处理弹出布局中的横向滑动类
 */
public class StackViewHorizontalCallBack extends StackViewTouchHelper.Callback {
    /**
     * StackView 适配器
     */
    HnStackViewAdapter adapter;

    /**
     * 监听用户进行Stack操作
     */
    HnStackViewListener listener;

    /**
     * 空构造方法，使用默认的横向滑动方向
     */
    public StackViewHorizontalCallBack() {
        // Passes a null adapter and the literal 12 as the default drag-direction value to the
        // two-argument constructor.
        this(null, 12);
    }

    /**
     * 注册适配器
     *
     * @param adapter 传入的适配器
     */
    public void setAdapter(HnStackViewAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 注册监听
     *
     * @param listener 监听用户操作Stack的接口
     */
    public void setStackViewListener(HnStackViewListener listener) {
        this.listener = listener;
    }

    /**
     * 调用父类的构造方法并传递适配器
     *
     * @param adapter 传入的适配器
     */
    public StackViewHorizontalCallBack(HnStackViewAdapter adapter) {
        this(adapter, 12);
    }

    /**
     * 调用父类的构造方法并传递适配器和滑动方向
     *
     * @param adapter 传入的适配器
     * @param dragDirs 传入的滑动方向
     */
    public StackViewHorizontalCallBack(HnStackViewAdapter adapter, int dragDirs) {
        // The parent constructor has to run first. The adapter is set only after the
        // drag-direction value has been handed up.
        super(dragDirs);
        this.adapter = adapter;
    }

    /**
     * The empty body means a finished horizontal swipe does not roll the adapter and does not
     * notify the listener.
     */
    @Override
    public void onSwiped(HnMultiStackView stackView, @NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }
}
