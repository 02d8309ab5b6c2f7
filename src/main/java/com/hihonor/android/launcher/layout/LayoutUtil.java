/*
 * Collects static helpers that convert between dp, sp, mm and pixels, and measure the screen under
 * rotation, split screen, notch, fold and side-display settings. They also parse comma-separated
 * "XxY" grid option strings and track the two-column (two-panel) layout on foldable devices.
 * getScreenSize builds its result by passing getScreenSizeInner's output through an orientation
 * swap, notch subtraction, updateScreenSize and fixWidthSideDisplayDev. The two-column choice
 * lives in a global setting, in SharedPreferences and in an in-memory flag, and the correct and
 * update methods copy the SharedPreferences value into the others. Shared static state covers the
 * origin-display cache, the current left/right page type and the time of the last daily report.
 */
package com.hihonor.android.launcher.layout;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.util.Executors;
import com.android.launcher3.util.LooperExecutor;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.DeviceProfile;
import com.hihonor.android.launcher.DimensResource;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.HnNotchUtils;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppState;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PagedView;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.card.CardReporter;
import com.hihonor.android.launcher.compat.CommonCompat;
import com.hihonor.android.launcher.compat.DeviceProfileCompat;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamiccells.MoreDpiAdapter;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.iconsize.PreviewGridPagedWorkspace;
import com.hihonor.android.launcher.newhomescreen.NewHomeReporter;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.DefaultDisplay;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.view.DisplayInfoEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * LayoutUtil
 */
public final class LayoutUtil {
    /**
     * Elapsed-realtime millisecond mark of the last reportData run. It starts at minus one day, so
     * the first call always passes the 24-hour gate, because elapsedRealtime is never negative.
     */
    public static long mLastReportTimestamp = -24 * 60 * 60 * 1000;

    /**
     * cellX x cellY
     */
    private static final String SEPARATE_OF_CELL_DIM = "x";

    // 左页面显示的是偶数页，右页面是奇数页
    public static volatile LauncherCurrentPageType currentPageType = LauncherCurrentPageType.INVALID_PAGE;

    /**
     * Cache for getOriginDisplay, keyed by display id, size type and fold display mode. Cached
     * Point objects are handed back to callers as they are, so a caller that changes one changes
     * the cache.
     */
    public static Map<OriginDisplayParam, Point> cachedOriginDisplay = new ConcurrentHashMap<OriginDisplayParam, Point>();

    /**
     * Writes the ordinal of currentPageType to the global setting "launcher_current_page_type"
     * (LEFT_PAGE 0, RIGHT_PAGE 1, INVALID_PAGE 2), so reordering the enum changes the stored
     * values. The field is read when the runnable runs rather than when it is queued, so a delayed
     * run writes the latest type.
     */
    public static Runnable setCurrentPageRunnable = () -> {
        // Nothing is published unless the two-panel setting is on; on non-foldable or vertical
        // inward devices it is always off.
        if (!getLayoutIsNeedShowTwoPanel()) {
            return;
        }
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        Logger.info("LayoutUtil ", "setCurrentPageRunnable : " + currentPageType.name());
        Settings.Global.putInt(context.getContentResolver(), "launcher_current_page_type", currentPageType.ordinal());
    };

    /**
     * convert dp to pixel
     *
     * @param context the context
     * @param size    the dp
     * @return pixel
     */
    public static float dpToPx(Context context, float size) {
        if (context == null) {
            Logger.err("LayoutUtil dpToPx, context or resource is null");
            return size;
        }

        // On a pad with two-line app names, the density comes from the ro.sf.lcd_density system
        // property (falling back to DENSITY_DEFAULT). This lets a changed display density leave dp
        // sizes unchanged; otherwise the live display densityDpi is used.
        boolean isAppNameTwoLineEnabled = IconUtil.isAppNameTwoLineEnabled(context) && Utilities.isPad();
        int defaultDensity = isAppNameTwoLineEnabled ? SystemPropertiesEx.getInt("ro.sf.lcd_density",
                DisplayMetrics.DENSITY_DEFAULT) : context.getResources().getDisplayMetrics().densityDpi;

        // 160 dpi is the dp baseline. For example, 10 dp at 480 dpi gives 10 * 3 = 30 px.
        return size * (defaultDensity / 160.0F);
    }

    /**
     * Converts a dp value to a px for real size.
     *
     * @param context context
     * @param density current density
     * @param dpValue the dp value
     * @return pixel count corresponding to the input dp
     */
    public static float dpToPx(final Context context, float density, float dpValue) {
        if (context == null) {
            Logger.err("LayoutUtil dpToPx, context or resource is null");
            // With no context the dp value is returned unconverted. The context is otherwise
            // unused, because the caller supplies the density.
            return dpValue;
        }

        return dpValue * (density / 160.0F);
    }

