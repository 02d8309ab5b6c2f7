/*
 * Watches the system UI mode setting and, when it changes, works out whether night mode is on and
 * pushes that change to wallpaper-dependent parts of the launcher. onChange reads the setting
 * through fetchWallpaperUiMode and isNightMode, and stores the result in a static field that
 * getCurrentUiMode exposes. It then calls onUiModeChanged, which refreshes the wallpaper manager
 * and the blur cache, notifies the plugin action on an offload thread, and updates the calendar
 * dynamic icon.
 */
package com.hihonor.android.launcher;

import android.app.UiModeManager;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.recommend.CardRecoverManager;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.provider.SettingsEx;

import java.util.function.Consumer;

/**
 * Observes the system UI mode setting and refreshes wallpaper-dependent state.
 *
 */
public class WallpaperColorChangeObserver extends ContentObserver {
    /**
     * The settings key observed here is the same one isNightMode reads.
     */
    public static final Uri GLOBAL_CURRENT_UIMODE_URI = Settings.System.getUriFor("global_current_uimode");
    public final Context mContext;
    /**
     * Static and shared by all instances, so the most recently fetched mode is visible through
     * getCurrentUiMode. It starts as not-night until the first change is seen.
     */
    public static int currentWallpaperUiMode = UiModeManager.MODE_NIGHT_NO;

    public WallpaperColorChangeObserver() {
        // The no-argument Handler binds to the constructing thread's Looper, so the observer must
        // be created on a looper thread, and onChange runs there.
        super(new Handler());
        mContext = LauncherApplication.getActiveInstance();
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Logger.info("WallpaperChangeObserverWallpaperColorChangeObserver onChange");
        // Changes to any other observed URI are ignored.
        if (GLOBAL_CURRENT_UIMODE_URI.equals(uri)) {
            currentWallpaperUiMode = fetchWallpaperUiMode();
            onUiModeChanged(currentWallpaperUiMode);
            Logger.info("WallpaperChangeObserver", "receive UI mode change: " + currentWallpaperUiMode);
        }
    }

    public final void onUiModeChanged(int wallpaperUiMode) {
      // On devices that support the right second screen, a change in mode dismisses any open card
      // recovery dialog first.
      if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN) {
        CardRecoverManager.getInstance().dismissDialog();
      }
        Launcher currentLauncher = Launcher.getLauncher();
        LauncherWallpaperManager launcherWallpaperManager =
                currentLauncher == null ? null : currentLauncher.getLauncherWallpaperManager();
        if (launcherWallpaperManager != null) {
            launcherWallpaperManager.handleWallpaperOrModeChange();
        }
        // With cut blur effects, the card blur bitmap is recycled instead of rebuilding the
        // blurred wallpaper cache.
        if (LowPerfAnimationHelper.isCutBlurEffect()) {
            CardBlurBackgroundUpdateHelper.instance().recycleBitmap();
        } else {
            if (Utilities.isRefreshWallpaper()) {
                Utilities.recycleBlurWallpaperCache();
            }
            // Same rebuild pattern as the wallpaper receiver: it runs only when
            // takeRefreshWallpaper returns true, then sets the refresh flag back to true.
            Executors.THREAD_POOL_EXECUTOR.execute(() -> {
                if (Utilities.takeRefreshWallpaper()) {
                    Utilities.getBlurWallpaperCache(Launcher.getLauncher());
                    Utilities.setIsRefreshWallpaper(true);
                }
            });
        }

        // Plugin notification runs on the offload executor and does nothing when no plugin action
        // is present. The mode value is captured as a parameter, not reread.
        Executors.OFFLOAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PluginManager.getAction().ifPresent(new Consumer<IPlugin.IAction>() {
                    @Override
                    public void accept(IPlugin.IAction action) {
                        action.onUiModeChanged(wallpaperUiMode);
                    }
                });
            }
        });

        // The launcher is looked up again rather than reusing currentLauncher, so the icon update
        // targets whichever launcher is current at this point.
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            DynamicIconManager.updateCalenderDynamic(launcher);
        }
    }

    public int fetchWallpaperUiMode() {
        Logger.info("WallpaperChangeObserver", "before: " + currentWallpaperUiMode);
        // Writes the shared static field directly and also returns it. onChange then assigns the
        // same value again.
        currentWallpaperUiMode = isNightMode() ? UiModeManager.MODE_NIGHT_YES : UiModeManager.MODE_NIGHT_NO;
        Logger.info("WallpaperChangeObserver", "after: " + currentWallpaperUiMode);
        return currentWallpaperUiMode;
    }

    public final boolean isNightMode() {
        // Without a context, the mode falls back to not-night.
        if (mContext == null) {
            return false;
        }
        int systemUiMode = SettingsEx.System.getIntForUser(mContext.getContentResolver(),
                "global_current_uimode", 0, UserHandleCompat.getCurrentUserId());
        Logger.info("WallpaperChangeObserver", "systemUiMode = " + systemUiMode);
        // Masks bits 0x30 and tests for 0x20, the night-mode layout of Configuration's uiMode. For
        // example, 0x21 gives 0x20, which is night, while 0x11 gives 0x10, which is not. The
        // default of 0 also reads as not night.
        return (systemUiMode & 0x30) == 0x20;
    }

    public static int getCurrentUiMode() {
        return currentWallpaperUiMode;
    }
}
