/*
 * Bitmap drawable that carries a target width and height separate from its pixel size;
 * setIconBound reads them through getRealWidth and getRealHeight to center it.
 */
package com.hihonor.android.launcher.utils.clearicon;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 真实Bitmap与image容器不一致，需要使用当前类，更新图标
 */
public class AdjustedBitmapDrawable extends BitmapDrawable {
    public final int mTargetWidth;
    public final int mTargetHeight;

    public AdjustedBitmapDrawable(Bitmap bitmap, int targetWidth, int targetHeight) {
        super(bitmap);
        this.mTargetWidth = targetWidth;
        this.mTargetHeight = targetHeight;
    }

    public int getRealWidth() {
        return mTargetWidth;
    }

    public int getRealHeight() {
        return mTargetHeight;
    }
}
