/*
 * Derives the launcher's text colors from the current wallpaper. Each load runs on the binder
 * helper executor. It fetches the wallpaper bitmap, and refreshWallpaperInfo records whether a
 * live wallpaper is set and whether the static image is fixed or scrolls. analyseWallpaperColor
 * then shrinks the bitmap, classifies it into a wallpaper type, picks a main and a
 * partial-inverted TextColor, writes the result to secure settings and posts a UI refresh.
 * Instance fields written on the executor are read later by the getTextColor methods. The static
 * flags sIsBlackColor and sIsInEditMode drive isTextBlack.
 */
package com.hihonor.android.launcher.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.android.launcher3.util.Executors;
import com.hihonor.android.hwcolorpicker.HwColorPicker;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherWallpaperManager;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.drawer.GuideFlipperView;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.launcher.wallpaper.AnalyseResult;
import com.hihonor.launcher.wallpaper.BitmapResolver;

import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import kotlin.Pair;

public class WallpaperResolver implements WallpaperHolder {
    public final Launcher mLauncher;
    public final WallpaperManager mWallpaperService;
    public final LauncherWallpaperManager mWallpaperManager;
    public final TextColor mEditModelColor = TextColor.EDIT_MODE_COLOR;
    public final TextColor mLiveWallpaperColor = TextColor.LIVE_WALLPAPER_COLOR;
    /**
     * Set in refreshWallpaperInfo to whether WallpaperManager reports a WallpaperInfo, because a
     * non-null info means a live wallpaper service is running.
     */
    public volatile boolean mIsLiveWallpaper = false;
    // 是否使用了预览壁纸计算了默认的color
    public boolean mIsUsePreviewWallpaper = false;
    /**
     * Type code returned by AnalyseResult.calculateWallpaperType. The initial 4 falls in the
     * default branch of generateTextColorInfo, which matches the initial COLOR_TYPE_FOUR text
     * color. Types 1 and 3 trigger partial inversion analysis.
     */
    public volatile int mWallpaperType = 4;
    public TextColor mTextColor = TextColor.COLOR_TYPE_FOUR;
    /**
     * Color returned for grid cells listed in mPartialSet. Only wallpaper types 1 and 3 assign it,
     * so other types leave the previous value in place.
     */
    public TextColor mPartialInvertedColor = TextColor.COLOR_TYPE_ONE_PARTIAL;
    /**
     * Holds (x, y) cell positions whose text needs the inverted color. It stays null until the
     * first partial analysis, and resolveWallpaperForPartial replaces it as a whole.
     */
    public Set<Pair<Integer, Integer>> mPartialSet;
    public volatile boolean mIsSupperWallpaper = false;
    /**
     * Read through isTextBlack. It is written by generateTextColorInfo,
     * setDefaultLiveWallpaperColor and setTextBlack.
     */
    public static volatile boolean sIsBlackColor = false;
    public static volatile boolean sIsInEditMode = false;

    /**
     * 的构造方法{@code WallpaperResolver}.
     *
     * @param launcher 启动器
     * @param wallpaperManager 墙纸管理器
     */
    public WallpaperResolver(@NonNull Launcher launcher,
                             @NonNull LauncherWallpaperManager wallpaperManager) {
        mLauncher = launcher;
        mWallpaperManager = wallpaperManager;
        mWallpaperService = WallpaperManager.getInstance(mLauncher);
        // The load is asynchronous and skips the starting point computation, so the fields keep
        // their defaults until the executor task has run.
        loadWallpaper(false);
    }

    @Override
    public void clearWallpaper(boolean isRotated) {
        // do nothing
    }

    @Override
    public void onWallpaperChange() {
        // 壁纸发生改变表示不允许局部比对
        if (mPartialSet != null) {
            mPartialSet.clear();
        }
        loadWallpaper();
    }

