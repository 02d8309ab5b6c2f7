/*
 * Stand-in for the UI kit's HwRecyclerView (com.hihonor.uikit.hwrecyclerview.widget): the androidx
 * RecyclerView with switches for the over-scroll effect and for the kit's physical fling, which
 * glides on a friction curve (FlingInterpolator) instead of the platform's fling.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

import com.hihonor.dynamicanimation.interpolator.FlingInterpolator;

public class HwRecyclerView extends RecyclerView {
    private static final float FLING_FRICTION = 0.8f;

    private boolean mIsPhysicalFlingEnabled = true;

    public HwRecyclerView(Context context) {
        this(context, null);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void enableOverScroll(boolean isEnabled) {
        setOverScrollMode(isEnabled ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    public void enablePhysicalFling(boolean isEnabled) {
        mIsPhysicalFlingEnabled = isEnabled;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        LayoutManager layoutManager = getLayoutManager();
        // Snap helpers and other fling listeners keep the platform fling they are written for.
        if (!mIsPhysicalFlingEnabled || layoutManager == null || getOnFlingListener() != null
                || isLayoutSuppressed()) {
            return super.fling(velocityX, velocityY);
        }
        int vx = layoutManager.canScrollHorizontally() ? limitVelocity(velocityX) : 0;
        int vy = layoutManager.canScrollVertically() ? limitVelocity(velocityY) : 0;
        if (vx == 0 && vy == 0) {
            return false;
        }
        float velocity = Math.abs(vx) >= Math.abs(vy) ? vx : vy;
        FlingInterpolator curve = new FlingInterpolator(velocity, FLING_FRICTION);
        int duration = Math.round(curve.getDuration());
        if (duration <= 0) {
            return false;
        }
        // Both axes glide on the curve of the faster one, so the list moves in a straight line.
        float distancePerVelocity = curve.getEndOffset() / velocity;
        smoothScrollBy(Math.round(vx * distancePerVelocity), Math.round(vy * distancePerVelocity), curve, duration);
        return true;
    }

    private int limitVelocity(int velocity) {
        if (Math.abs(velocity) < getMinFlingVelocity()) {
            return 0;
        }
        return Math.max(-getMaxFlingVelocity(), Math.min(velocity, getMaxFlingVelocity()));
    }

    /**
     * The list's accessibility delegate, for the kit's lists.
     */
    public static class HwRecyclerViewAccessibilityDelegate extends RecyclerViewAccessibilityDelegate {
        public HwRecyclerViewAccessibilityDelegate(RecyclerView recyclerView) {
            super(recyclerView);
        }
    }

    /**
     * The accessibility delegate of the list's items, for the kit's lists.
     */
    public static class HwItemDelegate extends RecyclerViewAccessibilityDelegate.ItemDelegate {
        public HwItemDelegate(RecyclerViewAccessibilityDelegate recyclerViewDelegate) {
            super(recyclerViewDelegate);
        }
    }
}
