package com.hihonor.android.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A panel shown under the shrunk pages in edit mode, whose items sit on pages of a pager, with an
 * indicator of the page that shows.
 */
public abstract class CustomizeContainer extends LinearLayout {
    private static final int INDICATOR_FADE_DURATION = 650;

    protected Launcher mLauncher;

    /**
     * The pager of the items.
     */
    protected ViewGroup mPager;

    /**
     * The page views.
     */
    protected List<View> mPagerList;

    private View mScrollingIndicator;

    public CustomizeContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context instanceof Launcher) {
            mLauncher = (Launcher) context;
        }
    }

    /**
     * The id of the page indicator view.
     *
     * @return the id
     */
    public abstract int getViewIndicator();

    /**
     * The page indicator, looked up once in this panel and its parent.
     *
     * @return the indicator, or null
     */
    public View getScrollingIndicator() {
        if (mScrollingIndicator == null) {
            mScrollingIndicator = findViewById(getViewIndicator());
            ViewParent parent = getParent();
            if (mScrollingIndicator == null && parent instanceof View) {
                mScrollingIndicator = ((View) parent).findViewById(getViewIndicator());
            }
        }
        return mScrollingIndicator;
    }

    /**
     * Shows the page indicator.
     *
     * @param immediately whether without fading
     */
    public void showScrollingIndicator(boolean immediately) {
        View indicator = getScrollingIndicator();
        if (indicator == null || mPagerList == null || mPagerList.size() <= 1) {
            return;
        }
        indicator.animate().cancel();
        indicator.setVisibility(View.VISIBLE);
        if (immediately) {
            indicator.setAlpha(1.0f);
        } else {
            indicator.animate().alpha(1.0f).setDuration(INDICATOR_FADE_DURATION).start();
        }
    }

    /**
     * Hides the page indicator.
     *
     * @param immediately whether without fading
     */
    public void hideScrollingIndicator(boolean immediately) {
        View indicator = getScrollingIndicator();
        if (indicator == null) {
            return;
        }
        indicator.animate().cancel();
        if (immediately) {
            indicator.setAlpha(0.0f);
            indicator.setVisibility(View.INVISIBLE);
        } else {
            indicator.animate().alpha(0.0f).setDuration(INDICATOR_FADE_DURATION)
                    .withEndAction(() -> indicator.setVisibility(View.INVISIBLE)).start();
        }
    }

    /**
     * Shows the page indicator, then fades it out.
     *
     * @param isAnimated whether the hiding fades
     */
    public void flashScrollingIndicator(boolean isAnimated) {
        showScrollingIndicator(true);
        hideScrollingIndicator(!isAnimated);
    }
}
