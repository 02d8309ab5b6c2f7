/*
 * Stand-in for the UI kit's HwViewPager (com.hihonor.uikit.hwviewpager.widget): the androidx
 * ViewPager, holding the kit's page adapters, with the kit's "Z effect": while pages move, each
 * page is reported with a scale that shrinks from the maximum at the centre to the minimum one
 * page away, so that callers can draw the pages as receding cards.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class HwViewPager extends ViewPager {
    /**
     * Told of each page's place while the pages move.
     */
    public interface ZEffectListener {
        /**
         * @param layer the page view
         * @param value the page's scale, from the minimum (one page or more away) to the maximum
         *              (centred)
         * @param alpha the page's distance from the centre in pages, from 0 to 1
         * @param position the page's adapter position
         */
        void onTransform(View layer, float value, float alpha, int position);
    }

    private ZEffectListener mZEffectListener;
    private float mMinScale = 1.0f;
    private float mMaxScale = 1.0f;

    public HwViewPager(Context context) {
        this(context, null);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return the adapter, when it is one of the kit's page adapters; otherwise null
     */
    @Override
    public HwPagerAdapter getAdapter() {
        PagerAdapter adapter = super.getAdapter();
        return adapter instanceof HwPagerAdapter ? (HwPagerAdapter) adapter : null;
    }

    public void setZEffectListener(ZEffectListener listener) {
        mZEffectListener = listener;
        setPageTransformer(false, listener == null ? null : this::transformPage);
    }

    /**
     * @param padding space kept free on each side of the centred page, where the neighbours show
     * @param minScale scale of a page one page or more away from the centre
     * @param maxScale scale of the centred page
     */
    public void setZEffectParams(int padding, float minScale, float maxScale) {
        mMinScale = minScale;
        mMaxScale = maxScale;
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        setClipToPadding(padding == 0);
        requestLayout();
    }

    private void transformPage(View page, float offset) {
        ZEffectListener listener = mZEffectListener;
        if (listener == null) {
            return;
        }
        float distance = Math.min(Math.abs(offset), 1.0f);
        float value = mMaxScale - (mMaxScale - mMinScale) * distance;
        int clientWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int pageSpan = clientWidth + getPageMargin();
        int position = pageSpan > 0 ? Math.round((page.getLeft() - getPaddingLeft()) / (float) pageSpan) : 0;
        listener.onTransform(page, value, distance, position);
    }
}
