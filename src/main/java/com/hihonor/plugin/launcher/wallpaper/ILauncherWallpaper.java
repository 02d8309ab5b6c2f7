package com.hihonor.plugin.launcher.wallpaper;

import android.app.WallpaperInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.Optional;

/**
 * 壁纸相关的配置信息，例如壁纸bitmap，liveWallpaper判断等
 */
public interface ILauncherWallpaper {

    /**
     * 判断是否是动态壁纸
     *
     * @return 是否是动态壁纸
     */
    default boolean isLiveWallpaper() {
        // Defaults to false, which treats every wallpaper as static.
        return false;
    }

    /**
     * 单独保存一下textcolor，用来触发表层卡片的重绘
     *
     * @return 颜色值
     */
    default int getTextColor() {
        // Defaults to opaque white (0xFFFFFFFF). This differs from the getTextColor(int, int,
        // long) overload, which returns a Bundle.
        return 0xffffffff;
    }

    /**
     * 加载壁纸前获取文字颜色
     *
     * @param width     Requested width of the returned bitmap
     * @param height    Requested height of the returned bitmap
     * @param whichWall Which of the user's wallpapers to read
     * @return Bundle
     */
    default Bundle getTextColor(int width, int height, long whichWall) {
        // Defaults to null, so callers must check it before reading color data from the Bundle.
        return null;
    }

    /**
     * 文字是否是黑色，返回ture是黑色文字，返回false是白色文字；一般用于状态栏颜色的获取
     *
     * @return true显示纯黑色图标文字，false显示白色图标文字
     */
    default boolean isTextColorBlack(Context context) {
        // Defaults to false, meaning white status bar icons and text.
        return false;
    }

    /**
     * 获取裁减壁纸大小
     *
     * @param bitmap 要裁剪的图片
     * @return 裁剪后图片
     */
    default Bitmap cropBitmap(Bitmap bitmap) {
        // Defaults to null rather than the input bitmap, so callers must keep the original bitmap
        // when null comes back.
        return null;
    }

    /**
     * AOSP lancuher default, start wallpaper here to make rendering faster
     *
     * @param context context
     */
    default void startWallpaper(Context context) {
    }

    /**
     * 获取成品水印Bitmap
     *
     * @param bitmap wallpaper bitmap
     * @return bitmap
     */
    default Bitmap getWaterMarkBitmap(Bitmap bitmap) {
        // Defaults to null rather than the input bitmap.
        return null;
    }


    /**
     * 设置壁纸偏移量
     *
     * @param mWallpaperOffset wallpaper offset
     */
    default void setWallpaperOffset(float mWallpaperOffset) {
    }

    /**
     * 是否为有效的动态壁纸组件
     *
     * @return true 动态壁纸，false 非动态壁纸
     */
    default boolean isValidLiveWallpaperComponent(WallpaperInfo wallpaperInfo) {
        // Defaults to false for every WallpaperInfo, including null.
        return false;
    }


    /**
     * 文字是否是黑色
     *
     * @return true 黑色文字
     */
    default boolean isTextBlack() {
        // Defaults to false, the same default as isTextColorBlack.
        return false;
    }

    /**
     * 获得壁纸类型
     *
     * @return 类型
     */
    default int getWallpaperType() {
        return 0;
    }

    /**
     * 获取Wallpaper Dim mask的相关颜色
     *
     * @return true使用壁纸的透明度
     */
    default boolean isWallpaperDimAmountEnabled() {
        // Defaults to false, so the wallpaper dim amount is not used.
        return false;
    }

    /**
     * 更新壁纸的dim值
     */
    default void updateDimAmount() {
    }

    /**
     * 点击修改壁纸按钮，请求壁纸更新
     */
    default void handleWallpaperOrModeChange() {
    }

    /**
     * 旋转时加载壁纸
     */
    default void loadWallPaperForRotation() {
    }

    /**
     * 旋转屏幕，由于水印都重新加载过，在该方法中，先对壁纸加遮罩，然后在加载水印
     *
     * @param context context
     * @param result  result
     */
    default void tryUpdateWallpaperWithMask(Context context, Bitmap result) {

    }

    /**
     * 获取壁纸颜色，根据相关算法，判断是浅色壁纸还是深色壁纸
     *
     * @return 颜色值
     */
    default int getWallpaperColor() {
        // Defaults to 0; implementations decide whether the wallpaper is light or dark.
        return 0;
    }

    /**
     * 是否是有效的Wallpaper
     *
     * @return 返回壁纸分辨率
     */
    default int isInDrawingCycleWallpaperRange() {
        // Returns an int, not a boolean, and defaults to 0.
        return 0;
    }

    /**
     * 获取wallpaper的初始坐标点
     *
     * @param context context
     */
    default void getWallpaperStartingPoint(Context context) {
    }

    /**
     * 生产力桌面专用，不会对原bitmap进行回收
     *
     * @return Optional bitmap
     */
    default Optional<Bitmap> getBitmapForProductivityDesktop(Bitmap bitmap, Point point) {
        // Defaults to empty. The passed bitmap must not be recycled here.
        return Optional.empty();
    }

