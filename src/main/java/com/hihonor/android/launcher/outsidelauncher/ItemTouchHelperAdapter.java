package com.hihonor.android.launcher.outsidelauncher;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelperAdapter
 */
public interface ItemTouchHelperAdapter {
    /**
     * onItemMove Callback for HwRecyclerView items to be moved.
     *
     * @param oldPosition oldPosition
     * @param newPosition newPosition
     */
    void onItemMove(int oldPosition, int newPosition);

    /**
     * clearView Called when the drag of an item ends
     *
     * @param position the position where the drag started
     * @param viewHolder ViewHolder
     */
    void clearView(int position, RecyclerView.ViewHolder viewHolder);
}
