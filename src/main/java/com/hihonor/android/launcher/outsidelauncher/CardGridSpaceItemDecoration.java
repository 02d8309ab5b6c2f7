/*
 * Gives every card item in a RecyclerView the same offsets: half the spacing on the left and on
 * the right, the full spacing below, and nothing above.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * the item decoration of card item view
 */
public class CardGridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final String TAG = "CardGridSpaceItemDecoration ";

    public int spacing;

    /**
     * CardGridSpaceItemDecoration
     *
     * @param spacing spacing
     */
    public CardGridSpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Two neighbours each add half, so together they are one spacing apart. An odd spacing
        // such as 7 gives 3 per side, so neighbours sit 6 apart.
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
        outRect.top = 0;
        outRect.bottom = spacing;
    }
}
