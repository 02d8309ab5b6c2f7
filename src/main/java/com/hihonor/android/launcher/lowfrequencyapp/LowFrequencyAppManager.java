package com.hihonor.android.launcher.lowfrequencyapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.download.DownloadCutInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Low-frequency apps: apps the system archived (their code removed, their data and icon kept)
 * because they were seldom used. The launcher keeps showing them, as stubs with a mark; tapping
 * one reinstalls it. The stubs on the desktop are kept here by package.
 */
public class LowFrequencyAppManager {
    private static final String TAG = "LowFrequencyAppManager";

    /**
     * The download type of a low-frequency stub (see DownloadCutInfo).
     */
    private static final int DOWNLOAD_APP_TYPE_LOW_FREQUENCY = 4;

    private static final float MARK_SIZE_DP = 18f;

    private static final int MARK_BACKGROUND_COLOR = 0x99000000;

    private static final LowFrequencyAppManager INSTANCE = new LowFrequencyAppManager();

    private static Bitmap sLowFrequencyMarkBitmap;

    private final Map<String, ShortcutInfo> mStubApps = new ConcurrentHashMap<>();

    private LowFrequencyAppManager() {
    }

    public static LowFrequencyAppManager getInstance() {
        return INSTANCE;
    }

    /**
     * The mark drawn on the icon of a stub.
     */
    public static synchronized Bitmap getLowFrequencyMarkBitmap() {
        if (sLowFrequencyMarkBitmap == null || sLowFrequencyMarkBitmap.isRecycled()) {
            Context context = LauncherApplication.getActiveInstance();
            if (context == null) {
                return null;
            }
            sLowFrequencyMarkBitmap = drawMark(context.getResources().getDisplayMetrics().density);
        }
        return sLowFrequencyMarkBitmap;
    }

    /**
     * A dark round mark with a white arrow pointing down (the app is fetched again on use).
     */
    private static Bitmap drawMark(float density) {
        int size = Math.max(1, (int) (MARK_SIZE_DP * density));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(MARK_BACKGROUND_COLOR);
        float half = size / 2f;
        canvas.drawCircle(half, half, half, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(Math.max(1f, density * 1.5f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        float arrowTop = size * 0.28f;
        float arrowBottom = size * 0.72f;
        float arrowWing = size * 0.2f;
        canvas.drawLine(half, arrowTop, half, arrowBottom, paint);
        canvas.drawLine(half - arrowWing, arrowBottom - arrowWing, half, arrowBottom, paint);
        canvas.drawLine(half + arrowWing, arrowBottom - arrowWing, half, arrowBottom, paint);
        return bitmap;
    }

    public boolean isStubApp(Context context, ComponentName componentName) {
        return componentName != null && isStubApp(context, componentName.getPackageName());
    }

    /**
     * True when the package is installed but archived (Android 15 on).
     */
    public boolean isStubApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.ApplicationInfoFlags.of(PackageManager.MATCH_ARCHIVED_PACKAGES));
            return info.isArchived;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True for a package that is or was a stub on the desktop.
     */
    public boolean isLowFrequencyApp(String packageName) {
        return packageName != null && mStubApps.containsKey(packageName);
    }

    /**
     * Keeps the desktop item of a stub.
     */
    public void addShortCutInfo(Context context, ShortcutInfo info) {
        if (info == null || info.getTargetComponent() == null) {
            return;
        }
        String packageName = info.getTargetComponent().getPackageName();
        if (isStubApp(context, packageName) || isLowFrequencyType(info)) {
            mStubApps.put(packageName, info);
        }
    }

    public void removeFrequencyApps(String packageName) {
        if (packageName != null) {
            mStubApps.remove(packageName);
        }
    }

    /**
     * True while a stub is being installed again (an install session for its package runs).
     */
    public boolean isDownloading(Context context, ShortcutInfo info) {
        if (context == null || !isLowFrequencyType(info)) {
            return false;
        }
        String packageName = ((DownloadCutInfo) info).getDownloadAppId();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        for (PackageInstaller.SessionInfo session : context.getPackageManager().getPackageInstaller().getAllSessions()) {
            if (packageName.equals(session.getAppPackageName()) && session.isActive()) {
                return true;
            }
        }
        return false;
    }

    public void clearData() {
        mStubApps.clear();
        Logger.info(TAG, "clearData");
    }

    private static boolean isLowFrequencyType(ShortcutInfo info) {
        return info instanceof DownloadCutInfo
                && ((DownloadCutInfo) info).getDownloadAppType() == DOWNLOAD_APP_TYPE_LOW_FREQUENCY;
    }
}
