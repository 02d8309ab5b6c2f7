/*
 * Exposes the launcher's wallpaper features to plugins through ILauncherWallpaper. Instance
 * operations go through the LauncherWallpaperManager of the current Launcher, fetched anew by
 * getWallpaperManager, and return a neutral default when none is available. The remaining methods
 * call static helpers in WallpaperUtil, HnWallpaperMask, PopupBlurBgHelper, WallpaperResolver and
 * ResUtils directly. getTextColor(int, int, long) packs the current TextColor's color and shadow
 * values into a Bundle under the KEY_ strings.
 */
package com.hihonor.android.plugin.service.wallpaper;

import android.app.WallpaperInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherWallpaperManager;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.popup.PopupBlurBgHelper;
import com.hihonor.android.launcher.utils.HnWallpaperMask;
import com.hihonor.android.launcher.wallpaper.TextColor;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.android.launcher.wallpaper.WallpaperUtil;
import com.hihonor.plugin.launcher.wallpaper.ILauncherWallpaper;

import java.util.Optional;

/**
 * launcherWallpaper接口实现类
 *
 */
public class LauncherWallpaperImpl implements ILauncherWallpaper {
    /**
     * Bundle key for the main text color, stored as an int by getTextColor(int, int, long). A
     * reader must use the same strings, so these values form a contract with callers.
     */
    public String KEY_TEXT_COLOR = "TEXT_COLOR";

    /**
     * Bundle key for the shadow blur radius, stored as a float.
     */
    public String KEY_SHADOW_RADIUS = "KEY_SHADOW_RADIUS";

    /**
     * Bundle key for the shadow color, stored as an int.
     */
    public String KEY_SHADOW_COLOR = "KEY_SHADOW_COLOR";

    /**
     * Bundle key for the horizontal shadow offset, stored as a float.
     */
    public String KEY_SHADOW_DX = "KEY_SHADOW_DX";

    /**
     * Bundle key for the vertical shadow offset, stored as a float.
     */
    public String KEY_SHADOW_DY = "KEY_SHADOW_DY";

