/*
 * Exposes a card's snapshot bitmap, item size, content bounds and corner radius; the defaults
 * return null or zero and leave the passed Rect unchanged.
 */
package com.hihonor.plugin.launcher.animation;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface IPluginClampView {
    default Bitmap createCardClampBitmap() {
        return null;
    }

    default Bitmap createCardClampBitmap(float initialScale) {
        return null;
    }

    default int getItemWidth() {
        return 0;
    }

    default int getItemHeight() {
        return 0;
    }

    default void getContentBounds(Rect bounds) {

    }

    default float getOutlineRadius() {
        return 0f;
    }
}
