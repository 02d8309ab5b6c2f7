/*
 * Stand-in for the UI kit's HnOrdinaryItemTouchCallback
 * (com.hihonor.uikit.hwrecyclerview.card.touchhelper): the kit's plain drag callback. An item
 * picked up for dragging plays the select animation (by default it grows a little); when it is
 * let go it returns to its normal size.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public abstract class HnOrdinaryItemTouchCallback extends HnItemTouchHelper.Callback {
    private static final float SELECTED_SCALE = 1.05f;
    private static final long SELECT_ANIM_DURATION = 150L;

    public HnOrdinaryItemTouchCallback() {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            AnimatorSet selectAnim = getSelectAnim(viewHolder);
            if (selectAnim != null) {
                selectAnim.start();
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
    }

    /**
     * @return the animation played when an item is picked up for dragging, or null for none
     */
    public AnimatorSet getSelectAnim(RecyclerView.ViewHolder selectedViewHolder) {
        if (selectedViewHolder == null) {
            return null;
        }
        View itemView = selectedViewHolder.itemView;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(itemView, View.SCALE_X, SELECTED_SCALE),
                ObjectAnimator.ofFloat(itemView, View.SCALE_Y, SELECTED_SCALE));
        set.setDuration(SELECT_ANIM_DURATION);
        return set;
    }
}