    /**
     * convert sp to pixel
     *
     * @param context the context
     * @param size    the dimen
     * @return pixel float
     */
    public static float spToPx(Context context, float size) {

        if (context == null) {
            Logger.err("LayoutUtil spToPx, context is null");
            return size;
        }
        // Uses the framework SP conversion, so the user's font scale is included as well as the
        // density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * 像素转成dp
     *
     * @param context the context
     * @param size    the size
     * @return float float
     */
    public static float dpFromPx(Context context, float size) {
        if (context == null) {
            Logger.warn("LayoutUtil dpFromPx para error, size:" + size);
            return size;
        }

        // Inverse of dpToPx, always using the live densityDpi. For example, 30 px at 480 dpi gives
        // 10 dp.
        return size / (context.getResources().getDisplayMetrics().densityDpi / 160.0F);
    }

    /**
     * 像素转成dp
     *
     * @param size    the size
     * @param density the density
     * @return float float
     */
    public static float dpiFromPx(float size, int density) {

        // A density of 0 gives a division by zero; with float arithmetic that yields Infinity or
        // NaN rather than an exception.
        return size / (density / 160.0F);
    }


    /**
     * Rounds to the nearest pixel after the framework conversion. For example, 10.3 dp at density
     * 2.0 gives 20.6, rounded to 21.
     */
    public static int pxFromDp(float dp, DisplayMetrics displayMetrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, displayMetrics));
    }

    /**
     * 获取双开layout页的icon尺寸比例
     *
     * @return float 根据列数得到的尺寸比例
     */
    public static float getTwoColumnLayoutIconSizeRatio() {
        // Icons shrink more as the grid gets wider: 4 columns give 0.92, 5 columns give 0.89, and
        // any other count logs an error and keeps full size (1.0).
        Launcher launcher = Launcher.getLauncher();

        if (launcher == null) {
            Logger.err("LayoutUtil ", "getTwoColumnLayoutIconSizeRatio launcher is null.");
            return 1.0f;
        }

        int cellNumX = CellNumCalculator.getInstance(launcher).getCellNumX();
        if (cellNumX == 4) {
            return 0.92F;
        } else if (cellNumX == 5) {
            return 0.89F;
        } else {
            Logger.err("LayoutUtil ", "getTwoColumnLayoutIconSizeRatio error.");
        }
        return 1.0f;
    }

    /**
     * Joins prefix, column count, "x" and row count. For example, prefix "p" with 4 and 6 gives
     * "p4x6". A null prefix is only logged, and Java string concatenation then writes it as the
     * text "null".
     */
    public static String toFavouriteTableName(@NonNull String tablePrefix, int cellX, int cellY) {
        if (null == tablePrefix) {
            Logger.warn("LayoutUtil ", "toFavouriteTableName. Null table.");
        }
        return tablePrefix + cellX + getSplitOfCellDim() + cellY;
    }

    /**
     * String layout based .
     *
     * @param tablePrefix the table prefix
     * @param layout      the layout
     * @return the string
     */
    public static String toFavouriteTableName(@NonNull String tablePrefix, String layout) {
        if (null == tablePrefix) {
            Logger.warn("LayoutUtil ", "String layout toFavouriteTableName. Null table.");
        }
        // The layout string is expected to be in "XxY" form already; it is appended unchanged.
        return tablePrefix + layout;
    }

    /**
     * Ignores split screen, follows the live rotation, removes side-display width and reads the
     * size through DisplayInfo.
     */
    public static Point getCacheScreenSize(@NonNull Context context) {
        return getScreenSize(context, true, true, true, true);
    }

    /**
     * Delegates with fixWidth true, so side-display width is removed.
     */
    public static Point getScreenSize(@NonNull Context context, boolean needIgnoreSplitMode, boolean useRealOrientation) {
        return getScreenSize(context, needIgnoreSplitMode, useRealOrientation, true);
    }

    /**
     * Delegates with useDisplayInfo false, so the physical size comes from Display logical size or
     * the split-screen window area.
     */
    public static Point getScreenSize(@NonNull Context context, boolean needIgnoreSplitMode,
                                      boolean useRealOrientation, boolean fixWidth) {
        return getScreenSize(context, needIgnoreSplitMode, useRealOrientation, fixWidth, false);
    }

    /**
     * 获取屏幕大小，并按屏幕方向调整宽高
     *
     * @param context             the context
     * @param needIgnoreSplitMode 是否忽略分屏模式
     * @param useRealOrientation  是否使用实时屏幕方向
     * @param fixWidth            是否扣除侧边显示宽度
     * @param useDisplayInfo      是否使用DisplayInfo获取真实尺寸
     * @return Point point
     */
    public static Point getScreenSize(@NonNull Context context, boolean needIgnoreSplitMode,
                                      boolean useRealOrientation, boolean fixWidth, boolean useDisplayInfo) {
        if (context == null) {
            // A null context gives the fixed 768x1560 fallback.
            return getDefaultScreen();
        }

        Point screenSizeInner = getScreenSizeInner(context, needIgnoreSplitMode, useDisplayInfo);

        // The configuration orientation is the default; useRealOrientation replaces it with the
        // rotation listener's value, which can be newer while a configuration change is still
        // pending.
        int orientation = context.getResources().getConfiguration().orientation;
        int currentOrientation = DisplayRotationListener.getCurrentOrientation();
        if (useRealOrientation) {
            orientation = currentOrientation;
        }

        // Makes the size agree with the orientation. For example, 1080x2340 read while landscape
        // becomes 2340x1080, and a square size is never swapped.
        if ((orientation == Configuration.ORIENTATION_PORTRAIT && screenSizeInner.x > screenSizeInner.y)
                || (orientation == Configuration.ORIENTATION_LANDSCAPE && screenSizeInner.y > screenSizeInner.x)) {
            int i = screenSizeInner.x;
            screenSizeInner.x = screenSizeInner.y;
            screenSizeInner.y = i;
        }

        HnNotchUtils hnNotchUtils = HnNotchUtils.getInstance(context);

        if (FoldDeviceManager.isDisplayLikePad()
                && orientation == Configuration.ORIENTATION_LANDSCAPE
                && hnNotchUtils.isDisplayNotchSwitchOpen()) {
            // The notch width is built from the left and right notch widths. If it reads as zero
            // or less, the notch configuration is initialised and read once more; a value still at
            // zero subtracts nothing.
            int notchWidth = hnNotchUtils.getLeftNotchWidth() | hnNotchUtils.getRightNotchWidth();
            if (notchWidth <= 0) {
                hnNotchUtils.initConfig(context);
                notchWidth = hnNotchUtils.getLeftNotchWidth() | hnNotchUtils.getRightNotchWidth();
            }
            screenSizeInner.x -= notchWidth;
        }

        // Runs after the swap and notch steps, so in double-screen mode the width set here
        // replaces any notch subtraction.
        updateScreenSize(screenSizeInner);
        if (fixWidth) {
            fixWidthSideDisplayDev(screenSizeInner);
        }
        return screenSizeInner;
    }

    /**
     * 获取显示的逻辑尺寸
     *
     * @param defaultDisplay 显示
     * @param point 点
     */
    public static void getRealSize(Display defaultDisplay, Point point) {
        if (defaultDisplay == null || point == null) {
            return;
        }
        // Reads the logical size from DisplayInfoEx, which on scaled-resolution modes can differ
        // from Display.getRealSize. A null display or point leaves the point untouched.
        DisplayInfoEx displayInfoEx = new DisplayInfoEx();
        DisplayInfoEx.getDisplayInfo(defaultDisplay, displayInfoEx);
        point.set(displayInfoEx.getLogicalWidth(), displayInfoEx.getLogicalHeight());
        if (defaultDisplay.getDisplayId() != Display.DEFAULT_DISPLAY) {
            Logger.warn("LayoutUtil ", "getRealSize display: " + defaultDisplay.getDisplayId() + "," + point);
        }
    }

    /**
     * 获取屏幕大小，分屏模式下（且不忽略分屏）返回可用区域大小
     *
     * @param context 内容
     * @param needIgnoreSplitMode 需要忽略分屏模式
     * @param useDisplayInfo 用显示信息
     * @return {@link Point }
     */

    public static Point getScreenSizeInner(@NonNull Context context, boolean needIgnoreSplitMode,
                                           boolean useDisplayInfo) {

        if (context == null) {
            return getDefaultScreen();
        }

        Point screenSizeInner = new Point();

        boolean fencedScreenMode = false;

        // Only split screen that the caller does not ask to ignore switches to the
        // window-available size.
        if (isSplitMode() && !needIgnoreSplitMode) {
            fencedScreenMode = true;
        }

        if ((!fencedScreenMode) && useDisplayInfo) {
            // The DisplayInfo path is taken only outside fenced split mode.
            DefaultDisplay.INSTANCE.get(context)
                .getInfo()
                .getRealSize(screenSizeInner);
        } else {
            Display defaultDisplay = ((WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
            if (fencedScreenMode) {
                // Get available screen space with fence segmentation setting
                defaultDisplay.getSize(screenSizeInner);
            } else {
                // Outside split mode the display's logical size from DisplayInfoEx is used.
                getRealSize(defaultDisplay, screenSizeInner);
            }

        }
        return screenSizeInner;
    }

    /**
     * 获取原始屏幕尺寸
     *
     * @param context 内容
     * @return {@link Point }
     */
    public static Point getOriginDisplay(Context context) {
        // Type 0 is the size type used when none is given; it is passed unchanged to
        // WindowManagerEx.getDisplaySize.
        return getOriginDisplay(context, 0);
    }

    /**
     * 按屏幕类型获取原始屏幕尺寸，结果按显示id、类型和折叠显示模式缓存
     * 
     * @param context 内容
     * @param type 类型
     * @return {@link Point }
     */
    public static Point getOriginDisplay(@NonNull Context context, int type) {
        if (context == null) {
            Logger.warn("LayoutUtil ", "getOriginDisplay context is null");
            return getDefaultScreen();
        }
        // The fold display mode is part of the cache key, so folding or unfolding gets its own
        // entry instead of reusing the size measured in the other state.
        int foldDisplayMode = FoldDeviceManager.getCurrentDisPlayMode();
        Logger.info("LayoutUtil ", "getOriginDisplay foldDisplayMode is :" + foldDisplayMode);

        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            // Falls back to the default display id when the window manager has no default display.
            int displayId =
                (windowManager.getDefaultDisplay() == null) ? Display.DEFAULT_DISPLAY : windowManager
                .getDefaultDisplay()
                .getDisplayId();

            OriginDisplayParam originDisplayParam = new OriginDisplayParam(displayId, type, foldDisplayMode);
            Point screenRealSize = cachedOriginDisplay.get(originDisplayParam);
            if(screenRealSize == null) {
                Logger.info("LayoutUtil ", "getOriginDisplay cachedOriginDisplay.get(originDisplayParam) is not invalidate");
            } else {
                Logger.info("LayoutUtil ", "getOriginDisplay cachedOriginDisplay.get(originDisplayParam) " + "screenRealSize.x : "
                        + screenRealSize.x + "; screenRealSize.y : " + screenRealSize.y);
            }
            
            
            if (screenRealSize == null) {
                screenRealSize = new Point();
                // On a miss the size is filled in by WindowManagerEx and stored before returning.
                // Concurrent first calls may both query it, and the last put wins.
                WindowManagerEx.getDisplaySize(type, displayId, screenRealSize);
                cachedOriginDisplay.put(originDisplayParam, screenRealSize);
                Logger.info("LayoutUtil ", "getOriginDisplay WindowManagerEx.getDisplaySize " + "screenRealSize.x : "
                        + screenRealSize.x + "; screenRealSize.y : " + screenRealSize.y);
            }
            return screenRealSize;
        } catch (RemoteException e) {
            Logger.warn("LayoutUtil ", "getOriginDisplay throw remote exception, return default");
            // A RemoteException from the size query returns the fallback and caches nothing, so
            // the next call tries again.
            return getDefaultScreen();
        }
    }

    /**
     * Gets default screen.
     *
     * @return the default screen
     */
    public static Point getDefaultScreen() {
        // A fresh fallback point on each call; its short and long sides match the null defaults of
        // getShortSide and getLongSide.
        return new Point(768, 1560);
    }

    /**
     * Returns the larger coordinate, or 1560 for a null point, matching the fallback screen's long
     * side.
     */
    public static int getLongSide(@NonNull Point point) {

        if (null == point) {
            return 1560;
        }

        int size = point.x;
        int y = point.y;
        return size <= y ? y : size;
    }

    /**
     * Returns the smaller coordinate, or 768 for a null point, matching the fallback screen's
     * short side.
     */
    public static int getShortSide(@NonNull Point point) {

        if (null == point) {
            return 768;
        }

        int size = point.x;
        int y = point.y;
        return size > y ? y : size;
    }

    /**
     * Only in double-screen fold mode is the width replaced by the main fold width times the
     * device's scaled-resolution factor. For example, 1000 * 0.75 gives 750, cut to int. Height is
     * never changed here.
     */
    public static void updateScreenSize(Point screenSize) {
        if (FoldDeviceManager.isDoubleScreenMode()) {
            screenSize.x = (int) (FoldableState.getScreenFoldMainWidth()
                * DeviceResourceManager
                .getDeviceResource(LauncherApplication.getActiveInstance())
                .getRogModeScale());
        }
    }

    /**
     * Gets screen real size, fixing the side display width.
     *
     * @param context 内容
     * @return the screen real size
     */
    public static Point getScreenRealSize(@NonNull Context context) {
        if (context == null) {
            return getDefaultScreen();
        }
        // Removes side-display width by default.
        return getScreenRealSize(context, true);
    }

    /**
     * Gets screen real size and whether to fix screen width.
     *
     * @param context 内容 {@link Context}
     * @param needFixDismain whether to fix the side display width
     * @return point .
     */
    public static Point getScreenRealSize(@NonNull Context context, boolean needFixDismain) {

        if (context == null) {
            return getDefaultScreen();
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Point point = new Point();
        // Logical display size with no orientation swap, so x and y follow the current rotation of
        // the display.
        getRealSize(windowManager.getDefaultDisplay(), point);

        if (needFixDismain) {
            fixWidthSideDisplayDev(point);
        }
        return point;
    }

    /**
     * Fix width side display dev
     *
     * @param point the point
     */
    public static void fixWidthSideDisplayDev(Point point) {
        /* 侧边显示模式不需要扣宽度. */
        if (!DeviceProfileCompat.getInstance().isForcedDisplaySideModeNever()) {
            // Width is removed only when the side display mode is forced to never; in any other
            // side mode the full size is kept.
            return;
        }

        // 不处于侧边显示模式，需要扣除两侧宽度;
        int x = point.x;
        int y = point.y;
        // The side strips always come off the short side (x when the sides are equal). For
        // example, 1080x2340 with a side width of 40 becomes 1000x2340.
        if (x <= y /*宽度=短边*/) {
            point.x = x - LayoutConfigFactory.getMaterial().getRoConfSideWidth() * 2;
        } else {
            point.y = y - LayoutConfigFactory.getMaterial().getRoConfSideWidth() * 2;
        }
    }

    /**
     * Gets display metrics.
     *
     * @param context 内容
     * @return the display metrics
     */
    public static DisplayMetrics getDisplayMetrics(@NonNull Context context) {
        if (context == null) {
            Logger.warn("LayoutUtil ", "Null context when get DisplayMetrics");
            // Without a context an empty DisplayMetrics is returned, so its size fields read 0.
            return new DisplayMetrics();
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Display.getMetrics reports the application window area of the default display, which can
        // be smaller than the logical size used elsewhere in this class.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * 判定指定屏幕是否为匹配屏（长边与短边之比不小于2）
     *
     * @param context 当前Actiity的上下文
     * @return 是否为匹配的屏幕 boolean
     */
    public static boolean isFittedScreen(@NonNull Context context) {
        Point point = getScreenRealSize(context);
        // Uses the size with side-display width removed. For example, 1080x2340 gives 2340 / 1080
        // ≈ 2.17, so it counts as fitted.
        return (double) getLongSide(point) / getShortSide(point) >= 2.0;
    }

    /**
     * 设置全局settings是否需要全局展示双列
     *
     * @param isTwoColumn 设置库是否需要展示双列
     */
    public static void setLayoutIsNeedShowTwoPanel(boolean isTwoColumn) {
        Context providerContext = LauncherProvider.getProviderContext();
        if (providerContext == null) {
            Logger.err("LayoutUtil ", "setLayoutIsNeedShowTwoPanel context is null");
            return;
        }
        Logger.info("LayoutUtil ", "set layout show two panel, isTwoColumn is " + isTwoColumn);

        // Steps run in a fixed order: the global setting is written, then the in-memory flag, then
        // the grid is rebuilt with initGrid, then SharedPreferences are saved.
        Settings.Global.putInt(providerContext.getContentResolver(),
                "is_two_column_layout", isTwoColumn ? 1 : 0);
        com.hihonor.android.launcher.Settings.setIsTwoColumnMode(isTwoColumn);
        LauncherAppState.getInstance(providerContext).getInvariantDeviceProfile().initGrid(providerContext, null);

        String fileName = "LAUNCHER_SETTINGS";
        SharedPreferences.Editor editor = providerContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_two_column_layout", isTwoColumn);
        // commit writes synchronously, so the stored value is on disk before this method returns.
        editor.commit();
    }

    /**
     * 获取是否需要展示双列配置
     *
     * @return 是否需要双列
     */
    public static boolean getLayoutIsNeedShowTwoPanel() {
        // Non-foldable and vertical inward devices never use two panels, whatever is stored.
        if (!FoldDeviceManager.isFoldable() || FoldableState.isVerticalInwardDevice()) {
            return false;
        }

        // A missing global setting counts as two-column (default 1).
        int twoColumn = Settings.Global.getInt(LauncherProvider.getProviderContext().getContentResolver(),
                "is_two_column_layout", 1);
        return twoColumn == 1;
    }

    /**
     * Gets layout is need show two panel from sp .
     *
     * @return boolean boolean
     */
    public static boolean getLayoutIsNeedShowTwoPanelFromSp() {
        if (!FoldDeviceManager.isFoldable() || FoldableState.isVerticalInwardDevice()) {
            return false;
        }

        String fileName = "LAUNCHER_SETTINGS";
        Context context = LauncherProvider.getProviderContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing preference counts as two-column (default true), matching the global setting's
        // default.
        boolean twoColumn = sharedPreferences.getBoolean("is_two_column_layout", true);
        return twoColumn;
    }

    /**
     * 判断克隆前是否为双开
     *
     * @return {@code true}: 双开<br>{@code false}: 单开
     */
    public static boolean isTwoColumnLayoutBeforeClone() {
        Context context = LauncherProvider.getProviderContext();
        // A missing value counts as single-column (default 0).
        return Settings.Global.getInt(context.getContentResolver(),
                "is_two_column_layout_before", 0) == 1;
    }

    /**
     * Update two column state.
     */
    public static void updateTwoColumnState() {
        BaseActivity launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getDeviceProfile() == null) {
            return;
        }
        DeviceProfile deviceProfile = launcher.getDeviceProfile();
        // The device profile takes the SharedPreferences value, not the global setting, so the two
        // can differ until correctIsTwoColumn aligns them.
        boolean twoColumnLayout = isTwoColumnLayoutFromSp();
        deviceProfile.setIsTwoPanels(twoColumnLayout);
        Logger.info("LayoutUtil ", "two column layout state: " + twoColumnLayout);
    }

    /**
     * From setting boolean
     *
     * @return the boolean
     */
    public static boolean isTwoColumnLayoutFromSetting() {
        // Needs both a pad-like display and the global two-panel setting.
        return FoldDeviceManager.isDisplayLikePad() && getLayoutIsNeedShowTwoPanel();
    }

    /**
     * From sp boolean
     *
     * @return the boolean
     */
    public static boolean isTwoColumnLayoutFromSp() {
        // Needs both a pad-like display and the SharedPreferences two-panel setting.
        return FoldDeviceManager.isDisplayLikePad() && getLayoutIsNeedShowTwoPanelFromSp();
    }

    /**
     * 检查是否为双开layout页
     *
     * @return 返回是否为双开layout页
     */
    public static boolean isTwoColumnLayout() {
        if (!FoldDeviceManager.isDisplayLikePad()) {
            return false;
        }
        BaseActivity launcher = Launcher.getLauncher();

        if (launcher == null) {
            return false;
        }
        DeviceProfile deviceProfile = launcher.getDeviceProfile();
        // Two-column means the live device profile has more than one panel, not that a setting is
        // on.
        return deviceProfile.getPanelCount() > 1;
    }

    /**
     * Is two column layout boolean.
     *
     * @param pagedView the paged view
     * @return the boolean
     */
    public static boolean isTwoColumnLayout(PagedView pagedView) {
        // Only the workspace and its grid preview are paged in pairs; other paged views are
        // treated as single-column even in two-column mode.
        return LayoutUtil.isTwoColumnLayout()
                && (pagedView instanceof Workspace || pagedView instanceof PreviewGridPagedWorkspace);
    }

    /**
     * 获取双开layout模式下对应的左侧页面
     *
     * @param page 判断的页面
     * @return 修正后的页面
     */
    public static int getCorrectPage(int page) {
        if (!isTwoColumnLayout()) {
            return page;
        }

        // The last screen in the order always maps to the one before it, so a pair never starts on
        // the final page.
        if (page == LauncherModel.getBgScreenOrder().size() - 1) {
            int newPage = page - 1;
            Logger.info("LayoutUtil ", "getCorrectPage page： " + newPage);
            return newPage;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err("LayoutUtil ", "getCorrectPage launcher is null");
            return page;
        }
        // The id of the carousel screen differs by layout direction. Its presence in the screen
        // order marks edit mode.
        long carouselScreenId = RtlUtil.isRtl(launcher.getResources()) ? -301 : -201;
        boolean isEditMode = LauncherModel.getBgScreenOrder().contains(carouselScreenId);

        // Finds the left page of the pair. Outside edit mode odd pages step back (3 becomes 2). In
        // edit mode the carousel shifts the pairing, so nonzero even pages step back (4 becomes 3)
        // and page 0 stays.
        if (isEditMode ? page != 0 && page % 2 == 0 : page % 2 != 0) {
            --page;
        }
        Logger.info("LayoutUtil ", "getCorrectPage isEditMode: " + isEditMode + " page: " + page);
        return page;
    }

    /**
     * 传入Screen Id，判断其是否符合左右页的要求
     *
     * @param screenId 待判断的Screen Id
     * @param isSecondPage 是否为右页面
     * @return 判断的页是否为对应的页面
     */
    public static boolean isSecondColumn(long screenId, boolean isSecondPage) {
        if (screenId < 0) {
            Logger.err("LayoutUtil ", "isSecondColumn screenId < 0");
            return false;
        }

        List<Long> allScreens = LauncherModel.getBgScreenOrder();
        // Index among real screens, skipping null ids and both carousel ids. The copy into a new
        // list means the stream reads a snapshot of the background screen order.
        int index = new ArrayList<>(allScreens).stream()
                .filter(Objects::nonNull)
                .filter(id -> id != -201 && id != -301)
                .collect(Collectors.toList())
                .indexOf(screenId);

        // True when the even-or-odd position matches the flag: isSecondPage true needs an even
        // index. An unknown id gives index -1, which counts as odd.
        return isSecondPage == (index % 2 == 0);
    }

    /**
     * @param screenId 待判断的Screen Id
     * @param usePageIndex 是否换算为page index
     * @return 当前传入screenId是否为右侧页面
     */
    public static boolean isCurrentRightScreen(long screenId, boolean usePageIndex) {
        Logger.info("LayoutUtil ", "isCurrentRightScreen screenId : " + screenId);
        if (!isTwoColumnLayout()) {
            return false;
        }
        if (screenId < 0) {
            return false;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }

        PagedView workspace = launcher.getWorkspace();
        if (workspace == null) {
            return false;
        }

        int currentPage = workspace.getCurrentPage();
        // An id missing from the screen order gives -1 before any mirroring.
        int index = LauncherModel.getBgScreenOrder().indexOf(screenId);
        if (usePageIndex) {
            // Mirrors the index from the end of the order. For example, with 6 screens, index 1
            // becomes 4.
            index = LauncherModel.getBgScreenOrder().size() - index - 1;
        }

        // Right-hand means the page just after the workspace's current (left) page. For example,
        // index 4 with current page 3 gives true.
        return index == currentPage + 1;
    }

    /**
     * 传入页面id, 有打开的文件夹时与文件夹当前页比较
     *
     * @param pageId 当前需要判断的页面id
     * @return 当前传入页面id是否为当前页面 boolean
     */
    public static boolean isInCurrentScreen(int pageId) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }

        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return false;
        }

        Folder openFolder = workspace.getOpenFolder();
        // When a folder is open only the folder's own page counts, not the workspace pages behind
        // it.
        if (openFolder != null) {
            return pageId == openFolder.getCurrentPage();
        }

        int currentPage = workspace.getCurrentPage();
        // In two-column mode the page just after the current one is visible too.
        return pageId == currentPage || (LayoutUtil.isTwoColumnLayout() && currentPage + 1 == pageId);
    }

    /**
     * 判断是否为小模式（density为306）
     */
    public static boolean isSmallMode() {
        // The persist.sys.dpi property takes priority; when it is not set, ro.sf.lcd_density is
        // used, then 0. Only an exact 306 counts as small mode.
        boolean result =
            SystemPropertiesEx.getInt("persist.sys.dpi", SystemPropertiesEx.getInt("ro.sf.lcd_density", 0))
                == 306;
        return result;
    }

    /**
     * Split to options string [ ].
     *
     * @param cellsOptions the cells options
     * @return the string [ ]
     */
    @Nullable
    public static String[] splitToOptions(@NonNull String cellsOptions) {
        if (null == cellsOptions) {
            Logger.err("LayoutUtil ", "splitToOptions. cellsOptions is null");
            return null;
        }

        // Input is normalised with DataProcessUtil.trimSpace2LowerCase before the split, so
        // entries in other letter cases still split on the lowercase "x" later.
        cellsOptions = DataProcessUtil.trimSpace2LowerCase(cellsOptions);

        return cellsOptions.split(",");
    }

    /**
     * Cell options array string [ ] [ ].
     *
     * @param cellXxCellYs the cell xx cell ys
     * @return the string [ ] [ ]
     */
    public static String[][] cellOptionsArray(@NonNull String[] cellXxCellYs) {
        if (null == cellXxCellYs) {
            Logger.warn("LayoutUtil ", "Null cellXxCellYs when get cellOptionsArray");
            // A null input gives an empty array rather than null.
            return new String[0][0];
        }

        // Each row has two slots for the column and row strings. An entry with no "x" fills only
        // the first slot and leaves the second null.
        String[][] oneDimCellXxCellYs = new String[cellXxCellYs.length][2];
        String[] tmpSull = null;
        for (int index = 0; index < cellXxCellYs.length; index++) {
            // For example, "4x6" splits into "4" and "6".
            tmpSull = cellXxCellYs[index].split(getSplitOfCellDim());
            CommonCompat.arrayCopy(tmpSull, 0, oneDimCellXxCellYs[index], 0, tmpSull.length);
        }
        return oneDimCellXxCellYs;
    }

    /**
     * 拆开以逗号分隔的"XxY"形式的String数据为int[][]
     *
     * @param cellsOptions the cells options
     * @return 处理完成之后的数据 int [ ] [ ]
     */
    public static int[][] prepareCellsData(String cellsOptions) {
        if (null == cellsOptions) {
            Logger.err("LayoutUtil ", "prepareCellsData. cellsOptions is null.");
            return new int[0][0];
        }
        String[] cellsStr = DataProcessUtil.trimSpace2LowerCase(cellsOptions).split(",");
        // For example, "4x6, 5x6" becomes {{4, 6}, {5, 6}}, assuming the normalise step removes
        // the space.
        return cellArrayString2Int(cellOptionsArray(cellsStr));
    }

    /**
     * Cell array string 2 int int [ ] [ ].
     *
     * @param cellOptions the cell options
     * @return the int [ ] [ ]
     */
    public static int[][] cellArrayString2Int(String[][] cellOptions) {
        // Only the first row's width is checked; rows from cellOptionsArray always have two slots,
        // so this passes for any non-empty input from there.
        if (cellOptions[0].length != 2) {
            Logger.err("LayoutUtil ", "cellArrayString2Int. null param.");
            return new int[0][0];
        }

        int[][] optionsInt = new int[cellOptions.length][2];
        int dim0 = 0;
        int dim1 = 0;

        for (int index = 0; index < cellOptions.length; index++) {
            // Each string is turned into an int by DataProcessUtil.string2Int; how non-numbers and
            // nulls come out depends on that helper.
            dim0 = DataProcessUtil.string2Int(cellOptions[index][0]);
            dim1 = DataProcessUtil.string2Int(cellOptions[index][1]);
            optionsInt[index][0] = dim0;
            optionsInt[index][1] = dim1;
        }

        return optionsInt;
    }

    /**
     * 在rog模式下直接获取的不是真实的home主题资源
     * 需要乘rog模式分辨率,所以需要添加此兼容
     *
     * @param context the context
     * @param relpace the relpace
     * @return dpi adapted icon size
     */
    public static float getDpiAdaptedIconSize(float relpace, Context context) {
        if (context == null) {
            return relpace;
        }
        float iconSize;
        // -1 means "no replacement size": the resource icon size is used and is not scaled by the
        // resolution factor.
        if (relpace == -1) {
            iconSize = context.getResources().getDimensionPixelSize(R.dimen.icon_size);
        } else {
            iconSize = getRogModeSize(context, relpace);
            Logger.dbg("LayoutUtil  Rog mode icon size:" + iconSize);
        }
        // Both paths are then multiplied by the fixed-DPI factor from MoreDpiAdapter.
        iconSize = iconSize * MoreDpiAdapter.getInstance().getFixedDpiValue();
        return iconSize;
    }

    /**
     * 获取rog模式下的实际值
     *
     * @param context the context
     * @param origin  the origin
     * @return rog mode size
     */
    public static float getRogModeSize(Context context, float origin) {
        if (context == null) {
            return origin;
        }
        // 这个比例可以为小数
        double rogModeScale = DeviceResourceManager.getDeviceResource(context).getRogModeScale();
        // For example, 100 with a scale of 0.75 gives 75.
        float rogModeSize = (float) (origin * rogModeScale);
        Logger.info("LayoutUtil  getRogModeSize rogScreenScale:" + rogModeScale + ",originSize:" + origin + ",rogModeSize:" + rogModeSize);
        return rogModeSize;
    }

    /**
     * Gets origin dis width.
     *
     * @param context the context
     * @return the origin dis width
     */
    public static int getOriginDisWidth(Context context) {
        if (context == null) {
            return -1;
        }
        final Point screenOriginSize = getOriginDisplay(context);

        if (screenOriginSize == null) {
            return -1;
        }

        // Width here means the short side of the cached origin display size, so it does not change
        // with rotation.
        final int oriDisWidth =
            screenOriginSize.x > screenOriginSize.y ? screenOriginSize.y : screenOriginSize.x;

        return oriDisWidth;
    }

    /**
     * Icon scale限制在0到1.0之间
     *
     * @param iconScale the icon scale
     * @return suitable icon scale
     */
    public static float getSuitableIconScale(float iconScale) {
        // Launcher type 5 always gets 1.2, skipping the clamp to the 0–1 range.
        if (com.hihonor.android.launcher.Settings.getLauncherType() == 5) {
            return 1.2f;
        }
        float validIconRate = iconScale;

        // Clamps to 0..1. For example, -0.2 becomes 0 and 1.3 becomes 1.
        if (iconScale < 0) {
            validIconRate = 0;
        } else if (iconScale > 1) {
            validIconRate = 1;
        }

        return validIconRate;
    }

    /**
     * 判断尺寸变化是否仅由导航栏引起
     *
     * @param launcher   the activity
     * @param changeSize the change size
     * @return boolean boolean
     */
    public static boolean isOnlyNavigationBarChange(Context launcher, int changeSize) {
        // A size change counts as a navigation bar change when it is within 2 dp of the bar size.
        // For example, at 480 dpi (2 dp is 6 px), a change of 125 against a 126 px bar differs by
        // 1, so the result is true.
        float diffInCalculate = Math.abs(changeSize - BaseActivity.getNavigationBarSize());
        boolean isOnlyNavBarChange = Float.compare(diffInCalculate, dpToPx(launcher, 2.0f)) < 0;

        Logger.dbg("diffInCalculate:" + diffInCalculate + " changeSize:" + changeSize + " isOnlyNavigationBarChange:" + isOnlyNavBarChange);
        return isOnlyNavBarChange;
    }

    public static int getCurrentScreenWidth(Context context) {
        // Application-area width from getDisplayMetrics; 0 when the context is null.
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getCurrentScreenHeight(Context context) {
        // Application-area height from getDisplayMetrics; 0 when the context is null.
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * *
     * 是否当前设备处于分屏模式
     */
    public static boolean isSplitMode() {
        LauncherApplication instance = LauncherApplication.getActiveInstance();
        // Split mode means the active application reports a multi-window; with no active instance
        // the answer is false.
        return (instance != null) && instance.isMultiWindowExist();

    }

    /**
     * 是否小分辨率PAD
     *
     * @return 平板且布局列表中不含7x5时返回true
     */
    public static boolean isSmallPadCells() {
        String cellsListFromSettings = com.hihonor.android.launcher.Settings.getDesktopLayoutCellsList();
        // A null cells list gives false even on a tablet.
        return RoPropConstant.IS_TABLET && cellsListFromSettings != null && !cellsListFromSettings.contains("7x5");
    }

    /**
     * 使用ownerActivity加载布局
     *
     * @param ownerActivity the owner activity
     * @param layout        the id
     * @return view
     */
    public static View inflateViewWithOwnerOrientation(@NonNull Activity ownerActivity, int layout) {
        if (ownerActivity == null) {
            Logger.warn("LayoutUtil ", "inflateViewWithOwnerOrientation ownerActivity is null");
            return null;
        }
        // Inflates with no parent, so the layout's root layout parameters are not applied. The
        // activity's own context, including its orientation configuration, drives resource lookup.
        return LayoutInflater.from(ownerActivity).inflate(layout, null);
    }

    /**
     * 根据mm获取px值
     *
     * @param context 内容
     * @param mmValue mm值
     * @return float float
     */
    public static float mmToPx(Context context, float mmValue) {
        if (context != null) {
            // Uses the display's xdpi, so the result follows physical millimetres rather than the
            // dp density.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mmValue,
                context.getResources().getDisplayMetrics());
        }

        Logger.err("LayoutUtil ", "mmToPx, context is null");
        return mmValue;
    }

    /**
     * 计算arch item的高度
     *
     * @param context          the context
     * @param type             the type
     * @param maybeItemHeight  the maybe item height
     * @param currentCellsType 布局的cell类型
     * @return the paddings
     */
    public static float getLauncherLayoutItemHeight(Context context, LauncherLayoutItem type, float maybeItemHeight, int currentCellsType) {
        // Tablets, and landscape pads or full-screen devices, keep the given height except for two
        // full-fold-screen cases.
        if ((ResourceUtil.isLandscape(context) && Utilities.isPadOrFullScreen()) || RoPropConstant.IS_TABLET) {
            if (type == LauncherLayoutItem.WORKSPACE_TOP_SPACE) {
                if (Utilities.isFullFoldScreen()) {
                    // On a full-fold screen the top space becomes a negative offset, ignoring
                    // maybeItemHeight.
                    return -DimensResource.getWorkspaceTopPaddingOffset();
                }
                return maybeItemHeight;
            }

            if (type == LauncherLayoutItem.DOCK) {
                if (Utilities.isFullFoldScreen()) {
                    // On a full-fold screen the dock loses the height of the search box filter.
                    return maybeItemHeight - context.getResources().getDimension(R.dimen.hnsearchbox_filter_height);
                }
                return maybeItemHeight;
            }
            return maybeItemHeight;
        }

        Resources res = context.getResources();
        float dockHeight = res.getDimension(R.dimen.dynamic_grid_hotseat_size);

        // Pad-like fold displays add the hotseat size to the dock. For the top space, 6-row grids
        // add dock padding, 5-row grids add the hotseat size, and other grids keep the given
        // height.
        if (FoldDeviceManager.isDisplayLikePad()) {
            if (type == LauncherLayoutItem.DOCK) {
                return maybeItemHeight + dockHeight;
            }

            if (type == LauncherLayoutItem.WORKSPACE_TOP_SPACE) {
                if (currentCellsType == 6) {
                    return maybeItemHeight + res.getDimension(R.dimen.dock_padding);
                } else if (currentCellsType == 5) {
                    return maybeItemHeight + dockHeight;
                }
            }
            return maybeItemHeight;
        }

        float statusBarHeight = res.getDimension(R.dimen.status_bar_height);
        if (type == LauncherLayoutItem.DOCK) {
            // Phone layout: the dock includes both the hotseat and the status bar height.
            return maybeItemHeight + dockHeight + statusBarHeight;
        }
        if (type == LauncherLayoutItem.WORKSPACE_TOP_SPACE) {
            // Phone layout: the top space is a fixed offset from the status bar, and
            // maybeItemHeight is ignored.
            return DimensResource.getCellLayoutToStatusBarOffset();
        }
        return maybeItemHeight;
    }

    /**
     * dp转为像素来处理
     *
     * @param context the context
     * @param dpValue dp值
     * @return the int
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Report data.
     */
    public static void reportData() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err("two column layout reportData launcher is null.");
            return;
        }

        long currentTimestamp = SystemClock.elapsedRealtime();
        // Reports are skipped while the workspace loads and run at most once per 86,400,000 ms (24
        // hours) of elapsed realtime.
        if (launcher.isWorkspaceLoading()
                || currentTimestamp - mLastReportTimestamp < 86400000L) {
            return;
        }

        // The reporting runs on the offload executor. The two-column state is reported only on
        // foldable devices; card information is reported on every run.
        Executors.OFFLOAD_EXECUTOR.execute(() -> {
            if (FoldDeviceManager.isFoldable()) {
                NewHomeReporter.reportTwoColumnKeyState(launcher, getLayoutIsNeedShowTwoPanel());
            }
            CardReporter.getInstance().reportCardExistInfoByHiView();
        });
        // The time is recorded as soon as the work is queued, not when it finishes, so a failed
        // report still waits a full day.
        mLastReportTimestamp = currentTimestamp;
    }

    /**
     * 根据Workspace当前页更新当前页类型
     */
    public static void correctCurrentPage() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getWorkspace() == null) {
            return;
        }
        Logger.info("LayoutUtil ", "correctCurrentPage");
        // Passes the workspace's current page through the full page-type rules, including the
        // checks that can leave the type unchanged.
        setCurrentPageType(launcher.getWorkspace().getCurrentPage());
    }

    /**
     * 用sp中保存的值校正全局settings中的双开值
     *
     * @param isNeedInitGrid 是否需要通过setLayoutIsNeedShowTwoPanel设置并初始化grid
     */
    public static void correctIsTwoColumn(boolean isNeedInitGrid) {
        Context context = LauncherProvider.getProviderContext();
        String fileName = "LAUNCHER_SETTINGS";
        // SharedPreferences are the source of truth here. A missing value defaults to two-column
        // except on vertical inward devices.
        boolean isTwoColumn = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean("is_two_column_layout", !FoldableState.isVerticalInwardDevice());
        Logger.info("LayoutUtil ", "correctIsTwoColumn isTwoColumn = " + isTwoColumn + " LayoutUtil.getLayoutIsNeedShowTwoPanel() = " + getLayoutIsNeedShowTwoPanel() + " isNeedInitGrid = " + isNeedInitGrid);
        // Acts only when the global setting disagrees with the stored preference.
        if (getLayoutIsNeedShowTwoPanel() != isTwoColumn) {
            if (isNeedInitGrid) {
                // This path also rewrites the in-memory flag and preferences and rebuilds the
                // grid.
                LayoutUtil.setLayoutIsNeedShowTwoPanel(isTwoColumn);
            } else {
                // Without a grid rebuild only the global setting is written, and only when this
                // process's user is the current foreground user.
                if (ActivityManagerEx.getCurrentUser() == UserHandleEx.myUserId()) {
                    Settings.Global.putInt(context.getContentResolver(), "is_two_column_layout", isTwoColumn ? 1 : 0);
                }
            }
        }
    }

    /**
     * 设置当前page类型，当前左右页面根据当前page下标除以2取余数： 左侧页面： 0 2 4 6 8 。。。。
     *  右侧页面：1 3 5 7 9 。。。。
     *
     * @param currentPage 当前页
     */

    public static void setCurrentPageType(int currentPage) {
        // 是可折叠的 且不是内折设备
        if (!FoldDeviceManager.isFoldable() || FoldableState.isInwardDevice()) {
            // Page types are tracked only on foldable devices that are not inward folding.
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        // A page outside 0..pageCount-1, or edit mode, clears the type to INVALID_PAGE.
        if (launcher == null || launcher.getWorkspace() == null || currentPage < 0
                || currentPage > launcher.getWorkspace().getPageCount() - 1 || launcher.isInEditMode()) {
            setCurrentPageType(LauncherCurrentPageType.INVALID_PAGE);
            return;
        }
        // In a non-normal launcher state, with the all-apps view showing, or with the hiboard
        // showing, the previous type is left as it was rather than cleared.
        if (launcher.getStateManager() != null && launcher.getStateManager().getState() != HnLauncherState.NORMAL) {
            Logger.info("LayoutUtil ", "LauncherState is not normal, setCurrentPageType fail");
            return;
        }
        if (launcher instanceof DrawerLauncher) {
            DrawerLauncher drawerLauncher = (DrawerLauncher) launcher;

            if (drawerLauncher.getAppsView() != null
                    && drawerLauncher.getAppsView().getVisibility() == View.VISIBLE) {
                Logger.info("LayoutUtil ", "DrawerLauncher all app is visible ");

                return;
            }
        }
        if (launcher.isHiboardShowing()) {
            Logger.info("LayoutUtil ", " isHiboardShowing ");
            return;
        }
        // Even pages are the left panel and odd pages the right. For example, page 3 gives
        // RIGHT_PAGE.
        if (currentPage % 2 == 0) {
            setCurrentPageType(LauncherCurrentPageType.LEFT_PAGE);
        } else {
            setCurrentPageType(LauncherCurrentPageType.RIGHT_PAGE);
        }
    }

    /**
     * 根据可见性更新当前页面状态
     *
     * @param visibility 为View.VISIBLE时清除当前页面状态；反之，再次更新当前页面状态
     */
    public static void setCurrentPageTypeForVisible(int visibility) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getWorkspace() == null) {
            return;
        }
        // A view becoming visible over the workspace clears the type. Any other visibility
        // recomputes it from the current page.
        if (visibility == View.VISIBLE) {
            setCurrentPageType(LauncherCurrentPageType.INVALID_PAGE);
        } else {
            setCurrentPageType(launcher.getWorkspace().getCurrentPage());
        }
    }

    /**
     * 设置当前page类型，类型变化时异步写入全局settings
     *
     * @param type 当前页面类型
     */
    public static void setCurrentPageType(LauncherCurrentPageType type) {
        // 是可折叠的 且不是内折设备
        if (!FoldDeviceManager.isFoldable() || FoldableState.isInwardDevice()) {
            return;
        }
        // Skips repeats, so the global setting is written only when the type changes.
        if (LayoutUtil.currentPageType == type) {
            return;
        }
        LayoutUtil.currentPageType = type;
        Logger.info("LayoutUtil ", "setCurrentPageType： " + LayoutUtil.currentPageType);
        LooperExecutor executorService = Executors.BINDER_HELPER_EXECUTOR;
        // Removing any queued copy first keeps at most one pending write; it reads the newest type
        // when it runs.
        executorService.remove(setCurrentPageRunnable);
        executorService.execute(setCurrentPageRunnable);
    }

    /**
     * Workspace滑动回调方法
     *
     * @param whichPage 当前页
     * @param pagedView 当前页面
     */
    public static void setCurrentPageType(int whichPage, View pagedView) {
        // 是可折叠的 且不是内折设备
        if (!FoldDeviceManager.isFoldable() || FoldableState.isInwardDevice()) {
            return;
        }
        // Only workspace page changes update the type; other paged views are ignored.
        if (!(pagedView instanceof Workspace)) {
            return;
        }
        setCurrentPageType(whichPage);
    }

    /**
     * Returns the separator between column and row counts, used both to build table names and to
     * split option strings.
     */
    public static String getSplitOfCellDim() {
        return SEPARATE_OF_CELL_DIM;
    }

    /**
     * 当前页类型
     */
    public enum LauncherCurrentPageType {
        /**
         * 左页
         */
        LEFT_PAGE,
        /**
         * 右页
         */
        RIGHT_PAGE,
        /**
         * 无效状态
         */
        INVALID_PAGE,
    }

    /**
     * Launcher Layout Items
     */
    public enum LauncherLayoutItem {
        /**
         * DOCK栏
         */
        DOCK,
        /**
         * WORKSPACE上方间距
         */
        WORKSPACE_TOP_SPACE
    }
}
