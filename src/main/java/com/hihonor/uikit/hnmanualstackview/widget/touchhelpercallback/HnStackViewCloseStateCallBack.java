/*
 * Reacts to swipes on the stack in its closed state: a swipe with direction 1 rolls the adapter to
 * the next card, and any swipe, whatever its direction, is passed to the close-state listener if
 * one is set. The adapter comes from a constructor or setAdapter and must be present before a
 * direction-1 swipe arrives, because onSwiped calls it without a null check.
 */
package com.hihonor.uikit.hnmanualstackview.widget.touchhelpercallback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnmanualstackview.widget.HnManualStackView;
import com.hihonor.uikit.hnmanualstackview.widget.HnManualStackViewAdapter;
import com.hihonor.uikit.hnmanualstackview.widget.HnStackViewCloseStateTouchHelper;
import com.hihonor.uikit.hnmanualstackview.widget.listener.HnStackViewCloseStateListener;

/**
 * 关闭态触摸帮助回调接口
 */
public class HnStackViewCloseStateCallBack extends HnStackViewCloseStateTouchHelper.Callback {
    private static final String logTag = "StackViewCloseStateCall";

    private HnManualStackViewAdapter adapter;
    private HnStackViewCloseStateListener closeStateListener;

    public HnStackViewCloseStateCallBack() {
        // The no-argument form leaves the adapter null and passes 3 as the drag directions to the
        // base callback, the same value the one-argument form uses.
        this(null, 3);
    }

    public HnStackViewCloseStateCallBack(HnManualStackViewAdapter adapter) {
        this(adapter, 3);
    }

    public HnStackViewCloseStateCallBack(HnManualStackViewAdapter adapter,
        int dragDirs) {
        super(dragDirs);
        this.adapter = adapter;
    }

    @Override
    public void onSwiped(HnManualStackView manualStackView, @NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Only direction 1 advances the stack; other directions change nothing here but still
        // reach the listener below.
        if (direction == 1) {
            adapter.rollNext();
        }
        if (closeStateListener != null) {
            closeStateListener.swipeSwitchCard(direction);
        }
    }

    public void setAdapter(HnManualStackViewAdapter adapter) {
        this.adapter = adapter;
    }

    public void setCloseStateListener(HnStackViewCloseStateListener closeStateListener) {
        this.closeStateListener = closeStateListener;
    }
}
