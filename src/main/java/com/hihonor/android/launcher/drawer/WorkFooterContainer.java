/*
 * Keeps its bottom edge on its parent's inner bottom by translating itself down whenever layout or
 * a vertical offset moves it.
 */
package com.hihonor.android.launcher.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class WorkFooterContainer extends RelativeLayout {
    public WorkFooterContainer(Context context) {
        super(context);
    }

    public WorkFooterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkFooterContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateTranslation();
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        updateTranslation();
    }

    /**
     * Example: parent height 2000, bottom padding 100 and own bottom 1700 give a translationY of
     * 200; a view that already reaches past that line is clamped to 0, so it is never moved up.
     */
    public final void updateTranslation() {
        // Without a View parent, the previous translation stays as it was.
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            int translationY = Math.max(0,
                    parent.getHeight() - parent.getPaddingBottom() - this.getBottom());
            setTranslationY(translationY);
        }
    }
}
