/*
 * Serves a fixed list of existing views as the pages of an HwViewPager. instantiateItem adds the
 * listed view itself and returns it as the page key, which isViewFromObject matches by identity.
 */
package com.hihonor.android.launcher.viewpagertools;

import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.Logger;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPagerAdapter
 *
 */
public class ViewPagerAdapter extends HwPagerAdapter {
    public List<View> mListViews;

    /**
     * ViewPagerAdapter
     *
     * @param listViews list views
     */
    public ViewPagerAdapter(List<View> listViews) {
        // The list is stored by reference, not copied. Null becomes an empty list, so getCount is
        // 0 and every position fails the range checks.
        this.mListViews = listViews;
        if (this.mListViews == null) {
            this.mListViews = new ArrayList<>(0);
        }
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (position >= mListViews.size() || position < 0) {
            Logger.err("ViewPagerAdapter destroyItem : position[" + position + "] is index crossing.");
            return;
        }
        container.removeView(mListViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position >= mListViews.size() || position < 0) {
            Logger.err("ViewPagerAdapter instantiateItem : position[" + position + "] is index crossing.");
            return null;
        }
        // The view is appended to the container. It must not already have a parent, since
        // Android's addView rejects a view attached elsewhere.
        container.addView(mListViews.get(position));
        return mListViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
