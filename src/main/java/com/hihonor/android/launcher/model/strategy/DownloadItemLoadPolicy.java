/*
 * Loads download placeholder items, stored as DownloadCutInfo rows, and turns them into real
 * shortcuts once their app is installed. refreshDownloadCutIconInfo first sets the original icon
 * through resetDownloadIconForShown, which tries the stored blob, then a preset icon, then the
 * default activity icon; a theme icon found by download app id then replaces it.
 * processDownloadCutInfoIfInstalled keeps the placeholder while the app is missing, except for
 * low-frequency apps, which are dropped. For an installed app it either drops the row or resolves
 * its activity and rebuilds it through processInstallInfo and refreshItemInfo, which also rewrites
 * the database row. Rows to delete are only queued in the model's items-to-remove list.
 */
package com.hihonor.android.launcher.model.strategy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.SatelliteModeManager;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.TrustSpaceAppManager;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.lowfrequencyapp.LowFrequencyAppManager;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.LoaderCursor;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.system.UserInfoCache;

public class DownloadItemLoadPolicy extends BaseDownloadIconLoadPolicy {
    public DownloadItemLoadPolicy(Context context, LoaderCursor loaderCursor,
        BgDataModel bgDataModel, LoaderTask loaderTask) {
        super(context, loaderCursor, bgDataModel, loaderTask);
    }

    @Override
    public DownloadCutInfo buildDownloadInfo() {
        return new DownloadCutInfo();
    }

    @Override
    public void refreshDownloadCutIconInfo(DownloadCutInfo downloadInfo) {
        // 有组件时使用包名，否则使用空包名
        if (downloadInfo.intent != null && downloadInfo.intent.getComponent() != null) {
            resetDownloadIconForShown(downloadInfo,
                mLoaderCursor,
                mLoaderCursor.getDownloadIconIndex(),
                mContext,
                downloadInfo.intent.getComponent().getPackageName());
        } else {
            resetDownloadIconForShown(downloadInfo, mLoaderCursor, mLoaderCursor.getDownloadIconIndex(),
                mContext, null);
        }
        // The theme icon is looked up by download app id and, when present, wins over the original
        // icon set just above.
        BitmapDrawable themeDrawable = (BitmapDrawable) ResourcesEx.getThemeDrawableByName(
            mContext.getResources(), downloadInfo.getDownloadAppId());
        if (themeDrawable != null) {
            themeDrawable = (BitmapDrawable) Utilities.scaleThemeDrawable(mContext, themeDrawable);
            Bitmap bitmap = themeDrawable.getBitmap();
            downloadInfo.setIcon(bitmap);
        } else {
            Logger.warn("DownloadItemLoadPolicy while get package icon from theme, return drawable is null!");

            // This fallback depends on resetDownloadIconForShown having already set the original
            // icon, so the order of the two steps matters.
            BitmapDrawable iconDrawable = new BitmapDrawable(downloadInfo.getDownloadOriginIcon());
            Bitmap iconBitmap = Utilities.createIconBitmap(iconDrawable, mContext,
                6);
            downloadInfo.setIcon(iconBitmap);
        }
    }

