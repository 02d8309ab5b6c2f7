/*
 * Loads the lock screen wallpaper for the outer display of a vertical inward folding device, turns
 * its colors into a text color scheme, and builds a small blurred background bitmap from it.
 * loadWallpaper does the work on a background executor: it fetches the bitmap, retrying once after
 * a second, analyses it into mOutsideTextColor and the static black-text flag, builds the blurred
 * capsule bitmap, then pushes the state to the outer launcher view. onWallpaperChange calls
 * recycleOutsideBitmap before reloading. A generation counter guarded by mBlurLock keeps a blur
 * made from an older wallpaper from being stored after that reset. Static flags let other code
 * read the text color choice and whether the outer view is current.
 */
package com.hihonor.android.launcher.wallpaper;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.android.launcher3.util.Executors;
import com.hihonor.android.hwcolorpicker.HwColorPicker;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherWallpaperManager;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.cardstyle.customize.CardCustomizeHelper;
import com.hihonor.android.launcher.cardstyle.utils.BlurUtils;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.outsidelauncher.OutsideImageBlurUtils;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.streetmode.StreetModeReceiver;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.launcher.wallpaper.AnalyseResult;
import com.hihonor.launcher.wallpaper.BitmapResolver;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * foldable device folding launcher screen settings
 * Wallpaper Holder
 */

public class OutsideWallpaperResolver implements WallpaperHolder {
    /**
     * Static and volatile because the loader thread writes it and other threads read it through
     * isOutsideTextBlack. It is true when the text color is opaque black or when the wallpaper
     * type is 1.
     */
    public static volatile boolean sIsOutsideTextBlackColor;
    /**
     * Starts true. It is set false whenever new wallpaper data arrives or is dropped, and it
     * becomes true again only after updateViewState pushes the state while the deco screen is
     * active.
     */
    public static volatile boolean sIsOutsideViewUpdated = true;
    public final Launcher mLauncher;
    public final LauncherWallpaperManager mWallpaperManager;
    /**
     * The default 4 matches the default COLOR_TYPE_FOUR text color chosen for type 4.
     */
    public volatile int mOutsideWallpaperType = 4;
    public TextColor mOutsideTextColor = TextColor.COLOR_TYPE_FOUR;
    public Bitmap mOutsideBitmap = null;
    public Bitmap mOutsideBlurBitmap = null;
    public Bitmap mDefaultBlurBitmap = null;
    /**
     * This class only ever sets it to true, which happens when a load could not produce a capsule
     * blur bitmap.
     */
    public boolean needContinue = false;
    private final Object mBlurLock = new Object();
    /**
     * Incremented by each recycleOutsideBitmap. A blur job records the value when it starts and
     * stores its result only if the value has not changed by the end.
     */
    private volatile int mWallpaperGeneration = 0;

    /**
     * Constructor
     *
     * @param launcher Launcher
     * @param wallpaperManager LauncherWallpaperManager
     */
    public OutsideWallpaperResolver(@NonNull Launcher launcher,
            @NonNull LauncherWallpaperManager wallpaperManager) {
        mLauncher = launcher;
        mWallpaperManager = wallpaperManager;
        // Starts the asynchronous load at once, so the constructor returns before any bitmap or
        // color is ready.
        loadWallpaper();
    }

    @Override
    public void onWallpaperChange() {
        // Recycling first bumps the generation, so a blur still running for the old wallpaper
        // cannot overwrite the state for the new one.
        recycleOutsideBitmap();
        loadWallpaper();
    }

    @Override
    public void clearWallpaper(boolean isWallpaperChange) {
    }

