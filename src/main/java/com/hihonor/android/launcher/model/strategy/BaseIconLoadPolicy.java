/*
 * Loads one app or shortcut row from the launcher cursor into a ShortcutInfo subtype that the
 * subclass supplies through getShortcutInfo. checkItemAvailability runs filters in a fixed order
 * and rejects the row at the first one that matches. Only some of the filters also queue the row
 * id in the model's itemsToRemove; the others just skip loading it. buildItemInfo copies the
 * cursor's position and the quiet-mode disable flag onto the info. bindInfo hands the info to the
 * loader task and queues its icon blob. Duplicate detection uses the checkIntent and
 * checkComponents collections in BgDataModel, which persist across rows, so the result depends on
 * the order in which rows are loaded.
 */
package com.hihonor.android.launcher.model.strategy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.hihonor.android.launcher.AllIdleAppsList;
import com.hihonor.android.launcher.HiddenIconsManager;
import com.hihonor.android.launcher.HwCustLauncher;
import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.MaliciousAppHelper;
import com.hihonor.android.launcher.MarkBitmapUtils;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.SatelliteModeManager;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.TrustSpaceAppManager;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.lowfrequencyapp.LowFrequencyAppManager;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.LoaderCursor;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.launcher.cust.LauncherShortcutManager;

import java.util.Map;

public abstract class BaseIconLoadPolicy<T extends ShortcutInfo> extends BaseItemLoadPolicy<T> {
    /**
     * Cached answer of appsCanBeOnExternalStorage, shared by all instances; null means not
     * computed yet, and it is reset to null whenever the workspace is not loading.
     */
    public static Boolean sIsAppCanOnSd;

    /**
     * Consulted only in checkItemAvailability, where a null value skips the customized-app hiding
     * check.
     */
    public HwCustLauncher mCustLauncher;

    public BaseIconLoadPolicy(Context context, LoaderCursor loaderCursor, BgDataModel bgModel,
            HwCustLauncher custLauncher, LoaderTask loaderTask) {
        super(context, loaderCursor, bgModel, loaderTask);
        mCustLauncher = custLauncher;
    }

    /**
     * The info for the current row, created by the subclass; a null result makes buildItemInfo
     * return null.
     */
    public abstract T getShortcutInfo();

    /**
     * When false, checkShortcutInfoAvailable skips the placement check and goes straight to the
     * clone-app check.
     */
    public abstract boolean isNeedCheckItemPlacement();

    /**
     * <Build item info for the current cursor.
     */
    @Override
    public T buildItemInfo() {
        // Load shortcuts which are created by user or the preset apps.
        T shortcutInfo = getShortcutInfo();
        // A null result passes through to bindInfo, which logs it and does nothing else.
        if (shortcutInfo == null) {
            return null;
        }
        // A com.android.stk intent whose activity no longer resolves keeps its icon but gets its
        // title from the toolbox_stk string resource.
        if (mIntent.getComponent() != null
            && "com.android.stk".equalsIgnoreCase(mIntent.getComponent().getPackageName())
            && null == LauncherPackageManager.resolveActivity(mIntent, mContext.getPackageManager(), 0)) {
            String intentTitle = mContext.getResources().getString(R.string.toolbox_stk);
            shortcutInfo.setTitle(intentTitle);
        }
        shortcutInfo.intent = mIntent;
        shortcutInfo.setId(mLoaderCursor.getId())
            .setContainer(mLoaderCursor.getContainer())
            .setScreenId(mLoaderCursor.getScreenId())
            .setCellX(mLoaderCursor.getCellX())
            .setCellY(mLoaderCursor.getCellY());
        Logger.info("BaseIconLoadPolicy ", "loadHotseatAndDeskTop(), info:" + shortcutInfo
            + ", screenId:" + shortcutInfo.getScreenId() + ", cellX:" + shortcutInfo.getCellX() + ", cellY:"
            + shortcutInfo.getCellY() + " container:" + shortcutInfo.getContainer());
        // The OR keeps any disable bits the info already has and adds the quiet-mode bit from
        // init; for example, 0 | 8 gives 8, and 8 | 8 stays 8.
        int intentDisabled = shortcutInfo.getShortcutDisabled() | mDisableState;
        shortcutInfo.setShortcutDisabled(intentDisabled);
        return shortcutInfo;
    }