    /**
     * Unlike the no-argument overload, this overload passes needStartingPoint through and does not
     * schedule the card stack refresh.
     */
    public final void loadWallpaper(boolean needStartingPoint) {
        Executors.BINDER_HELPER_EXECUTOR.submit(() -> {
            TraceController.traceBegin("refreshWallpaperInfo");
            Bitmap bitmap;
            // On vertical inward foldables the bitmap comes from the getBitmap overload that also
            // takes the night mode state.
            if (FoldableState.isVerticalInwardDevice()) {
                boolean isInNightMode = WallpaperUtil.isInNightMode(mLauncher);
                bitmap = WallpaperUtil.getBitmap(
                        mLauncher, 1, isInNightMode, true).orElse(null);
            } else {
                bitmap = WallpaperUtil.getBitmap(mLauncher, true).orElse(null);
            }
            refreshWallpaperInfo(mLauncher, bitmap, needStartingPoint);
            TraceController.traceEnd();
            Logger.info("WallpaperResolver ", "loadWallpaper has params isLiveWallpaper:"
                    + mIsLiveWallpaper);
            // For a live wallpaper, refreshWallpaperInfo has already set the colors through
            // executeLiveWallpaperColor. Analysing the regular bitmap here would overwrite them.
            if (mIsLiveWallpaper) {
                Logger.info("WallpaperResolver  live wallpaper color:" + mTextColor);
                return;
            }
            TraceController.traceBegin("analyseWallpaperColor");
            analyseWallpaperColor(bitmap);
            TraceController.traceEnd();
        });
    }

    @Override
    public final void loadWallpaper() {
        Executors.BINDER_HELPER_EXECUTOR.submit(() -> {
            TraceController.traceBegin("WallpaperResolver.loadWallpaper");
            Bitmap bitmap;
            if (FoldableState.isVerticalInwardDevice()) {
                boolean isInNightMode = WallpaperUtil.isInNightMode(mLauncher);
                bitmap = WallpaperUtil.getBitmap(
                        mLauncher, 1, isInNightMode, true).orElse(null);
            } else {
                bitmap = WallpaperUtil.getBitmap(mLauncher, true).orElse(null);
            }
            refreshWallpaperInfo(mLauncher, bitmap);
            Logger.info("WallpaperResolver ", "loadWallpaper no params isLiveWallpaper:"
                    + mIsLiveWallpaper);
            // Runs before the live wallpaper check, so the card blur refresh is scheduled for live
            // and static wallpapers alike.
            changeCardStackWallpaper();
            TraceController.traceEnd();
            if (mIsLiveWallpaper) {
                Logger.info("WallpaperResolver  live wallpaper color:" + mTextColor);
                return;
            }
            analyseWallpaperColor(bitmap);
        });
    }

    /**
     * changeCardStackWallpaper.
     */
    public void changeCardStackWallpaper() {
        // The Handler posts to the Looper of the calling thread. After one second the card blur
        // update is handed back to the binder helper executor.
        new Handler().postDelayed(
                () -> Executors.BINDER_HELPER_EXECUTOR.execute(() -> {
                    Logger.info("WallpaperResolver ", "changeCardStackWallpaper execute");
                    CardBlurBackgroundUpdateHelper.instance().initSnapShotLiveWallpaper();
                    CardBlurBackgroundUpdateHelper.instance().onWallpaperChanged();
                }), 1000L);
    }

    /**
     * 分析壁纸颜色并更新文字颜色
     *
     * @param input input
     */
    public final void analyseWallpaperColor(Bitmap input) {
        // The cropped bitmap is used both for classification and for the partial inversion map, so
        // both work on the same region.
        Bitmap bitmap = WallpaperUtil.cropBitmap(input);
        // 缩小倍数
        final int scaleNumber = 20;
        // Both sides are divided by 20 with integer division, so a 1080x2400 crop is analysed at
        // 54x120.
        Optional<AnalyseResult> analyseResult = resolveScaledBitmap(bitmap, scaleNumber);
        // A null bitmap or a failed analysis ends here and leaves the earlier colors, type and
        // settings unchanged.
        if (!analyseResult.isPresent()) {
            Logger.warn("WallpaperResolver loadWallpaper result is null");
            return;
        }
        AnalyseResult result = analyseResult.get();
        Logger.info("WallpaperResolver  analyses result:" + result.toString());
        generateTextColorInfo(result, bitmap);
        saveWallpaperInfo();
        if (mWallpaperType == 1
            || mWallpaperType == 3) {
            // Partial inversion runs only after mTextColor is final, because the map is computed
            // against that color.
            resolveWallpaperForPartial(bitmap);
        }
        // The UI refresh comes last so that views read the new colors and the new black flag.
        updateViewState();
    }

