package com.hihonor.android.launcher.drawer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the drawer's container: a frame that lays out its content around a search bar and
 * hands the padding work to onUpdateBackgroundAndPaddings.
 */
public abstract class BaseContainerView extends FrameLayout {
    public boolean mHasSearchBar;

    public BaseContainerView(Context context) {
        this(context, null);
    }

    public BaseContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Marks this container as holding a search bar.
     */
    public final void setHasSearchBar() {
        mHasSearchBar = true;
    }

    /**
     * Recomputes paddings, with the letter index shown and no search box bounds.
     */
    public final void updateBackgroundAndPaddings() {
        onUpdateBackgroundAndPaddings(null, true);
    }

    /**
     * Lays the container out again after its paddings changed.
     */
    public void updateLayout() {
        requestLayout();
        invalidate();
    }

    /**
     * Sets the paddings of the content. searchBoxBounds may be null.
     */
    public abstract void onUpdateBackgroundAndPaddings(Rect searchBoxBounds, boolean alphaViewShow);
}
