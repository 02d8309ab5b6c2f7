package com.hihonor.android.launcher.pdk.interf;

import android.content.Context;
import android.graphics.Bitmap;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

/**
 * IHnWallpaperMask
 */
@PluginDependClass
public interface IHnWallpaperMask {
    /**
     * Set data based on wallpaper color
     *
     * @param context context
     * @param bitmap bitmap
     */
    void tryUpdateWallpaperWithMask(Context context, Bitmap bitmap);

    /**
     * getWallpaperColor
     *
     * @return get Wallpaper Color
     */
    int getWallpaperColor();
}
