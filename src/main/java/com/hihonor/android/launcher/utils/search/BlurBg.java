/*
 * Produces small bitmaps used as blurred backgrounds. The constructor records the real screen size
 * only for a Launcher or StreetModeLauncher context. getScaledWallpaperBitmap gets a wallpaper
 * bitmap from getWallpaperInfo, which picks a live-wallpaper screenshot or the launcher's scaled
 * wallpaper and falls back to a screenshot when that bitmap fails the card check. It then copies a
 * window-shaped region at the current wallpaper offsets into a bitmap scaled by mScale. The other
 * methods build plain-color or style-blurred fallbacks and rotate bitmaps.
 */
package com.hihonor.android.launcher.utils.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.hihonor.android.app.HwWallpaperManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.cardstyle.customize.CardCustomizeHelper;
import com.hihonor.android.launcher.cardstyle.utils.BlurUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.streetmode.StreetModeLauncher;
import com.hihonor.android.launcher.streetmode.StreetModeReceiver;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.wallpaper.WallpaperUtil;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * BlurBg
 *
 */
public class BlurBg {
    /**
     * At most one of mLauncher and mStreetModeLauncher is set by the constructor.
     */
    public Launcher mLauncher;
    public StreetModeLauncher mStreetModeLauncher;
    public int mWindowHeight;
    public int mWindowWidth;
    /**
     * Fraction of the window size used for the output; 0.05 turns a 1080x2340 window into a 54x117
     * bitmap.
     */
    public float mScale;
    private static final float DEFAULT_WALLPAPER_SCALE = 0.05f;

    public BlurBg(Context context) {
        if (context instanceof Launcher) {
            mLauncher = (Launcher) context;
        } else if (context instanceof StreetModeLauncher) {
            mStreetModeLauncher = (StreetModeLauncher) context;
        } else {
            // Any other context leaves both launchers null and every size at 0.
            return;
        }
        Point realScreenSize = CellNumCalculator.getScreenSize(context, false, true);
        mWindowWidth = realScreenSize.x;
        mWindowHeight = realScreenSize.y;
        mScale = DEFAULT_WALLPAPER_SCALE;
        Logger.info("Launcher.BlurBg", " BlurBg width = " + mWindowWidth + ", height = " + mWindowHeight);
    }

