/*
 * In a right-to-left layout, the caller's HwPagerAdapter is wrapped in a ReversingAdapter, so the
 * pager's own positions run backwards. Positions are then translated at every boundary: the item
 * getters and setters go through reverse, getAdapter returns the caller's adapter, and page-change
 * listeners are wrapped in ReversingListener so callbacks carry adapter positions. Wrappers are
 * kept in a map so that removal finds the one that was added. mIsRtl is read once, at
 * construction.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * A view pager that lays its pages out right to left in a right-to-left language: the adapter's
 * first page shows at the right. Callers keep using the adapter's own positions.
 */
public class RtlViewPager extends HwViewPager {
    /**
     * The caller's adapter, or null when it is not an HwPagerAdapter.
     */
    private HwPagerAdapter mOriginalAdapter;

    /**
     * Maps each caller listener to the wrapper registered with the superclass; it is filled only
     * in right-to-left mode.
     */
    private final Map<OnPageChangeListener, OnPageChangeListener> mListeners = new HashMap<>();

    private final boolean mIsRtl;

    public RtlViewPager(Context context) {
        this(context, null);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsRtl = RtlUtil.isRtl(getResources());
    }

    /**
     * Maps between caller and pager positions using the count of the installed adapter, which
     * equals the delegate's count. With a count of 5, 0 maps to 4 and 3 maps to 1. With no adapter
     * or zero pages the position is returned unchanged, so it never becomes -1.
     */
    private int reverse(int position) {
        PagerAdapter adapter = super.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        return count == 0 ? position : count - 1 - position;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter oldAdapter = super.getAdapter();
        // Unregisters the old wrapper from its delegate, so it stops relaying change notices to
        // this pager.
        if (oldAdapter instanceof ReversingAdapter) {
            ((ReversingAdapter) oldAdapter).release();
        }
        mOriginalAdapter = adapter instanceof HwPagerAdapter ? (HwPagerAdapter) adapter : null;
        if (mIsRtl && mOriginalAdapter != null) {
            super.setAdapter(new ReversingAdapter(mOriginalAdapter));
            // A new adapter would start at internal page 0, which is the adapter's last page.
            // reverse(0) = count-1 moves to the adapter's first page without animation. The call
            // goes through super so the index is not reversed twice.
            super.setCurrentItem(reverse(0), false);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public HwPagerAdapter getAdapter() {
        // Hides the reversing wrapper from callers.
        return mIsRtl ? mOriginalAdapter : super.getAdapter();
    }

    @Override
    public int getCurrentItem() {
        int item = super.getCurrentItem();
        return mIsRtl ? reverse(item) : item;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(mIsRtl ? reverse(item) : item);
    }

    @Override
    public void setCurrentItem(int item, boolean isSmoothScroll) {
        super.setCurrentItem(mIsRtl ? reverse(item) : item, isSmoothScroll);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(mIsRtl && listener != null ? new ReversingListener(listener) : listener);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        OnPageChangeListener wrapped = mIsRtl && listener != null ? new ReversingListener(listener) : listener;
        // Only real wrappers are recorded. In left-to-right mode, or for null, the listener is
        // registered as it is.
        if (wrapped != listener) {
            mListeners.put(listener, wrapped);
        }
        super.addOnPageChangeListener(wrapped);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        // If the same listener was added twice, the map holds only its last wrapper.
        OnPageChangeListener wrapped = mIsRtl ? mListeners.remove(listener) : null;
        super.removeOnPageChangeListener(wrapped != null ? wrapped : listener);
    }

    /**
     * Hands the page events on with the adapter's own positions.
     */
    private class ReversingListener implements OnPageChangeListener {
        private final OnPageChangeListener mListener;

        ReversingListener(OnPageChangeListener listener) {
            mListener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int width = getWidth();
            // Between internal pages p and p+1 at offset f, the scroll lies between adapter pages
            // reverse(p+1) and reverse(p) at offset 1-f. With a count of 5, position 1 and offset
            // 0.25, this reports page 2 at offset 0.75. Pixels are mirrored against the view
            // width.
            if (positionOffset > 0.0f) {
                // the page to the left in reversed order is the next one in the adapter
                mListener.onPageScrolled(reverse(position + 1), 1.0f - positionOffset,
                        width - positionOffsetPixels);
            } else {
                mListener.onPageScrolled(reverse(position), 0.0f, 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mListener.onPageSelected(reverse(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Shows the adapter's pages in reverse order.
     */
    private static class ReversingAdapter extends HwPagerAdapter {
        private final HwPagerAdapter mDelegate;

        private final DataSetObserver mObserver;

        /**
         * Records each page object's delegate position, because reverse() taken after the count
         * changes would point to another page.
         */
        private final Map<Object, Integer> mPositions = new HashMap<>();

        ReversingAdapter(HwPagerAdapter delegate) {
            mDelegate = delegate;
            mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Relays the delegate's change notice so the pager queries this wrapper again.
                    notifyDataSetChanged();
                }
            };
            mDelegate.registerDataSetObserver(mObserver);
        }

        private void release() {
            mDelegate.unregisterDataSetObserver(mObserver);
        }

        private int reverse(int position) {
            return mDelegate.getCount() - 1 - position;
        }

        @Override
        public int getCount() {
            return mDelegate.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mDelegate.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = mDelegate.instantiateItem(container, reverse(position));
            mPositions.put(object, reverse(position));
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Integer original = mPositions.remove(object);
            // Prefers the recorded position, since reverse(position) under a changed count can
            // name a different delegate page.
            mDelegate.destroyItem(container, original != null ? original : reverse(position), object);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = mDelegate.getItemPosition(object);
            Integer original = mPositions.get(object);
            // An unchanged page keeps its recorded delegate position, which is then reversed
            // against the new count. A recorded 0 becomes pager index 2 with 3 pages, or 3 with 4.
            // Negative results such as POSITION_NONE pass through unreversed.
            if (position == POSITION_UNCHANGED && original != null) {
                position = original;
            } else if (position >= 0) {
                mPositions.put(object, position);
            }
            return position < 0 ? position : reverse(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mDelegate.getPageTitle(reverse(position));
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mDelegate.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mDelegate.finishUpdate(container);
        }
    }
}
