/*
 * This class tracks whether satellite mode is switched on through a global setting, and whether
 * the satellite modem reports a connected state. It uses that to set or clear a satellite badge on
 * the contacts and messaging app icons. One shared instance is built lazily through Holder, and
 * its constructor checks once whether the satellite package is installed; registerChange,
 * unregisterChange and updateModeStateIfNecessary do nothing when it is not. registerChange
 * installs a settings observer, reads the current setting, then subscribes to modem state
 * callbacks. Each callback stores the new state and pushes the isConnect result to every matching
 * item in the power-save launcher, the drawer launcher or the home-only launcher. The badge bitmap
 * is loaded on first use from the satellite package and recycled by unregisterChange.
 */
package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.powersavemode.PowerSaveModeLauncher;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.telephony.satellite.HnSatelliteManager;
import com.hihonor.android.telephony.satellite.HnSatelliteServiceState;
import com.hihonor.android.telephony.satellite.HnSatelliteSignalStrength;
import com.hihonor.android.telephony.satellite.HnSatelliteStateCallback;

import java.util.List;

/**
 * SatelliteModeManager
 *
 */
public class SatelliteModeManager implements HnSatelliteStateCallback {
    public static final ComponentName CONTACTS_COMPONENT_NAME = new ComponentName("com.hihonor.contacts",
            "com.android.contacts.activities.DialtactsActivity");

    public static final ComponentName MMS_COMPONENT_NAME = new ComponentName(
            "com.hihonor.mms", "com.android.mms.ui.ConversationList");

    /**
     * Both satelliteModeChanged and inPowerSaveLauncher iterate this list, so each state change
     * touches exactly these two components.
     */
    public static final ComponentName[] UPDATE_COMPONENT_NAME_LIST = new ComponentName[] {
            CONTACTS_COMPONENT_NAME, MMS_COMPONENT_NAME};

    /**
     * Refreshed by registerChange and by the settings observer. While it is false, isConnect
     * returns false whatever the modem state is.
     */
    public boolean mSatelliteModeEnabled = false;

    public ObserverCallback mObserverCallback;

    public ContentObserver mContentObserver;

    public HnSatelliteManager mHnSatelliteManager;

    /**
     * Null until the first modem callback, and reset to null by unregisterConnectChange, which
     * makes isConnect report false.
     */
    public HnSatelliteServiceState mHnSatelliteServiceState;

    public ContentResolver mContentResolver;

    /**
     * Cached badge bitmap, loaded by getSatelliteModeBitmap and recycled by clearIcon.
     */
    public Bitmap mSatelliteModeIcon;

    /**
     * Set only in the constructor, so installing the satellite package later is not noticed by the
     * existing instance.
     */
    public boolean mIsSupportSatelliteMode;