    /**
     * <Update the loaded item and queue its icon for checking.
     *
     * @param info T info
     */
    @Override
    public void bindInfo(T info) {
        if (info == null) {
            Logger.err("BaseIconLoadPolicy info is null");
            return;
        }
        // The loader task binds the info first, and then the icon blob from the cursor's icon
        // column is queued for a later check.
        mLoaderTask.bindLoadedInfo(info, mLoaderCursor);
        // Queue up the icon for checking later.
        queueIconToBeChecked(mBgDataModel.getDbIconCache(), info, mLoaderCursor, mLoaderCursor.getIconIndex());

        // The flag is cleared before the database write, so an intent change is written only once.
        if (info.isIntentChanged()) {
            info.setIsIntentChanged(false);
            ModelWriter.updateShortcutTitleAndIntentToDb(mContext, info);
        }
    }

    /**
     * <It is used to check if the item is properly placed and
     * any other things which are not related to icon itself.
     */
    public boolean checkShortcutInfoAvailable(ShortcutInfo shortcutInfo) {
        // Check the placement of shortcutInfo.
        if (isNeedCheckItemPlacement() && !mLoaderCursor.checkItemPlacement(shortcutInfo)) {
            // A misplaced item is recorded as redundant and its id is queued for deletion.
            mBgDataModel.getRedundantItemApp().add(shortcutInfo);
            mBgDataModel.getItemsToRemove().add(shortcutInfo.getId());
            return false;
        }
        // Check the availability of clone app.
        if (shortcutInfo.isCloneApp && checkCloneAppAvailability(shortcutInfo.getComponent(), shortcutInfo.getUser())) {
            mBgDataModel.getItemsToRemove().add(shortcutInfo.getId());
            Logger.info("BaseIconLoadPolicy "
                + "  clone app is not available under the primary user, so hide icon , load app , info ="
                + shortcutInfo);
            return false;
        }
        return true;
    }

