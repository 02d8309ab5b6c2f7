/*
 * Listens for system wallpaper changes and for a gallery broadcast about scrollable wallpaper,
 * then refreshes launcher state that depends on the wallpaper. createRegisteredReceiver builds the
 * receiver, binds it to a Launcher and registers it. onReceive first records the scrollable
 * setting. Then, only while a launcher is bound, it clears themed icon caches, refreshes the card
 * blur snapshot and the wallpaper manager, and schedules a blur cache rebuild on a worker thread.
 * clearCallback unbinds the launcher, so later broadcasts stop right after the preference step.
 */
package com.hihonor.android.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.wallpaper.WallpaperUtil;

import java.util.List;

/**
 * BroadcastReceiver that can be notified when the wallpaper changes
 *
 */
public class WallPaperChangedReceiver extends BroadcastReceiver {
    public Launcher mLauncher;

    /**
     * creat receiver and register with launcher
     *
     * @param launcher the launcher to register with
     * @return the registered receiver, or null if launcher is null
     */
    @Nullable
    public static WallPaperChangedReceiver createRegisteredReceiver(@NonNull Launcher launcher) {
        // Returns null instead of registering when no launcher is given, so callers must handle a
        // null receiver.
        if (launcher == null) {
            return null;
        }
        // Folder blur support is evaluated before registration, so it reflects the wallpaper
        // present when the receiver starts listening.
        Utilities.setSupportSmallFolderDynamicBlur(launcher);
        WallPaperChangedReceiver receiver = new WallPaperChangedReceiver();
        receiver.setLauncher(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        filter.addAction("com.hihonor.gallery.wallpaper.scrollable");
        // Only senders holding this permission can deliver either action. RECEIVER_EXPORTED lets
        // other apps send, and the null handler runs onReceive on the main thread.
        launcher.registerReceiver(receiver, filter, "com.hihonor.gallery.wallpaper.permission", null,
                Context.RECEIVER_EXPORTED);
        return receiver;
    }

    /**
     * Sets the launcher to notify.
     *
     * @param mLauncher the launcher
     */
    public final void setLauncher(Launcher mLauncher) {
        this.mLauncher = mLauncher;
    }

    /**
     * call back receive
     *
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            Logger.warn("WallPaperChangedReceiver onReceive. Null param.");
            return;
        }
        // The scrollable action is handled even when no launcher is bound, because this step needs
        // only the context.
        if ("com.hihonor.gallery.wallpaper.scrollable".equals(intent.getAction())) {
            boolean isScrollable = IntentDataUtils.getIntentBooleanExtra(intent, "scrollable",
                    false);
            // A scrollable wallpaper means a non-fixed one, so the flag is inverted. A missing
            // extra defaults to false, which marks the wallpaper as fixed.
            WallpaperUtil.setIsFixedWallpaper(!isScrollable);
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "isScrollable", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The stored value is the same inverted value passed to setIsFixedWallpaper. commit
            // writes synchronously before the broadcast handling continues.
            editor.putBoolean("isScrollable", !isScrollable);
            editor.commit();
        }
        Logger.ii("WallPaperChangedReceiver  intent=" + intent.toString() + ",mLauncher != null ? " + (mLauncher != null));
        // Every step below needs the launcher, so an unbound receiver stops here.
        if (mLauncher == null) {
            Logger.warn("WallPaperChangedReceiver ", " launcher not set");
            return;
        }
        // Themed icons are drawn against the wallpaper, so the icon cache and its database are
        // cleared whenever the themed-icon setting reads "1".
        if ("1".equals(ThemedIconUtils.getThemedIconEnabled())) {
            mLauncher.getIconCache().clearCacheAndDb();
            // Only a DrawerLauncher with a loaded model rebuilds each app's themed bitmap right
            // away, from the freshly cleared cache.
            if (mLauncher instanceof DrawerLauncher && mLauncher.getModel() != null) {
                List<ShortcutInfo> allAppModelInfo = mLauncher.getModel().getAllAppData();
                for (ShortcutInfo appInfo : allAppModelInfo) {
                    appInfo.updateThemedIconBitmap(mLauncher.getIconCache());
                }
            }
        }
        CardBlurBackgroundUpdateHelper.instance().initSnapShotLiveWallpaper();
        LauncherWallpaperManager launcherWallpaperManager = mLauncher.getLauncherWallpaperManager();
        if (launcherWallpaperManager != null) {
            launcherWallpaperManager.handleWallpaperOrModeChange();
        }
        // When the blur effect is cut for low performance, the blur cache is left untouched.
        if (!LowPerfAnimationHelper.isCutBlurEffect()) {
            // The old blur cache is recycled only if a refresh has completed since the last
            // change, so a rebuild still in progress is not disturbed.
            if (Utilities.isRefreshWallpaper()) {
                Utilities.recycleBlurWallpaperCache();
                Utilities.setSupportSmallFolderDynamicBlur(context);
            }
            // The blur is rebuilt off the main thread. It runs only when takeRefreshWallpaper
            // returns true, then marks the refresh as done so the next change may recycle it.
            Executors.THREAD_POOL_EXECUTOR.execute(() -> {
                if (Utilities.takeRefreshWallpaper()) {
                    Utilities.getBlurWallpaperCache(Launcher.getLauncher());
                    Utilities.setIsRefreshWallpaper(true);
                }
            });
        }
    }

    public void clearCallback() {
        // After this, onReceive still saves the scrollable preference but skips all launcher
        // refresh work.
        mLauncher = null;
    }
}
