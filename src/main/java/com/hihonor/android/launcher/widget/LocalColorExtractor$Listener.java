package com.hihonor.android.launcher.widget;

import android.graphics.RectF;
import android.util.SparseIntArray;

/**
 * Callback for colors extracted from an area.
 */
public interface LocalColorExtractor$Listener {

    /**
     * Called when the colors of an area have changed.
     *
     * @param area   The area the colors belong to
     * @param colors The colors of the given area
     */
    void onColorsChanged(RectF area, SparseIntArray colors);
}
