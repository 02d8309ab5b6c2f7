/*
 * Holds one process-wide set of blurred dock wallpaper bitmaps, one for portrait and one for
 * landscape, plus a loading flag, all reached through getInstance. Callers store and read the
 * bitmaps through the setters and getters. clearDockBlurWallpaperBitmap recycles both bitmaps and
 * drops them.
 */
package com.hihonor.android.launcher.wallpaper;

import android.graphics.Bitmap;

public class DockBlurWallpaperBitmap {
    public Bitmap mDockBlurWallpaperBitmapPort;
    public Bitmap mDockBlurWallpaperBitmapLand;
    /**
     * Volatile, so a flag set on one thread is seen by readers on another thread; the two bitmap
     * fields are not volatile.
     */
    public volatile boolean mDockBlurWallpaperBitmapLoading = false;

    public void setDockBlurWallpaperBitmapPort(Bitmap bitmap) {
        mDockBlurWallpaperBitmapPort = bitmap;
    }

    public Bitmap getDockBlurWallpaperBitmapPort() {
        return mDockBlurWallpaperBitmapPort;
    }

    public void setDockBlurWallpaperBitmapLand(Bitmap bitmap) {
        mDockBlurWallpaperBitmapLand = bitmap;
    }

    public Bitmap getDockBlurWallpaperBitmapLand() {
        return mDockBlurWallpaperBitmapLand;
    }

    public void setDockBlurWallpaperBitmapLoading(boolean isLoading) {
        mDockBlurWallpaperBitmapLoading = isLoading;
    }

    public boolean getDockBlurWallpaperBitmapLoading() {
        return mDockBlurWallpaperBitmapLoading;
    }

    /**
     * return DockBlurWallpaperBitmap instance
     *
     * @return Instance
     */
    public static DockBlurWallpaperBitmap getInstance() {
        // The holder class is initialized on the first call here, and JVM class initialization
        // creates exactly one instance even when several threads call at once.
        return DockBlurWallpaperBitmap.SingletonHelper.INSTANCE;
    }

    public static final class SingletonHelper {
        public static final DockBlurWallpaperBitmap INSTANCE = new DockBlurWallpaperBitmap();
    }

    /**
     * clear DockBlurWallpaperBitmap
     */
    public void clearDockBlurWallpaperBitmap() {
        // A field is nulled only when it held a live bitmap, so one that was already recycled
        // stays referenced. Any caller still holding a bitmap from a getter must not draw it after
        // this runs, because recycle frees its pixels.
        if (mDockBlurWallpaperBitmapLand != null && !mDockBlurWallpaperBitmapLand.isRecycled()) {
            mDockBlurWallpaperBitmapLand.recycle();
            mDockBlurWallpaperBitmapLand = null;
        }
        if (mDockBlurWallpaperBitmapPort != null && !mDockBlurWallpaperBitmapPort.isRecycled()) {
            mDockBlurWallpaperBitmapPort.recycle();
            mDockBlurWallpaperBitmapPort = null;
        }
    }
}