    /**
     * Constructor.
     */
    public SatelliteModeManager() {
        // The constructor runs when Holder is first touched, so
        // LauncherApplication.getActiveInstance() must already return a live context then.
        PackageManager packageManager = getContext().getPackageManager();
        try {
            mIsSupportSatelliteMode = packageManager.getPackageInfo("com.hihonor.satellite", 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("SatelliteModeManager", "isSupportSatelliteMode error: " + e.getMessage());
            mIsSupportSatelliteMode = false;
        }
    }

    /**
     * get Instance
     *
     * @return SatelliteModeManager instance
     */
    public static SatelliteModeManager getInstance() {
        // Holder is initialised on first access, which gives lazy, one-time construction through
        // JVM class initialisation.
        return Holder.HOLDER;
    }

    @Override
    public void onSignalStrengthChanged(HnSatelliteSignalStrength hnSatelliteSignalStrength) {
    }

    /**
     * The settings observer also calls this with null when the mode is switched off, and isConnect
     * then returns false so every badge flag is cleared.
     */
    @Override
    public void onServiceStateChanged(HnSatelliteServiceState hnSatelliteServiceState) {
        Logger.info("SatelliteModeManager", "onServiceStateChanged");
        mHnSatelliteServiceState = hnSatelliteServiceState;
        satelliteModeChanged(isConnect());
    }

    /**
     * register satellite mode change
     */
    public void registerChange() {
        // The observer is registered before the setting is read, so a change between the two steps
        // is still delivered. Modem callbacks come last, once the enabled flag is known.
        if (!mIsSupportSatelliteMode) {
            return;
        }
        registerEnableChange();
        mSatelliteModeEnabled = getModeEnable();
        registerConnectChange();
    }

    /**
     * unregister satellite mode change
     */
    public void unregisterChange() {
        if (!mIsSupportSatelliteMode) {
            return;
        }
        // The cached icon is recycled here, so the next getSatelliteModeBitmap call reloads it.
        clearIcon();
        if (mContentResolver != null) {
            mContentResolver.unregisterContentObserver(mContentObserver);
        }
        unregisterConnectChange();
    }

    /**
     * get satellite mode isEnabled
     *
     * @return true mean open
     */
    public boolean isEnable() {
        return mSatelliteModeEnabled;
    }

    /**
     * Check if it is a satellite communication App
     *
     * @param componentName The componentName of the App to be processed.
     * @return true means App is satellite communication App
     */
    public boolean isSatelliteModeApp(ComponentName componentName) {
        // The result is true only while connected, and only for the contacts or messaging
        // component; any other component, including null, gives false.
        boolean satellite = isConnect();
        if (!satellite) {
            return false;
        }
        if (CONTACTS_COMPONENT_NAME.equals(componentName)) {
            return true;
        }
        return MMS_COMPONENT_NAME.equals(componentName);
    }

    /**
     * updateModeStateIfNecessary
     *
     * @param info ShortcutInfo need process
     */
    public void updateModeStateIfNecessary(ShortcutInfo info) {
        if (!mIsSupportSatelliteMode) {
            return;
        }
        // Item types 0 and 1 always continue. Other types continue only inside the power-save
        // launcher; for example, type 2 returns here on the normal launcher but is processed in
        // power save.
        if (info.getItemType() != 0
                && info.getItemType() != 1
                && !LauncherApplication.isInPowerSaveLauncher()) {
            return;
        }

        ComponentName componentName = extractCName(info);
        if (componentName == null) {
            Logger.err("SatelliteModeManager", "updateModeChangeIfNecessary component is null");
            return;
        }

        if (CONTACTS_COMPONENT_NAME.equals(componentName) || MMS_COMPONENT_NAME.equals(componentName)) {
            // The flag follows the live connection state, and the badge for the
            // add_satellite_mode_flag key is then updated to match it.
            info.mIsSatelliteMode = isConnect();
            MarkBitmapUtils.addOrRemoveMarkIconInContainer(info, "add_satellite_mode_flag");
        }
    }

    /**
     * get Satellite Mode Bitmap
     *
     * @return satellite mode Bitmap
     */
    public Bitmap getSatelliteModeBitmap() {
        // A failed load leaves the cache null, so each later call tries again.
        if (mSatelliteModeIcon == null) {
            try {
                Context packageContext = getContext().createPackageContext("com.hihonor.satellite", Context.CONTEXT_RESTRICTED);
                if (packageContext == null) {
                    Logger.err("SatelliteModeManager", "getSatelliteModeBitmap error: context is null");
                    return null;
                }
                Resources satelliteRes = packageContext.getResources();
                if (satelliteRes == null) {
                    Logger.err("SatelliteModeManager", "getSatelliteModeBitmap error: resources is null");
                    return null;
                }
                Drawable smallSatelliteIcon = ResourceUtil.getDrawableByName(packageContext, "icon_small_satellite",
                        satelliteRes, "com.hihonor.satellite");
                // The drawable is turned into a bitmap sized for the mark container, using the
                // launcher's own context rather than the package context.
                mSatelliteModeIcon = MarkBitmapUtils.getIconForMarkContainer(getContext(), smallSatelliteIcon);
            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                Logger.err("SatelliteModeManager", "getSatelliteModeBitmap error: " + e.getMessage());
            }
        }
        return mSatelliteModeIcon;
    }

    /**
     * clear icon
     */
    public void clearIcon() {
        if (mSatelliteModeIcon != null) {
            // Recycling frees the pixel memory at once. Nulling the field stops a recycled bitmap
            // from being handed out and lets the next request reload it.
            mSatelliteModeIcon.recycle();
            mSatelliteModeIcon = null;
        }
    }

    /**
     * set call back, so other modules can know when
     * satellite state changed.
     *
     * @param callback callback
     */
    public void setCallback(ObserverCallback callback) {
        mObserverCallback = callback;
    }

    /**
     * get CName
     *
     * @param info extract the ComponentName from a ShortcutInfo
     * @return the ComponentName
     */
    public ComponentName extractCName(ShortcutInfo info) {
        if (info == null) {
            return null;
        }

        // The item's own component takes priority, and the intent's component is used only when
        // that is null. The result is null when both are missing.
        ComponentName componentName = info.componentName;
        if (componentName == null && info.intent != null) {
            componentName = info.intent.getComponent();
        }
        return componentName;
    }

    public final boolean isConnect() {
        if (!mSatelliteModeEnabled) {
            return false;
        }
        if (mHnSatelliteServiceState == null) {
            Logger.warn("SatelliteModeManager", "isConnect mHnSatelliteServiceState is null");
            return false;
        }
        // Only a state value of 0 counts as connected; any other value, like a null state, gives
        // false.
        return mHnSatelliteServiceState.getState() == 0;
    }

    public final boolean getModeEnable() {
        if (mContentResolver == null) {
            mContentResolver = (getContext()).getContentResolver();
        }
        // A missing setting reads as 0, and only the value 1 counts as enabled.
        return Settings.Global.getInt(mContentResolver, "satellite_mode_enabled", 0) == 1;
    }

    public final Context getContext() {
        return LauncherApplication.getActiveInstance();
    }

    public final void registerEnableChange() {
        if (mContentResolver == null) {
            mContentResolver = (getContext()).getContentResolver();
        }
        mContentObserver = getObserver();
        // Passing true also reports changes to URIs below the setting's URI; onChange filters for
        // an exact match.
        mContentResolver.registerContentObserver(Settings.Global.getUriFor("satellite_mode_enabled"), true,
                mContentObserver);
    }

    public final void registerConnectChange() {
        if (mHnSatelliteManager == null) {
            mHnSatelliteManager = new HnSatelliteManager(getContext());
        }
        // Callbacks are delivered on the main executor, so onServiceStateChanged updates launcher
        // items on the main thread. The result is only logged.
        boolean result = mHnSatelliteManager.registerForSatelliteModemStateChanged(
                Executors.MAIN_EXECUTOR, this);
        Logger.info("SatelliteModeManager", "registerConnectChange result == " + result);
    }

    public final void unregisterConnectChange() {
        if (mHnSatelliteManager == null) {
            return;
        }
        mHnSatelliteManager.unregisterForSatelliteModemStateChanged(this);
        // Clearing the state makes isConnect return false until a new modem callback arrives.
        mHnSatelliteServiceState = null;
    }

    public final void satelliteModeChanged(boolean isSatellite) {
        // When the power-save launcher is active and available, it handles the change alone and
        // the normal launcher is left untouched.
        if (inPowerSaveLauncher(isSatellite)) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn("SatelliteModeManager", "satelliteModeChanged launcher is null!");
            return;
        }
        // Other launcher types get no item updates, but their mark bitmaps are still refreshed
        // below.
        int launcherType = LauncherApplication.getLauncherPolicy().getLauncherType();
        for (ComponentName componentName : UPDATE_COMPONENT_NAME_LIST) {
            // launcher types: 4 is the drawer launcher, 1 and 5 the home-only launchers
            if (4 == launcherType) {
                changeSatelliteModeInDrawerLauncher(launcher, componentName, isSatellite);
            } else if (1 == launcherType
                    || 5 == launcherType) {
                changeSatelliteModeInUniHomeLauncher(launcher, componentName, isSatellite);
            }
            // The refresh runs per component after its items are updated, so each package's icons
            // are redrawn with the new flag.
            launcher.updateMarkBitmapForApps(componentName.getPackageName(), "add_satellite_mode_flag");
        }
    }

