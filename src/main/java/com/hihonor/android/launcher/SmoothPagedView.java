package com.hihonor.android.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

/**
 * A paged view whose snap eases out smoothly and whose snap time grows with the distance.
 */
public abstract class SmoothPagedView extends PagedView {
    private static final float SMOOTHING_CONSTANT = (float) (0.016 / Math.log(0.75));

    private static final int MAX_SNAP_DURATION = 650;

    /**
     * A quintic ease-out: fast at the start, settling on the page. Static, because init() runs
     * from the super constructor before instance fields are set.
     */
    private static final Interpolator SCROLL_INTERPOLATOR = input -> {
        float remaining = input - 1.0f;
        return remaining * remaining * remaining * remaining * remaining + 1.0f;
    };

    public SmoothPagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothPagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        setDefaultInterpolator(SCROLL_INTERPOLATOR);
    }

    /**
     * The snap time of a page for a distance: one page width takes the full snap time, shorter
     * distances take less.
     *
     * @param delta the scroll distance
     * @return the time in milliseconds
     */
    protected int getSmoothSnapDuration(int delta) {
        int width = getMeasuredWidth();
        if (width <= 0) {
            return PAGE_SNAP_ANIMATION_DURATION;
        }
        float ratio = Math.min(1.0f, Math.abs(delta) / (float) width);
        return (int) (MAX_SNAP_DURATION * (0.5f + 0.5f * ratio));
    }

    @Override
    public void snapToPage(int whichPage) {
        whichPage = Math.max(0, Math.min(whichPage, getPageCount() - 1));
        int delta = getChildOffset(whichPage) - getRelativeChildOffset(whichPage) - mUnboundedScrollX;
        mScroller.setInterpolator(SCROLL_INTERPOLATOR);
        super.snapToPage(whichPage, getSmoothSnapDuration(delta));
    }

    @Override
    public void computeScroll() {
        boolean isScrolling = computeScrollHelper();
        if (!isScrolling && mTouchState == TOUCH_STATE_SCROLLING
                && mUnboundedScrollX >= 0 && mUnboundedScrollX <= mMaxScrollX) {
            // Following the finger: let the drawn scroll catch up with the touch scroll. Past an
            // end the drawn scroll is the over-scroll's, so it is not fed back as the touch scroll.
            int dx = mUnboundedScrollX - getScrollX();
            if (Math.abs(dx) > 1) {
                float factor = (float) Math.exp(1.0f / SMOOTHING_CONSTANT / 60.0f);
                super.scrollTo(getScrollX() + (int) (dx * (1.0f - factor)), getScrollY());
                invalidate();
            }
        }
    }
}
