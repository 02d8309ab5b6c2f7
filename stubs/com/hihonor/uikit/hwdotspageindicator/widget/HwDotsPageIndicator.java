/*
 * Stand-in for the UI kit's HwDotsPageIndicator (com.hihonor.uikit.hwdotspageindicator.widget):
 * the kit's page dots, bound to a view pager so that they follow its pages.
 */
package com.hihonor.uikit.hwdotspageindicator.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class HwDotsPageIndicator extends HwDotsIndicator {
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position != getSelectedPage()) {
                setSelectedPage(position);
                startDotsAnimation();
            }
        }
    };

    private ViewPager mViewPager;

    public HwDotsPageIndicator(Context context) {
        this(context, null);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows one dot per page of the pager's adapter and follows its page changes from now on.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        if (viewPager == null) {
            setPageCount(0);
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        setPageCount(adapter == null ? 0 : adapter.getCount());
        setSelectedPage(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(mPageChangeListener);
    }
}
