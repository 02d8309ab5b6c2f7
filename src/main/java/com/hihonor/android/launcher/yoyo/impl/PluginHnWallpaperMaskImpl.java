/*
 * Gives the plugin the wallpaper color and a way to apply a mask bitmap to the wallpaper, both by
 * forwarding to static HnWallpaperMask methods.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.hihonor.android.launcher.pdk.interf.IHnWallpaperMask;
import com.hihonor.android.launcher.utils.HnWallpaperMask;

/**
 * Wallpaper mask for Plugin
 *
 */
public class PluginHnWallpaperMaskImpl implements IHnWallpaperMask {
    @Override
    public int getWallpaperColor() {
        return HnWallpaperMask.getWallpaperColor();
    }

    @Override
    public void tryUpdateWallpaperWithMask(Context context, Bitmap maskBitmap) {
        // Returns nothing, so the plugin gets no result telling it whether the wallpaper was
        // updated.
        HnWallpaperMask.tryUpdateWallpaperWithMask(context, maskBitmap);
    }
}
