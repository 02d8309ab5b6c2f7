/*
 * Stand-in for the UI kit's HwDotsPageIndicator (com.hihonor.uikit.hwdotspageindicator.widget):
 * the kit's page dots, bound to a view pager so that they follow its pages.
 */
package com.hihonor.uikit.hwdotspageindicator.widget;

import android.content.Context;
import android.database.DataSetObserver;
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

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updatePages();
        }
    };

    private final ViewPager.OnAdapterChangeListener mAdapterChangeListener = (pager, oldAdapter, newAdapter) -> {
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        if (newAdapter != null) {
            newAdapter.registerDataSetObserver(mDataSetObserver);
        }
        updatePages();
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
     * Shows one dot per page of the pager's adapter and follows its pages, its adapter and its
     * page changes from now on.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mViewPager.removeOnAdapterChangeListener(mAdapterChangeListener);
            if (mViewPager.getAdapter() != null) {
                mViewPager.getAdapter().unregisterDataSetObserver(mDataSetObserver);
            }
        }
        mViewPager = viewPager;
        if (viewPager == null) {
            setPageCount(0);
            return;
        }
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().registerDataSetObserver(mDataSetObserver);
        }
        viewPager.addOnAdapterChangeListener(mAdapterChangeListener);
        viewPager.addOnPageChangeListener(mPageChangeListener);
        updatePages();
    }

    private void updatePages() {
        PagerAdapter adapter = mViewPager.getAdapter();
        setPageCount(adapter == null ? 0 : adapter.getCount());
        setSelectedPage(mViewPager.getCurrentItem());
    }
}