    @Override
    public void loadWallpaper() {
        // On other devices nothing loads, and the bitmaps stay null and the colors keep their
        // defaults.
        if (!FoldableState.isVerticalInwardDevice()) {
            return;
        }
        Executors.BINDER_HELPER_EXECUTOR.submit(() -> {
            // Captured when the task begins and passed to the capsule step, so a recycle during
            // the load voids this run's blur result.
            final int generation = mWallpaperGeneration;
            TraceController.traceBegin("OutsideWallpaperResolver.loadWallpaper");
            boolean isNightMode = WallpaperUtil.isInNightMode(mLauncher);

            Optional<Bitmap> bitmap = WallpaperUtil.getBitmap(mLauncher, WallpaperManager.FLAG_LOCK, isNightMode, true);
            mOutsideBitmap = bitmap.orElse(null);
            // There is exactly one retry. If the bitmap is still null,
            // analyseOutsideWallpaperColor and the capsule step return early, and the previous
            // text color stays in place.
            if (mOutsideBitmap == null || mOutsideBitmap.isRecycled()) {
                try {
                    // Runs on the executor thread, not the caller's, so the one-second wait delays
                    // only this task.
                    TimeUnit.MILLISECONDS.sleep(1000);
                } catch (InterruptedException e) {
                    // The interrupt is logged and swallowed, and the retry then proceeds at once.
                    Logger.info("OutsideWallpaperResolve ", "getCardBlurDrawable sleep interrupted.");
                }
                bitmap = WallpaperUtil.getBitmap(mLauncher, WallpaperManager.FLAG_LOCK, isNightMode, true);
                mOutsideBitmap = bitmap.orElse(null);
            }

            analyseOutsideWallpaperColor(mOutsideBitmap);
            // Marks the outer view stale before the blur and the view push, so readers see false
            // until updateViewState finishes.
            setOutsideViewUpdated(false);
            OutsideImageBlurUtils.setBluredTextBackground(mOutsideBitmap, mLauncher);

            Bitmap outsideCapsuleBitmap = analyseOutsideCapsuleBackground(mOutsideBitmap, generation);
            if (null == outsideCapsuleBitmap || outsideCapsuleBitmap.isRecycled()) {
                needContinue = true;
            }
            TraceController.traceEnd();

            // Runs even when no bitmap or blur was produced, so the outer view is refreshed with
            // whatever state is current.
            updateViewState();
        });
    }

    /**
     * analyse wallpaper and generate the outside text color
     *
     * @param bitmap Bitmap
     */
    public void analyseOutsideWallpaperColor(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The crop is reduced by a factor of 20 before analysis; for example, a 1080x2340 crop is
        // analysed as 54x117.
        Bitmap cropBitmap = WallpaperUtil.cropBitmap(bitmap);
        Optional<AnalyseResult> result = resolveScaledBitmap(cropBitmap, 20);
        if (!result.isPresent()) {
            Logger.warn("OutsideWallpaperResolve loadOutsideWallpaper result is null");
            return;
        }
        AnalyseResult analyseResult = result.get();
        Logger.info("OutsideWallpaperResolve  analyses result:" + analyseResult.toString());
        // Sets mOutsideTextColor from the wallpaper type. The type is then computed again from the
        // same result for the field below.
        generateOutsideTextColorInfo(analyseResult, cropBitmap);

        mOutsideWallpaperType = analyseResult.calculateWallpaperType();
        // Type 1 counts as black even when the color picker path picked a dark tinted color
        // instead of pure black.
        sIsOutsideTextBlackColor = (mOutsideTextColor.getTextColor() == 0xff000000
                || mOutsideWallpaperType == 1);

        Logger.info("OutsideWallpaperResolve  analyseWallpaperColor mOutsideWallpaperType :"
                + mOutsideWallpaperType + " ; mOutsideTextColor : " + mOutsideTextColor
                + " ; sIsOutsideTextBlackColor : " + sIsOutsideTextBlackColor);
    }

    /**
     * get OutsideViewUpdated
     *
     * @return sIsOutsideViewUpdated
     */
    public static boolean isOutsideViewUpdated() {
        return sIsOutsideViewUpdated;
    }

    /**
     * set OutsideViewUpdated
     *
     * @param isOutsideViewUpdated IsOutsideViewUpdated
     */
    public static void setOutsideViewUpdated(boolean isOutsideViewUpdated) {
        OutsideWallpaperResolver.sIsOutsideViewUpdated = isOutsideViewUpdated;
    }

    /**
     * Uses the current generation, so its result is stored unless a recycle happens while the blur
     * runs.
     */
    public final Bitmap analyseOutsideCapsuleBackground(Bitmap bitmap) {
        return analyseOutsideCapsuleBackground(bitmap, mWallpaperGeneration);
    }

