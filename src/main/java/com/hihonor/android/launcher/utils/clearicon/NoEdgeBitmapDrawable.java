/*
 * Marks a bitmap whose transparent border was cut, so createIcon rescales it.
 */
package com.hihonor.android.launcher.utils.clearicon;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 处理过的容器
 */
public class NoEdgeBitmapDrawable extends BitmapDrawable {
    public NoEdgeBitmapDrawable(Bitmap bitmap) {
        super(bitmap);
    }
}
