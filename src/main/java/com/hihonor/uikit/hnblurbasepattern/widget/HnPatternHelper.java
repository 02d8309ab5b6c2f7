package com.hihonor.uikit.hnblurbasepattern.widget;

import android.widget.AbsListView;

/**
 * Links a page's scrolling content to its HnBlurBasePattern.
 */
public class HnPatternHelper {
    private HnPatternHelper() {
    }

    /**
     * Reports the list's scroll state to the pattern on every scroll: content is under the top
     * once the list is scrolled from its start, and under the bottom while it can scroll further.
     *
     * @param listView the page's list
     * @param pattern the page's pattern
     */
    public static void bindListView(AbsListView listView, HnBlurBasePattern pattern) {
        if (listView == null || pattern == null) {
            return;
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                update(view, pattern);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                update(view, pattern);
            }
        });
        update(listView, pattern);
    }

    private static void update(AbsListView listView, HnBlurBasePattern pattern) {
        boolean underTop = listView.canScrollVertically(-1);
        boolean underBottom = listView.canScrollVertically(1);
        pattern.updateBlurState(underTop, underBottom);
    }
}
