package com.hihonor.android.launcher.wallpaper;

/**
 * WallpaperHolder
 */
public interface WallpaperHolder {
    /**
     * clearWallpaper
     *
     * @param isForce isForce
     */
    void clearWallpaper(boolean isForce);

    /**
     * onWallpaperChange
     */
    void onWallpaperChange();

    /**
     * loadWallpaper
     */
    void loadWallpaper();
}
