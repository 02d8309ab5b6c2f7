/*
 * Supplies the launcher home screen as an image to a caller, as read-only file descriptors packed
 * in a Bundle under the "expendFD" and "foldFD" keys. getLauncherScreenshot uses the device type
 * to choose between one image and an unfolded/folded pair. It opens preset PNGs whose paths
 * getProductPresetsFile builds from region and language. On a plain phone, a missing preset falls
 * back to generateBitmapInRealTime, which renders the default home page, saves it and puts a
 * descriptor to that file into the same Bundle. A key is absent or null when its image could not
 * be opened or produced.
 */
package com.hihonor.android.launcher.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LauncherDisplayInfo;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.utils.system.VersionUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

/**
 * 提供Provider层获取桌面快照实用类.
 */

public class ProviderScreenshotCallUtils {

    private static final String TAG = "ProviderScreenshotCallUtils";

    // bundle key: expend
    private static final String BUNDLE_KEY_EXPEND = "expendFD";

    // bundle key: fold
    private static final String BUNDLE_KEY_FOLD = "foldFD";

    // bitmap info
    private static final String BITMAP_INFO_EXPEND = "expend_launcher_screenshot";

    private static final String BITMAP_INFO_FOLD = "fold_launcher_screenshot";

    // 固定路径
    private static final String BITMAP_PATH = "picture";

    // 国外路径
    private static final String OVERSEA_BITMAP_PATH = "/product_h/region_comm/oversea/themes/pictures";

    // 国内路径
    private static final String CHINA_BITMAP_PATH = "/product_h/region_comm/china/themes/pictures";

    private static final String ZH = "zh";

    private static final String CN = "cn";

    private static final String EN = "en";

    private static final String BITMAP_TYPE = ".png";

