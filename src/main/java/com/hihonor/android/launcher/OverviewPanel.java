package com.hihonor.android.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The bar of edit-mode buttons (wallpaper, widgets, effects, settings) under the shrunk pages. It
 * keeps clear of the navigation bar and takes the touches that fall on it.
 */
public class OverviewPanel extends LinearLayout implements Insettable {
    private final Rect mInsets = new Rect();

    private int mBaseBottomMargin = -1;

    public OverviewPanel(Context context) {
        this(context, null);
    }

    public OverviewPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverviewPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setInsets(Rect insets) {
        mInsets.set(insets);
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
            if (mBaseBottomMargin < 0) {
                mBaseBottomMargin = lp.bottomMargin;
            }
            lp.bottomMargin = mBaseBottomMargin + insets.bottom;
            setLayoutParams(lp);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touches on the bar do not fall through to the pages
        return true;
    }
}
