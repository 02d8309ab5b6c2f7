package com.hihonor.android.launcher;

import android.view.View;

/**
 * A page of a paged view whose items sit in an inner layout rather than directly in the page.
 */
public interface Page {
    /**
     * Number of items on the page.
     *
     * @return the count
     */
    int getPageChildCount();

    /**
     * The item at an index of the page.
     *
     * @param index the index
     * @return the item view
     */
    View getChildOnPageAt(int index);

    /**
     * Removes every item of the page.
     */
    void removeAllViewsOnPage();

    /**
     * Removes the item at an index of the page.
     *
     * @param index the index
     */
    void removeViewOnPageAt(int index);

    /**
     * Index of an item on the page.
     *
     * @param view the item view
     * @return the index, or -1
     */
    int indexOfChildOnPage(View view);
}