    /**
     * 获取壁纸类型
     *
     * @param bitmap bitmap
     * @param i i
     * @return return
     */
    public final Optional<AnalyseResult> resolveScaledBitmap(Bitmap bitmap, int i) {
        // A null bitmap gives an empty result instead of an exception.
        if (bitmap == null) {
            return Optional.empty();
        }
        Bitmap actualSrc = bitmap;
        // A factor of 1 or less analyses the bitmap at full size.
        if (i > 1) {
            int width = actualSrc.getWidth();
            int height = actualSrc.getHeight();
            width /= i;
            height /= i;
            actualSrc = Bitmap.createScaledBitmap(actualSrc, width, height, true);
        }

        AnalyseResult analysedResult = null;
        // Any exception from the analysis is logged and becomes an empty Optional.
        try {
            analysedResult = BitmapResolver.analyse(actualSrc);
        } catch (Exception e) {
            Logger.warn("WallpaperResolver ", "resolve bitmap occurs exception");
        }
        return Optional.ofNullable(analysedResult);
    }

    public final void saveWallpaperInfo() {
        // Stores 1 for black text and 2 otherwise. isTextBlack returns false in edit mode, so a
        // save made during edit mode stores 2.
        Settings.Secure.putInt(mLauncher.getContentResolver(), "launcher_background_color", isTextBlack() ? 1 : 2);
        Settings.Secure.putString(mLauncher.getContentResolver(), "launcher_text_color", mTextColor.toString());
        Logger.info("WallpaperResolver  " + "wallpaperType:" + mWallpaperType
            + " textColor:" + mTextColor);
    }

    /**
     * resolveWallpaper.
     *
     * @param wallpaper wallpaper
     */
    public final void resolveWallpaperForPartial(Bitmap wallpaper) {
        if (wallpaper == null) {
            Logger.warn("WallpaperResolver  resolve wallpaper is null");
            return;
        }
        Logger.info("WallpaperResolver  resolve wallpaper for partial color inverted");
        // If the analysis throws, mPartialSet keeps its previous contents, which are empty when
        // the load came from onWallpaperChange.
        try {
            // 局部颜色反转要该方法对壁纸进行解析
            mPartialSet = BitmapResolver.resolvePartialInvertedMap(
                wallpaper, mTextColor.getTextColor());
            Logger.info("WallpaperResolver  need inverted color area:" + mPartialSet);
        } catch (Exception e) {
            Logger.err("WallpaperResolver ", "resolveWallpaper occurs exception");
        }
    }

    public final void generateTextColorInfo(AnalyseResult result, Bitmap bitmap) {
        // Each type sets mTextColor. Only types 3 and 1 also set mPartialInvertedColor.
        int bitmapType = result.calculateWallpaperType();
        switch (bitmapType) {
            case 3:
                mTextColor = TextColor.COLOR_TYPE_THREE;
                mPartialInvertedColor = TextColor.COLOR_TYPE_THREE_PARTIAL;
                break;
            case 2:
                mTextColor = TextColor.COLOR_TYPE_TWO;
                break;
            case 1:
                getTextColorForWallpaperTypeOne(bitmap);
                break;
            case 5:
                mTextColor = TextColor.COLOR_TYPE_FIVE;
                break;
            default:
                mTextColor = TextColor.COLOR_TYPE_FOUR;
                break;
        }
        // The type is stored only after the colors, because getTextColor(x, y, container) uses
        // both together.
        mWallpaperType = bitmapType;
        // Type 1 counts as black even when the picker produces a tinted dark color that is not
        // exactly Color.BLACK.
        sIsBlackColor = ((mTextColor.getTextColor() == Color.BLACK)
                || mWallpaperType == 1);

        //保存字体黑白色
        WallpaperUtil.setIsWallpaperTextColorBlack(sIsBlackColor);
        // 开启壁纸蒙层时的字体颜色
        if (WallpaperUtil.isWallpaperDimAmountEnabled()) {
            // The dim mask can only turn black text white, never white text black.
            sIsBlackColor = sIsBlackColor && !WallpaperUtil.isNeedSetTextColorWhite();
        }
        Logger.info("WallpaperResolver  " + "analyseWallpaperColor mWallpaperType :" + mWallpaperType
            + " ; mTextColor= " + mTextColor);
    }