    /**
     * Get Scaled WallpaperBitmap
     *
     * @return bitmap
     */
    @SuppressLint("AvoidMax/Min")
    public Bitmap getScaledWallpaperBitmap() {
        Optional<Bitmap> bitmapOutOptional = getWallpaperInfo();
        if (!bitmapOutOptional.isPresent()) {
            return null;
        }
        // Rounds up, so any window dimension above 0 gives at least one pixel.
        int bgWidth = (int) Math.ceil(mWindowWidth * mScale);
        int bgHeight = (int) Math.ceil(mWindowHeight * mScale);
        Bitmap wallpaperBitmap = bitmapOutOptional.get();

        Logger.info("Launcher.BlurBg", " getScaledWallpaperBitmap: width = " + wallpaperBitmap.getWidth()
                + " height = " + wallpaperBitmap.getHeight() + " isPad: " + Utilities.isPad() + " isLandscape: "
                + ResourceUtil.isLandscape(mLauncher));
        int bitmapWidth = wallpaperBitmap.getWidth();
        int bitmapHeight = wallpaperBitmap.getHeight();
        if (Utilities.isPurePad() && WallpaperUtil.isFixedWallpaper()) {
            if (bitmapWidth > bitmapHeight && bgWidth > 0) {
                // Crops a landscape wallpaper to the window's aspect ratio at full resolution: a
                // 2000x1200 bitmap with a 100x50 target gives margin (1200 - 1000) / 2 = 100 and a
                // 2000x1000 crop. A negative margin falls through to the general path.
                int margin = (bitmapHeight - (bitmapWidth * bgHeight / bgWidth)) / 2;
                if (margin >= 0) {
                    // crop fixed wallpaper to the window's aspect ratio.
                    Bitmap bitmap = Bitmap.createBitmap(wallpaperBitmap, 0, margin, bitmapWidth,
                            bitmapHeight - (margin * 2));
                    if (bitmap != null) {
                        Logger.info("Launcher.BlurBg",
                                "getScaledWallpaperBitmap cropBitmap width : " + bitmap.getWidth() + ", height : "
                                + bitmap.getHeight());
                    }
                    return bitmap;
                }
            }
        }

        // Stays {0, 0} in street mode or without a Launcher, so the region is taken from the
        // top-left corner.
        float[] wallpaperOffsets = new float[] {0, 0};
        if (!StreetModeReceiver.isStreetModeOn()) {
            if (mLauncher != null) {
                wallpaperOffsets = mLauncher.getWallpaperOffset();
            }
        }

        Bitmap bitmapOut;
        // A landscape phone gets a portrait-shaped output with width and height swapped, a
        // vertical inward foldable gets the full wallpaper size, and other devices get the scaled
        // window size.
        if (DisplayRotationListener.isLandscape() && !Utilities.isPadOrFullScreen() && bgWidth > bgHeight) {
            bitmapOut = Bitmap.createBitmap(bgHeight, bgWidth, Bitmap.Config.ARGB_4444);
        } else {
            if (FoldableState.isVerticalInwardDevice()) {
                bitmapOut = Bitmap.createBitmap(
                        bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
            } else {
                bitmapOut = Bitmap.createBitmap(
                        bgWidth, bgHeight, Bitmap.Config.ARGB_4444);
            }
        }
        int currentWidth = bitmapOut.getWidth();
        int currentHeight = bitmapOut.getHeight();

        // Offset is the wallpaper offset fraction times the spare width: a 300-pixel-wide
        // wallpaper, a 54-pixel output and offset 0.5 give 123.
        float offsetX = currentWidth < bitmapWidth ? wallpaperOffsets[0] * (bitmapWidth - currentWidth) : 0;
        float offsetY = currentHeight < bitmapHeight ? wallpaperOffsets[1] * (bitmapHeight - currentHeight) : 0;

        // Clamped so the source region never extends past the wallpaper.
        int right = Math.min((int) (offsetX + currentWidth), bitmapWidth);
        int bottom = Math.min((int) (offsetY + currentHeight), bitmapHeight);

        Rect src = new Rect((int) offsetX, (int) offsetY, right, bottom);
        Rect dst = new Rect(0, 0, currentWidth, currentHeight);
        Canvas canvas = new Canvas(bitmapOut);
        // Scales the source region onto the whole output, stretching it when the wallpaper is
        // smaller than the output.
        canvas.drawBitmap(wallpaperBitmap, src, dst, null);
        return bitmapOut;
    }

    /**
     * Get a dark or bright Bitmap drawable
     *
     * @param isSearchPage is SearchPage
     * @return bitmap
     */
    public Bitmap getBitmapForDevicesNotSupportBlur(boolean isSearchPage) {
        // Solid-color fallback at 10% of the window size, using the drawer color for the search
        // page and the workspace color otherwise.
        int bitmapWidth = (int) Math.ceil(mWindowWidth * 0.1f);
        int bitmapHeight = (int) Math.ceil(mWindowHeight * 0.1f);
        Bitmap mScreenBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
        mScreenBitmap
                .eraseColor(isSearchPage ? LauncherApplication.getActiveInstance().getApplicationContext().getColor(
                        R.color.bg_drawer) : LauncherApplication.getActiveInstance().getApplicationContext().getColor(
                        R.color.hw_launcher_workspace_bg));
        return mScreenBitmap;
    }

    /**
     * Passes a blank bitmap at 10% of the window size to BlurUtils.blurStyleBitmap with a style
     * chosen by dark mode, and returns null when that helper returns null.
     */
    public Bitmap getDefaultBlurBitmap() {
        int bitmapWidth = (int) Math.ceil(mWindowWidth * 0.1f);
        int bitmapHeight = (int) Math.ceil(mWindowHeight * 0.1f);
        Bitmap mScreenBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
        BitmapDrawable bitmapDrawable;
        if (CardCustomizeHelper.isDarkModeStatus()) {
            bitmapDrawable = BlurUtils.blurStyleBitmap(mLauncher, mScreenBitmap, 105);
        } else {
            bitmapDrawable = BlurUtils.blurStyleBitmap(mLauncher, mScreenBitmap, 104);
        }
        if (bitmapDrawable != null) {
            return bitmapDrawable.getBitmap();
        }
        return null;
    }

    /**
     * According to the angle, Rotate the image
     *
     * @param bitmap Bitmap
     * @param rotate rotate
     * @return bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotate) {
        // Returns a new bitmap drawn through the rotation matrix without filtering; at 90 degrees
        // its width and height are swapped.
        if (bitmap == null) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(rotate);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight,
                matrix, false);
        return bitmap;
    }

    /**
     * Screenshot of the live wallpaper at mScale; an IllegalArgumentException yields an empty
     * Optional.
     */
    public final Optional<Bitmap> getLiveWallpaperSnapshot() {
        Optional<Bitmap> bitmapOutOptional = Optional.empty();
        Logger.info("Launcher.BlurBg", "getLiveWallpaperSnapshot");
        try {
            bitmapOutOptional = Optional.ofNullable(HwWallpaperManagerEx.screenshotLiveWallpaper(mScale,
                    Bitmap.Config.ARGB_8888));
        } catch (IllegalArgumentException e) {
            Logger.info("Launcher.BlurBggetWallpaperInfo "
                    + "HnWallpaperManagerEx.screenshotLiveWallpaper failed");
        }
        return bitmapOutOptional;
    }

    /**
     * Returns false for a null or empty Optional, otherwise the helper's check result;
     * getWallpaperInfo keeps the bitmap when this is true and falls back when it is false.
     */
    public final boolean isWallpaperBitmapInvalid(Optional<Bitmap> wallpaperBitmap) {
        if (wallpaperBitmap == null || !wallpaperBitmap.isPresent()) {
            Logger.info("Launcher.BlurBg", " isSuperWallpaperBitmapInvalid: wallpaper bitmap is null.");
            return false;
        }
        return CardBlurBackgroundUpdateHelper.instance().checkCardBitmapInvalid(wallpaperBitmap.get());
    }

    @NotNull
    public final Optional<Bitmap> getWallpaperInfo() {
        Optional<Bitmap> bitmapOutOptional = Optional.empty();
        // In this branch the live-wallpaper screenshot is the only source.
        if (!CardBlurBackgroundUpdateHelper.instance().nonThirdLiveWallpaper()) {
            bitmapOutOptional = getLiveWallpaperSnapshot();
        } else {
            Launcher launcher = Launcher.getLauncher();
            // The street-mode launcher's wallpaper manager takes precedence while street mode is
            // on.
            if (StreetModeReceiver.isStreetModeOn() && mStreetModeLauncher != null
                && mStreetModeLauncher.getLauncherWallpaperManager() != null) {
                bitmapOutOptional = mStreetModeLauncher.getLauncherWallpaperManager()
                        .createScaleWallpaperForBlur();
            } else if (launcher != null && launcher.getLauncherWallpaperManager() != null) {
                bitmapOutOptional = launcher.getLauncherWallpaperManager().createScaleWallpaperForBlur();
            }

            if (isWallpaperBitmapInvalid(bitmapOutOptional)) {
                bitmapOutOptional.ifPresent(bitmap -> Logger.info("Launcher.BlurBg",
                        " get super or dynamic wallpaper bitmap succeed,width=" + bitmap.getWidth()
                                + ",height=" + bitmap.getHeight()));
            } else {
                if (launcher != null) {
                    // Clears the launcher's wallpaper bitmap before trying the screenshot
                    // fallback.
                    launcher.clearWallpaperBitmap();
                }
                // On a foldable reporting display mode 0, no screenshot is attempted and an empty
                // result is returned.
                boolean folderScreenAndInvertedMode = FoldDeviceManager.isFoldable() &&
                        HwFoldScreenManagerEx.getDisplayMode() == 0;
                if (folderScreenAndInvertedMode) {
                    Logger.err("Launcher.BlurBg", "getWallpaperInfo display mode is unknown");
                    return Optional.empty();
                }
                bitmapOutOptional = getLiveWallpaperSnapshot();
            }
        }
        return bitmapOutOptional;
    }
}
