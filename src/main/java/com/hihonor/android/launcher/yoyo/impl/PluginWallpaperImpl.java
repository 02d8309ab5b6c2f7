/*
 * Exposes wallpaper operations to plugins. These cover reading the wallpaper as bitmaps; querying
 * night mode, text colour, official theme and fixed-wallpaper state; choosing live wallpaper
 * previews; adjusting dim amount and width; and building blurred backgrounds. Most methods pass
 * their arguments straight to a static WallpaperUtil or PopupBlurBgHelper call, and only the two
 * blur-bitmap methods build a WallpaperBlur object. The class has no fields, so the
 * fixed-wallpaper status and wallpaper width set here live in WallpaperUtil and are read back
 * through the matching getters.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.app.WallpaperInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.pdk.interf.IWallpaper;
import com.hihonor.android.launcher.popup.PopupBlurBgHelper;
import com.hihonor.android.launcher.wallpaper.WallpaperBlur;
import com.hihonor.android.launcher.wallpaper.WallpaperUtil;

import java.util.Optional;

/**
 * WallpaperImpl
 *
 */
public class PluginWallpaperImpl implements IWallpaper{

    /**
     * All three arguments go to PopupBlurBgHelper unchanged; note that isFolder is an int, not a
     * boolean.
     */
    @Override
    public Drawable getPopupBlurBg(float screenHeight, int isFolder, float splitTopGap) {
        return PopupBlurBgHelper.getPopupBlurBg(screenHeight, isFolder, splitTopGap);
    }

    @Override
    public void startWallpaper(Context context) {
        WallpaperUtil.startWallpaper(context);
    }

    @Override
    public boolean isInNightMode(Context context) {
        return WallpaperUtil.isInNightMode(context);
    }

    @Override
    public void getWallpaperStartingPoint(Context context) {
        WallpaperUtil.getWallpaperStartingPoint(context);
    }

    /**
     * The bitmap getters return Optional, so callers must handle an empty value; the needScale and
     * isFixed flags are passed straight to WallpaperUtil.
     */
    @Override
    public Optional<Bitmap> getBitmapForDesktop(Context context, boolean needScale) {
        return WallpaperUtil.getBitmapForDesktop(context, needScale);
    }

    @Override
    public Optional<Bitmap> getBitmap(Context context) {
        return WallpaperUtil.getBitmap(context);
    }

    @Override
    public Optional<Bitmap> getBitmap(Context context, boolean needScale) {
        return WallpaperUtil.getBitmap(context, needScale);
    }

    @Override
    public Optional<Bitmap> getNoScaleBitmap(Context context, boolean isFixed) {
        return WallpaperUtil.getNoScaleBitmap(context, isFixed);
    }

    @Override
    public boolean isFixedWallpaper() {
        return WallpaperUtil.isFixedWallpaper();
    }

    /**
     * Sets the state that isFixedWallpaper reads back; both are held by WallpaperUtil rather than
     * by this class.
     */
    @Override
    public void setIsFixedWallpaper(boolean status) {
        WallpaperUtil.setIsFixedWallpaper(status);
    }

    @Override
    public void updateBubbleTextsColor(Context context) {
        WallpaperUtil.updateBubbleTextsColor(context);
    }

    /**
     * Returns a plain Bitmap rather than an Optional, as cropBitmap and getWaterMarkBitmap also
     * do.
     */
    @Override
    public Bitmap pickValidLiveWpPreview(Context context, WallpaperInfo info) {
        return WallpaperUtil.pickValidLiveWpPreview(context, info);
    }

    @Override
    public boolean isOfficialTheme() {
        return WallpaperUtil.isOfficialTheme();
    }

    @Override
    public boolean isValidLiveWallpaperComponent(WallpaperInfo wpInfo) {
        return WallpaperUtil.isValidLiveWallpaperComponent(wpInfo);
    }

    /**
     * Paired with getWallPaperWidth; the stored width lives in WallpaperUtil.
     */
    @Override
    public void setWallpaperWidth(int width) {
        WallpaperUtil.setWallpaperWidth(width);
    }

    @Override
    public int getWallPaperWidth() {
        return WallpaperUtil.getWallPaperWidth();
    }

    @Override
    public Optional<Bitmap> getBitmapForProductivityDesktop(Bitmap bitmap, Point screenSize) {
        return WallpaperUtil.getBitmapForProductivityDesktop(bitmap, screenSize);
    }

    @Override
    public boolean isTextColorBlack(Context context) {
        return WallpaperUtil.isTextColorBlack(context);
    }

    @Override
    public boolean isWallpaperDimAmountEnabled() {
        return WallpaperUtil.isWallpaperDimAmountEnabled();
    }

    @Override
    public void updateDimAmount() {
        WallpaperUtil.updateDimAmount();
    }

    @Override
    public Bitmap cropBitmap(Bitmap origin) {
        return WallpaperUtil.cropBitmap(origin);
    }

    @Override
    public Bitmap getWaterMarkBitmap(Bitmap wbm) {
        return WallpaperUtil.getWaterMarkBitmap(wbm);
    }

    /**
     * Builds a new WallpaperBlur from the Launcher's application context on each call, so a
     * Launcher must exist: if Launcher.getLauncher() returns null, this line throws
     * NullPointerException.
     */
    @Override
    public Optional<Bitmap> createScaleWallpaperForBlur() {
        return new WallpaperBlur(Launcher.getLauncher().getApplicationContext()).createScaleWallpaperForBlur();
    }

    /**
     * Uses the same per-call WallpaperBlur construction and the same Launcher requirement as
     * createScaleWallpaperForBlur, returning the dock's blurred bitmap as an Optional.
     */
    @Override
    public Optional<Bitmap> getDockBlurWallpaperBitmap() {
        return new WallpaperBlur(Launcher.getLauncher().getApplicationContext()).getDockBlurWallpaperBitmap();
    }

}