    /**
     * <Check availability of the shortcut item before building.
     *
     * @return Boolean
     */
    @Override
    public boolean checkItemAvailability() {
        // Check intent availability.
        if (mIntent == null) {
            // Without a parsed intent nothing can be checked; the row is skipped but not queued
            // for removal.
            Logger.info("BaseIconLoadPolicy checkItemAvailability mIntent is null");
            return false;
        }

        // Items of a parallel-space user are skipped without being queued for removal.
        if (mUser != null
            && LauncherAppsCompat.isParallelSpaceApp(UserHandleEx.getIdentifier(mUser.getUser()))) {
            Logger.warn("BaseIconLoadPolicy checkItemAvailability isParallelSpaceApp");
            return false;
        }
        ComponentName componentName = mIntent.getComponent();
        // isAtSettingsHiddenIcon also queues the row for removal when it returns true.
        if (isAtSettingsHiddenIcon(componentName)) {
            return false;
        }
        // A hidden com.android.stk icon is skipped, but its row is kept.
        if (HiddenIconsManager.getInstance().isHiddenIcon(mIntent) && null != componentName
            && "com.android.stk".equals(componentName.getPackageName())) {
            Logger.info("BaseIconLoadPolicy  hide stk icon");
            return false;
        }
        // Unlike most filters here, an icon hidden during an OTA upgrade is queued for deletion as
        // well as skipped.
        if (HiddenIconsManager.getInstance().isHiddenIconInOta(mIntent, mUser)) {
            Logger.warn("BaseIconLoadPolicy hide app: " + componentName + " in user: " + mUser + " in ota upgrade");
            mBgDataModel.getItemsToRemove().add(mId);
            return false;
        }
        if (componentName != null
            && HiddenIconsManager.getInstance().isHiddenHwSearch(mContext, componentName)) {
            Logger.info("BaseIconLoadPolicy hide petal search");
            return false;
        }
        // This filter and the next skip the item but leave its row in the database.
        if (componentName != null && Utilities.isDeviceOwnerNotShowApp(componentName.getPackageName())) {
            Logger.info("BaseIconLoadPolicy device owner not show app " + componentName);
            return false;
        }
        if (mCustLauncher != null && mCustLauncher.needToHideCustApp(componentName)) {
            Logger.info("BaseIconLoadPolicy need to hide cust app " + componentName);
            return false;
        }

        // 1: the app is installed on the sd card
        if (mSdAppStatus == 1) {
            // remove icon if not support
            if (!RoPropConstant.IS_SUPPORT_INSTALL_IN_SD) {
                // When SD install is supported, the row stays in the database, but it is still not
                // loaded by this path.
                mBgDataModel.getItemsToRemove().add(mId);
            }

            Logger.ii("BaseIconLoadPolicy  app in sd card, intent = " + mIntent
                + " IS_SUPPORT_INSTALL_IN_SD = " + RoPropConstant.IS_SUPPORT_INSTALL_IN_SD);
            return false;
        }
        // Check shortcut repeating
        if (checkItemRepeat(mIntent, mId, mTitle, mSerialNumber, mItemType)) {
            Logger.warn("BaseIconLoadPolicy "
                + "loadHotseatAndDesktop intent: " + mIntent.toUri(0) + ", title: " + mTitle + " is repeat.");
            return false;
        }
        // Reaching this line means the row passed every filter; checkItemRepeat has already
        // recorded its key, and for item type 0 its package, for later rows to match against.
        return true;
    }

    /**
     * <check if it is have Hidden in setting app.
     *
     * @param componentName ComponentName
     * @return boolean true: have Hidden in setting app ; false only create icon
     */
    public boolean isAtSettingsHiddenIcon(ComponentName componentName) {
        // A null component is never treated as hidden; a hidden one both returns true and queues
        // the row id for removal.
        if (componentName != null
            && HiddenIconsManager.getInstance().isAtSettingsHiddenIcon(componentName.getPackageName())) {
            mBgDataModel.getItemsToRemove().add(mId);
            return true;
        }
        return false;
    }

