/*
 * Stand-in for the UI kit's HnItemTouchHelper (com.hihonor.uikit.hwrecyclerview.card.touchhelper):
 * the androidx ItemTouchHelper (drag and swipe of list items), with the kit's hooks for the drag
 * scroll step and the recover animation curve. The androidx helper runs its own auto-scroll and
 * recover animation, so it does not call these hooks itself.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.view.animation.Interpolator;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

public class HnItemTouchHelper extends ItemTouchHelper {
    public HnItemTouchHelper(Callback callback) {
        super(callback);
    }

    /**
     * Scrolls the list by one drag-scroll step while an item is dragged.
     *
     * @param recyclerView the list
     * @param x how far the item has been dragged from where it was picked up
     * @param relativeX horizontal scroll step
     * @param y vertical scroll step
     * @param selected the dragged item
     */
    public void recyclerViewScrollBy(HwRecyclerView recyclerView, float x, int relativeX, int y,
            RecyclerView.ViewHolder selected) {
        recyclerView.scrollBy(relativeX, y);
    }

    /**
     * The kit's callback: the androidx one, plus the curve of the animation that brings a
     * released item back to its place.
     */
    public abstract static class Callback extends ItemTouchHelper.Callback {
        /**
         * @return the curve of the recover animation, or null for the helper's own
         */
        public Interpolator getRecoverAnimatorInterpolator(RecyclerView recyclerView) {
            return null;
        }
    }
}
