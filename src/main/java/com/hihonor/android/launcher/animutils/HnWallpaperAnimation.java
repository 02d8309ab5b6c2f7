package com.hihonor.android.launcher.animutils;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;

/**
 * Lets the "super wallpaper" (the system's animated live wallpaper) play along with app launch
 * and exit: the launcher sends it a wallpaper command named after the moment ("app_launch",
 * "app_exit") with the animation's duration, and "restore" to go back to rest.
 */
public final class HnWallpaperAnimation {
    private static final String TAG = "HnWallpaperAnimation";

    private static final String LIVE_WALLPAPER_PKG = "com.hihonor.livewallpaper.paradise";

    private static final String LIVE_WALLPAPER_META_DATA_KEY = "hihonor.service.wallpaper";

    private static final String SUPER_WALLPAPER_META_DATA_VALUE = "hihonor.super.wallpaper";

    private static final String COMMAND_RESTORE = "restore";

    private static final String EXTRA_DURATION = "duration";

    private HnWallpaperAnimation() {
    }

    /**
     * True when the wallpaper now set is the super wallpaper.
     */
    public static boolean isSuperWallpaperEffectEnable(Context context) {
        if (context == null) {
            return false;
        }
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        if (info == null || !LIVE_WALLPAPER_PKG.equals(info.getPackageName())) {
            return false;
        }
        ServiceInfo serviceInfo = info.getServiceInfo();
        Bundle metaData = serviceInfo == null ? null : serviceInfo.metaData;
        return metaData != null
                && SUPER_WALLPAPER_META_DATA_VALUE.equals(metaData.getString(LIVE_WALLPAPER_META_DATA_KEY));
    }

    /**
     * Tells the super wallpaper that the given animation starts and how long it takes.
     */
    public static void startWallpaperAnimation(Launcher launcher, String action, int duration) {
        if (!isSuperWallpaperEffectEnable(launcher)) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_DURATION, duration);
        sendCommand(launcher, action, extras);
    }

    /**
     * Tells the super wallpaper to go back to rest.
     */
    public static void restoreWallpaperAnimation() {
        Launcher launcher = Launcher.getLauncher();
        if (!isSuperWallpaperEffectEnable(launcher)) {
            return;
        }
        sendCommand(launcher, COMMAND_RESTORE, null);
    }

    private static void sendCommand(Launcher launcher, String action, Bundle extras) {
        View decor = launcher.getWindow() == null ? null : launcher.getWindow().getDecorView();
        IBinder token = decor == null ? null : decor.getWindowToken();
        if (token == null) {
            Logger.warn(TAG, "sendCommand " + action + ": no window");
            return;
        }
        WallpaperManager.getInstance(launcher).sendWallpaperCommand(token, action, 0, 0, 0, extras);
    }
}
