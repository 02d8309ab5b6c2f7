/*
 * Stand-in for the device OS framework's live wallpaper screenshot. The platform cannot capture a
 * live wallpaper for an app: there is no screenshot.
 */
package com.hihonor.android.app;

import android.graphics.Bitmap;

public class HwWallpaperManagerEx {
    public static Bitmap screenshotLiveWallpaper(float scale, Bitmap.Config config) {
        return null;
    }
}