    public final boolean inPowerSaveLauncher(boolean isSatellite) {
        if (LauncherApplication.isInPowerSaveLauncher()) {
            PowerSaveModeLauncher powerSaveModeLauncher = LauncherApplication.getActiveInstance().getPowerSaveLauncherModel().getLauncher();
            // A missing power-save launcher returns false, so satelliteModeChanged falls through
            // to the normal launcher path.
            if (powerSaveModeLauncher == null) {
                Logger.warn("SatelliteModeManager", "inPowerSaveLauncher powerSaveModeLauncher is null!");
                return false;
            }
            for (ComponentName componentName : UPDATE_COMPONENT_NAME_LIST) {
                changeSatelliteModeInPowerLauncher(componentName, isSatellite);
                // This runs inside the loop, so the power-save launcher redraws its mark bitmaps
                // once per component, twice in all.
                powerSaveModeLauncher.updateMarkBitmapForApps();
            }
            return true;
        }
        return false;
    }

    public final void changeSatelliteModeInPowerLauncher(ComponentName componentName, boolean isSatellite) {
        LauncherApplication.getActiveInstance().getPowerSaveLauncherModel().updateSatelliteModeChange(componentName,
                isSatellite);
    }

    public final void changeSatelliteModeInDrawerLauncher(Launcher launcher, ComponentName componentName,
            boolean isSatellite) {
        // The drawer launcher keeps app entries and workspace items apart, so both the all-apps
        // data and the workspace are updated.
        List<ShortcutInfo> shortcutInfos = launcher.getModel().getAllAppData();
        for (ShortcutInfo info : shortcutInfos) {
            updateModeChange(info, componentName, isSatellite);
        }
        changeSatelliteModeInDrawerLauncherWorkspace(componentName, isSatellite);
    }

