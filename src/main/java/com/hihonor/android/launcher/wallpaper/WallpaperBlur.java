/*
 * Builds and caches reduced wallpaper bitmaps for blur effects. One is a single 5% copy that
 * createScaleWallpaperForBlur rebuilds lazily. The others are blurred portrait and landscape dock
 * backgrounds kept in the shared DockBlurWallpaperBitmap instance. Wallpaper changes only mark the
 * cache dirty or schedule a rebuild on the binder helper executor; in main display mode the dock
 * rebuild is deferred to clearDockWallpaper. The dock getters return whatever is stored and start
 * an async load when it is missing, so an early call can return empty. loadProductivityWallpaper
 * makes both dock orientations from one mutable copy, then refreshes the dock view on the UI
 * thread.
 */
package com.hihonor.android.launcher.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.android.launcher3.util.Executors;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cardstyle.customize.CardCustomizeHelper;
import com.hihonor.android.launcher.cardstyle.utils.BlurUtils;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.productivity.utilities.ProductivityBackgroundUtilities;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.io.ResourceUtil;

import java.util.Optional;

/**
 * WallpaperBlur
 */
public class WallpaperBlur implements WallpaperHolder {
    public final Context mContext;

    /**
     * Instance from getInstance that holds the portrait and landscape dock bitmaps and the loading
     * flag that stops async loads from stacking up.
     */
    public DockBlurWallpaperBitmap mDockBlurWallpaperBitmap;
    /**
     * Cached 5% downscale returned by createScaleWallpaperForBlur, rebuilt when the dirty flag is
     * set or the bitmap is not legal.
     */
    public Bitmap mScaleWallpaperForBlur;
    /**
     * Set by clearWallpaper and onWallpaperChange; only createScaleWallpaperForBlur resets it,
     * just before it reloads.
     */
    public boolean mIsWallpaperDirty = false;

    /**
     * Set in main display mode in place of an immediate rebuild; clearDockWallpaper consumes it
     * once.
     */
    public boolean mIsNeedClearDockWallpaper = false;

    /**
     * WallpaperBlur Constructor
     *
     * @param context context
     */
    public WallpaperBlur(@NonNull Context context) {
        mContext = context;
        mDockBlurWallpaperBitmap = DockBlurWallpaperBitmap.getInstance();
    }

    /**
     * isForce is ignored and no bitmap is freed; the next createScaleWallpaperForBlur call
     * rebuilds the cache.
     */
    @Override
    public void clearWallpaper(boolean isForce) {
        mIsWallpaperDirty = true;
    }

    /**
     * Nothing is preloaded: the scaled bitmap is built on demand and the dock bitmaps through the
     * async loaders.
     */
    @Override
    public void loadWallpaper() {
    }

    /**
     * clearDockWallpaper
     */
    public void clearDockWallpaper() {
        // The flag is reset first, so repeated calls do nothing until onWallpaperChange sets it
        // again.
        if (mIsNeedClearDockWallpaper) {
            mIsNeedClearDockWallpaper = false;
            if (mDockBlurWallpaperBitmap != null) {
                mDockBlurWallpaperBitmap.clearDockBlurWallpaperBitmap();
            }
            ProductivityBackgroundUtilities.refreshDockViewBackground(false);
        }
    }

    @Override
    public void onWallpaperChange() {
        mIsWallpaperDirty = true;
        // In main display mode the dock bitmaps are only flagged for clearing; otherwise they are
        // rebuilt off the caller's thread with isForceUpdate true, so the dock view refreshes
        // afterwards.
        if (FoldDeviceManager.isMainDisplayMode()) {
            Logger.info("displayMode is Main ");
            mIsNeedClearDockWallpaper = true;
        } else {
            Executors.BINDER_HELPER_EXECUTOR.execute(() -> {
                TraceController.traceBegin("WallpaperBlur.onWallpaperChange");
                loadProductivityWallpaper(true);
                TraceController.traceEnd();
            });
        }
    }

