package com.hihonor.android.launcher.pdk.interf;

import android.app.WallpaperInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import androidx.annotation.UiThread;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

import java.util.Optional;

/**
 * Wallpaper data and operations used by plugins. Most bitmap getters return Optional, so a missing
 * wallpaper must be handled as empty. getPopupBlurBg may return null. updateBubbleTextsColor must
 * be called on the UI thread.
 */
@PluginDependClass
public interface IWallpaper {
    /**
     * 获取壁纸位图
     *
     * @param context The Context to retrieve the wallpaper.
     * @return Optional wallpaper bitmap.
     */
    Optional<Bitmap> getBitmap(Context context);

    /**
     * 获取壁纸位图
     *
     * @param context     The Context to retrieve the wallpaper.
     * @param isFromGlobe Whether the request comes from the globe.
     * @return Optional wallpaper bitmap.
     * @see #getBitmap(Context)
     */
    Optional<Bitmap> getBitmap(Context context, boolean isFromGlobe);

    /**
     * 获取未缩放的壁纸位图
     *
     * @return Optional no scale wallpaper bitmap.
     */
    Optional<Bitmap> getNoScaleBitmap(Context context, boolean isFromGlobe);

    /**
     * 桌面浮标模糊背景
     *
     * @return Nullable Drawable
     */
    Drawable getPopupBlurBg(float radius, int length, float ratio);

    /**
     * 获取桌面壁纸位图
     *
     * @return Optional wallpaper bitmap.
     */
    Optional<Bitmap> getBitmapForDesktop(Context context, boolean isFromGlobe);

    /**
     * 获取生产力桌面壁纸位图
     *
     * @return Optional wallpaper bitmap.
     */
    Optional<Bitmap> getBitmapForProductivityDesktop(Bitmap blurBitmap, Point screenSize);

    /**
     * 获取当前壁纸的宽
     */
    int getWallPaperWidth();

    /**
     * 设置壁纸的宽
     */
    void setWallpaperWidth(int width);

    /**
     * 是否固定壁纸
     */
    boolean isFixedWallpaper();

    /**
     * 获取壁纸起始位置
     */
    void getWallpaperStartingPoint(Context context);

    /**
     * 启动壁纸
     */
    void startWallpaper(Context context);

    /**
     * 是否为有效的动态壁纸组件
     */
    boolean isValidLiveWallpaperComponent(WallpaperInfo wallpaperInfo);

    /**
     * 创建用于模糊的缩放壁纸
     */
    Optional<Bitmap> createScaleWallpaperForBlur();

    /**
     * 获取是否Text颜色变成黑色
     */
    boolean isTextColorBlack(Context context);

    /**
     * 动态壁纸预览
     */
    Bitmap pickValidLiveWpPreview(Context context, WallpaperInfo wallpaperInfo);

    /**
     * 获取带水印的位图
     */
    Bitmap getWaterMarkBitmap(Bitmap bitmap);

    /**
     * 裁剪位图
     */
    Bitmap cropBitmap(Bitmap bitmap);

    /**
     * 是否进入NightMode
     */
    boolean isInNightMode(Context context);

    /**
     * 获取Dock栏毛玻璃壁纸
     *
     * @return Blur wallpaper background.
     */
    Optional<Bitmap> getDockBlurWallpaperBitmap();

    /**
     * 设置是否固定壁纸
     *
     * @param isFixedWallpaper 是否固定壁纸
     */
    void setIsFixedWallpaper(boolean isFixedWallpaper);

    /**
     * 更新图标文字颜色
     */
    @UiThread
    void updateBubbleTextsColor(Context context);

    /**
     * 桌面背景主题是否是官方主题
     */
    boolean isOfficialTheme();

    /**
     * 壁纸压暗功能是否开启
     */
    boolean isWallpaperDimAmountEnabled();

    /**
     * 更新壁纸压暗程度
     */
    void updateDimAmount();
}
