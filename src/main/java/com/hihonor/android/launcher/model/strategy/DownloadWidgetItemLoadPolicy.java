/*
 * Builds a DownloadAppWidgetInfo from a cursor row for a widget tied to a download, and checks
 * whether that widget has since become a real installed widget. updateItemIfNeeded asks
 * DownloadCutManager for update info while the user is unlocked; when some is returned, it
 * rewrites the cursor's item type and stores the info in mWidgetUpdateInfo. buildItemInfo then
 * takes the widget id from that info rather than the cursor, fills in download fields and the
 * icon, and sets the download status from the widget's download type. bindInfo registers the
 * widget with DownloadCutManager only while the user is unlocked, then binds it through the base
 * class.
 */
package com.hihonor.android.launcher.model.strategy;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.download.DownloadAppWidgetInfo;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.LoaderCursor;
import com.hihonor.android.launcher.model.ModelWriter;

public class DownloadWidgetItemLoadPolicy extends BaseWidgetItemLoadPolicy {
    /**
     * May be null. It is set by the constructor or by updateDownloadWidgetItemIfInstalled, and
     * when non-null its widget id replaces the cursor's.
     */
    public DownloadCutManager.DownloadUpdateInfo mWidgetUpdateInfo;

    public DownloadWidgetItemLoadPolicy(Context context, LoaderCursor loaderCursor,
        BgDataModel bgDataModel, LoaderTask loaderTask,
        @Nullable DownloadCutManager.DownloadUpdateInfo updateInfo) {
        super(context, loaderCursor, bgDataModel, loaderTask);
        this.mWidgetUpdateInfo = updateInfo;
    }

    /**
     * Returns the same object as buildItemInfo, typed as the LauncherAppWidgetInfo supertype.
     */
    public LauncherAppWidgetInfo buildItemInfo_2() {
        return buildItemInfo();
    }

    @Override
    public DownloadAppWidgetInfo buildItemInfo() {
        int appWidgetId = mWidgetUpdateInfo != null
            ? mWidgetUpdateInfo.getAppWidgetId() : mLoaderCursor.getAppWidgetId();
        // mIntent must carry a component here, since it is dereferenced both for the widget and
        // for the preset-icon package name.
        DownloadAppWidgetInfo downloadAppInfo = new DownloadAppWidgetInfo(appWidgetId,
            mIntent.getComponent());
        downloadAppInfo.setId(mLoaderCursor.getId()).setUser(mUser);

        resetDownloadIconForShown(downloadAppInfo, mLoaderCursor, mLoaderCursor.getDownloadIconIndex(),
            mContext, mIntent.getComponent().getPackageName());
        downloadAppInfo.downloadAppid = mLoaderCursor.getDownloadId();
        downloadAppInfo.downloadWidgetType = mLoaderCursor.getDownLoadType();
        // The icon type read from the cursor overwrites whatever resetDownloadIconForShown set
        // just above.
        downloadAppInfo.downloadIconType = mLoaderCursor.getIconType();
        downloadAppInfo.downloadProgress = mLoaderCursor.getDownloadProgress();

        downloadAppInfo.setScreenId(mLoaderCursor.getScreenId()).setCellX(mLoaderCursor.getCellX())
            .setCellY(mLoaderCursor.getCellY()).setSpanX(mLoaderCursor.getSpanX())
            .setSpanY(mLoaderCursor.getSpanY()).setContainer(mLoaderCursor.getContainer());
        // For types 1, 5, 7 and 8, only a stored status of 10 is kept, and it turns on progress
        // sync; for example, type 5 with a stored status of 7 ends up with status 4. Type 2 resets
        // status to 0, sets icon type 2 unless it is already 3, and zeroes the progress unless
        // DownloadCutManager lists the app as preset. Other types keep their default status.
        switch (downloadAppInfo.downloadWidgetType) {
            case 1:
            case 5:
            case 7:
            case 8:
                int statusTemp = mLoaderCursor.getDownloadStatus();
                if (statusTemp == 10) {
                    downloadAppInfo.downloadStatus = statusTemp;
                    downloadAppInfo.syncProgress = true;
                } else {
                    downloadAppInfo.downloadStatus = 4;
                }
                break;
            case 2:
                downloadAppInfo.downloadStatus = 0;
                if (downloadAppInfo.downloadIconType != 3) {
                    downloadAppInfo.downloadIconType = 2;
                }
                DownloadCutManager downloadCutManager = DownloadCutManager.getInstance();
                if (!downloadCutManager.isPresetApp(downloadAppInfo.downloadAppid,
                    downloadAppInfo.downloadWidgetType)) {
                    downloadAppInfo.downloadProgress = 0F;
                }
                break;
            default:
                break;
        }
        Logger.info("DownloadWidgetItemLoadPolicy load download app widget: " + downloadAppInfo.toString());
        return downloadAppInfo;
    }

