/*
 * Represents one app tile in the power-save launcher and builds it from a package ResolveInfo. The
 * constructor derives the component and an explicit launcher intent. For clone apps it switches
 * the user and strips the clone marker from the component before asking PowerSaveIconCache for
 * title and icon. Apps that support unread badges get their count and badge bitmap filled in later
 * on the model's worker thread. The icon can also be loaded lazily through getIcon.
 */
package com.hihonor.android.launcher.powersavemode;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.RightTopMarkUpdaterManager;
import com.hihonor.android.launcher.SatelliteModeManager;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.compat.UserHandleCompat;

import java.util.Map;

/**
 * item info of power save app
 */
public class PowerSaveItemInfo extends ShortcutInfo {
    private static final String TAG = "PowerSaveItemInfo ";

    /**
     * Set from outside through setShowDelMark; it is not set anywhere in this class.
     */
    private boolean isShowDelMark = false;

    public PowerSaveItemInfo() {}

    /**
     * PowerSaveItemInfo define
     *
     * @param info
     *            resolve info
     * @param iconCache
     *            local cache
     * @param cacheLocalLabels
     *            local cache
     */
    public PowerSaveItemInfo(ResolveInfo info, PowerSaveIconCache iconCache,
        Map<Object, CharSequence> cacheLocalLabels) {
        // Any missing piece leaves the item without a component, intent, title or icon, since the
        // constructor stops here.
        if ((info == null) || (info.activityInfo == null) || (info.activityInfo.applicationInfo == null)
            || (iconCache == null)) {
            Logger.warn("PowerSaveItemInfo PowerSaveItemInfo: info is null or iconCache is null");
            return;
        }
        componentName = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
        this.intent = new Intent(Intent.ACTION_MAIN);
        this.intent.addCategory(Intent.CATEGORY_LAUNCHER);

        if (CloneAppManager.getInstance().isCloneAppByCmp(componentName)) {
            UserHandleCompat cloneUser = CloneAppManager.getCloneUserCompat();
            if (cloneUser == null) {
                // With no clone user available the item keeps a launcher intent that has no
                // component set and gets no title or icon.
                return;
            }
            Logger.info(TAG, "PowerSaveItemInfo: isCloneApp:" + componentName.toString());
            setUser(cloneUser);
            isCloneApp = true;
            this.intent = IntentExEx.setHwFlags(this.intent, 1);
            // The intent and cache key use the real component rather than the clone-marked one.
            componentName = CloneAppManager.replaceRealClassInComponent(componentName);
            // This changes the caller's ResolveInfo in place, so the cache lookup below and any
            // later user of info see the name without the "_cloneapp" suffix.
            info.activityInfo.name = info.activityInfo.name.replace("_cloneapp", "");
        }
        this.intent.setComponent(componentName);
        this.intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Must come after componentName is final, because the cache is keyed by it.
        iconCache.getTitleAndIcon(this, info, cacheLocalLabels);
        if (PowerSaveUtilities.isSupportPowerUnread(componentName)) {
            // The count and badge bitmap are set asynchronously, so they can still be unset when
            // the constructor returns; the lambda reads componentName when it runs.
            PowerSaveLauncherModel.runOnWorkerThread(() -> {

                int unreadCount = RightTopMarkUpdaterManager.getUnreadNumByComponentName(componentName);
                setUnreadCount(unreadCount);
                mUnReadNumBitmap = Utilities.getNum(LauncherApplication.getActiveInstance(), unreadCount);
            });
        }
        SatelliteModeManager.getInstance().updateModeStateIfNecessary(this);
    }

    /**
     * PowerSaveItemInfo define
     *
     * @param info
     *            info reference
     */
    public PowerSaveItemInfo(PowerSaveItemInfo info) {
        super(info);
    }

    public boolean isShowDelMark() {
        return isShowDelMark;
    }

    public void setShowDelMark(boolean isShowDelMark) {
        this.isShowDelMark = isShowDelMark;
    }

    /**
     * get icon with PowerSaveIconCache
     */
    public Bitmap getIcon(PowerSaveIconCache iconCache) {
        // Loads the icon only on first use; a null cache leaves mIcon null, so a later call
        // retries.
        if (mIcon == null) {
            updateIcon(iconCache);
        }
        return mIcon;
    }

    private void updateIcon(PowerSaveIconCache iconCache) {
        if (iconCache == null) {
            return;
        }
        // Looks the icon up through the launch intent, so an intent without a resolvable explicit
        // component yields the shared default bitmap.
        setIcon(iconCache.getIcon(intent));
        // Besides comparing, this call creates the cache's shared default bitmap if it does not
        // exist yet.
        iconCache.isDefaultIcon(mIcon);
    }

}
