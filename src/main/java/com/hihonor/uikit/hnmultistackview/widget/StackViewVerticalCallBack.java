package com.hihonor.uikit.hnmultistackview.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 处理弹出布局中的纵向滑动类
 */
public class StackViewVerticalCallBack extends StackViewTouchHelper.Callback {
    /**
     * StackView 适配器
     */
    private HnStackViewAdapter adapter;

    /**
     * 监听用户进行Stack操作
     */
    private HnStackViewListener listener;

    /**
     * 空构造方法
     */
    public StackViewVerticalCallBack() {
        // Same drag-direction value as the one-argument constructor; keep the two in step.
        this(null, 3);
    }

    /**
     * 滑动之后切换到下一张并通知监听
     *
     * @param stackView 传入的StackView
     * @param viewHolder 传入的ViewHolder
     * @param direction 滑动方向
     */
    @Override
    public void onSwiped(HnMultiStackView stackView, @NonNull RecyclerView.ViewHolder viewHolder,
                         int direction) {
        // Only direction 1 advances the adapter, which must be set by then. Every direction is
        // still reported to the listener.
        if (direction == 1) {
            adapter.rollNext();
        }
        // Reads the field once so the null check and the call see the same listener.
        HnStackViewListener listener = this.listener;
        if (listener != null) {
            listener.swipeSwitchCard(direction);
        }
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
    public StackViewVerticalCallBack(HnStackViewAdapter adapter) {
        this(adapter, 3);
    }

    /**
     * 调用父类的构造方法并传递适配器和滑动方向
     *  @param adapter 传入的适配器
     * @param dragDirs 传入的滑动方向
     */
    public StackViewVerticalCallBack(HnStackViewAdapter adapter, int dragDirs) {
        super(dragDirs);
        this.adapter = adapter;
    }
}
