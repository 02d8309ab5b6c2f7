package com.hihonor.android.launcher.outsidelauncher;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid of the app edit lists. The grids sit one under another in a page that scrolls as a whole
 * (their nested scrolling is off), so a grid never scrolls by itself: it lays out all its rows and
 * leaves vertical scrolling to the page.
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