    @Override
    public boolean updateItemIfNeeded() {
        updateDownloadWidgetItemIfInstalled();
        // Always reports true, whether or not an installed-widget update was found.
        return true;
    }

    @Override
    public void bindInfo(LauncherAppWidgetInfo downloadAppInfo) {
        // While the user is locked, the widget skips DownloadCutManager registration but is still
        // bound by the base class.
        if (mLoaderTask.isUserUnlock()) {
            DownloadCutManager.getInstance().addDownloadAppWidget(downloadAppInfo);
        }
        super.bindInfo(downloadAppInfo);
    }

    public final void updateDownloadWidgetItemIfInstalled() {
        if (mLoaderTask.isUserUnlock()) {
            int launcherType = ModelWriter.getLauncherPolicy().getLauncherType();
            int lastItemType = mLoaderCursor.getItemType();
            DownloadCutManager.DownloadUpdateInfo updateInfo = DownloadCutManager.checkAndUpdateDownloadWidget(
                mContext, mLoaderCursor, launcherType, lastItemType, mUser);
            if (updateInfo != null) {
                // The cursor's item type is replaced so later steps for this row see the installed
                // widget's type rather than the download type.
                mLoaderCursor.setItemType(updateInfo.getItemType());
                Logger.info("DownloadWidgetItemLoadPolicy  update download app widget to installed widget");
                mWidgetUpdateInfo = updateInfo;
            }
        }
    }

    /**
     * resetDownloadIconForShown
     *
     * @param itemInfo item info
     * @param cursor cursor
     * @param iconIndex icon column index
     * @param context ctx
     * @param pkgName package name for the preset icon, may be null
     */
    public final void resetDownloadIconForShown(ItemInfo itemInfo, Cursor cursor, int iconIndex, Context context,
        String pkgName) {
        // Items that are not DownloadAppWidgetInfo are left untouched.
        if (!(itemInfo instanceof DownloadAppWidgetInfo)) {
            return;
        }
        byte[] icon = cursor.getBlob(iconIndex);
        try {
            // A null blob throws NullPointerException and undecodable bytes lead to the
            // IllegalArgumentException below; both are RuntimeExceptions, so both reach the
            // fallback.
            Bitmap decodedIcon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
            if (decodedIcon == null) {
                throw new IllegalArgumentException("download icon cannot be decoded");
            }
            ((DownloadAppWidgetInfo) itemInfo).setOrignDownloadIcon(decodedIcon);
        } catch (RuntimeException e) {
            Bitmap defaultIcon = DownloadCutManager.getInstance().getPresetAppIcon(pkgName);
            // The preset icon is used only for widget type 2 when a preset exists for the package,
            // and that case sets icon type 3; otherwise the default activity icon is drawn.
            if (((DownloadAppWidgetInfo) itemInfo).downloadWidgetType
                == 2 && defaultIcon != null) {
                ((DownloadAppWidgetInfo) itemInfo).setOrignDownloadIcon(Bitmap.createBitmap(defaultIcon));
                ((DownloadAppWidgetInfo) itemInfo).downloadIconType = 3;
            } else {
                Bitmap iconBitmap = Utilities.createIconBitmap(LauncherApplication.getActiveInstance()
                    .getIconCache().getFullResDefaultActivityIcon(), context, 6);
                ((DownloadAppWidgetInfo) itemInfo).setOrignDownloadIcon(iconBitmap);
            }
        }
    }

}