    @Override
    public ShortcutInfo processDownloadCutInfoIfInstalled(DownloadCutInfo downloadInfo) {
        // The intent description is used only to decide whether a rewrite is possible and for
        // logging, while the download id is the package checked for installation.
        String className = mLoaderCursor.getIntentDescription();
        String appId = mLoaderCursor.getDownloadId();
        final UserAppPackage packageKey = new UserAppPackage(appId, mUser);
        if (!PackageManagerHelper.isAppInstalled(mContext, packageKey)) {
            // 低频应用卸载后，如果还存在于数据库就做特殊处理：移除DB，提示日志
            if (downloadInfo.intent != null && downloadInfo.intent.getComponent() != null) {
                // Low-frequency status is judged by the intent component's package, not by the
                // download id read from the cursor.
                boolean isLowFrequencyApp = LowFrequencyAppManager.getInstance().isLowFrequencyApp(
                    downloadInfo.intent.getComponent().getPackageName());
                if (isLowFrequencyApp) {
                    mBgDataModel.getItemsToRemove().add(downloadInfo.getId());

                    Logger.warn("DownloadItemLoadPolicy downloading stub app not exist"
                        + " but still in db, remove: " + className);
                    return null;
                }
            }
            // If the app is not installed and is not a low-frequency app, the placeholder is
            // returned unchanged and stays a download item.
            return downloadInfo;
        }

        // The app is installed. When the launcher policy refuses a rewrite for this download type,
        // or the row has no intent description, the row is queued for removal and null is
        // returned.
        if (!ModelWriter.getLauncherPolicy().rewriteDownloadInfoIfInstalled(
            mLoaderCursor.getDownLoadType()) || TextUtils.isEmpty(className)) {
            // Remove the item from DB
            mBgDataModel.getItemsToRemove().add(downloadInfo.getId());
            Logger.warn("DownloadItemLoadPolicy loadHotseatAndDeskTop the download package "
                + downloadInfo.getDownloadAppId() + " has download over!");
            return null;
        } else {
            LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(mContext);
            // The placeholder's intent is resolved against installed activities for this user, and
            // a null result leads processInstallInfo to drop the row.
            return processInstallInfo(downloadInfo, launcherApps.resolveActivity(downloadInfo.intent,
                mUser));
        }
    }

    @Override
    public void bindInfo(DownloadCutInfo downloadInfo) {
        // Items whose download type is 4 skip the DownloadCutManager registry, but every item is
        // still registered with LowFrequencyAppManager and bound.
        if (getDownloadType() != 4) {
            DownloadCutManager.getInstance().addDownloadCutApp(downloadInfo);
        }
        LowFrequencyAppManager.getInstance().addShortCutInfo(mContext, downloadInfo);
        mLoaderTask.bindLoadedInfo(downloadInfo, mLoaderCursor);
    }

    /**
     * 读取数据库中保存的原始图标
     *
     * @param infoBitmap     图标所属的下载项，参照DownloadCutInfo
     * @param cursor        数据库
     * @param iconIndex     数据库字段位置
     * @param context       上下文
     * @param resolvePackage 已处理的包名 也可能为空，利用预制图标
     */
    public final void resetDownloadIconForShown(ItemInfo infoBitmap, Cursor cursor, int iconIndex, Context context,
        String resolvePackage) {
        // Items that are not DownloadCutInfo are left untouched.
        if (!(infoBitmap instanceof DownloadCutInfo)) {
            return;
        }
        byte[] iconBytes = cursor.getBlob(iconIndex);
        try {
            // A null blob and bytes that BitmapFactory cannot decode both throw here, so they
            // share the same fallback below.
            Bitmap originIcon = iconBytes == null ? null
                : BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
            if (originIcon == null) {
                throw new IllegalArgumentException("stored icon is empty or cannot be decoded");
            }
            ((DownloadCutInfo) infoBitmap).setDownloadOriginIcon(originIcon);
        } catch (IllegalArgumentException e) {
            // 异常时，对于从安装器分发过来桌面显示图标，使用预制图标
            Bitmap preAppBitmap = DownloadCutManager.getInstance().getPresetAppIcon(resolvePackage);
            // The preset icon is used only when the app type is 2 and DownloadCutManager has a
            // preset for the package; that case also sets icon type 3. A null package therefore
            // falls through to the default icon unless a preset exists for it.
            if (((DownloadCutInfo) infoBitmap).getDownloadAppType()
                == 2 && preAppBitmap != null) {
                ((DownloadCutInfo) infoBitmap).setDownloadOriginIcon(Bitmap.createBitmap(preAppBitmap));
                ((DownloadCutInfo) infoBitmap).setDownloadIconType(
                    3);
                Logger.info("DownloadItemLoadPolicy get download icon from installer session: "
                    + resolvePackage);
            } else {
                // The last fallback is the icon cache's full-resolution default activity icon,
                // drawn through createIconBitmap.
                Bitmap defBitmap = Utilities.createIconBitmap(LauncherApplication.getActiveInstance()
                    .getIconCache().getFullResDefaultActivityIcon(), context, 6);
                ((DownloadCutInfo) infoBitmap)
                    .setDownloadOriginIcon(defBitmap);
            }
        }
    }

