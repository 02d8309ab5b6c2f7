/*
 * Stand-in for the UI kit's HwScrollbarHelper (com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper): binds a
 * ScrollView to an HwScrollbarView, which then shows the scroll position instead of the view's own scrollbar.
 */
package com.hihonor.uikit.hwscrollbarview.widget;

import android.view.View;
import android.widget.ScrollView;

public class HwScrollbarHelper {
    public static void bindScrollView(ScrollView scrollView, HwScrollbarView scrollbarView) {
        if (scrollView == null || scrollbarView == null) {
            return;
        }
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setOnScrollChangeListener(
                (View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) -> update(scrollView, scrollbarView));
        scrollView.addOnLayoutChangeListener(
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> update(scrollView, scrollbarView));
        update(scrollView, scrollbarView);
    }

    private static void update(ScrollView scrollView, HwScrollbarView scrollbarView) {
        int extent = scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom();
        int range = scrollView.getChildCount() > 0 ? scrollView.getChildAt(0).getHeight() : 0;
        scrollbarView.setScrollState(scrollView.getScrollY(), range, extent);
    }
}
