package com.hihonor.android.launcher.ability;

import android.graphics.Canvas;

import com.hihonor.android.launcher.DragView;

/**
 * Interface to draw dynamic blur background.
 */
public interface IDynamicBlurBackground {
    /**
     * Updates the blur background.
     */
    void updateBlurBackground();

    /**
     * Refresh the canvas with view.
     *
     * @param canvas the canvas to refresh
     */
    void refreshViewBitmap(Canvas canvas);

    /**
     * The drag view is passed in rather than held, so each drag can supply a different one.
     */
    void trySettingDragViewBackgroundDynamicBlur(DragView dragView);
}
