package com.hihonor.android.launcher.anim;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * clamp Bitmap interface
 */
public interface IClampBitmap {

    /**
     * create ClampBitmap
     *
     * @return clamped card bitmap
     */
    Bitmap createCardClampBitmap();

    /**
     * create ClampBitmap
     *
     * @return clamped card bitmap
     */
    Bitmap createCardClampBitmap(float width);

    /**
     * Gets the content bounds
     *
     * @param contentBounds receives the content bounds
     */
    void getContentBounds(Rect contentBounds);

    float getOutlineRadius();
}
