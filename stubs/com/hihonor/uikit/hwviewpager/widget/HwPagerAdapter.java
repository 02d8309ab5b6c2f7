/*
 * Stand-in for the UI kit's HwPagerAdapter (com.hihonor.uikit.hwviewpager.widget): the androidx
 * PagerAdapter for the kit's pagers. Where a page's key is its view, a page that leaves is taken
 * out of the pager, so adapters need not write destroyItem for that case.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class HwPagerAdapter extends PagerAdapter {
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View && ((View) object).getParent() == container) {
            container.removeView((View) object);
        }
    }
}
