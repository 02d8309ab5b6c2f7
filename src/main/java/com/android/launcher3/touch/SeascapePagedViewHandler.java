package com.android.launcher3.touch;

import android.view.Surface;

/**
 * Paging along y: recents of a display turned by 270 degrees (its top on the right).
 */
public class SeascapePagedViewHandler extends LandscapePagedViewHandler {
    @Override
    public int getRotation() {
        return Surface.ROTATION_270;
    }

    @Override
    public float getDegreesRotated() {
        return 270f;
    }

    @Override
    public int getSecondaryTranslationDirectionFactor() {
        return -1;
    }
}