    /**
     * With the color picker, the dark domain color is forced to saturation 0.6 and value 0.2 for
     * the text. The light domain color is forced to saturation 0.3 and value 0.3 for inverted
     * cells. Without the picker, fixed type one colors are used.
     */
    public final void getTextColorForWallpaperTypeOne(Bitmap bitmap) {
        if (HwColorPicker.isEnable()) {
            HwColorPicker.PickedColor colors = HwColorPicker.processBitmap(bitmap);
            int textColor = adjustColorHsv(colors.get(HwColorPicker.ResultType.DomainDarkC), 0.6f,
                0.2f);
            int invertColor = adjustColorHsv(colors.get(HwColorPicker.ResultType.DomainLight),
                0.3f, 0.3f);
            mTextColor = new TextColor(textColor);
            mPartialInvertedColor = new TextColor(invertColor);
        } else {
            mTextColor = TextColor.COLOR_TYPE_ONE;
            mPartialInvertedColor = TextColor.COLOR_TYPE_ONE_PARTIAL;
        }
    }

    /**
     * Keeps the hue and forces brightness to v. Saturation is set to s only when the source is not
     * gray, so a gray stays gray. For example, pure red (0, 1, 1) with s 0.6 and v 0.2 gives about
     * RGB (51, 20, 20), and a mid gray becomes about (51, 51, 51).
     */
    public final int adjustColorHsv(int src, float s, float v) {
        float[] hsv = new float[3];
        Color.colorToHSV(src, hsv);
        if (Float.compare(hsv[1], 0) != 0) {
            hsv[1] = s;
        }
        hsv[2] = v;
        return Color.HSVToColor(hsv);
    }

    public final void updateViewState() {
        // Posted to the UI thread because color analysis finishes on the executor thread.
        mLauncher.runOnUiThread(() -> {
            mLauncher.getSystemUiController().updateUiState(0,
                WallpaperResolver.isTextBlack());
            WallpaperUtil.updateBubbleTextsColor(mLauncher);
            if (mLauncher.getQuickNaviView() != null) {
                mLauncher.getQuickNaviView().invalidate();
            }
            updateSearchViewTextColor(mLauncher);
        });
    }

    /**
     * A null launcher is ignored. Text colors change only when the search icon is enabled.
     */
    public static void updateSearchViewTextColor(Launcher launcher) {
        if (launcher == null) {
            return;
        }
        if (GlobalSearchUtils.isEnableSearchIcon()) {
            // A drawer launcher whose guide flipper has not been removed updates the flipper's
            // search view. Any other launcher updates the desktop search entry if one exists.
            if (launcher instanceof DrawerLauncher
                && !((DrawerLauncher) launcher).isUserGuideFlipperRemove()) {
                GuideFlipperView flipperView = ((DrawerLauncher) launcher).getDrawerFlipperView();
                if (flipperView != null) {
                    flipperView.updateDrawerSearchViewTextColor();
                }
            } else if (launcher.getDesktopSearchEnter() != null) {
                launcher.getDesktopSearchEnter().changeTextColorIfNeeded();
            }
        }
    }

