/*
 * Turns one launcher database row for an app shortcut into a ShortcutInfo and binds it. load
 * checks the row, rewrites the intent for clone apps, builds the info, validates cloud-app extras,
 * merges disable flags and binds the result. Rows with broken cloud-app data are queued for
 * deletion in the BgDataModel's items-to-remove list. The mIntent, mUser, mDisableState and
 * mLoaderCursor fields come from the base class and are read and changed in place during load.
 * getShortcutInfo passes the cursor's column indices and label cache to the model.
 */
package com.hihonor.android.launcher.model.strategy;

import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.hihonor.android.launcher.HwCustLauncher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.LoaderCursor;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

public class DrawerShortcutLoadPolicy extends BaseIconLoadPolicy {
    public DrawerShortcutLoadPolicy(Context context, LoaderCursor loaderCursor, BgDataModel bgDataModel,
            HwCustLauncher hwCustLauncher, LoaderTask loaderTask) {
        super(context, loaderCursor, bgDataModel, hwCustLauncher, loaderTask);
    }

    @Override
    public boolean load() {
        if (!checkItemAvailability()) {
            return false;
        }
        ComponentName cn = this.mIntent.getComponent();
        // The target package is taken before any clone rewriting: the component's package if there
        // is one, otherwise the intent's package. It is used only for the suspended-app check
        // below, so a row with neither gives an empty value and skips that check.
        String targetPkg = cn != null ? cn.getPackageName() : this.mIntent.getPackage();
        // For a clone app the component's class is swapped and a title extra is added. This runs
        // before info.componentName is copied from mIntent further down, so the stored component
        // is the rewritten one.
        if (cn != null && CloneAppManager.getInstance().isCloneAppByPkg(cn.getPackageName(), this.mUser)) {
            this.mIntent.setComponent(CloneAppManager.replaceRealClassInComponent(cn));
            this.mIntent.putExtra("clone_app_title_key", "clone_app_title");
        }
        ShortcutInfo info = buildItemInfo();
        if (info != null) {
            // When this check fails the row id has already been added to the removal list, so the
            // item is dropped without binding.
            if (!checkCloudAppCacheValid(info)) {
                return false;
            }
            info.componentName = this.mIntent.getComponent();
            info.setIsNewInstalled(0);
            PackageManagerHelper packageManagerHelper = new PackageManagerHelper(this.mContext);
            // A suspended target app sets bit 4 in mDisableState. The OR keeps any bits the base
            // class set earlier.
            if (!TextUtils.isEmpty(targetPkg)
                    && packageManagerHelper.isAppSuspended(new UserAppPackage(targetPkg, this.mUser))) {
                this.mDisableState |= 4;
            }
            // Flags already on the info are merged with this load's flags rather than replaced.
            info.setShortcutDisabled(info.getShortcutDisabled() | this.mDisableState);
            handleCloneApp(info, this.mUser, this.mIntent);
            if (!checkShortcutInfoAvailable(info)) {
                return false;
            }
            addBottomMarkIfNeeded(info);
            bindInfo(info);
            return true;
        } else if (processAppInSd()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false and queues the cursor row id for deletion in two cases: the info is null and
     * either the "appid" or "folderid" extra is empty, or the intent has no component but carries
     * an "appid" extra. For example, an intent with appid set and no component logs a warning and
     * is removed. Otherwise it returns true, and a non-empty appid also reloads the icon from the
     * cursor.
     */
    public final boolean checkCloudAppCacheValid(ShortcutInfo infoIn) {
        String appPkg = this.mIntent.getStringExtra("appid");
        String folderId = this.mIntent.getStringExtra("folderid");
        boolean isCloudAppCacheInvalid = TextUtils.isEmpty(appPkg) || TextUtils.isEmpty(folderId);
        if (infoIn == null && isCloudAppCacheInvalid) {
            this.mBgDataModel.getItemsToRemove().add(Long.valueOf(this.mLoaderCursor.getId()));
            return false;
        } else if (this.mIntent.getComponent() == null && this.mIntent.getStringExtra("appid") != null) {
            Logger.warn("DrawerShortcutLoadPolicy ", "loadHotseatAndDeskTop component is null but cloud app id is not null, "
                    + "appId: " + appPkg + ", title: " + this.mLoaderCursor.getTitle() + ", remove it.");
            this.mBgDataModel.getItemsToRemove().add(Long.valueOf(this.mLoaderCursor.getId()));
            return false;
        } else {
            if (!TextUtils.isEmpty(appPkg)) {
                resetCloudAppIconForShown(infoIn, this.mLoaderCursor, this.mLoaderCursor.getIconIndex(), this.mContext);
            }
            return true;
        }
    }

    /**
     * Decodes the current row's icon blob into the source icon, then derives the shown icon from
     * it with createIconForLiveFolder. A null info or cursor is logged and ignored. An exception
     * inside the try block, such as a null blob failing on icon.length, is caught and logged, and
     * the info keeps the icons it had before.
     */
    public final void resetCloudAppIconForShown(ShortcutInfo info, Cursor cursor, int iconIndex, Context context) {
        if (info == null || cursor == null) {
            Logger.err("DrawerShortcutLoadPolicy ", " resetCloudAppIconForShown info or cursor is null");
            return;
        }
        byte[] icon = cursor.getBlob(iconIndex);
        try {
            info.setSrcIcon(BitmapFactory.decodeByteArray(icon, 0, icon.length));
            info.setIcon(Utilities.createIconForLiveFolder(info.getSrcIcon(), context, 2));
        } catch (Exception e) {
            Logger.warn("DrawerShortcutLoadPolicy ", "resetCloudAppIconForShown Exception.");
        }
    }

    @Override
    public ShortcutInfo getShortcutInfo() {
        return LauncherApplication.getActiveInstance().getModel().getShortcutInfo(this.mLoaderCursor, this.mUser,
                this.mContext, this.mLoaderCursor.getIconTypeIndex(), this.mLoaderCursor.getIconPackageIndex(),
                this.mLoaderCursor.getIconResourceIndex(), this.mLoaderCursor.getIconIndex(),
                this.mLoaderCursor.getTitleIndex(), this.mLoaderCursor.getItemType(), this.mIntent,
                this.mBgDataModel.getLabelCache());
    }

    @Override
    public boolean isNeedCheckItemPlacement() {
        return true;
    }
}