    /**
     * Returns null when no Launcher instance exists, so each caller here checks the result before
     * use instead of caching it. The lookup runs anew on each call so it follows the current
     * Launcher.
     */
    public final LauncherWallpaperManager getWallpaperManager() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return null;
        }
        return launcher.getLauncherWallpaperManager();
    }

    @Override
    public void loadWallPaperForRotation() {
        LauncherWallpaperManager wallpaperManager = getWallpaperManager();
        if (wallpaperManager == null) {
            return;
        }
        wallpaperManager.loadWallPaperForRotation();
    }

    @Override
    public void clearWallpaper() {
        LauncherWallpaperManager wallpaperManager = getWallpaperManager();
        if (wallpaperManager == null) {
            return;
        }
        wallpaperManager.clearWallpaper();
    }

    @Override
    public void clearWallpaper(boolean clearCache) {
        LauncherWallpaperManager wallpaperManager = getWallpaperManager();
        if (wallpaperManager == null) {
            return;
        }
        // The clearCache flag is passed through unchanged. The no-argument overload above leaves
        // that choice to the manager.
        wallpaperManager.clearWallpaper(clearCache);
    }

    @Override
    public boolean isLiveWallpaper() {
        LauncherWallpaperManager wallpaperManager = getWallpaperManager();
        if (wallpaperManager == null) {
            // Without a manager the wallpaper is reported as not live, the same false fallback
            // used by isSupperWallpaper.
            return false;
        }
        return wallpaperManager.isLiveWallpaper();
    }

    @Override
    public boolean isSupperWallpaper() {
        LauncherWallpaperManager wallpaperManager = getWallpaperManager();
        if (wallpaperManager == null) {
            return false;
        }
        return wallpaperManager.isSupperWallpaper();
    }

    @Override
    public void handleWallpaperOrModeChange() {
        LauncherWallpaperManager wallpaperManager = getWallpaperManager();
        if (wallpaperManager == null) {
            return;
        }
        wallpaperManager.handleWallpaperOrModeChange();
    }

    @Override
    public void clearBlurBitmap() {
        LauncherWallpaperManager wallpaperManager = getWallpaperManager();
        if (wallpaperManager == null) {
            return;
        }
        wallpaperManager.clearBlurBitmap();
    }

    @Override
    public void clearDockWallpaper() {
        LauncherWallpaperManager wallpaperManager = getWallpaperManager();
        if (wallpaperManager == null) {
            return;
        }
        wallpaperManager.clearDockWallpaper();
    }

    @Override
    public int isInDrawingCycleWallpaperRange() {
        LauncherWallpaperManager wallpaperManager = getWallpaperManager();
        if (wallpaperManager == null) {
            // Zero is the fallback for this int result, as it is for getWallpaperType. The meaning
            // of other values is up to the manager.
            return 0;
        }
        return wallpaperManager.isInDrawingCycleWallpaperRange();
    }

    @Override
    public Optional<Bitmap> createScaleWallpaperForBlur() {
        LauncherWallpaperManager wallpaperManager = getWallpaperManager();
        if (wallpaperManager == null) {
            // Returning an empty Optional rather than null keeps the no-manager case consistent
            // with the Optional the manager itself returns.
            return Optional.empty();
        }
        return wallpaperManager.createScaleWallpaperForBlur();
    }

    @Override
    public Optional<Bitmap> getDockBlurWallpaperBitmap() {
        LauncherWallpaperManager wallpaperManager = getWallpaperManager();
        if (wallpaperManager == null) {
            return Optional.empty();
        }
        return wallpaperManager.getDockBlurWallpaperBitmap();
    }

    @Override
    public float getWallpaperOffset() {
        LauncherWallpaperManager wallpaperManager = getWallpaperManager();
        if (wallpaperManager == null) {
            // A missing manager reads as offset 0, and setWallpaperOffset drops the value. So in
            // that state, setting 0.5f and then reading returns 0.
            return 0;
        }
        return wallpaperManager.getWallpaperOffset();
    }

    @Override
    public void setWallpaperOffset(float wallpaperOffset) {
        LauncherWallpaperManager wallpaperManager = getWallpaperManager();
        if (wallpaperManager == null) {
            return;
        }
        wallpaperManager.setWallpaperOffset(wallpaperOffset);
    }

    @Override
    public void onEditModeChange(boolean isEdit) {
        LauncherWallpaperManager wallpaperManager = getWallpaperManager();
        if (wallpaperManager == null) {
            return;
        }
        // isEdit is forwarded as given. When no manager exists, an edit-mode change is dropped,
        // not queued for later.
        wallpaperManager.onEditModeChange(isEdit);
    }

    @Override
    public int getWallpaperType() {
        LauncherWallpaperManager wallpaperManager = getWallpaperManager();
        if (wallpaperManager == null) {
            return 0;
        }
        return wallpaperManager.getWallpaperType();
    }

    @Override
    public int getWallpaperColor() {
        // This method and the static-helper calls that follow, through getWaterMarkBitmap, make no
        // Launcher lookup, so the null-manager fallback does not apply to them.
        return HnWallpaperMask.getWallpaperColor();
    }

    @Override
    public void tryUpdateWallpaperWithMask(Context context, Bitmap bitmap) {
        HnWallpaperMask.tryUpdateWallpaperWithMask(context, bitmap);
    }

    @Override
    public Drawable getPopupBlurBg(float radius, int color, float blurScale) {
        // radius, color and blurScale go to PopupBlurBgHelper unchanged, and the returned Drawable
        // is whatever that helper builds.
        return PopupBlurBgHelper.getPopupBlurBg(radius, color, blurScale);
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

    @Override
    public Optional<Bitmap> getBitmapForDesktop(Context context, boolean forBlurBg) {
        return WallpaperUtil.getBitmapForDesktop(context, forBlurBg);
    }

    @Override
    public Optional<Bitmap> getBitmap(Context context) {
        return WallpaperUtil.getBitmap(context);
    }

    @Override
    public Optional<Bitmap> getBitmap(Context context, boolean forBlurBg) {
        return WallpaperUtil.getBitmap(context, forBlurBg);
    }

    @Override
    public Optional<Bitmap> getNoScaleBitmap(Context context, boolean forBlurBg) {
        return WallpaperUtil.getNoScaleBitmap(context, forBlurBg);
    }

    @Override
    public boolean isFixedWallpaper() {
        return WallpaperUtil.isFixedWallpaper();
    }

    @Override
    public void setIsFixedWallpaper(boolean isFixedWallpaper) {
        WallpaperUtil.setIsFixedWallpaper(isFixedWallpaper);
    }

    @Override
    public Bitmap pickValidLiveWpPreview(Context context, WallpaperInfo wallpaperInfo) {
        return WallpaperUtil.pickValidLiveWpPreview(context, wallpaperInfo);
    }

    @Override
    public boolean isOfficialTheme() {
        return WallpaperUtil.isOfficialTheme();
    }

    @Override
    public boolean isValidLiveWallpaperComponent(WallpaperInfo wallpaperInfo) {
        return WallpaperUtil.isValidLiveWallpaperComponent(wallpaperInfo);
    }

    @Override
    public void setWallpaperWidth(int wallpaperWidth) {
        WallpaperUtil.setWallpaperWidth(wallpaperWidth);
    }

    @Override
    public int getWallPaperWidth() {
        return WallpaperUtil.getWallPaperWidth();
    }

    @Override
    public Optional<Bitmap> getBitmapForProductivityDesktop(Bitmap original, Point point) {
        return WallpaperUtil.getBitmapForProductivityDesktop(original, point);
    }

    /**
     * This query takes a Context and goes through WallpaperUtil, while isTextBlack below uses
     * WallpaperResolver with no argument. The two are answered by different helpers.
     */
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
    public Bitmap cropBitmap(Bitmap source) {
        return WallpaperUtil.cropBitmap(source);
    }

    @Override
    public Bitmap getWaterMarkBitmap(Bitmap source) {
        return WallpaperUtil.getWaterMarkBitmap(source);
    }

    @Override
    public int getTextColor() {
        Launcher launcher = Launcher.getLauncher();
        // Each link of the chain from Launcher to manager to TextColor is checked. A gap at any
        // point yields Color.BLACK, so this overload always returns a color int.
        if (launcher == null || launcher.getLauncherWallpaperManager() == null
                || launcher.getLauncherWallpaperManager().getTextColor() == null) {
            return Color.BLACK;
        }
        return launcher.getLauncherWallpaperManager().getTextColor().getTextColor();
    }

    @Override
    public Bundle getTextColor(int width, int height, long systemTime) {
        Launcher launcher = Launcher.getLauncher();
        // Unlike the int overload, a missing Launcher, manager or TextColor yields null rather
        // than a default, so callers must null-check the Bundle.
        if (launcher == null || launcher.getLauncherWallpaperManager() == null) {
            return null;
        }
        TextColor textColor = launcher.getLauncherWallpaperManager().getTextColor();
        if (textColor == null) {
            return null;
        }
        // A fresh Bundle on each call holds a snapshot: the text and shadow colors as ints, and
        // the shadow offsets and radius as floats.
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TEXT_COLOR, textColor.getTextColor());
        bundle.putInt(KEY_SHADOW_COLOR, textColor.getShadowColor());
        bundle.putFloat(KEY_SHADOW_DX, textColor.getShadowDx());
        bundle.putFloat(KEY_SHADOW_DY, textColor.getShadowDy());
        bundle.putFloat(KEY_SHADOW_RADIUS, textColor.getShadowRadius());
        return bundle;
    }

    @Override
    public boolean isTextBlack() {
        return WallpaperResolver.isTextBlack();
    }

    @Override
    public boolean isThemeSetTextColor() {
        // ResUtils receives the current Launcher as its context, read at call time.
        return ResUtils.isThemeSetTextColor(Launcher.getLauncher());
    }
}