    /**
     * <check if it is duplicate.
     *
     * @param intent the item intent
     * @param itemId the item id
     * @param title the app title
     * @param serialNumber the user serial number
     * @param itemType the item type
     * @return boolean true: duplicate ; false no duplicate
     */
    public boolean checkItemRepeat(Intent intent, long itemId, String title, long serialNumber, int itemType) {
        // This mutates the intent that was passed in, which for checkItemAvailability is mIntent,
        // so the intent later stored on the shortcut no longer has this extra. It also keeps the
        // extra out of intent.toString() used just below.
        intent.removeExtra("profile");
        String shortcutName = IntentDataUtils.getIntentStringExtra(intent, "shortcut_id", "");
        String packageName = PackageManagerHelper.getPackageNameForUser(intent.toString(), serialNumber);
        // The key is the package text plus the shortcut id plus "true" or "false" for short-card
        // placement. For example, package P with shortcut id s1 outside a short card gives
        // "Ps1false", so the same shortcut inside and outside a short card does not collide.
        String intentExtra = shortcutName != null ? packageName + shortcutName : packageName;
        intentExtra += String.valueOf(CardFolderUtils.isShortcutInShortCard(mLoaderCursor.getContainer()));

        boolean removeRepeat = false;

        ComponentName cmp = intent.getComponent();
        // Only item types that the launcher policy marks for de-duplication, and that are not
        // launcher shortcuts, are checked; all others are never reported as repeats.
        if (ModelWriter.getLauncherPolicy().shouldRemoveRepeat(itemType)
                && !LauncherShortcutManager.isLauncherShortcut(cmp)) {
            // For a key already seen, three rules apply. First, an item of type 0 whose per-user
            // package is already recorded is removed. Second, any com.android.stk item is removed.
            // Third, a case-insensitive title match is removed and returns at once. The first two
            // rules only set the flag and fall through to the title check.
            if (mBgDataModel.getCheckIntent().containsKey(intentExtra)) {
                if (cmp != null && itemType == 0
                    && mBgDataModel.getCheckComponents().contains(PackageManagerHelper
                    .getPackageNameForUser(cmp, serialNumber))) {
                    mBgDataModel.getItemsToRemove().add(itemId);
                    removeRepeat = true;
                }
                if (cmp != null && "com.android.stk".equalsIgnoreCase(cmp.getPackageName())) {
                    mBgDataModel.getItemsToRemove().add(itemId);
                    removeRepeat = true;
                }
                String intentTitle = mBgDataModel.getCheckIntent().get(intentExtra);
                if (intentTitle != null && title != null && intentTitle.equalsIgnoreCase(title)) {
                    mBgDataModel.getItemsToRemove().add(itemId);
                    removeRepeat = true;
                    return removeRepeat;
                }
            } else {
                // For a new key with a component and item type 0, the per-user package decides. If
                // it is unseen, both the package and the key are recorded. If it is already seen,
                // the row is a duplicate: for example, a second type-0 row of the same package
                // under a different key is removed and its key is not recorded.
                if (cmp != null && itemType == 0) {
                    if (!mBgDataModel.getCheckComponents().contains(PackageManagerHelper.getPackageNameForUser(cmp,
                        serialNumber))) {
                        mBgDataModel.getCheckComponents().add(PackageManagerHelper.getPackageNameForUser(cmp,
                            serialNumber));
                        mBgDataModel.getCheckIntent().put(intentExtra, title);
                    } else {
                        mBgDataModel.getItemsToRemove().add(itemId);
                        removeRepeat = true;
                    }
                } else {
                    // Items of other types, and type-0 items without a component, only record the
                    // key and are never removed on first sight.
                    mBgDataModel.getCheckIntent().put(intentExtra, title);
                }
            }
        }
        return removeRepeat;
    }

    /**
     * <Handle clone app during binding.
     */
    public void handleCloneApp(ShortcutInfo info, UserHandleCompat user, Intent intent) {
        // Nothing is marked when the info, its component or the intent is null.
        if ((info == null) || (info.componentName == null) || (intent == null)) {
            Logger.err("BaseIconLoadPolicy handleCloneApp."
                + "params is null.info：" + info + " .intent:" + intent);
            return;
        }
        CloneAppManager cloneAppManager = CloneAppManager.getInstance();
        // Any one of three signals is enough to mark a clone: the package under this user, the
        // component, or a clone flag on the intent. checkShortcutInfoAvailable only acts on
        // isCloneApp if this method has already set it.
        if (cloneAppManager.isCloneAppByPkg(info.componentName.getPackageName(), user)
            || cloneAppManager.isCloneAppByCmp(intent.getComponent())
            || CloneAppManager.isCloneFlag(intent)) {
            info.isCloneApp = true;
            MarkBitmapUtils.addOrRemoveMarkIconInContainer(info, "add_clone_mark_flag");
        }
    }

    /**
     * Returns true when cmp is not found among the activities of its package for the given user;
     * cmp must be non-null, because its package name is read unconditionally.
     */
    public final boolean checkCloneAppAvailability(ComponentName cmp, UserHandleCompat user) {
        return !AllIdleAppsList.findActivity(LauncherAppsCompat.getInstance(mContext)
            .getActivityList(cmp.getPackageName(), user), cmp);
    }

    /**
     * <Add the relevant marks at the bottom of the app icon
     *
     * @param info ShortcutInfo
     */
    public void addBottomMarkIfNeeded(ShortcutInfo info) {
        // Each manager gets the same info in turn, so each can attach its own bottom mark.
        TrustSpaceAppManager.getInstance().addShortCutInfo(info);
        SatelliteModeManager.getInstance().updateModeStateIfNecessary(info);
        MaliciousAppHelper.addMaliciousMarkIfNeeded(info);
        LowFrequencyAppManager.getInstance().addShortCutInfo(mContext, info);
    }