    /**
     * 获取桌面快照.
     *
     * @return 包含快照句柄信息的Bundle
     */
    public static Bundle getLauncherScreenshot() {
        Bundle bundle = new Bundle();
        // Phones that are neither a pure pad nor foldable use a single image. The folded-named
        // preset is opened and stored under the expend key, not the fold key.
        if (!Utilities.isPurePad() && !FoldDeviceManager.isFoldable()) {
            ParcelFileDescriptor fd = null;
            try {
                fd = ParcelFileDescriptor.open(getProductPresetsFile(false), ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (FileNotFoundException e) {
                Logger.err(TAG, "getLauncherScreenshot, on normal phone. fileNotFoundException = " + e.getMessage());
                // A missing preset on a phone triggers live rendering, which fills this same
                // bundle. Returning early here skips the info log below.
                generateBitmapInRealTime(bundle);
                return bundle;
            }
            bundle.putParcelable(BUNDLE_KEY_EXPEND, fd);
        } else {
            ParcelFileDescriptor expendFd = null;
            ParcelFileDescriptor foldFd = null;
            // Both opens share one try. If the unfolded file fails, the folded one is never opened
            // and both keys get null. If only the folded file fails, the unfolded descriptor is
            // kept. This branch has no live-rendering fallback.
            try {
                // 获取展开图片fd
                expendFd = ParcelFileDescriptor.open(getProductPresetsFile(true), ParcelFileDescriptor.MODE_READ_ONLY);
                // 获取折叠图片fd
                foldFd = ParcelFileDescriptor.open(getProductPresetsFile(false), ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (FileNotFoundException e) {
                Logger.err(TAG, "getLauncherScreenshot, on foldable or pad. fileNotFoundException = " + e.getMessage());
            }
            // The descriptors are put into the bundle and are not closed here, so they stay open
            // for whoever reads the bundle.
            bundle.putParcelable(BUNDLE_KEY_EXPEND, expendFd);
            bundle.putParcelable(BUNDLE_KEY_FOLD, foldFd);
        }
        Logger.info(TAG, "getLauncherScreenshot, bundle = " + bundle);
        return bundle;
    }

    /**
     * Builds the preset path from the region directory, the image variant, a language suffix and
     * ".png" without checking that the file exists. Only a default language of "zh" gives "_cn";
     * every other language gives "_en". Example: not oversea, isExpend false, language "zh" gives
     * CHINA_BITMAP_PATH/fold_launcher_screenshot_cn.png. Oversea, isExpend true, language "fr"
     * gives OVERSEA_BITMAP_PATH/expend_launcher_screenshot_en.png.
     */
    public static File getProductPresetsFile(boolean isExpend) {
        final String bitmapPath = VersionUtil.isOversea() ? OVERSEA_BITMAP_PATH : CHINA_BITMAP_PATH;
        String configName = isExpend ? BITMAP_INFO_EXPEND : BITMAP_INFO_FOLD;
        final String locale = Locale.getDefault().getLanguage();
        if (TextUtils.equals(ZH, locale)) {
            configName += "_" + CN;
        } else {
            configName += "_" + EN;
        }
        configName += BITMAP_TYPE;
        return new File(bitmapPath, configName);
    }

    /**
     * Renders the default home page into a screen-sized bitmap and saves it under the app's
     * external "picture" directory. A read-only descriptor to the saved file goes into the bundle
     * under the expend key. Each of these logs and returns with the bundle unchanged: a null
     * anywhere from launcher to layout config, an invalid bitmap size, an empty save path or a
     * failed open.
     */
    public static void generateBitmapInRealTime(Bundle bundle) {
        if (bundle == null) {
            Logger.err(TAG, "generateBitmapInRealTime, bundle is null");
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "generateBitmapInRealTime, launcher is null");
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "generateBitmapInRealTime, workspace is null");
            return;
        }
        // The default page index is turned into a screen id with RTL adaptation, so the same
        // visual home page is captured in right-to-left layouts.
        final CellLayout cellLayout = workspace.getScreenById(
                workspace.getScreenIdByIndexAdaptRtl(workspace.getDefaultPageIndex()));
        if (cellLayout == null) {
            Logger.err(TAG, "generateBitmapInRealTime, cellLayout is null");
            return;
        }
        // Only the shortcuts-and-widgets container is drawn, so the image holds the page's icons
        // and widgets, not what is behind them.
        final View homePage = cellLayout.getShortcutsAndWidgets();
        if (homePage == null) {
            Logger.err(TAG, "generateBitmapInRealTime, homePage is null");
            return;
        }
        LauncherLayoutManager launcherLayoutManager = LauncherLayoutManager.getInstance();
        if (launcherLayoutManager == null) {
            Logger.err(TAG, "generateBitmapInRealTime, launcherLayoutManager is null");
            return;
        }
        LayoutConfig layoutConfig = launcherLayoutManager.getCurrentConfig(launcher, false);
        if (layoutConfig == null) {
            Logger.err(TAG, "generateBitmapInRealTime, layoutConfig is null");
            return;
        }
        LauncherDisplayInfo displayInfo = layoutConfig.getDisplayInfo();
        int screenWidthPx = displayInfo.getScreenWidth();
        int screenHeightPx = displayInfo.getScreenHeight();
        Bitmap bitmap;
        // The size comes from the current layout config's display info. createBitmap throws
        // IllegalArgumentException for a width or height of zero or less, which ends the method.
        try {
            bitmap = Bitmap.createBitmap(screenWidthPx, screenHeightPx, Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
            Logger.err(TAG, "generateBitmapInRealTime, illegalArgumentException = " + e.getMessage());
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        homePage.draw(canvas);
        // 获取文件保存路径
        String filePath = Utilities.saveBitmap(bitmap,
            launcher.getExternalFilesDir(BITMAP_PATH).toString(),
            BITMAP_INFO_EXPEND, Bitmap.CompressFormat.PNG);
        // Once saveBitmap returns, the pixels are on disk or the save has failed. Either way the
        // bitmap is no longer needed and is recycled before the file is opened.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (TextUtils.isEmpty(filePath)) {
            Logger.err(TAG, "generateBitmapInRealTime, filePath is empty");
            return;
        }
        try {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(filePath),
                    ParcelFileDescriptor.MODE_READ_ONLY);
            bundle.putParcelable(BUNDLE_KEY_EXPEND, fd);
        } catch (FileNotFoundException e) {
            Logger.err(TAG, "generateBitmapInRealTime, fileNotFoundException = " + e.getMessage());
        }
    }
}
