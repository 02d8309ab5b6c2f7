package com.hihonor.android.launcher.viewpagertools;

import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

/**
 * IPageIndicator
 *
 */
public interface IPageIndicator extends HwViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view  viewPager
     */
    void setViewPager(HwViewPager view);

    /**
     * Set the current page of both the ViewPager and indicator.
     *
     * This <strong>must</strong> be used if you need to set the page before
     * the views are drawn on screen (e.g., default start page).
     */
    void setCurrentItem(int item, boolean smoothScrollTo);

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener listener
     */
    void setOnPageChangeListener(HwViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();
}