    private Bitmap analyseOutsideCapsuleBackground(Bitmap bitmap, int generation) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // A cached blur that is still live is returned without new work. A blur is built only when
        // the cache is empty or recycled.
        Bitmap blurBitmap = mOutsideBlurBitmap;
        if (blurBitmap == null || blurBitmap.isRecycled()) {
            // Downscales the wallpaper to about 5%, blurs it with radius 105 in dark mode or 104
            // otherwise, and getBlurWallpaperBitmap then doubles its size.
            Bitmap scaledOutsideWallpaperBitmap = getScaledOutsideWallpaperBitmap(bitmap);
            blurBitmap = getBlurWallpaperBitmap(scaledOutsideWallpaperBitmap,
                105, 104);
            // The lock makes the generation check and the store atomic with respect to
            // recycleOutsideBitmap. The caller still gets the fresh blur even when it is not
            // cached.
            synchronized (mBlurLock) {
                if (generation == mWallpaperGeneration) {
                    mOutsideBlurBitmap = blurBitmap;
                }
            }
            Logger.info("OutsideWallpaperResolve ", "getOutsideBlurBitmap mOutsideBitmap");
        }
        return blurBitmap;
    }

    public final void updateViewState() {
        // When the deco screen is not active the outer view is not touched, and the updated flag
        // stays false.
        if (!FoldDeviceManager.isFoldDeviceDecoScreen()) {
            Logger.info("OutsideWallpaperResolve ", "Is not in DecoScreen, updateOutsideViewState is false!");
            setOutsideViewUpdated(false);
            return;
        }
        Logger.info("OutsideWallpaperResolve ", "updateOutsideViewState!");
        OutsideLauncherManager.getInstance().updateOutsideViewState();
        setOutsideViewUpdated(true);
    }

    public final void generateOutsideTextColorInfo(AnalyseResult result, Bitmap bitmap) {
        int wallpaperType = result.calculateWallpaperType();
        Logger.info("OutsideWallpaperResolve ", "generateOutsideTextColorInfo wallpaperType=" + wallpaperType);
        // Type 1 gets a color-picker tint, or pure black when the picker is off. Types 2, 3 and 5
        // get their matching presets, and every other type, 4 included, gets COLOR_TYPE_FOUR.
        switch (wallpaperType) {
            case 1:
                if (HwColorPicker.isEnable()) {
                    Map<HwColorPicker.ResultType, Integer> colorMap = HwColorPicker.processBitmap(bitmap);
                    int darkColor = colorMap.get(HwColorPicker.ResultType.DomainDarkC);
                    // Keeps the hue of the picker's dominant dark color and sets saturation to 0.6
                    // and brightness to 0.2, which gives a dark tint.
                    int lightHsv = adjustOutsideColorHsv(darkColor, 0.6f, 0.2f);
                    Logger.info("OutsideWallpaperResolve ", "WALLPAPER_TYPE_ONE, darkColor is : "
                            + Integer.toHexString(lightHsv));
                    mOutsideTextColor = new TextColor(lightHsv);
                } else {
                    mOutsideTextColor = TextColor.COLOR_TYPE_ONE;
                }
                break;
            case 2:
                mOutsideTextColor = TextColor.COLOR_TYPE_TWO;
                break;
            case 3:
                mOutsideTextColor = TextColor.COLOR_TYPE_THREE;
                break;
            case 5:
                mOutsideTextColor = TextColor.COLOR_TYPE_FIVE;
                break;
            default:
                // 白色方案（默认为白色文字+阴影） 其他情况
                mOutsideTextColor = TextColor.COLOR_TYPE_FOUR;
        }
        Logger.info("OutsideWallpaperResolve ", "generateOutsideTextColorInfo textColor:" + mOutsideTextColor);
    }

    /**
     * Converts the color to HSV, replaces the saturation unless it is zero so gray stays gray,
     * always replaces the value, and converts back to an opaque color. For example, gray
     * 0xff808080 with value 0.2 keeps saturation 0 and becomes 0xff333333.
     */
    public final int adjustOutsideColorHsv(int color, float saturation, float value) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if (Float.compare(hsv[1], 0) != 0) { // do not adjust if gray
            hsv[1] = saturation;
        }
        hsv[2] = value;
        return Color.HSVToColor(hsv);
    }

    /**
     * The field is public and can be set to null from outside, so a null falls back to the default
     * white scheme.
     */
    public TextColor getOutsideTextColor() {
        TextColor result = mOutsideTextColor;
        if (result == null) {
            Logger.warn("OutsideWallpaperResolve ", "mOutsideTextColor is null");
            result = TextColor.COLOR_TYPE_FOUR;
        }
        return result;
    }

    public static boolean isOutsideTextBlack() {
        return sIsOutsideTextBlackColor;
    }

    /**
     * A scale of 1 or less analyses the bitmap as given. Larger scales use integer division of
     * both sides, and any exception from the analyser becomes an empty Optional.
     */
    public static Optional<AnalyseResult> resolveScaledBitmap(Bitmap bitmap, int scale) {
        if (bitmap == null) {
            return Optional.empty();
        }

        Bitmap scaledBitmap = bitmap;
        if (scale > 1) {
            int width = scaledBitmap.getWidth();
            int height = scaledBitmap.getHeight();
            scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, width / scale, height / scale, true);
        }

        AnalyseResult result;
        try {
            result = BitmapResolver.analyse(scaledBitmap);
        } catch (Exception e) {
            Logger.warn("OutsideWallpaperResolve ", "resolve bitmap occurs exception");
            result = null;
        }
        return Optional.ofNullable(result);
    }

    /**
     * Returns null when the input is null, the version check fails, or the blur yields no
     * drawable. Otherwise the blur radius depends on dark mode, and the result is enlarged
     * twofold.
     */
    public final Bitmap getBlurWallpaperBitmap(Bitmap bitmap, int blurRadiusDark, int blurRadiusLight) {
        if (bitmap == null || !VersionUtil.ATLEAST_KITKAT) {
            return null;
        }
        BitmapDrawable blurDrawable;
        if (CardCustomizeHelper.isDarkModeStatus()) {
            blurDrawable = BlurUtils.blurStyleBitmap(mLauncher, bitmap, blurRadiusDark);
        } else {
            blurDrawable = BlurUtils.blurStyleBitmap(mLauncher, bitmap, blurRadiusLight);
        }
        if (blurDrawable == null) {
            return null;
        }
        Bitmap resultBitmap = blurDrawable.getBitmap();
        if (resultBitmap != null) {
            resultBitmap = resizeImage(resultBitmap);
        }
        return resultBitmap;
    }

    /**
     * Scales both sides by 2 with filtering; for example, a 54x54 blur becomes 108x108.
     */
    public final Bitmap resizeImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 计算缩放比例
        float scaleWidth = 2;
        float scaleHeight = 2;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Returns the bitmap that follow the specific proportion changes
     *
     * @param wallpaperBitmap Bitmap
     * @return Returns the bitmap that follow the specific proportion changes
     */
    @SuppressLint("AvoidMax/Min")
    public final Bitmap getScaledOutsideWallpaperBitmap(Bitmap wallpaperBitmap) {
        if (wallpaperBitmap == null || wallpaperBitmap.isRecycled()) {
            return null;
        }

        // Unfiltered downscale to 5% of each side, which is enough for a source that will be
        // blurred.
        float proportion = 0.05f;
        Bitmap imageBitmap =
                Bitmap.createScaledBitmap(wallpaperBitmap, (int) (wallpaperBitmap.getWidth() * proportion),
                        (int) (wallpaperBitmap.getHeight() * proportion), false);
        if (imageBitmap == null || imageBitmap.isRecycled()) {
            return null;
        }
        // Both target sides come from the source width, so the canvas drawn below is square.
        int width = (int) Math.ceil(wallpaperBitmap.getWidth() * proportion);
        int height = (int) Math.ceil(wallpaperBitmap.getWidth() * proportion);

        Logger.info("OutsideWallpaperResolve ",
                " getScaledWallpaperBitmap: width = " + imageBitmap.getWidth() + " height = "
                        + imageBitmap.getHeight());
        int imageBgWidth = imageBitmap.getWidth();
        int imageBgHeight = imageBitmap.getHeight();

        // The offset stays zero in street mode or when there is no launcher. Otherwise the
        // launcher's wallpaper offset picks which window of the downscaled image is copied.
        float[] wallpaperOffset = new float[] { 0f, 0f };
        if (!StreetModeReceiver.isStreetModeOn() && mLauncher != null) {
            wallpaperOffset = mLauncher.getWallpaperOffset();
        }

        // ARGB_4444 keeps the small intermediate cheap and has lower color precision than
        // ARGB_8888.
        Bitmap adjustedImageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        int w = adjustedImageBitmap.getWidth();
        int h = adjustedImageBitmap.getHeight();
        // The shift is the spare source length times the offset. For example, a source 117 high, a
        // window 54 high and offset 0.5 give a shift of 31.5, so rows 31 to 85 are copied. When
        // the window is not smaller than the source, the shift is 0.
        float deltaWidth = w < imageBgWidth ? (imageBgWidth - w) * wallpaperOffset[0] : 0;
        float deltaHeight = h < imageBgHeight ? (imageBgHeight - h) * wallpaperOffset[1] : 0;
        int right = Math.min((int) (w + deltaWidth), imageBgWidth);
        int bottom = Math.min((int) (h + deltaHeight), imageBgHeight);
        Rect dstRect = new Rect(0, 0, w, h);
        Rect srcRect = new Rect((int) deltaWidth, (int) deltaHeight, right, bottom);
        Canvas canvas = new Canvas(adjustedImageBitmap);
        canvas.drawBitmap(imageBitmap, srcRect, dstRect, null);

        return adjustedImageBitmap;
    }

    /**
     * Drops the references without recycling them. It bumps the generation under the lock so a
     * blur still in flight is not cached, and it marks the outer view stale.
     */
    public final void recycleOutsideBitmap() {
        Logger.info("OutsideWallpaperResolve ", "recycleOutsideBitmap");
        mOutsideBitmap = null;
        synchronized (mBlurLock) {
            mWallpaperGeneration++;
            mOutsideBlurBitmap = null;
        }
        setOutsideViewUpdated(false);
    }
}