    public final void changeSatelliteModeInUniHomeLauncher(Launcher launcher, ComponentName componentName,
            boolean isSatellite) {
        // The home-only launcher keeps all shortcuts in one list, and the match uses the same
        // rules as updateModeChange.
        List<ShortcutInfo> shortcutInfos = launcher.getModel().getAllShortcutInfos();
        for (ShortcutInfo info : shortcutInfos) {
            ComponentName infoCName = extractCName(info);
            if (infoCName != null && componentName.equals(infoCName)) {
                info.mIsSatelliteMode = isSatellite;
                MarkBitmapUtils.addOrRemoveMarkIconInContainer(info, "add_satellite_mode_flag");
            }
        }
    }

    public final void changeSatelliteModeInDrawerLauncherWorkspace(ComponentName componentName, boolean isSatellite) {
        List<ItemInfo> workspaceItems = LauncherModel.getWorkspaceItems();
        for (ItemInfo info : workspaceItems) {
            // Folder contents are walked one level down. Workspace items that are neither folders
            // nor shortcuts are skipped.
            if (info instanceof FolderInfo) {
                FolderInfo folderInfo = (FolderInfo) info;
                List<ShortcutInfo> folderShortcutList = folderInfo.getFolderShortcutList();
                for (ShortcutInfo shortcutInfo : folderShortcutList) {
                    updateModeChange(shortcutInfo, componentName, isSatellite);
                }
            } else if (info instanceof ShortcutInfo) {
                ShortcutInfo workInfo = (ShortcutInfo) info;
                updateModeChange(workInfo, componentName, isSatellite);
            }
        }
    }

    public final void updateModeChange(ShortcutInfo info, ComponentName componentName, boolean isSatellite) {
        ComponentName infoCName = extractCName(info);
        // Items with no resolvable component cannot match, so they are left unchanged.
        if (infoCName == null) {
            return;
        }
        if (componentName.equals(infoCName)) {
            info.mIsSatelliteMode = isSatellite;
            MarkBitmapUtils.addOrRemoveMarkIconInContainer(info, "add_satellite_mode_flag");
        }
    }

    public final ContentObserver getObserver() {
        // With a main-looper handler, onChange is called on the main thread.
        return new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // The single-argument form is called, so a subclass's onChange(boolean) override
                // would also run.
                super.onChange(selfChange);
                // Only an exact match with the satellite setting's URI is handled; other URIs from
                // the descendant registration are ignored.
                if (uri.compareTo(Settings.Global.getUriFor("satellite_mode_enabled")) == 0) {
                    mSatelliteModeEnabled = getModeEnable();
                    // Turning the mode on subscribes to modem callbacks again. Turning it off
                    // unsubscribes and pushes a null state, so the badges are removed straight
                    // away instead of waiting for a callback.
                    if (mSatelliteModeEnabled) {
                        registerConnectChange();
                    } else {
                        unregisterConnectChange();
                        onServiceStateChanged(null);
                    }
                    // The callback gets the new enabled value after the modem subscription has
                    // been updated.
                    if (mObserverCallback != null) {
                        mObserverCallback.stateChanged(mSatelliteModeEnabled);
                    }
                }
            }
        };
    }

    /**
     * callback interface.
     * ObserverCallback
     */
    public interface ObserverCallback {
        /**
         * change callback
         * @param isEnable satellite is enabled
         */
        void stateChanged(boolean isEnable);
    }

    public static class Holder {
        public static final SatelliteModeManager HOLDER = new SatelliteModeManager();
    }
}
