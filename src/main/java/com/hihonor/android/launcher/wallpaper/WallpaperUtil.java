/*
 * Static helpers that open the wallpaper picker, fetch the current wallpaper bitmap, cut it to the
 * screen, and recolor workspace text when the wallpaper changes. Each fetch method (the getBitmap
 * overloads, getNoScaleBitmap, getCropBitmap) ends in addWaterMarkToWallpaperBitmap. The portrait
 * and landscape crop helpers pass most of their cuts through createBitmapByVerifyParameter, which
 * clamps the rectangle to the source. Shared state lives in public static fields: the starting
 * points filled by getWallpaperStartingPoint, the fixed-wallpaper mode, the cached picker action
 * and the dim amounts. Results therefore depend on those fields being refreshed first. Theme facts
 * come from XML files under THEME_PATH through pickTextFromConfig, and color and dim hints come
 * from WallpaperManager.
 */
package com.hihonor.android.launcher.wallpaper;

import android.app.UiModeManager;
import android.app.WallpaperColors;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetHostView;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import com.hihonor.android.app.WallpaperManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherConstants;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.widget.WidgetProgressView;
import com.hihonor.android.util.HwSecureWaterMark;
import com.hihonor.launcher.cust.DocomoCust;
import com.hihonor.plugin.launcher.view.IPluginView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.xmlpull.v1.XmlPullParser;

public class WallpaperUtil {
    /**
     * Root of the applied theme's files; the preview image and both XML description files below
     * are resolved under it.
     */
    public static final String THEME_PATH =
            File.separator + "data" + File.separator + "themes" + File.separator + "skin";

    /**
     * Read by readPreviewWallpaper and passed as the data URI of the phone picker intent in
     * startWallpaper.
     */
    public static final String PREVIEW_WALLPAPER_PATH =
            THEME_PATH + File.separator + "wallpaper" + File.separator + "home_wallpaper_0.jpg";

    /**
     * Read by isOfficialTheme for its author tag.
     */
    public static final String FILE_WALLPAPER_DES_PATH =
            THEME_PATH + File.separator + "description.xml";

    /**
     * Read by isValidLiveWallpaperComponent for the pkgname and classname tags.
     */
    public static final String FILE_LIVE_WALLPAPER_DES_PATH =
            THEME_PATH + File.separator + "livepaper.xml";

    /**
     * Guards writes to sWallpaperStartingPoints in getWallpaperStartingPoint.
     */
    public static final Object LOCK = new Object();
    /**
     * Serializes the two getBitmap overloads that fetch from WallpaperManagerEx, so fetching, the
     * recycled check and the retry happen as one step.
     */
    public static final Object WALLPAPER_LOCK = new Object();
    /**
     * Crop offsets from the wallpaper service; -1 means unknown, and the crop code then centers
     * instead. Index 0 is read as the horizontal offset in portrait, index 3 as the vertical
     * offset in landscape.
     */
    public static int[] sWallpaperStartingPoints = new int[] {-1, -1, -1, -1};

    /**
     * Cached picker action, rewritten by startWallpaper through getAction each time the picker is
     * opened.
     */
    public static String sWallpaperAction = "com.hihonor.android.intent.action.SET_WALLPAPER";
    /**
     * Fixed-wallpaper flag read through isFixedWallpaper; setIsFixedWallpaper leaves it unchanged
     * on foldable devices, so there it keeps its starting value of true.
     */
    public static boolean sIsPortWallpaperMode = true;

    /**
     * Stored and returned only through setWallpaperWidth and getWallPaperWidth.
     */
    public static int sWallPaperWidth = 0;

    /**
     * Both start at -1 until updateDimAmount first runs; lastDimAmount keeps the value dimAmount
     * had before the latest update.
     */
    public static float lastDimAmount = -1f;
    public static float dimAmount = -1f;
    /**
     * Plain flag set and read through the two accessors below; nothing else in this class writes
     * it.
     */
    public static boolean isWallpaperTextColorBlack = false;

    public static boolean getIsWallpaperTextColorBlack() {
        return isWallpaperTextColorBlack;
    }

    public static void setIsWallpaperTextColorBlack(boolean isBlack) {
        isWallpaperTextColorBlack = isBlack;
    }

    /**
     * is wallpaper allowed.
     *
     * @param context Context
     * @return boolean true->is wallpaper allowed; false->is not wallpaper allowed
     */
    public static boolean isSetWallpaperAllowed(Context context) {
        // WallpaperManager reports whether the user or a device policy permits setting a
        // wallpaper.
        try {
            boolean isAllowed = WallpaperManager.getInstance(context).isSetWallpaperAllowed();
            Logger.info("Wallpaper ", "isWallpaperAllowed = " + isAllowed);
            return isAllowed;
        } catch (Exception e) {
            Logger.warn("Wallpaper ", "isWallpaperAllowed. Unexpected error.");
            // On any failure the check reports the wallpaper as allowed, so the picker still
            // opens.
            return true;
        }
    }

