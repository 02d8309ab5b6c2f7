/*
 * Changes the RecyclerView's child drawing order so the touch helper's drawingView is drawn last,
 * on top, and the other children keep their relative order.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import androidx.recyclerview.widget.RecyclerView;

class StackChildDrawingOrder implements RecyclerView.ChildDrawingOrderCallback {

    StackChildDrawingOrder(HnStackViewOpenStateTouchHelper helperParam) {
        helper = helperParam;
    }

    @Override
    public int onGetChildDrawingOrder(int childCount, int index) {
        if (helper.drawingView == null) {
            return index;
        }
        int cachedDrawingIndex = helper.cachedDrawingIndex;
        // A cached index of -1 means the index is stale, so the child's index is looked up once
        // and stored back on the helper.
        if (cachedDrawingIndex == -1) {
            cachedDrawingIndex = helper.getRecyclerView().indexOfChild(helper.drawingView);
            helper.cachedDrawingIndex = cachedDrawingIndex;
        }
        if (index == childCount - 1) {
            return cachedDrawingIndex;
        }
        // Indexes from the cached one onward shift by one to skip the view drawn last. With 4
        // children and the view at index 1, the draw order is 0, 2, 3, 1.
        return index >= cachedDrawingIndex ? index + 1 : index;
    }

    private final HnStackViewOpenStateTouchHelper helper;
}
