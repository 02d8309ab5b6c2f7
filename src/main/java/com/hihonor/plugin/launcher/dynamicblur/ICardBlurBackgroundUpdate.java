/*
 * Drives a card's blurred background: lifecycle hooks, refresh and reset calls, wallpaper queries,
 * and getters that hand out blur bitmaps. Each method has a default body that does nothing or
 * returns false, 0 or null. So an object that overrides none of them produces no blur, and callers
 * must handle a null bitmap.
 */
package com.hihonor.plugin.launcher.dynamicblur;

import android.app.WallpaperInfo;
import android.graphics.Bitmap;

/**
 * 卡片模糊背景
 */
public interface ICardBlurBackgroundUpdate {
    /**
     * 更新模糊背景
     */
    default void updateBackGroundBlur() {
    }

    /**
     * 强制刷新卡片背景
     */
    default void refreshCardBackgroundOffLoad() {
    }

    /**
     * 回收Bitmap
     */
    default void recycleBitmap() {
    }

    /***
     * ICard动态模糊接口
     ***/
    default void onCreate() {
    }

    /**
     * Like onCreate above, onResume, onPause and onWallpaperChanged do nothing unless an
     * implementer overrides them.
     */
    default void onResume() {
    }

    default void onPause() {
    }

    default void onWallpaperChanged() {
    }

    /**
     * 刷新卡片背景
     */
    default void refreshCardBackground() {
    }

    /**
     * 刷新卡片背景
     */
    default void refreshCardBackgroundWithDelay(long delay) {
    }

    /**
     * 刷新壁纸模糊
     */
    default void refreshWallPaperBlur() {
    }

    /**
     * 重置模糊图
     */
    default void resetBlurBitmap() {
    }

    /**
     * checkCardBitmapInvalid
     */
    default boolean checkCardBitmapInvalid(Bitmap mBgRawBitmap) {
        // Defaults to false, so every bitmap counts as valid unless an implementer adds its own
        // check.
        return false;
    }

    /**
     * getWorkspaceScreen
     */
    default int getWorkspaceScreen() {
        // Both this and getWallpaperOffset default to 0, which gives screen 0 and no wallpaper
        // offset for any index.
        return 0;
    }

    /**
     * getWallpaperOffset
     */
    default int getWallpaperOffset(int index) {
        return 0;
    }

    /**
     * nonThirdLiveWallpaper
     */
    default boolean nonThirdLiveWallpaper() {
        return false;
    }

    /**
     * isOnlyLiveWallpaper
     */
    default boolean isOnlyLiveWallpaper() {
        return false;
    }

    /**
     * isCardBackgroundAllRefreshing
     */
    default boolean isCardBackgroundAllRefreshing() {
        return false;
    }

    /**
     * 支持动态壁纸
     */
    default boolean isSupperOrDynamicWallpaper(WallpaperInfo info, int screen) {
        return false;
    }

    /***
     * 获取模糊背景
     ***/
    default Bitmap getUnsureBlurBitmap(boolean isTodoFresh) {
        // Returns null by default, as the two-argument overload below does, so callers must
        // null-check before drawing the result.
        return null;
    }

    /**
     * 初始化快照动态壁纸src数据
     */
    default void initSnapShotLiveWallpaper() {
    }

    /**
     * getUnsureBlurBitmap
     */
    default Bitmap getUnsureBlurBitmap(boolean isTodoFresh, int screenIndexById) {
        return null;
    }

    /**
     * 根据ID获取屏幕索引
     */
    default int getScreenIndexById(long id) {
        // Returns 0 by default, so an unknown id maps to the first screen here, unlike
        // ILauncherLayout.getScreenIndexById, which returns -1.
        return 0;
    }

    /**
     * getTransparentBitmap
     */
    default Bitmap getTransparentBitmap(boolean forPreview) {
        return null;
    }
}
