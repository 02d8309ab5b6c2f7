/*
 * A LinearLayout that can take fast-scroll focus: it passes the focus state to its first child
 * when that child supports it, and it cancels long presses on itself and on every child.
 */
package com.hihonor.android.launcher.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 支持fast scroll的linearlayout
 */
public class DrawerLinearLayout extends LinearLayout implements AllAppsRecyclerView.FastScrollFocusableView {

    public DrawerLinearLayout(Context context) {
        this(context, null);
    }

    public DrawerLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerLinearLayout(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DrawerLinearLayout(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Cancelling only this view would leave a long press pending on a child, so every non-null
     * child is cancelled too.
     */
    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.cancelLongPress();
            }
        }
    }

    @Override
    public void setFastScrollFocused(boolean focused, boolean animated) {
        // Only the first child receives the focus change; in an empty layout, or when the first
        // child is not fast-scroll focusable, the call has no effect.
        if (getChildCount() > 0) {
            View view = getChildAt(0);
            if (view instanceof AllAppsRecyclerView.FastScrollFocusableView) {
                (((AllAppsRecyclerView.FastScrollFocusableView) view)).setFastScrollFocused(focused, animated);
            }
        }
    }
}