    public final void refreshWallpaperInfo(Context context, Bitmap bitmap) {
        // This overload always recomputes the wallpaper starting point.
        refreshWallpaperInfo(context, bitmap, true);
    }

    /**
     * refreshWallpaperInfo.
     *
     * @param context context
     * @param bitmap bitmap
     * @param needStartingPoint 要开始点吗
     */
    public final void refreshWallpaperInfo(Context context, Bitmap bitmap, boolean needStartingPoint) {
        if (context == null) {
            return;
        }
        WallpaperInfo wallpaperInfo = mWallpaperService.getWallpaperInfo();
        boolean isLiveWallpaper = wallpaperInfo != null;
        // Must be set before executeLiveWallpaperColor, which reads this field.
        mIsLiveWallpaper = isLiveWallpaper;
        mIsSupperWallpaper = WallpaperUtil.isSupperWallpaper(wallpaperInfo);
        boolean isPad = Utilities.isPad();
        SharedPreferences pref = context.getSharedPreferences("isScrollable", Context.MODE_PRIVATE);
        Display display = ((WindowManager) context.getSystemService(
            Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        int screenWidth = point.x;
        int screenHeight = point.y;
        int maxScreenSide;
        // The long and short screen sides are derived independently of rotation. For 1080x2400,
        // max is 2400 and min is 2400 + 1080 - 2400 = 1080.
        if (screenWidth > screenHeight) {
            maxScreenSide = screenWidth;
        } else {
            maxScreenSide = screenHeight;
        }
        int minScreenSide = screenWidth + screenHeight - maxScreenSide;

        // For a static wallpaper this returns at once, so the checks below decide fixed versus
        // scrolling.
        executeLiveWallpaperColor();

        if (isLiveWallpaper) {
            Logger.info("WallpaperResolver ", "refreshWallpaperInfo isLiveWallpaper");
            // Live wallpapers are always marked as fixed.
            WallpaperUtil.setIsFixedWallpaper(true);
            return;
        }
        if (bitmap == null) {
            Logger.warn("bitmap is null when getWallpaperInfo");
            return;
        }
        int wallpaperWidth = bitmap.getWidth();
        int wallpaperHeight = bitmap.getHeight();
        WallpaperUtil.setWallpaperWidth(wallpaperWidth);
        int maxSide = Math.max(wallpaperWidth, wallpaperHeight);
        int minSide = wallpaperWidth + wallpaperHeight - maxSide;
        // Compares the two aspect ratios exactly as floats. A 2160x4800 bitmap on a 1080x2400
        // screen matches because both ratios are 20/9.
        boolean isSameRatio = Float.compare((float) maxSide / minSide,
            (float) maxScreenSide / minScreenSide) == 0;
        Logger.info("WallpaperResolver ", String.format(Locale.ENGLISH,
            "refreshWallpaperInfo maxScreenSide=%d minScreenSide=%d wallpaperWidth=%d "
                + "wallpaperHeight=%d isSameRatio=%b", maxScreenSide, minScreenSide, wallpaperWidth,
            wallpaperHeight, isSameRatio));

        // Integer division equals 1 whenever the height is no greater than the width and the width
        // is less than twice the height. So a 2400x2000 bitmap also counts as square, while a
        // 1080x2400 portrait gives 0.
        if ((wallpaperWidth == maxScreenSide && wallpaperHeight == maxScreenSide)
            || wallpaperWidth / wallpaperHeight == 1) {
            // origin is square pic
            WallpaperUtil.setIsFixedWallpaper(isImmovable(isPad, pref));
        } else if ((wallpaperWidth == minScreenSide && maxScreenSide == wallpaperHeight)
            || (wallpaperWidth == maxScreenSide && wallpaperHeight == minScreenSide)
            || isSameRatio) {
            // When the bitmap matches the screen size or ratio, phones treat it as fixed. Pads
            // pass the stored isScrollable preference, which defaults to true.
            if (!isPad) {
                WallpaperUtil.setIsFixedWallpaper(true);
            } else {
                WallpaperUtil.setIsFixedWallpaper(pref.getBoolean("isScrollable", true));
            }
        } else {
            // Other shapes scroll on phones. Pads again pass the isScrollable preference.
            if (!isPad) {
                WallpaperUtil.setIsFixedWallpaper(false);
            } else {
                WallpaperUtil.setIsFixedWallpaper(pref.getBoolean("isScrollable", true));
            }
        }
        if (needStartingPoint) {
            WallpaperUtil.getWallpaperStartingPoint(context);
        }
    }

    /**
     * executeLiveWallpaperColor.
     */
    public final void executeLiveWallpaperColor() {
        // Only live wallpapers are handled here; static ones return at once.
        Logger.info("WallpaperResolver ", " executeLiveWallpaperColor enter");
        if (!mIsLiveWallpaper) {
            Logger.info("WallpaperResolver ", " executeLiveWallpaperColor no mIsLiveWallpaper");
            return;
        }
        final WallpaperInfo wallpaperInfo = mWallpaperService.getWallpaperInfo();

        // Only an official theme with a valid live wallpaper component gets a preview analysis.
        // Every other live wallpaper uses the fixed live color.
        boolean isOfficalTheme = WallpaperUtil.isOfficialTheme()
            && WallpaperUtil.isValidLiveWallpaperComponent(wallpaperInfo);

        if (isOfficalTheme) {
            final Bitmap previewInfo;

            if (FoldableState.isVerticalInwardDevice()) {
                boolean isInNightMode = WallpaperUtil.isInNightMode(mLauncher);
                previewInfo = WallpaperUtil.getBitmap(mLauncher,
                        1, isInNightMode, true).orElse(null);
            } else {
                previewInfo = WallpaperUtil.getBitmapForDesktop(mLauncher, false).orElse(null);
            }
            if (previewInfo == null) {
                Logger.info("WallpaperResolver ", " preview wallpaper found error");
                setDefaultLiveWallpaperColor();
                return;
            }
            // Set before the analysis so that getTextColor returns the analysed mTextColor instead
            // of mLiveWallpaperColor. If the analysis yields nothing, the flag stays true with the
            // earlier mTextColor.
            mIsUsePreviewWallpaper = true;
            analyseWallpaperColor(previewInfo);
        } else {
            Logger.info("WallpaperResolver ", " unoffical theme no need to mIsLiveWallpaper");
            setDefaultLiveWallpaperColor();
        }
    }

    /**
     * Clearing the preview flag makes getTextColor return mLiveWallpaperColor. The black flag
     * becomes false, so the saved background value is 2.
     */
    public final void setDefaultLiveWallpaperColor() {
        mIsUsePreviewWallpaper = false;
        mTextColor = TextColor.LIVE_WALLPAPER_COLOR;
        sIsBlackColor = false;
        saveWallpaperInfo();
        updateViewState();
    }

    /**
     * Pads use the isScrollable preference, which defaults to true unless the launcher is in fake
     * landscape. Phones are immovable unless the system setting is_scroll equals 1.
     */
    public final boolean isImmovable(boolean isPad, SharedPreferences pref) {
        boolean isScroll = Settings.System.getInt(mLauncher.getContentResolver(),
            "is_scroll", 0) == 1;
        boolean isLandscape = DisplayRotationListener.isLandscape()
            && mLauncher.isSupportsFakeLandscapeUI();
        boolean isPadScrollable = pref.getBoolean("isScrollable", !isLandscape);
        Logger.info("WallpaperResolver ", String.format(Locale.ENGLISH,
            "isImmovable isScroll=%b isLandscape=%b isPadScrollable=%b", isScroll,
            isLandscape, isPadScrollable));
        return isPad ? isPadScrollable : !isScroll;
    }

    /**
     * getTextColor.
     *
     * @return {@link TextColor}
     */
    public TextColor getTextColor() {
        // Edit mode takes precedence over every wallpaper rule.
        if (mLauncher.isInEditMode()) {
            return mEditModelColor;
        }
        // The analysed color applies to static wallpapers, to live wallpapers analysed from a
        // preview, and whenever the dim mask is on.
        if (!mIsLiveWallpaper || mIsUsePreviewWallpaper || WallpaperUtil.isWallpaperDimAmountEnabled()) {
            if (WallpaperUtil.isWallpaperDimAmountEnabled()) {
                int colorBlack = sIsBlackColor ? Color.BLACK : Color.WHITE;
                // With the dim mask on, an mTextColor that is not exactly the wanted black or
                // white is replaced: COLOR_TYPE_ONE for black text, COLOR_TYPE_THREE otherwise.
                // This mutates the shared field.
                if (mTextColor.getTextColor() != colorBlack) {
                    mTextColor = sIsBlackColor ? TextColor.COLOR_TYPE_ONE
                            : TextColor.COLOR_TYPE_THREE;
                }
                return mTextColor;
            }
            return mTextColor;
        }
        return mLiveWallpaperColor;
    }

    /**
     * getTextColor.
     *
     * @param x x
     * @param y y
     * @param container container
     * @return textColor
     */
    public TextColor getTextColor(int x, int y, long container) {
        if (mLauncher.isInEditMode()) {
            return mEditModelColor;
        }
        // Unlike the no-argument overload, this overload always overwrites mTextColor from the
        // black flag when the dim mask is on.
        if (WallpaperUtil.isWallpaperDimAmountEnabled()) {
            mTextColor = sIsBlackColor ? TextColor.COLOR_TYPE_ONE : TextColor.COLOR_TYPE_THREE;
            return mTextColor;
        }
        if (mIsLiveWallpaper && !mIsUsePreviewWallpaper) {
            return mLiveWallpaperColor;
        }
        // Per-cell inversion applies only on phones that are not foldable and have a fixed
        // wallpaper. Pads, foldables and scrolling wallpapers get the main color.
        if (!FoldDeviceManager.isFoldable() && !Utilities.isPad() && WallpaperUtil.isFixedWallpaper()) {
            // Only container -100 can get inverted colors; every other container uses the main
            // color.
            if (container != -100L) {
                return mTextColor;
            }
            // Types 2, 4 and 5 have no partial map, so the main color is returned.
            if (mWallpaperType == 2
                || mWallpaperType == 4
                || mWallpaperType == 5) {
                return mTextColor;
            }
            // 非滑动壁纸针对组件进行判断是否需要反色
            if (mPartialSet != null
                && mPartialSet.contains(new Pair<>(x, y))) {
                return mPartialInvertedColor;
            }
            return mTextColor;
        }
        return mTextColor;
    }

    /**
     * 是实时壁纸
     *
     * @return boolean
     */
    public boolean isLiveWallpaper() {
        return mIsLiveWallpaper;
    }

    /**
     * getWallpaperType.
     *
     * @return int
     */
    public int getWallpaperType() {
        return mWallpaperType;
    }

    /**
     * 是超级壁纸吗
     *
     * @return boolean
     */
    public boolean isSupperWallpaper() {
        return mIsSupperWallpaper;
    }

    public static boolean isTextBlack() {
        // Edit mode always reports non-black text, whatever the wallpaper.
        if (sIsInEditMode) {
            return false;
        }
        return sIsBlackColor;
    }

    /**
     * 壁纸明暗色有改变需要调用一下方法进行变更
     *
     * @param isBlackTextColor isBlackTextColor
     */
    public static void setTextBlack(boolean isBlackTextColor) {
        // Changes only the static flag. mTextColor and the saved settings stay as they are.
        sIsBlackColor = isBlackTextColor;
    }

    /**
     * 是否处于编辑模式
     *
     * @param isInEditMode isInEditMode
     */
    public static void setIsInEditMode(boolean isInEditMode) {
        sIsInEditMode = isInEditMode;
    }

    /**
     * 不考虑编辑模式时文字是否为黑色
     *
     * @return boolean
     */
    public static boolean isTextBlackWithoutEditMode() {
        // Returns the raw flag, ignoring sIsInEditMode.
        return sIsBlackColor;
    }
}
