/*
 * An image view whose layout requests can be switched off: while the public flag is false,
 * requestLayout calls are dropped instead of passed to the parent class, and setAllowRequestLayout
 * turns them back on.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 *  ImageView of the widget page whose layout requests can be turned off
 */
public class PagedViewWidgetImageView extends HwImageView {
    /**
     * Starts true, so the view lays out normally until a caller disables it.
     */
    public boolean mIsAllowRequestLayout = true;

    public PagedViewWidgetImageView(@NonNull Context context) {
        this(context, null);
    }

    public PagedViewWidgetImageView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedViewWidgetImageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestLayout() {
        // Dropped requests are not replayed when the flag returns to true, so callers must request
        // layout again themselves.
        if (mIsAllowRequestLayout) {
            super.requestLayout();
        }
    }

    public void setAllowRequestLayout(boolean mIsAllowRequestLayout) {
        this.mIsAllowRequestLayout = mIsAllowRequestLayout;
    }
}
