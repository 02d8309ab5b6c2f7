package com.hihonor.android.launcher.viewpagertools;

import android.view.View;

/**
 * Supplies the pages of a {@link VerticalViewPager}. The pager asks for the pages near the current
 * one and gives back those that move out of reach.
 */
public abstract class VerticalPagerAdapter {
    /**
     * Number of pages.
     *
     * @return page count
     */
    public abstract int getCount();

    /**
     * Adds the page of the position to the container.
     *
     * @param container the pager
     * @param position page position
     * @return the key object of the page
     */
    public abstract Object instantiateItem(View container, int position);

    /**
     * Removes the page of the position from the container.
     *
     * @param container the pager
     * @param position page position
     * @param object key object returned by instantiateItem
     */
    public abstract void destroyItem(View container, int position, Object object);

    /**
     * Whether the view is the page of the key object.
     *
     * @param view a child view of the pager
     * @param object key object returned by instantiateItem
     * @return true when they belong together
     */
    public abstract boolean isViewFromObject(View view, Object object);
}