    /**
     * createScaleWallpaperForBlur
     *
     * @return Optional<Bitmap>
     */
    public synchronized Optional<Bitmap> createScaleWallpaperForBlur() {
        // Returns before it touches the cache or the dirty flag, so a pending rebuild is kept for
        // a later call.
        if (FoldDeviceManager.isFoldable() && HwFoldScreenManagerEx.getDisplayMode() == 0) {
            Logger.err("WallpaperBlur ", "createScaleWallpaperForBlur display mode is unknown");
            return Optional.empty();
        }
        // The dirty flag is cleared before loading, so if the load fails, later calls return the
        // previous cached bitmap as long as it is still legal.
        if (mIsWallpaperDirty || !GraphicUtil.isBitmapLegal(mScaleWallpaperForBlur)) {
            mIsWallpaperDirty = false;
            TraceController.traceBegin("createScaleWallpaperForBlur");
            Optional<Bitmap> optionalBitmap;
            // Vertical inward foldables read the wallpaper through the launcher with the current
            // night-mode state; other devices use the desktop bitmap.
            if (FoldableState.isVerticalInwardDevice()) {
                boolean isNightMode = WallpaperUtil.isInNightMode(Launcher.getLauncher());
                optionalBitmap = WallpaperUtil.getBitmap(Launcher.getLauncher(), 1, isNightMode,
                        true);
            } else {
                optionalBitmap = WallpaperUtil.getBitmapForDesktop(mContext, true);
            }
            TraceController.traceEnd();
            if (optionalBitmap.isPresent()) {
                Bitmap wallpaper = optionalBitmap.get();
                if (wallpaper.isRecycled()) {
                    Logger.info("wallpaper is null when createScaleWallpaperForBlur");
                    return Optional.empty();
                }
                // Scaling works on a mutable copy, which is recycled afterwards; the source bitmap
                // is left alone.
                Bitmap wallpaperBitmapCopy = wallpaper.copy(wallpaper.getConfig(), true);
                // Truncation to int: 1080x2400 gives 54x120, and a side shorter than 20 pixels
                // gives 0.
                int width = (int) (wallpaperBitmapCopy.getWidth() * 0.05F);
                int height = (int) (wallpaperBitmapCopy.getHeight() * 0.05F);

                Logger.info("WallpaperBlur ",
                        " createScaleWallpaperForBlur: width = " + wallpaperBitmapCopy.getWidth()
                                + " height = " + wallpaperBitmapCopy.getHeight()
                                + " isPad: " + Utilities.isPad()
                                + " isLandscape: " + ResourceUtil.isLandscape(mContext));
                // createScaledBitmap rejects a zero size, so this case returns empty instead.
                if (width == 0 || height == 0) {
                    return Optional.empty();
                }
                // filter is false, so pixels are sampled without bilinear smoothing.
                mScaleWallpaperForBlur = Bitmap.createScaledBitmap(wallpaperBitmapCopy, width, height, false);
                if (!wallpaperBitmapCopy.isRecycled()) {
                    wallpaperBitmapCopy.recycle();
                }
            } else {
                Logger.info("wallpaper is null when createScaleWallpaperForBlur");
                return Optional.empty();
            }
        }
        return Optional.ofNullable(mScaleWallpaperForBlur);
    }

