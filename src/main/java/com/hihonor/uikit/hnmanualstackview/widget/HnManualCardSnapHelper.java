/*
 * Snaps stacked cards through HnManualStackViewLayoutManager, which supplies both the snap view
 * and the snap distance. The single HnManualCardSmoothScroller built in the constructor is handed
 * out for every scroll. With a null manager, findSnapView defers to LinearSnapHelper and the snap
 * distance is 0.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class HnManualCardSnapHelper extends LinearSnapHelper {
    private HnManualStackViewLayoutManager layoutManager;
    private HnManualCardSmoothScroller smoothScroller;

    private HnManualCardSnapHelper() {
    }

    public HnManualCardSnapHelper(HnManualStackViewLayoutManager layoutManager, Context context) {
        this.layoutManager = layoutManager;
        this.smoothScroller = new HnManualCardSmoothScroller(context);
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
        @NonNull View view) {
        // The passed view is ignored: each scrollable axis gets the same manager-provided
        // distance, and a non-scrollable axis gets 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = snapDistance();
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = snapDistance();
        } else {
            out[1] = 0;
        }
        return out;
    }

    private int snapDistance() {
        if (layoutManager != null) {
            return layoutManager.getSnapDistance();
        }
        return 0;
    }

    @Override
    @Nullable
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // 返回卡片自定义的SnapView
        if (this.layoutManager != null) {
            // The stored manager is used rather than the one passed in, so the snap target follows
            // the stack's own choice.
            return this.layoutManager.getSnapView();
        } else {
            return super.findSnapView(layoutManager);
        }
    }

    @Override
    public RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        // The same scroller object is returned on every call instead of a new one.
        return this.smoothScroller;
    }
}