    /**
     * A null activity means the installed app has no matching component, so the row is queued for
     * removal and null is returned.
     */
    public final ShortcutInfo processInstallInfo(DownloadCutInfo downloadInfo, LauncherActivityInfoCompat info) {
        if (info != null) {
            Logger.info("DownloadItemLoadPolicy rewrite component :" + info.getComponentName()
                + " container = "
                + downloadInfo.getContainer() + " info.id=" + downloadInfo.getId());
            LauncherApplication application = LauncherApplication.getActiveInstance();
            IconCache cache = application.getIconCache();
            ShortcutInfo shortcutInfo;
            // Stub apps stay DownloadCutInfo objects with app type 4, and their app id is taken
            // from the resolved component's package when the intent has a component.
            if (LowFrequencyAppManager.getInstance().isStubApp(mContext, info.getComponentName())) {
                shortcutInfo = new DownloadCutInfo(info, mUser, cache,
                    mBgDataModel.getLabelCache());
                Logger.info("DownloadItemLoadPolicy loadHotseatAndDeskTop: find low frequency app, "
                    + "new DownloadCutInfo");
                if (shortcutInfo.intent != null && shortcutInfo.intent.getComponent() != null) {
                    shortcutInfo.componentName = shortcutInfo.intent.getComponent();
                    String packageName = shortcutInfo.componentName.getPackageName();
                    ((DownloadCutInfo) shortcutInfo).setDownloadAppId(packageName);
                }
                ((DownloadCutInfo) shortcutInfo).setDownloadAppType(
                    4);
            } else {
                shortcutInfo = new ShortcutInfo(info, mUser, cache,
                    mBgDataModel.getLabelCache());
            }
            // Both kinds of result get their position, flags and database row refreshed from the
            // cursor before they are returned.
            return refreshItemInfo(shortcutInfo);
        } else {
            // Remove the item from DB
            mBgDataModel.getItemsToRemove().add(downloadInfo.getId());
            Logger.warn("DownloadItemLoadPolicy rewrite item not found the same component, still remove: "
                + mLoaderCursor.getIntentDescription());
            return null;
        }
    }

    /**
     * Copies position and id from the cursor, forces item type 0, adds the quiet-mode flag,
     * registers the item with several managers, and then writes item type 0 and the title back to
     * the row, so the next load reads it as a normal shortcut.
     */
    public final ShortcutInfo refreshItemInfo(ShortcutInfo info) {
        info.setContainer(mLoaderCursor.getContainer()).setScreenId(mLoaderCursor.getScreenId())
            .setCellX(mLoaderCursor.getCellX()).setCellY(mLoaderCursor.getCellY());
        info.setItemType(0).setId(mLoaderCursor.getId())
            .setIsNewInstalled(mLoaderCursor.getIsNewInstalled());

        final long serialNumber = mLoaderCursor.getProfileId();
        // 8 marks quiet mode
        info.setShortcutDisabled(
            (mBgDataModel.getQuietMode().get(serialNumber) ? 8 : 0) | info.getShortcutDisabled());
        if (UserManagerCompat.getInstance(mContext).isQuietModeEnabled(mUser)) {
            info.setShortcutDisabled(info.getShortcutDisabled() | 8);
        }

        // The preset desk-app key joins the component name and the user's serial number with "@".
        mBgDataModel.getPresetDeskApps().add(info.componentName + "@"
            + UserInfoCache.getInstance().getUserSerialNumber(mUserManagerCompat, info.getUser()));
        TrustSpaceAppManager.getInstance().addShortCutInfo(info);
        SatelliteModeManager.getInstance().updateModeStateIfNecessary(info);
        LowFrequencyAppManager.getInstance().addShortCutInfo(mContext, info);
        ContentValues values = new ContentValues();
        values.put("itemType", 0);
        // The title is written only when it is not empty, so a blank label leaves the stored title
        // as it was.
        if (!TextUtils.isEmpty(info.getTitle())) {
            values.put("title", info.getTitle().toString());
        }
        mContext.getContentResolver().update(ModelWriter.getContentUri(
            (int) info.getId(), false), values, null, null);
        return info;
    }
}