    /**
     * start wallpaper.
     *
     * @param context Context
     */
    public static void startWallpaper(Context context) {
        // A null context returns before anything else runs, so no toast or intent is created.
        if (context == null) {
            return;
        }

        // When setting is blocked, a toast shows the enterprise message (looked up by key with a
        // resource fallback) and no picker starts.
        if (!WallpaperUtil.isSetWallpaperAllowed(context)) {
            LauncherApplication.showToast(
                    ResourceUtil.getEnterpriseString(context,
                    "Launcher.DISABLED_BY_ADMIN_MESSAGE",
                    2131821377), Toast.LENGTH_SHORT);
            return;
        }

        Intent intent = new Intent();
        // When the customization hook fills the intent and returns true, that intent is started as
        // is and all the action logic below is skipped.
        if (DocomoCust.composeGalleryIntent(context, intent)) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.err("Wallpaper activity not found.");
            }
            return;
        }
        // getAction also sets the intent's action as a side effect in the oversea case; every
        // branch below sets the action again, so that side effect does not survive.
        WallpaperUtil.sWallpaperAction = WallpaperUtil.getAction(context, intent);
        // Phones and the inner screen of vertical fold devices use the platform set-wallpaper
        // action, with the theme preview image as data and "desktop" as the source extra.
        if (!RoPropConstant.IS_TABLET || FoldDeviceManager.isVerticalFoldDeviceInnerScreen()) {
            intent.setAction(Intent.ACTION_SET_WALLPAPER);
            intent.setDataAndType(Uri.parse(PREVIEW_WALLPAPER_PATH), "image/*");
            intent.putExtra("source", "desktop");
        } else {
            // On tablets outside oversea builds, getAction has just returned the category action,
            // so this branch targets the settings package.
            if (!VersionUtil.isOversea() && WallpaperUtil.sWallpaperAction.equals(
                    "com.hihonor.android.intent.action.CATEGORY_SET_WALLPAPER")) {
                intent.setAction(WallpaperUtil.sWallpaperAction);
                intent.setPackage("com.android.settings");
            } else {
                // The action is re-queried only while it still holds the default SET_WALLPAPER
                // value.
                if (WallpaperUtil.sWallpaperAction.equals(
                        "com.hihonor.android.intent.action.SET_WALLPAPER")) {
                    WallpaperUtil.sWallpaperAction = WallpaperUtil.getAction(context, intent);
                }
                if (WallpaperUtil.sWallpaperAction.equals(
                        "com.hihonor.android.intent.action.CATEGORY_SET_WALLPAPER")) {
                    intent.setAction(WallpaperUtil.sWallpaperAction);
                    intent.setPackage(LauncherConstants.THEME_MANAGER_PACKAGE);
                } else {
                    // When no activity handles the category action, the intent names the theme
                    // manager's wallpaper activity explicitly.
                    ComponentName resFieldName = new ComponentName(
                            LauncherConstants.THEME_MANAGER_PACKAGE,
                            "com.hihonor.android.thememanager.wallpaper.WallPaperSetActivity");
                    intent.setAction(WallpaperUtil.sWallpaperAction);
                    intent.setComponent(resFieldName);
                }
            }
        }
        // ActivityUtil starts the intent built by whichever branch ran above.
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Non-oversea builds always get the category action without any lookup. Oversea builds get it
     * only if some activity resolves it, and otherwise fall back to the plain SET_WALLPAPER action
     * string.
     */
    public static String getAction(Context context, Intent intent) {
        if (!VersionUtil.isOversea()) {
            return "com.hihonor.android.intent.action.CATEGORY_SET_WALLPAPER";
        }
        // The intent is reused as the query for queryIntentActivities, which is why its action is
        // overwritten here.
        intent.setAction("com.hihonor.android.intent.action.CATEGORY_SET_WALLPAPER");
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list == null || list.size() == 0) {
            return "com.hihonor.android.intent.action.SET_WALLPAPER";
        } else {
            return "com.hihonor.android.intent.action.CATEGORY_SET_WALLPAPER";
        }
    }

    public static boolean isInNightMode(Context context) {
        if (context == null) {
            Logger.err("Wallpaper ", "isInNightMode context is null !!!");
            return false;
        }
        // getSystemService can return null, and the null check makes that case count as not night
        // mode.
        UiModeManager uiModeManager = context.getSystemService(UiModeManager.class);
        return uiModeManager != null
                && uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    /**
     * get wallpaper starting point.
     *
     * @param context Context
     */
    public static void getWallpaperStartingPoint(Context context) {
        // Replaces the whole array under LOCK with the offsets from WallpaperManagerEx; the crop
        // methods read indices 0 and 3 afterwards.
        synchronized (LOCK) {
            sWallpaperStartingPoints = WallpaperManagerEx.getWallpaperStartingPoints(WallpaperManager.getInstance(context));
            Logger.info("Wallpaper  getWallpaperStartingPoints wallpaperStartingPoint = " + Arrays.toString(sWallpaperStartingPoints));
        }
    }

    /**
     * Get the cropped wallpaper bitmap if its size matches the screen.
     *
     * @param context Context
     * @param watermarkFlag boolean
     * @return bitmap
     */
    public static Optional<Bitmap> getBitmapForDesktop(Context context, boolean watermarkFlag) {
        // Fetches the cropped wallpaper without forcing a watermark, then measures the real screen
        // size to validate it.
        final Optional<Bitmap> wallpaperForDesktop = getCropBitmap(context, false);
        Point point = LayoutUtil.getScreenSize(context, true, true, false);
        wallpaperForDesktop.ifPresent(bitmap -> Logger.info(
                "Wallpaper  getBitmapForDesktop isFixedWallpaper() = " + isFixedWallpaper()
                + ", point = " + point
                + ", wallpaperForDesktop.width = " + bitmap.getWidth()
                + ", wallpaperForDesktop.height = " + bitmap.getHeight()
        ));
        // A bitmap whose sides do not match the screen, in either orientation, is discarded rather
        // than scaled.
        if (!isValidWallpaperBitmap(wallpaperForDesktop, point)) {
            Logger.warn("Wallpaper ", "wallpaperBitmap is invalid when getBitmapForDesktop");
            return Optional.empty();
        }
        return wallpaperForDesktop;
    }

    /**
     * Valid means the same pair of side lengths as the screen, ignoring orientation. For example,
     * a 1080x2400 bitmap passes for a 2400x1080 point, since both longer sides are 2400 and both
     * shorter sides are 1080.
     */
    public static boolean isValidWallpaperBitmap(Optional<Bitmap> wallpaperBitmap, Point point) {
        if (!wallpaperBitmap.isPresent()) {
            Logger.info("wallpaperBitmap is null when getBitmapForDesktop");
            return false;
        }
        Bitmap wallpaper = wallpaperBitmap.get();
        int width = wallpaper.getWidth();
        int height = wallpaper.getHeight();
        int bitmapMax = Math.max(width, height);
        int pointMax = Math.max(point.x, point.y);
        // width + height - bitmapMax is the shorter side, so this compares the longer sides first
        // and then the shorter ones.
        return bitmapMax == pointMax && width + height - bitmapMax == point.x + point.y - pointMax;
    }

    /**
     * Get the bitmap used when the launcher enters the privacy screen.
     *
     * @param context Context
     * @param wallpaperResId Integer
     * @return bitmap
     */
    public static Optional<Bitmap> getBitmapForDesktopInPrivacyMoment(Context context,
            int wallpaperResId) {
        // The resource must resolve to a BitmapDrawable, since the cast below has no type check.
        Drawable drawable = ContextCompat.getDrawable(context, wallpaperResId);
        if (drawable == null) {
            Logger.info("wallpaperBitmap get drawable from "
                    + "resId is null when getBitmapForDesktop");
            return Optional.empty();
        }
        Optional<Bitmap> wallpaperBitmap = Optional.ofNullable(
                ((BitmapDrawable) drawable).getBitmap());
        if (!wallpaperBitmap.isPresent()) {
            Logger.info("wallpaperBitmap is null when getBitmapForDesktop");
            return Optional.empty();
        }
        Point point = LayoutUtil.getScreenSize(context, true, true, false);
        if (point.x < point.y) {
            point.set(DataProcessUtil.getMinValue(point.x, point.y),
                    DataProcessUtil.getMaxValue(point.x, point.y));
        }
        // The orientation of point picks the crop: portrait goes through the privacy path of
        // getBitmapForDesktopPortrait, and square or landscape goes through
        // getBitmapForDesktopLand.
        Optional<Bitmap> wallpaperForDesktop = point.x < point.y
                ? getBitmapForDesktopPortrait(wallpaperBitmap.orElse(null), point, true) :
                getBitmapForDesktopLand(wallpaperBitmap.orElse(null), point);
        wallpaperForDesktop.ifPresent(bitmap -> Logger.info(
                "Wallpaper  getBitmapForDesktop isPortWallpaperMode = " + isFixedWallpaper()
                + ", point = " + point
                + ", wallpaperForDesktop.width = " + bitmap.getWidth()
                + ", wallpaperForDesktop.height = " + bitmap.getHeight()
        ));
        return wallpaperForDesktop;
    }

    /**
     * getBitmapForDesktopLand.
     *
     * @param source Bitmap
     * @param point Point
     * @return Bitmap result
     */
    public static Optional<Bitmap> getBitmapForDesktopLand(Bitmap source, Point point) {
        // pointMax and pointMin are the screen's long and short sides, used to detect a bitmap of
        // exactly screen size turned to portrait.
        int pointWidth = point.x;
        int pointHeight = point.y;
        int pointMax = pointWidth > pointHeight ? pointWidth : pointHeight;
        int pointMin = pointWidth < pointHeight ? pointWidth : pointHeight;

        // A null or recycled source yields an empty result before any measurement.
        if (source == null || source.isRecycled()) {
            Logger.info("Wallpaper  getBitmapForDesktopLand source = " + source + " is recycled");
            return Optional.empty();
        }

        int bitmapWidth = source.getWidth();
        int bitmapHeight = source.getHeight();
        Optional<Bitmap> resultBitmap;
        // In fixed mode, only a portrait bitmap whose sides equal the screen's sides is rotated in
        // meaning. A band of the screen's aspect ratio is cut from its middle and scaled up to
        // fill the landscape screen.
        if (isFixedWallpaper()) {
            if (bitmapWidth == pointMin && pointMax == bitmapHeight) {
                // Example with a 2400x1080 screen and a 1080x2400 bitmap: scale = 2400/1080 ≈
                // 2.22, height = 1080*1080/2400 = 486 and top = (2400-486)/2 = 957. The 1080x486
                // strip is then drawn at 2.22x to fill 2400x1080.
                float scale = point.x * 1.0f / point.y;
                resultBitmap = Optional.of(Bitmap.createBitmap(point.x,
                        point.y, Bitmap.Config.ARGB_8888));
                Canvas canvas = new Canvas(resultBitmap.get());
                canvas.scale(scale, scale);
                int height = point.y * point.y / point.x;
                int top = (bitmapHeight - height) / 2;
                Optional<Bitmap> scaledBitmap =
                        createBitmapByVerifyParameter(source, 0, top, point.y, height);
                scaledBitmap.ifPresent(bitmap -> canvas.drawBitmap(bitmap, 0.0f, 0.0f, null));
                // Detaching the canvas leaves resultBitmap as the sole holder of the drawn pixels.
                canvas.setBitmap(null);
            } else if (bitmapWidth > bitmapHeight) {
                // A bitmap that is already landscape is returned uncropped in fixed mode.
                return Optional.of(source);
            } else {
                // Otherwise the crop keeps the full width from x = 0 and starts at the service's
                // vertical offset at index 3, or is centered vertically when that offset is -1.
                int leftTop = sWallpaperStartingPoints[3] == -1 ? (bitmapHeight - point.y) / 2 :
                        sWallpaperStartingPoints[3];
                resultBitmap = createBitmapByVerifyParameter(
                        source, 0, leftTop, point.x, point.y);
            }
        } else {
            // Outside fixed mode the crop keeps the bitmap's full width and only cuts the screen
            // height, starting at the same vertical offset.
            int leftTop = sWallpaperStartingPoints[3] == -1 ? (bitmapHeight - point.y) / 2 :
                    sWallpaperStartingPoints[3];
            resultBitmap = createBitmapByVerifyParameter(
                    source, 0, leftTop, source.getWidth(), point.y);
        }
        return resultBitmap;
    }

    /**
     * Non-privacy overload: cropping only happens in fixed mode or on a pad.
     */
    public static Optional<Bitmap> getBitmapForDesktopPortrait(Bitmap source, Point point) {
        return getBitmapForDesktopPortrait(source, point, false);
    }

    /**
     * Get the fixed wallpaper portrait bitmap,
     * and make the size of the screen as large as possible.
     * Can not stretch
     *
     * @param source Bitmap
     * @param point Point
     * @param isPrivacyMomentWP boolean
     * @return bitmap
     */
    public static Optional<Bitmap> getBitmapForDesktopPortrait(Bitmap source, Point point,
            boolean isPrivacyMomentWP) {
        // Outside fixed mode, on phones and outside privacy mode, the source is returned
        // untouched, even when it is null.
        if (isFixedWallpaper() || Utilities.isPad() || isPrivacyMomentWP) {
            if (source == null || source.isRecycled()) {
                Logger.info("Wallpaper  getBitmapForDesktopportrait source = "
                        + source + " is recycled");
                return Optional.empty();
            }

            int bitmapWidth = source.getWidth();
            int bitmapHeight = source.getHeight();
            int pointWidth = point.x;
            int pointHeight = point.y;
            int pointMax = pointWidth > pointHeight ? pointWidth : pointHeight;
            int pointMin = pointWidth < pointHeight ? pointWidth : pointHeight;

            // When the bitmap already has the screen's side lengths, the horizontal offset is
            // forced to 0; otherwise it starts from the service's index 0 offset, which may be -1.
            int horizontal = (bitmapWidth == pointMin && pointMax == bitmapHeight)
                    || (bitmapWidth == pointMax && pointMin == bitmapHeight) ? 0 :
                    sWallpaperStartingPoints[0];
            int vertical = 0;

            if ((bitmapWidth == pointMin && pointMax == bitmapHeight)
                    || (bitmapWidth == pointMax && pointMin == bitmapHeight)) {
                // Only the landscape-shaped match is reworked; a portrait bitmap that matches the
                // screen is returned as is. Example with a 1080x2400 screen and a 2400x1080
                // bitmap: widthKeep = 1080*1080/2400 = 486 and widthHide = (2400-486)/2 = 957. The
                // 486x1080 strip is scaled by 2400/1080 to fill the screen.
                if (bitmapWidth > bitmapHeight) {
                    float scale = pointHeight * 1.0f / pointWidth;
                    Bitmap resultBitmap = Bitmap.createBitmap(pointWidth, pointHeight,
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(resultBitmap);
                    canvas.scale(scale, scale);
                    int widthKeep = point.x * point.x / point.y;
                    int widthHide = (bitmapWidth - widthKeep) / 2;
                    Optional<Bitmap> scaledBitmap = createBitmapByVerifyParameter(
                            source, widthHide, 0, widthKeep, point.x);
                    scaledBitmap.ifPresent(bitmap -> canvas.drawBitmap(
                            bitmap, 0.0f, 0.0f, null));
                    canvas.setBitmap(null);
                    // From here on source refers to the newly drawn screen-sized bitmap, which is
                    // what the final return hands back.
                    source = resultBitmap;
                }
            } else {
                // On non-foldable devices the crop is the screen size. A -1 offset, or any
                // privacy-mode call, centers it horizontally; for example a 2160-wide bitmap on a
                // 1080-wide screen starts at x = 540.
                if (!FoldDeviceManager.isFoldable()) {
                    horizontal = (horizontal == -1 || isPrivacyMomentWP) ?
                            (bitmapWidth - point.x) / 2 : horizontal;
                    if (isPrivacyMomentWP) {
                        vertical = (bitmapHeight - point.y) / 2;
                    }
                    // Privacy mode on a pad keeps the bitmap's full height and cuts only the
                    // screen width.
                    if (isPrivacyMomentWP && Utilities.isPad()) {
                        return createBitmapByVerifyParameter(source, horizontal,
                                0, point.x, bitmapHeight);
                    }
                    return createBitmapByVerifyParameter(source, horizontal, vertical, point.x,
                            point.y);
                } else {
                    // Foldable devices ignore the starting points and use the aspect-based crops
                    // below.
                    if (isPrivacyMomentWP) {
                        source = calculateBitMapForFoldInPrivacyMoment(point, source);
                    } else {
                        source = calculateBitMapForFold(point, source);
                    }
                }
            }
            return Optional.ofNullable(source);
        } else {
            return Optional.ofNullable(source);
        }
    }

    /**
     * Clamps a requested crop to the source. Negative offsets become 0, and width or height shrink
     * to what remains past the offset, so an empty Optional means nothing of the rectangle lies
     * inside the bitmap.
     */
    public static Optional<Bitmap> createBitmapByVerifyParameter(
            Bitmap source, int leftToCut,
            int topToCut, int width, int height) {
        if (source == null || source.isRecycled()) {
            Logger.info("Wallpaper  createBitmapByVerifyParameter source = "
                    + source + " is recycled");
            return Optional.empty();
        }
        int bitmapWidth = source.getWidth();
        int bitmapHeight = source.getHeight();
        int leftToCutFinal = DataProcessUtil.getMaxValue(leftToCut, 0);
        int topToCutFinal = DataProcessUtil.getMaxValue(topToCut, 0);

        // Example: with a 1000-wide source, left 200 and width 1000, the width becomes 1000 - 200
        // = 800. With left 1200 it becomes -200, which is clamped to 0 and ends as an empty
        // result.
        int cuttedWidthMaxValue = leftToCutFinal + width > bitmapWidth ?
                bitmapWidth - leftToCutFinal : width;
        int cuttedHeightMaxValue = topToCutFinal + height > bitmapHeight ?
                bitmapHeight - topToCutFinal : height;

        int cuttedWidthFinal = DataProcessUtil.getMaxValue(cuttedWidthMaxValue, 0);
        int cuttedHeightFinal = DataProcessUtil.getMaxValue(cuttedHeightMaxValue, 0);

        if (cuttedHeightFinal <= 0 || cuttedWidthFinal <= 0 || leftToCutFinal < 0
                || topToCutFinal < 0) {
            return Optional.empty();
        }

        // Bitmap.createBitmap can return the source itself when the clamped rectangle covers it
        // fully with no transform.
        return Optional.ofNullable(Bitmap.createBitmap(source, leftToCutFinal, topToCutFinal,
                cuttedWidthFinal, cuttedHeightFinal));
    }

    /**
     * Get the bitmap on the desktop wallpaper.
     *
     * @param context Context
     * @return bitmap
     */
    public static Optional<Bitmap> getBitmap(Context context) {
        return getBitmap(context, false);
    }

    /**
     * get wallpaper bitmap.
     *
     * @param context Context
     * @param needDstWp boolean
     * @return Bitmap
     */
    public static Optional<Bitmap> getBitmap(Context context, boolean needDstWp) {
        // A recycled bitmap from the first fetch is replaced by one more fetch; the second result
        // is not checked again here, but addWaterMarkToWallpaperBitmap rejects a recycled bitmap.
        Bitmap wallpaperBitmap = null;
        synchronized (WALLPAPER_LOCK) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            wallpaperBitmap = WallpaperManagerEx.getBitmap(wallpaperManager);
            if (wallpaperBitmap != null) {
                Logger.info("Wallpaper  getBitmap wallpaper.width = "
                        + wallpaperBitmap.getWidth() + ", wallpaper.height = "
                        + wallpaperBitmap.getHeight());
                if (wallpaperBitmap.isRecycled()) {
                    wallpaperBitmap = WallpaperManagerEx.getBitmap(wallpaperManager);
                }
            }
        }
        return addWaterMarkToWallpaperBitmap(wallpaperBitmap, needDstWp);
    }

    /**
     * get a copy of the wallpaper bitmap of the given type.
     *
     * @param context Context
     * @param which int
     * @param returnDefault boolean
     * @param needDstWp boolean
     * @return Bitmap
     */
    public static Optional<Bitmap> getBitmap(Context context, int which,
            boolean returnDefault, boolean needDstWp) {
        Bitmap wallpaperBitmap = null;
        synchronized (WALLPAPER_LOCK) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            // Fetches the wallpaper named by which, through the extended call with fixed flags;
            // returnDefault is passed straight through.
            wallpaperBitmap = WallpaperManagerEx.getBitmapEx(
                    wallpaperManager, which, returnDefault, true, false, false);
            if (wallpaperBitmap != null) {
                Logger.info("Wallpaper  getBitmap wallpaper.width = "
                        + wallpaperBitmap.getWidth() + ", wallpaper.height = "
                        + wallpaperBitmap.getHeight());
                if (wallpaperBitmap.isRecycled()) {
                    wallpaperBitmap = WallpaperManagerEx.getBitmapEx(wallpaperManager,
                            which, returnDefault, true, false, false);
                }
            }
            // Still under the lock, the bitmap is copied as a mutable bitmap in its own config, so
            // callers can draw into the result; null or recycled ends as null and then as an empty
            // Optional.
            wallpaperBitmap = wallpaperBitmap != null && !wallpaperBitmap.isRecycled()
                    ? wallpaperBitmap.copy(wallpaperBitmap.getConfig(), true) : null;
        }
        return addWaterMarkToWallpaperBitmap(wallpaperBitmap, needDstWp);
    }

    /**
     * get wallpaper.
     *
     * @param context Context
     * @param needDstWp boolean
     * @return Bitmap
     */
    public static Optional<Bitmap> getNoScaleBitmap(Context context, boolean needDstWp) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        Bitmap wallpaperBitmap = WallpaperManagerEx.getBitmapNoScaled(wallpaperManager);
        if (wallpaperBitmap != null) {
            Logger.info("Wallpaper  getNoScaleBitmap wallpaper.width = "
                    + wallpaperBitmap.getWidth() + ", wallpaper.height = "
                    + wallpaperBitmap.getHeight());
            // Same single retry as in getBitmap when the unscaled bitmap is already recycled.
            if (wallpaperBitmap.isRecycled()) {
                wallpaperBitmap = WallpaperManagerEx.getBitmapNoScaled(wallpaperManager);
            }
        }
        return addWaterMarkToWallpaperBitmap(wallpaperBitmap, needDstWp);
    }

    /**
     * get crop bitmap.
     *
     * @param context Context
     * @param needDstWp boolean
     * @return Bitmap
     */
    public static Optional<Bitmap> getCropBitmap(Context context, boolean needDstWp) {
        // Fetches the service's cropped wallpaper, which getBitmapForDesktop then validates
        // against the screen size.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        Bitmap wallpaperBitmap = WallpaperManagerEx.getCropBitmap(wallpaperManager);
        if (wallpaperBitmap != null) {
            Logger.info("Wallpaper  getCropBitmap wallpaper.width = "
                    + wallpaperBitmap.getWidth() + ", wallpaper.height = "
                    + wallpaperBitmap.getHeight());
            if (wallpaperBitmap.isRecycled()) {
                wallpaperBitmap = WallpaperManagerEx.getCropBitmap(wallpaperManager);
            }
        }
        return addWaterMarkToWallpaperBitmap(wallpaperBitmap, needDstWp);
    }

    /**
     * forget loaded wallpaper.
     */
    public static void forgetLoadedWallpaper() {
        // Does nothing when no application instance is active, since WallpaperManager needs a
        // context.
        LauncherApplication launcher = LauncherApplication.getActiveInstance();
        if (launcher != null) {
            WallpaperManager.getInstance(launcher).forgetLoadedWallpaper();
        }
    }

    /**
     * add watermark to wallpaperBitmap.
     *
     * @param srcBitmap Source bitmap.
     * @param needDstWp boolean
     * @return Destination bitmap.
     */
    public static Optional<Bitmap> addWaterMarkToWallpaperBitmap(Bitmap srcBitmap,
            boolean needDstWp) {
        // Shared exit of every fetch method: a null or recycled bitmap becomes an empty Optional.
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Logger.err("Wallpaper  while addWaterMarkToWallpaperBitmap,srcBitmap is null"
                    + " or has Recycled!");
            return Optional.empty();
        }
        // The watermark is applied only when cycle scrolling is enabled or the caller asks for it
        // with needDstWp; otherwise the source is returned unchanged.
        if (!Settings.isCycleScrollEnable() && !needDstWp) {
            return Optional.of(srcBitmap);
        }
        // If the watermark is disabled, or addWatermark returns null, the source bitmap is
        // returned, so the Optional is never empty past the first check.
        if (HwSecureWaterMark.isWatermarkEnable()) {
            Bitmap dstBitmap = HwSecureWaterMark.addWatermark(srcBitmap);
            if (dstBitmap != null) {
                Logger.ii("Wallpaper addWaterMarkToWallpaperBitmap success!");
                return Optional.of(dstBitmap);
            } else {
                Logger.err("Wallpaper addWaterMarkToWallpaperBitmap null return!");
            }
        } else {
            Logger.dbg("Wallpaper addWaterMarkToWallpaperBitmap watermark not enabled");
        }
        return Optional.of(srcBitmap);
    }

    /**
     * calculate bitMap for fold device.
     *
     * @param point Point
     * @param source Bitmap
     * @return Bitmap
     */
    public static Bitmap calculateBitMapForFold(Point point, Bitmap source) {
        // Picks a screen-shaped rectangle from the bitmap in one of three cases and cuts it with
        // Bitmap.createBitmap directly, without the clamping of createBitmapByVerifyParameter.
        int bitmapWidth = source.getWidth();
        int bitmapHeight = source.getHeight();
        int left;
        int top;
        int right;
        int bottom;

        // Bitmap is larger than portrait screen.
        if (bitmapWidth >= point.x && bitmapHeight >= point.y) {
            // When the bitmap covers the screen in both directions, the default is a centered crop
            // of exactly screen size.
            left = (bitmapWidth - point.x) / 2;
            top = (bitmapHeight - point.y) / 2;
            right = left + point.x;
            bottom = top + point.y;

            // Outward device need to consider drag position
            if (!HwFoldScreenManagerEx.isInwardFoldDevice()
                    && FoldDeviceManager.isFoldDeviceExtraScreen()) {
                // The secure setting holds a horizontal drag position as a fraction; -1 is
                // returned when it is absent.
                float offsetXScale = android.provider.Settings.Secure.getFloat(
                        LauncherApplication.getActiveInstance().getContentResolver(),
                        "outfold_x_coordinate", -1f);
                // oriWidth comes from FoldDeviceManager for this bitmap width. The offset applies
                // only when the bitmap is at least that wide.
                int oriWidth = FoldDeviceManager.getFoldFullWidth(bitmapWidth);
                // A fraction of 0.5 would give the same left edge as the centered default, so only
                // other non-negative values move the crop.
                if (offsetXScale >= 0 && offsetXScale != 0.5f && bitmapWidth >= oriWidth) {
                    int width = point.x;
                    int offsetX = (oriWidth - width);
                    // The fraction scales the free span oriWidth - width, plus half of any extra
                    // bitmap width. Example: bitmapWidth = oriWidth = 2200, width 1100 and
                    // fraction 0.25 give offsetLeft = 275.
                    int offsetLeft = (int) (offsetX * offsetXScale) + (bitmapWidth - oriWidth) / 2;
                    // The shifted crop is kept only when it stays inside the bitmap; otherwise the
                    // centered crop stands.
                    if (offsetLeft + width <= bitmapWidth) {
                        left = offsetLeft;
                        right = offsetLeft + width;
                    }
                    Logger.info("Wallpaper ",
                            "OutwardFoldDevice offsetXScale\uff1a" + offsetXScale
                                    + " wallpaperWidth\uff1a" + bitmapWidth + " oriWidth\uff1a"
                                    + oriWidth + " point\uff1a" + point);
                }
            }
        } else if (point.x * bitmapHeight >= point.y * bitmapWidth) {
            // The screen is relatively wider than the bitmap, so full width is kept and a centered
            // band of height is cut. Example: a 1100x1000 screen and an 800x900 bitmap give height
            // 727 and top 86.
            int height = point.y * bitmapWidth / point.x;
            left = 0;
            right = bitmapWidth;
            top = (bitmapHeight - height) / 2;
            bottom = top + height;
        } else {
            // The screen is relatively taller than the bitmap, so full height is kept and a
            // centered band of width is cut.
            int width = point.x * bitmapHeight / point.y;
            left = (bitmapWidth - width) / 2;
            right = left + width;
            top = 0;
            bottom = bitmapHeight;
        }
        Logger.info("Wallpaper leftForTah: " + left
                + " topForTah: " + top
                + " rightForTah: " + right
                + " bottomForTah: " + bottom);
        return Bitmap.createBitmap(source, left, top, right - left, bottom - top);
    }

    /**
     * calculate bitMap for fold device in Privacy Moment.
     *
     * @param point Point
     * @param source Bitmap
     * @return Bitmap
     */
    public static Bitmap calculateBitMapForFoldInPrivacyMoment(Point point, Bitmap source) {
        // Privacy-mode variant of calculateBitMapForFold. Here right and bottom hold the crop's
        // width and height rather than edges, since they are passed as the size to
        // createBitmapByVerifyParameter, which also clamps the result.
        int bitmapWidth = source.getWidth();
        int bitmapHeight = source.getHeight();
        int left = 0;
        int top = 0;
        int right;
        int bottom;

        // Bitmap is larger than portrait screen.
        if (bitmapWidth >= point.x && bitmapHeight >= point.y) {
            // The extra screen gets a centered screen-sized crop.
            if (FoldDeviceManager.isFoldDeviceExtraScreen()) {
                left = (bitmapWidth - point.x) / 2;
                top = (bitmapHeight - point.y) / 2;
                right = point.x;
                bottom = point.y;
            } else {
                // Other screens center horizontally but keep the top edge at 0.
                left = (bitmapWidth - point.x) / 2;
                right = point.x;
                top = 0;
                bottom = top + point.y;
            }
        } else if (point.x * bitmapHeight >= point.y * bitmapWidth) {
            // Same aspect cases as calculateBitMapForFold: full width with a centered height band,
            // or full height with a centered width band.
            int height = point.y * bitmapWidth / point.x;
            left = 0;
            right = bitmapWidth;
            top = (bitmapHeight - height) / 2;
            bottom = height;
        } else {
            int width = point.x * bitmapHeight / point.y;
            left = (bitmapWidth - width) / 2;
            right = width;
            top = 0;
            bottom = bitmapHeight;
        }
        Logger.info("Wallpaper leftForTah: " + left
                + " topForTah: " + top
                + " rightForTah: " + right
                + " bottomForTah: " + bottom);
        // A rectangle that ends up outside the bitmap becomes null here, not an exception.
        Optional<Bitmap> optional = createBitmapByVerifyParameter(source,
                left, top, right, bottom);
        return optional.orElse(null);
    }

    public static boolean isFixedWallpaper() {
        return sIsPortWallpaperMode;
    }

    public static void setIsFixedWallpaper(boolean isFixedWallpaper) {
        // Foldable devices keep their current mode, so every caller there sees the starting value
        // of sIsPortWallpaperMode, which is true.
        if (FoldDeviceManager.isFoldable()) {
            return;
        }
        WallpaperUtil.sIsPortWallpaperMode = isFixedWallpaper;
    }

    /**
     * change ui items text color.
     *
     * @param context Context.
     */
    @UiThread
    public static void updateBubbleTextsColor(Context context) {
        // Only a Launcher context with a workspace can be walked; any other context logs and
        // returns.
        Launcher launcher = context instanceof Launcher ? (Launcher) context : null;
        if (launcher == null || launcher.getWorkspace() == null) {
            Logger.warn("Wallpaper updateBubbleTextsColor launcher or workspace is null,return");
            return;
        }
        ViewGroup workspace = launcher.getWorkspace();
        int screenCount = workspace.getChildCount();
        Logger.info("Wallpaper updateBubbleTextsColor screenCount = " + screenCount);
        // Every workspace child is cast to CellLayout, so the workspace must hold only CellLayout
        // pages.
        List<ShortcutAndWidgetContainer> viewContainers = new ArrayList<>(screenCount);
        for (int i = 0; i < screenCount; i++) {
            CellLayout cellLayout = (CellLayout) workspace.getChildAt(i);
            viewContainers.add(cellLayout.getShortcutsAndWidgets());
        }
        // The hotseat's container is added last, so its icons are recolored like workspace icons.
        Hotseat hotseat = launcher.getHotseat();
        if (hotseat != null && hotseat.getLayout() != null) {
            viewContainers.add(hotseat.getLayout().getShortcutsAndWidgets());
        }

        for (ShortcutAndWidgetContainer container : viewContainers) {
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = container.getChildAt(i);
                if (child instanceof BubbleTextView) {
                    BubbleTextView bubble = (BubbleTextView) child;
                    // A bubble whose line layout changed is only redrawn, and its color method is
                    // not called in that case.
                    if (bubble.changeTextLineIfNeeded()) {
                        bubble.invalidate();
                    } else {
                        bubble.changeTextColorIfNeeded();
                    }
                } else if (child instanceof FolderIcon) {
                    // Folders recolor their name, every item inside, the folder title and any
                    // HiFolder.
                    updateFolderContentColor((FolderIcon) child);
                } else if (child instanceof AppCardRootView) {
                    ((AppCardRootView) child).setCardViewTitleColor();
                } else if (child instanceof AppWidgetHostView) {
                    updateAppWidgetHostViewColor((AppWidgetHostView) child);
                } else if (child instanceof IPluginView) {
                    ((IPluginView) child).updateIndicatorAndTextColor();
                } else if (child instanceof HnIndicatorCardSetView) {
                    ((HnIndicatorCardSetView) child).updateIndicatorAndTextColor();
                } else if (child instanceof ManualStackGroup) {
                    ((ManualStackGroup) child).updateIndicatorAndTextColor();
                } else {
                    // Children of other types are logged and left unchanged.
                    Logger.info("Wallpaper ", "Unknown child");
                }
            }
        }
    }

    public static void updateAppWidgetHostViewColor(AppWidgetHostView view) {
        // Only the first child is checked: it must be a RelativeLayout whose own first child is a
        // WidgetProgressView.
        if (view.getChildAt(0) != null && view.getChildAt(0) instanceof RelativeLayout) {
            RelativeLayout layout = (RelativeLayout) view.getChildAt(0);
            if (layout.getChildAt(0) != null && layout.getChildAt(0) instanceof WidgetProgressView) {
                ((WidgetProgressView) layout.getChildAt(0)).changeTextColorIfNeeded();
            }
        }
    }

    public static void updateFolderContentColor(FolderIcon folderIcon) {
        // Uses the same line-then-color rule as the workspace bubbles for each item in the folder.
        folderIcon.mFolderName.changeTextColorIfNeeded();

        for (BubbleTextView item : folderIcon.getFolder().getFolderWorkspace()
                .getAllFolderViews()) {
            if (item.changeTextLineIfNeeded()) {
                item.invalidate();
            } else {
                item.changeTextColorIfNeeded();
            }
        }
        folderIcon.getFolder().setFolderTitleColor();
        // getHiFolder may be null, and only a present one is recolored.
        if (folderIcon.getHiFolder() != null) {
            folderIcon.getHiFolder().setHiFolderColor();
        }
    }

    public static Bitmap pickValidLiveWpPreview(Context context, WallpaperInfo wpInfo) {
        // Returns null for a null context or null info; the info is otherwise not read, and the
        // result is always the theme preview image.
        if (context == null || wpInfo == null) {
            return null;
        }
        Bitmap tempBitmap = readPreviewWallpaper();
        if (tempBitmap == null) {
            return null;
        } else {
            return tempBitmap;
        }
    }

    public static Bitmap readPreviewWallpaper() {
        Logger.dbg("Wallpaper ", " readPreviewWallpaper begin");
        Bitmap bitmap = null;
        // try-with-resources closes the stream on every path, including a failed decode.
        try (FileInputStream iStream = new FileInputStream(
                new File(PREVIEW_WALLPAPER_PATH))) {
            // available() is used as an emptiness check; a file reporting 0 bytes yields null
            // without decoding.
            int length = iStream.available();
            if (length > 0) {
                bitmap = BitmapFactory.decodeStream(iStream);
            }
            Logger.dbg("Wallpaper ", " readPreviewWallpaper length = "
                    + length);
        } catch (FileNotFoundException e) {
            Logger.err("Wallpaper readPreviewWallpaper invalid file path");
        } catch (Exception e) {
            // Any other failure is logged and leaves bitmap null.
            Logger.err("Wallpaper ", " readPreviewWallpaper length = null ");
        }
        return bitmap;
    }

    /**
     * Check the description file in the theme zip is official.
     *
     * @return boolean
     */
    public static boolean isOfficialTheme() {
        List<String> listKeys = new ArrayList<String>();
        listKeys.add("author");
        Map<String, String> descKeys = pickTextFromConfig(FILE_WALLPAPER_DES_PATH, listKeys);
        // A missing file or tag gives a null author, which the constant-first equals treats as not
        // official.
        if ("MAGIC UI".equals(descKeys.get("author"))) {
            return true;
        }
        return false;
    }

    public static boolean isValidLiveWallpaperComponent(WallpaperInfo wpInfo) {
        // A null package or service name is rejected before the XML is read.
        if (wpInfo == null || wpInfo.getPackageName() == null
                || wpInfo.getServiceName() == null) {
            return false;
        }
        List<String> listKeys = new ArrayList<String>();
        listKeys.add("pkgname");
        listKeys.add("classname");
        Map<String, String> map = pickTextFromConfig(FILE_LIVE_WALLPAPER_DES_PATH, listKeys);
        // Both names must equal the values in livepaper.xml; a missing tag gives null and fails
        // the match.
        if (wpInfo.getPackageName().equals(map.get("pkgname"))
                && wpInfo.getServiceName().equals(map.get("classname"))) {
            return true;
        }
        return false;
    }

    /**
     * Pick key value text from config xml.
     *
     * @param xmlPath String
     * @param listKeys List
     * @return Map
     */
    public static Map<String, String> pickTextFromConfig(String xmlPath, List<String> listKeys) {
        // Collects the text of every start tag whose name is in listKeys. When a tag repeats, the
        // later value replaces the earlier one in the map.
        File xmlfile = new File(xmlPath);
        Map<String, String> descMap = new HashMap<String, String>();
        InputStream inputStream = null;
        XmlPullParser parser = null;
        try {
            // A missing file throws FileNotFoundException, an IOException, so the method returns
            // an empty map.
            inputStream = new FileInputStream(xmlfile);
            parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            // The first call to next() moves from the start of the document to the first event.
            int eventType = parser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (listKeys.contains(name)) {
                        // nextText reads a text-only element and throws if the element has
                        // children; the catch below then returns the keys gathered so far.
                        descMap.put(name, parser.nextText());
                    }
                    break;

                    default:
                    break;
                }
                eventType = parser.next();
            }

        } catch (IOException e) {
            Logger.err("Wallpaper getXmlPathForCustom IOException");
        } catch (Exception e) {
            Logger.err("Wallpaper getXmlPathForCustom throw Exception");
        } finally {
            try {
                // The stream is closed and the parser detached in finally, so both happen on
                // success and failure.
                if (inputStream != null) {
                    inputStream.close();
                }
                // setInput(null) resets the pull parser, and the check excludes parsers that are
                // XmlResourceParser instances.
                if (parser != null && !XmlResourceParser.class.isInstance(parser)) {
                    parser.setInput(null);
                }
            } catch (RuntimeException e) {
                Logger.err("Wallpaper getXmlPathForCustom close stream RuntimeException");
            } catch (Exception e) {
                Logger.err("Wallpaper getXmlPathForCustom close stream exception");
            }
        }
        // The map is never null; it may be empty or partial.
        return descMap;
    }

    public static void setWallpaperWidth(int value) {
        sWallPaperWidth = value;
    }

    public static int getWallPaperWidth() {
        return sWallPaperWidth;
    }

    /**
     * For productivity mode.
     * in order not to depend on orientation
     *
     * @param source Bitmap
     * @param point Point
     * @return Optional<Bitmap>
     */
    public static Optional<Bitmap> getBitmapForProductivityDesktop(Bitmap source, Point point) {
        // GraphicUtil rejects the bitmap before any crop, giving an empty result.
        if (!GraphicUtil.isBitmapLegal(source)) {
            return Optional.empty();
        }
        // The orientation of point alone picks the crop, whatever the device rotation.
        if (point.x < point.y) {
            return getBitmapForDesktopPortrait(source, point);
        }
        return getBitmapForDesktopLand(source, point);
    }

    /**
     * check if theme is white or black.
     *
     * @param context set text color need this
     * @return Returns true if text color is black
     */
    public static boolean isTextColorBlack(Context context) {
        // Text is black whenever the wallpaper does not report a dark theme hint, including on
        // versions where no hint is read.
        return !isWallpaperDimDark(context);
    }

    public static boolean isWallpaperDimDark(Context context) {
        int hint = 0;
        // Color hints are read only on Android T and above; below that hint stays 0 and both flags
        // stay false.
        if (Utilities.ATLEAST_T) {
            WallpaperColors wallpaperColors = context.getSystemService(WallpaperManager.class)
                    .getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
            if (wallpaperColors != null) {
                hint = wallpaperColors.getColorHints();
            }
        }
        // supportsDarkText feeds only the log line; the result depends on the dark-theme hint
        // alone.
        boolean supportsDarkText = Utilities.ATLEAST_S && ((hint & WallpaperColors.HINT_SUPPORTS_DARK_TEXT) != 0);
        boolean isMainColorDark = Utilities.ATLEAST_S && ((hint & WallpaperColors.HINT_SUPPORTS_DARK_THEME) != 0);
        Logger.info("Wallpaper ", "isThemeBlack, supportsDarkText:" + supportsDarkText
                + ",isMainColorDark:" + isMainColorDark);
        return isMainColorDark;
    }

    /**
     * Checks if the support dimming window transparency function.
     * Oversea open
     *
     * @return boolean
     */
    public static boolean isWallpaperDimAmountEnabled() {
        // Dimming support follows the build region only: true for oversea builds, false otherwise.
        if (!VersionUtil.isOversea()) {
            return false;
        }
        return true;
    }

    /**
     * Check if the dim has changed.
     *
     * @return boolean
     */
    public static boolean isSameDimAmount() {
        // Compares the cached dimAmount with a fresh read; Float.compare also treats the -1
        // starting value as different from any real amount.
        if (Float.compare(WallpaperUtil.dimAmount, getWallpaperDimAmount()) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Whether the dim amount is high enough to need white text.
     *
     * @return boolean
     */
    public static boolean isNeedSetTextColorWhite() {
        // The amount must be strictly above 0.55: 0.6 gives true, while 0.55 and the -1 starting
        // value give false.
        if (Float.compare(dimAmount, 0.55f) > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static void updateDimAmount() {
        // The old value must be saved before the fresh read overwrites dimAmount, so callers can
        // compare the two.
        WallpaperUtil.lastDimAmount = WallpaperUtil.dimAmount;
        WallpaperUtil.dimAmount = getWallpaperDimAmount();
    }

    /**
     * Get dim amount from WallpaperManager.
     *
     * @return float.
     */
    public static float getWallpaperDimAmount() {
        // Returns 0 when no application context exists to obtain WallpaperManager.
        LauncherApplication launcher = LauncherApplication.getActiveInstance();
        if (launcher == null) {
            return 0;
        }
        try {
            String wpManager = "android.app.WallpaperManager";
            String getInstance = "getInstance";
            Class<?> clz = Class.forName(wpManager);
            // getWallpaperDimAmount is looked up by reflection and not called directly.
            Method getInstanceMethod = clz.getMethod(getInstance, Context.class);
            // getInstance is static, so the receiver passed to invoke is ignored.
            Object instance = getInstanceMethod.invoke(clz, launcher);

            Method dimMethod = clz.getMethod("getWallpaperDimAmount");
            Object dim = dimMethod.invoke(clz.cast(instance));
            // Any result that is not a Float, and any of the four caught reflection failures, give
            // 0.
            if (dim instanceof Float) {
                return (float) dim;
            }
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException
                | ClassNotFoundException e) {
            Logger.err("Wallpaper InvocationException:", e.getMessage());
            return 0;
        }
        return 0;
    }

    /**
     * cut bitmap to screen width.
     *
     * @param source the bitmap to cut.
     * @return the cutted bitmap.
     */
    public static Bitmap cropBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return null;
        }
        // Tablets, foldables, non-fixed mode and live wallpapers get the source back uncut.
        if (RoPropConstant.IS_TABLET || FoldDeviceManager.isFoldable()
                || !WallpaperUtil.isFixedWallpaper()
                || launcher.getLauncherWallpaperManager().isLiveWallpaper()) {
            return source;
        }
        // not Tablet mode
        int imageWidth = source.getWidth();
        // The real screen size is reduced to its short side (minValue) and long side (maxValue),
        // so the crop is always portrait.
        int imageHeight = source.getHeight();
        Point point = LayoutUtil.getScreenRealSize(LauncherApplication.getActiveInstance());

        int realScreenWidth = point.x;
        int realScreenHeight = point.y;

        int minValue = realScreenWidth;
        int maxValue = realScreenHeight;
        if (realScreenWidth > realScreenHeight) {
            minValue = realScreenHeight;
            maxValue = realScreenWidth;
        }

        // Only a bitmap wider than the short side is cut, centered on both axes. Example:
        // 2160x2400 on a 1080x2400 screen gives left 540 and top 0. Bitmap.createBitmap throws if
        // the rectangle does not fit, so the image must be at least maxValue tall.
        if (imageWidth > minValue) {
            return Bitmap.createBitmap(source,
                    (imageWidth - minValue) / 2,
                    (imageHeight - maxValue) / 2, minValue, maxValue);
        } else {
            return source;
        }
    }

    /**
     * add watermark to the given wallpaper bitmap.
     *
     * @param wallpaper the source bitmap.
     * @return the watermarked bitmap, or null.
     */
    public static Bitmap getWaterMarkBitmap(Bitmap wallpaper) {
        // needDstWp is true, so the watermark is attempted whatever the cycle-scroll setting; a
        // null or recycled input gives null.
        Optional<Bitmap> optional = addWaterMarkToWallpaperBitmap(wallpaper, true);
        return optional.orElse(null);
    }

    /**
     * Check if this wallpaper is marked as a super wallpaper in its service meta-data.
     *
     * @param info WallpaperInfo
     * @return True if it is a super wallpaper
     */
    public static boolean isSupperWallpaper(final WallpaperInfo info) {
        if (info == null) {
            return false;
        }

        // A missing service info or meta-data bundle counts as not a super wallpaper.
        ServiceInfo serviceInfo = info.getServiceInfo();
        if (serviceInfo == null) {
            return false;
        }

        BaseBundle metaData = serviceInfo.metaData;
        if (metaData == null) {
            return false;
        }

        // The meta-data string must match exactly; the constant-first equals also handles a
        // missing key.
        return "hihonor.super.wallpaper".equals(
                metaData.getString("hihonor.service.wallpaper"));
    }
}
