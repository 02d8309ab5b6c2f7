/*
 * Serves a fixed list of existing views as the pages of a VerticalViewPager, each page object
 * being the view itself.
 */
package com.hihonor.android.launcher.viewpagertools;

import android.view.View;

import com.hihonor.android.launcher.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical Adapter
 *
 */
public class VerticalAdapter extends VerticalPagerAdapter {
    public List<View> mListViews;

    /**
     * Vertical Adapter
     *
     * @param mListViews list views
     */
    public VerticalAdapter(List<View> mListViews) {
        // Stores the caller's list itself, not a copy, so later changes to it alter getCount. Null
        // becomes an empty list, so the range checks below need no null test.
        this.mListViews = mListViews;
        if (this.mListViews == null) {
            this.mListViews = new ArrayList<>(0);
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        if (position >= mListViews.size() || position < 0) {
            Logger.err("VerticalAdapter destroyItem : position[" + position + "] is index crossing.");
            return;
        }
        ((VerticalViewPager) container).removeView(mListViews.get(position));
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // An out-of-range position is logged and yields null instead of throwing.
        if (position >= mListViews.size() || position < 0) {
            Logger.err("VerticalAdapter instantiateItem : position[" + position + "] is index crossing.");
            return null;
        }
        ((VerticalViewPager) container).addView(mListViews.get(position), 0);
        return mListViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