    /**
     * 获得桌面使用的壁纸bitmap
     *
     * @param context     上下文
     * @param isFoldModel 是否是折叠模式
     * @return Bitmap
     */
    default Optional<Bitmap> getBitmapForDesktop(Context context, boolean isFoldModel) {
        // Every Optional<Bitmap> getter defaults to Optional.empty(), so callers test isPresent()
        // rather than null.
        return Optional.empty();
    }

    /**
     * 获取未缩放的壁纸bitmap
     *
     * @param context context
     * @return Bitmap
     */
    default Optional<Bitmap> getNoScaleBitmap(Context context, boolean isDockBlurCrop) {
        return Optional.empty();
    }

    /**
     * Wallpaper 缩小并且高斯模糊后的bitmap
     *
     * @return bitmap
     */
    default Optional<Bitmap> getDockBlurWallpaperBitmap() {
        return Optional.empty();
    }

    /**
     * spc中需要的壁纸，结果使用后要清除，否则会耗内存
     *
     * @param context 上下文
     * @return bitmap
     */
    default Optional<Bitmap> getBitmap(Context context) {
        // The returned bitmap must be cleared after use to limit memory use.
        return Optional.empty();
    }

    /**
     * 壁纸创建缩放壁纸后的高斯模糊所需要的bitmap
     */
    default Optional<Bitmap> createScaleWallpaperForBlur() {
        return Optional.empty();
    }

    /**
     * 获取高斯模糊弹窗的背景
     *
     * @param radius 模糊半径
     * @param color  颜色
     * @param ratio  壁纸模糊的系数
     * @return Bitmap
     */
    default Drawable getPopupBlurBg(float radius, int color, float ratio) {
        // Defaults to a null drawable, so callers need their own popup background.
        return null;
    }

    /**
     * 获取壁纸的bitmap
     *
     * @param context   上下文
     * @param isRefresh 是否是刷新的Bitmap
     * @return Bitmap
     */
    default Optional<Bitmap> getBitmap(Context context, boolean isRefresh) {
        // Overload of getBitmap(Context) with a refresh flag; it also defaults to empty.
        return Optional.empty();
    }

    /**
     * 清除生产力桌面Dock专用的Wallpaper缓存
     */
    default void clearDockWallpaper() {
    }

    /**
     * 清除生产力桌面使用的Blur Bitmap
     */
    default void clearBlurBitmap() {
    }

    /**
     * 清除wallpaper缓存
     */
    default void clearWallpaper() {
    }

    /**
     * 清除wallpaper缓存
     *
     * @param isCurWallpaper 是否清除当前壁纸
     */
    default void clearWallpaper(boolean isCurWallpaper) {
    }

    /**
     * 是否是分时壁纸
     *
     * @return false 代表不是分时壁纸
     */
    default boolean isSupperWallpaper() {
        // Defaults to false, meaning the wallpaper is not a time-based one.
        return false;
    }

    /**
     * Wallpaper 切换
     *
     * @param isEditMode 是否是编辑模式
     */
    default void onEditModeChange(boolean isEditMode) {
    }

    /**
     * 手动选择的壁纸
     *
     * @param isSelect 是否是当前选择的壁纸
     */
    default void setIsFixedWallpaper(boolean isSelect) {
    }

    /**
     * 是否是手动选择的壁纸
     *
     * @return 返回当前的壁纸是不是手动选择的壁纸
     */
    default boolean isFixedWallpaper() {
        // Defaults to false, and the default setIsFixedWallpaper stores nothing, so this stays
        // false unless both are overridden.
        return false;
    }

    /**
     * 获取壁纸宽度
     *
     * @return wallpaper width
     */
    default int getWallPaperWidth() {
        // Stays 0 even after setWallpaperWidth, because the default setter stores nothing.
        return 0;
    }

    /**
     * 设置壁纸宽度
     */
    default void setWallpaperWidth(int width) {
    }

    /**
     * 获取壁纸的偏移量
     *
     * @return AOSP skew offset
     */
    default float getWallpaperOffset() {
        // Stays 0 even after setWallpaperOffset, because the default setter stores nothing.
        return 0;
    }

    /**
     * 根据主题，判断是否是夜间模式的styles
     *
     * @param context context
     * @return true 夜间模式
     */
    default boolean isInNightMode(Context context) {
        // Defaults to false, meaning day-mode styles.
        return false;
    }

    /**
     * 是否是官方主题
     *
     * @return true 官方主题
     */
    default boolean isOfficialTheme() {
        return false;
    }

    /**
     * 是否是主题设置颜色
     *
     * @return 主题颜色
     */
    default boolean isThemeSetTextColor() {
        return false;
    }

    /**
     * 动态壁纸获取资源，根据壁纸管理类返回的参数，获取对应的预览图
     *
     * @param context       上下文
     * @param wallpaperInfo wallpaperinfo即liveWallPaper，可以根据wallpaperav来获取相关壁纸参数
     * @return 壁纸预览图
     */
    default Bitmap pickValidLiveWpPreview(Context context, WallpaperInfo wallpaperInfo) {
        // Defaults to null, so no preview is picked.
        return null;
    }
}