    /**
     * getDockBlurWallpaperBitmap
     *
     * @return Optional<Bitmap>
     */
    public Optional<Bitmap> getDockBlurWallpaperBitmap() {
        // The orientation of the stored context's configuration picks which stored bitmap to
        // return.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return getDockBlurWallpaperBitmapLand();
        }
        return getDockBlurWallpaperBitmapPort();
    }

    /**
     * The stored value is read again after the load may have been scheduled, but the load runs
     * asynchronously, so a first call usually returns empty.
     */
    public final Optional<Bitmap> getDockBlurWallpaperBitmapLand() {
        Bitmap dockBlurWallpaperBitmap = mDockBlurWallpaperBitmap.getDockBlurWallpaperBitmapLand();
        if (!GraphicUtil.isBitmapLegal(dockBlurWallpaperBitmap)
                && !mDockBlurWallpaperBitmap.getDockBlurWallpaperBitmapLoading()) {
            loadDockBlurWallpaperBitmapAsync();
        }
        return Optional.ofNullable(mDockBlurWallpaperBitmap.getDockBlurWallpaperBitmapLand());
    }

    /**
     * Same as the landscape variant, using the portrait slot.
     */
    public final Optional<Bitmap> getDockBlurWallpaperBitmapPort() {
        Bitmap dockBlurWallpaperBitmap = mDockBlurWallpaperBitmap.getDockBlurWallpaperBitmapPort();
        if (!GraphicUtil.isBitmapLegal(dockBlurWallpaperBitmap)
                && !mDockBlurWallpaperBitmap.getDockBlurWallpaperBitmapLoading()) {
            loadDockBlurWallpaperBitmapAsync();
        }
        return Optional.ofNullable(mDockBlurWallpaperBitmap.getDockBlurWallpaperBitmapPort());
    }

    /**
     * The loading flag is set on the calling thread before submitting, so getter calls made before
     * the worker runs do not queue a second load. It is cleared on the worker once
     * loadProductivityWallpaper returns.
     */
    public final void loadDockBlurWallpaperBitmapAsync() {
        mDockBlurWallpaperBitmap.setDockBlurWallpaperBitmapLoading(true);
        Executors.BINDER_HELPER_EXECUTOR.execute(() -> {
            TraceController.traceBegin("loadDockBlurWallpaperBitmapAsync");
            Logger.info("WallpaperBlur ", "loadDockBlurWallpaperBitmapAsync");
            loadProductivityWallpaper(true);
            mDockBlurWallpaperBitmap.setDockBlurWallpaperBitmapLoading(false);
            TraceController.traceEnd();
        });
    }

    /**
     * Returns early without changing the stored bitmaps when the productivity dock is off, a live
     * wallpaper is set (WallpaperInfo is non-null), or the wallpaper bitmap is not legal.
     */
    public final void loadProductivityWallpaper(boolean isForceUpdate) {
        if (!Settings.isProductivityDockEnable()) {
            return;
        }
        Logger.info("WallpaperBlur ", "loadProductivityWallpaper isForceUpdate = " + isForceUpdate);
        WallpaperInfo info = WallpaperManager.getInstance(mContext).getWallpaperInfo();
        if (info != null) {
            Logger.info("WallpaperBlur  isLiveWallpaper, return");
            return;
        }
        Bitmap wallpaperBitmap = WallpaperUtil.getBitmap(mContext).orElse(null);
        if (!GraphicUtil.isBitmapLegal(wallpaperBitmap)) {
            Logger.warn("WallpaperBlur  wallpaper is illegal when loadProductivityWallpaper");
            return;
        }
        // One mutable copy feeds both orientations and is recycled only after both have been
        // created.
        Bitmap wallpaperBitmapCopy = wallpaperBitmap.copy(wallpaperBitmap.getConfig(), true);
        // Ordering the sides makes portrait (min, max) and landscape (max, min) whatever the
        // current orientation; a 2400x1080 screen gives 1080x2400 and 2400x1080.
        Point screenSize = LayoutUtil.getScreenSize(mContext, true, true, false);
        int screenMax = Math.max(screenSize.x, screenSize.y);
        int screenMin = Math.min(screenSize.x, screenSize.y);

        Optional<Bitmap> portBitmap = createDockBlurWallpaperBitmap(wallpaperBitmapCopy,
                new Point(screenMin, screenMax));
        // A failed creation stores null, so the next getter call sees an illegal bitmap and may
        // start another load.
        mDockBlurWallpaperBitmap.setDockBlurWallpaperBitmapPort(portBitmap.orElse(null));
        Optional<Bitmap> landBitmap = createDockBlurWallpaperBitmap(wallpaperBitmapCopy,
                new Point(screenMax, screenMin));
        mDockBlurWallpaperBitmap.setDockBlurWallpaperBitmapLand(landBitmap.orElse(null));
        if (wallpaperBitmapCopy != null && !wallpaperBitmapCopy.isRecycled()) {
            wallpaperBitmapCopy.recycle();
        }
        // This usually runs on the executor, so the dock refresh is posted to the UI thread, and
        // only when forced and a launcher exists.
        Launcher launcher = Launcher.getLauncher();
        if (isForceUpdate && launcher != null) {
            launcher.runOnUiThread(() -> {
                ProductivityBackgroundUtilities.refreshDockViewBackground(false);
            });
        }
    }

    /**
     * Fits the wallpaper to the target size, stretches it if it still differs, shrinks it to 5%,
     * and blurs it with a style chosen by dark mode.
     */
    public final Optional<Bitmap> createDockBlurWallpaperBitmap(Bitmap bitmap, Point defaultScreenSize) {
        Optional<Bitmap> rotateBitmap = WallpaperUtil.getBitmapForProductivityDesktop(bitmap, defaultScreenSize);
        Bitmap wallpaperBitmap = rotateBitmap.orElse(null);
        if (!GraphicUtil.isBitmapLegal(wallpaperBitmap)) {
            return Optional.empty();
        }

        int wallpaperWidth = wallpaperBitmap.getWidth();
        int wallpaperHeight = wallpaperBitmap.getHeight();
        if (wallpaperWidth == 0 || wallpaperHeight == 0) {
            Logger.err("WallpaperBlur " + " createDockBlurWallpaperBitmap wallpaper exception width = "
                    + wallpaperWidth + " height = " + wallpaperHeight);
            return Optional.empty();
        }

        // x and y are scaled separately, so aspect ratio is not kept: 1200x2400 to 1080x2400 uses
        // sx 0.9 and sy 1.0.
        if (wallpaperWidth != defaultScreenSize.x || wallpaperHeight != defaultScreenSize.y) {
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale((float) defaultScreenSize.x / wallpaperWidth,
                    (float) defaultScreenSize.y / wallpaperHeight);
            wallpaperBitmap = Bitmap.createBitmap(wallpaperBitmap, 0, 0, wallpaperWidth, wallpaperHeight, scaleMatrix,
                    true);
        }
        wallpaperWidth = wallpaperBitmap.getWidth();
        wallpaperHeight = wallpaperBitmap.getHeight();
        Matrix scaleMatrix = new Matrix();
        // With filtering on, a 1080x2400 bitmap becomes 54x120 before blurring.
        scaleMatrix.postScale(0.05F, 0.05F);
        Bitmap scaleWallpaper = Bitmap.createBitmap(wallpaperBitmap, 0, 0, wallpaperWidth, wallpaperHeight,
                scaleMatrix, true);
        BitmapDrawable dockBlurWallpaperBitmap = null;
        if (scaleWallpaper != null) {
            // The blur style depends on the dark-mode state at build time, so the stored bitmaps
            // keep that style until they are rebuilt.
            if (CardCustomizeHelper.isDarkModeStatus()) {
                dockBlurWallpaperBitmap = BlurUtils.blurStyleBitmap(mContext, scaleWallpaper,
                        105);
            } else {
                dockBlurWallpaperBitmap = BlurUtils.blurStyleBitmap(mContext, scaleWallpaper,
                        104);
            }
        }
        // Empty when the blur returns no drawable, or a drawable with no bitmap.
        if (dockBlurWallpaperBitmap != null && dockBlurWallpaperBitmap.getBitmap() != null) {
            return Optional.ofNullable(dockBlurWallpaperBitmap.getBitmap());
        }
        return Optional.empty();
    }
}
