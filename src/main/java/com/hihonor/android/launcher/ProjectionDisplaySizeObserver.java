/*
 * Watches one global setting for projection display size changes. When that setting's uri is
 * reported, it drops the cached blurred wallpaper through Utilities. The no-argument Handler binds
 * to the constructing thread's looper, so onChange runs on that thread.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

public class ProjectionDisplaySizeObserver extends ContentObserver {

    public static final Uri GLOBAL_PROJECTION_MULTI_DISPLAY_SIZE_URI = Settings.Global.getUriFor(
            "projection_multi_display_size_change");
    public final Context mContext = LauncherApplication.getActiveInstance();

    public ProjectionDisplaySizeObserver() {
        super(new Handler());
        Logger.info("ProjectionDisplaySizeObserver", "ProjectionDisplaySizeObserver init");
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Logger.info("ProjectionDisplaySizeObserverProjectionDisplaySizeObserver onChange");
        // Only this setting's uri triggers the recycle; any other notification reaching this
        // observer is just logged.
        if (GLOBAL_PROJECTION_MULTI_DISPLAY_SIZE_URI.equals(uri)) {
            Logger.info("ProjectionDisplaySizeObserver", "onChange: start");
            Utilities.recycleBlurWallpaperCache();
        }
    }
}