    public boolean processAppInSd() {
        // Without SD install support, the row is queued for deletion and no placeholder is built.
        if (!RoPropConstant.IS_SUPPORT_INSTALL_IN_SD) {
            mBgDataModel.getItemsToRemove().add(mLoaderCursor.getId());
            Logger.warn("BaseIconLoadPolicy loadHotseatAndDeskTop"
                + " info is null and not supportSDInstall =  intent= " + mIntent);
            return false;
        }
        // A placeholder info is built from the cursor's raw position, title and intent, and is
        // added to sdApps instead of being bound.
        ShortcutInfo shortcutInfo = new ShortcutInfo();
        shortcutInfo.componentName = mIntent.getComponent();
        shortcutInfo.setId(mLoaderCursor.getId())
            .setScreenId(mLoaderCursor.getScreenId())
            .setCellX(mLoaderCursor.getCellX())
            .setCellY(mLoaderCursor.getCellY())
            .setContainer(mLoaderCursor.getContainer());
        shortcutInfo.setTitle(mLoaderCursor.getTitle());
        shortcutInfo.intent = mIntent;
        shortcutInfo.setIsNewInstalled(mLoaderCursor.getIsNewInstalled());
        // The preset key has the form component@serial, where serial is the user serial number
        // that UserInfoCache gives for the placeholder's user.
        mBgDataModel.getPresetDeskApps().add(shortcutInfo.componentName + "@"
            + UserInfoCache.getInstance().getUserSerialNumber(mUserManagerCompat,
            shortcutInfo.getUser()));
        Logger.err("BaseIconLoadPolicy "
            + "loadHotseatAndDeskTop sd info, shortcutinfo: " + shortcutInfo);
        mBgDataModel.getSdApps().add(shortcutInfo);
        return true;
    }

    /**
     * Queue the icon blob of the item for a later check when apps can be on external storage.
     *
     * @param bitmapCache Map<Object, byte[]> bitmapCache
     * @param info ShortcutInfo info
     * @param c Cursor c
     * @param iconIndex int iconIndex
     * @return Boolean
     */
    public final boolean queueIconToBeChecked(Map<Object, byte[]> bitmapCache, ShortcutInfo info,
            Cursor c, int iconIndex) {
        // If apps can't be on SD, don't even bother.
        if (!appsCanBeOnExternalStorage()) {
            // When external storage is emulated, no icon blobs are queued at all.
            return false;
        }

        // Custom and fallback icons are not checked.
        if (info.customIcon || info.usingFallbackIcon) {
            // Custom and fallback icons are never put into the cache.
            return false;
        }
        // The raw blob is stored under the info object itself, so each bound item has at most one
        // entry.
        byte[] data = c.getBlob(iconIndex);
        bitmapCache.put(info, data);
        return true;
    }

    /**
     * Make judgement on loading state and sdCard and emulated storage.
     */
    public final boolean appsCanBeOnExternalStorage() {
        try {
            // Outside workspace loading, the cache is cleared and the storage state is read fresh
            // on every call.
            if (!mLoaderTask.isLoadingWorkspace()) {
                sIsAppCanOnSd = null;
                return !Environment.isExternalStorageEmulated();
            }
            // The result is cached while the workspace is loading.
            if (sIsAppCanOnSd == null) {
                // During a workspace load, the state is read once and reused for every row until
                // the load ends.
                sIsAppCanOnSd = !Environment.isExternalStorageEmulated();
                Logger.info("BaseIconLoadPolicy ", "sIsAppCanOnSd is " + sIsAppCanOnSd);
            }
            return sIsAppCanOnSd;
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException is treated as no external storage, and the cache is left
            // as it was.
            return false;
        }
    }
}
