/*
 * Handles vertical swipes, accepting up and down by default. A swipe in direction 1 rolls the
 * adapter back and notifies it of the change; direction 2 rolls it forward without a notify here.
 * Either way, the optional listener is then told the direction. The adapter can be null from the
 * no-argument constructor, so setAdapter must run before a swipe arrives, or onSwiped throws on
 * the null adapter.
 */
package com.hihonor.uikit.hnmultistackview.widget.sleeve;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.widget.HnMultiStackView;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewAdapter;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewListener;
import com.hihonor.uikit.hnmultistackview.widget.StackViewTouchHelper;

/**
 * <p>
 * SleeveStackViewVerticalCallBack
 * 竖形视图回调
 * </p>
 *
 */
public class SleeveStackViewVerticalCallBack extends StackViewTouchHelper.Callback {
    private static final String TAG = "SleeveStackViewVertical";

    private HnStackViewAdapter adapter;

    private HnStackViewListener stackViewListener;

    /**
     * 竖形视图回调
     */
    public SleeveStackViewVerticalCallBack() {
        this(null);
    }

    /**
     * 竖形视图回调
     *
     * @param adapter HnStackViewAdapter
     */
    public SleeveStackViewVerticalCallBack(HnStackViewAdapter adapter) {
        // ItemTouchHelper.UP is 1 and DOWN is 2, which are the same values that onSwiped compares
        // against.
        this(adapter,
                ItemTouchHelper.DOWN | ItemTouchHelper.UP);
    }

    public SleeveStackViewVerticalCallBack(HnStackViewAdapter adapter, int dirFlags) {
        super(dirFlags);
        this.adapter = adapter;
    }

    @Override
    public void onSwiped(HnMultiStackView hnStackView, @NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        HnLogger.info(TAG, "onSwiped direction = " + direction);
        // Directions other than 1 and 2 leave the adapter untouched but are still passed to the
        // listener.
        if (direction == 1) {
            adapter.rollPre();
            adapter.safeNotifyDataSetChanged();
        } else if (direction == 2) {
            adapter.rollNext();
        }
        // The listener is optional; the adapter is updated even when none is set.
        if (stackViewListener != null) {
            stackViewListener.swipeSwitchCard(direction);
        }
    }

    public void setAdapter(HnStackViewAdapter adapter) {
        this.adapter = adapter;
    }

    public void setStackViewListener(HnStackViewListener stackViewListener) {
        this.stackViewListener = stackViewListener;
    }
}
