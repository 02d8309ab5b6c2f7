/*
 * Base for loading download placeholder icons of type T. load rejects rows whose download type is
 * negative, then builds the item through buildItemInfo, which calls the subclass's
 * buildDownloadInfo. It copies cursor fields and status, refreshes the icon through the subclass
 * and asks the subclass whether the app is already installed. The item is bound only when that
 * answer is non-null and the cursor accepts its placement. The type comes from getDownloadType on
 * every call; it is not cached.
 */
package com.hihonor.android.launcher.model.strategy;

import android.content.Context;
import android.graphics.Bitmap;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.LoaderCursor;

/**
 * download data base load policy
 *
 */
public abstract class BaseDownloadIconLoadPolicy<T extends DownloadCutInfo> extends BaseItemLoadPolicy<T> {

    /**
     * 构造方法
     *
     * @param context   上下文
     * @param loader 游标，更多请见{@link LoaderCursor}
     * @param model     数据
     * @param loaderTask    LoaderTask
     */
    public BaseDownloadIconLoadPolicy(Context context, LoaderCursor loader, BgDataModel model, LoaderTask loaderTask) {
        super(context, loader, model, loaderTask);
    }

    @Override
    public T buildItemInfo() {
        T info = buildDownloadInfo();
        // When the cursor gives no icon, the user's default icon is used and usingFallbackIcon is
        // set.
        Bitmap icon = LauncherModel.getIconFromCursor(mLoaderCursor, mLoaderCursor.getIconIndex(), mContext, info);
        if (icon == null) {
            icon = LauncherApplication.getActiveInstance().getIconCache().getDefaultIcon(mUser);
            info.usingFallbackIcon = true;
        }
        info.setIcon(icon);
        // The cursor title is used only when buildDownloadInfo left the title null.
        if (info.getTitle() == null) {
            info.setTitle(mLoaderCursor.getTitle());
        }
        info.setUser(mUser);

        return info;
    }

    /**
     * checkItemAvailability
     *
     * @return boolean
     */
    @Override
    public boolean checkItemAvailability() {
        // Only negative types are rejected. Type 0 passes and later reaches the unknown-type
        // branch of the status switch.
        return getDownloadType() >= 0;
    }

    @Override
    public boolean load() {
        if (!checkItemAvailability()) {
            Logger.warn("BaseDownloadIconLoadPolicy  download cut info's type invalid");
            return false;
        }
        T downloadCutInfo = buildItemInfo();
        refreshDownloadBaseInfo(downloadCutInfo);
        // Applies the status and title again with a newly computed download type.
        refreshDownloadStatusInfo(downloadCutInfo, getDownloadType());
        refreshDownloadCutIconInfo(downloadCutInfo);
        Logger.info("BaseDownloadIconLoadPolicy  load download icon:" + downloadCutInfo.toString());
        // The returned ShortcutInfo is used only as a go/no-go signal; the download info itself is
        // what gets bound.
        ShortcutInfo info = processDownloadCutInfoIfInstalled(downloadCutInfo);
        if (info == null) {
            return false;
        }
        // sanity-check the item
        if (!mLoaderCursor.checkItemPlacement(downloadCutInfo)) {
            return false;
        }
        bindInfo(downloadCutInfo);
        return true;
    }

    /**
     * 构造一个下载应用信息
     *
     * @return T
     */
    public abstract T buildDownloadInfo();

    /**
     * 下载应用如果已经安装，则需要创建应用图标
     *
     * @param cutinfo 下载应用
     * @return ShortcutInfo
     */
    public abstract ShortcutInfo processDownloadCutInfoIfInstalled(final T cutinfo);

    /**
     * 绑定图标到UI
     *
     * @param info 下载应用
     */
    @Override
    public abstract void bindInfo(final T info);

    /**
     * 刷新下载图标信息
     *
     * @param info 下载应用
     */
    public abstract void refreshDownloadCutIconInfo(final T info);

    /**
     * getDownloadType
     *
     * @return int
     */
    public int getDownloadType() {
        // Sends the cursor's stored type and row id to DownloadCutManager, whose result may differ
        // from the stored type.
        return DownloadCutManager.updateDownloadAppTypeInHota(mContext,
                mLoaderCursor.getDownLoadType(), mLoaderCursor.getId());
    }

    /**
     * Does nothing but log when given null.
     */
    public void refreshDownloadBaseInfo(final DownloadCutInfo downloadCutInfo) {
        if (downloadCutInfo == null) {
            Logger.err("BaseDownloadIconLoadPolicy ", " refreshDownloadBaseInfo downloadCutInfo is null");
            return;
        }
        int downloadType = getDownloadType();
        CellNumCalculator calc = CellNumCalculator.getInstance(mContext);
        // Both level lines start at the icon size from CellNumCalculator. The int cast drops any
        // fraction, so 143.8 becomes 143.
        downloadCutInfo.setDownloadLastModifiedLevelline((int) calc.getIconSize(true))
                .setDownloadCurrentLevelLine((int) calc.getIconSize(true))
                .setDownloadAppType(downloadType)
                .setDownloadAppId(mLoaderCursor.getDownloadId())
                .setDownloadIconType(mLoaderCursor.getIconType())
                .setDownloadProgress(mLoaderCursor.getDownloadProgress())
                .setDownloadLastModified(mLoaderCursor.getDownloadLastModified());
        // Status depends only on the type and the cursor's status, not on the intent, id or
        // position set below, so it can run first.
        refreshDownloadStatusInfo(downloadCutInfo, downloadType);
        // The reference is assigned, not copied, so the item and this policy share one Intent
        // object.
        downloadCutInfo.intent = mIntent;
        downloadCutInfo.setId(mLoaderCursor.getId())
                .setContainer(mLoaderCursor.getContainer());
        downloadCutInfo.setScreenId(mLoaderCursor.getScreenId())
                .setCellX(mLoaderCursor.getCellX())
                .setCellY(mLoaderCursor.getCellY());
    }

    /**
     * Null-guarded wrapper: for null it logs and returns without reading the cursor.
     */
    public void refreshDownloadStatusInfo(DownloadCutInfo downloadCutInfo, int downloadType) {
        if (downloadCutInfo == null) {
            Logger.err("BaseDownloadIconLoadPolicy ", " refreshDownloadStatusInfo downloadCutInfo is null");
            return;
        }
        refreshDownloadStatusByDownloadType(downloadCutInfo, downloadType);
    }

    public final void refreshDownloadStatusByDownloadType(DownloadCutInfo downloadCutInfo, int downloadType) {
        // The raw status from the cursor; each type branch decides whether to keep, force or
        // ignore it.
        int status = mLoaderCursor.getDownloadStatus();
        // Types 1, 5, 6, 7 and 8 share one branch that sets new-installed 3. Status 10 is kept and
        // turns on sync progress. Type 7 with status 0 only changes the title and leaves the
        // stored status as it was. Any other status is forced to 4; for example, type 5 with
        // status 2 ends with status 4.
        if (downloadType == 1
                || downloadType == 7
                || downloadType == 5
                || downloadType == 8
                || downloadType == 6) {
            downloadCutInfo.setIsNewInstalled(3);
            if (status == 10) {
                downloadCutInfo.setTitle(mContext.getResources().getString(2131821013));
                downloadCutInfo.setDownloadStatus(status)
                        .setSyncProgress(true);
            } else if ((downloadType == 7) && (status == 0)) {
                downloadCutInfo.setTitle(mContext.getResources().getString(2131821020));
            } else {
                downloadCutInfo.setTitle(mContext.getResources().getString(2131821016));
                downloadCutInfo.setDownloadStatus(4);
            }
        } else if (downloadType == 2) {
            // Type 2 takes the cursor title and resets status to 0. The icon type becomes 2 unless
            // it is 3, and progress is zeroed unless DownloadCutManager reports the id as a preset
            // app.
            downloadCutInfo.setTitle(mLoaderCursor.getTitle());
            downloadCutInfo.setDownloadStatus(0);
            if (downloadCutInfo.getDownloadIconType() != 3) {
                downloadCutInfo.setDownloadIconType(2);
            }
            if (!DownloadCutManager.getInstance().isPresetApp(downloadCutInfo.getDownloadAppId(), downloadType)) {
                downloadCutInfo.setDownloadProgress(0.0f);
            }
        } else if (downloadType == 3) {
            // cloud app
            downloadCutInfo.setDownloadProgress(mLoaderCursor.getDownloadProgress());
            // For type 3 this title is the default. Statuses 1 and 4 both become 4 with another
            // title, status 10 keeps its value with a third title, and any other status is kept
            // with the default title.
            String title = mContext.getResources().getString(2131821020);
            Logger.info("BaseDownloadIconLoadPolicy loadHotseatAndDeskTop cloud app "
                    + downloadCutInfo.getDownloadAppId() + " download status = " + status);
            if (status == 4 || status == 1) {
                title = mContext.getResources().getString(2131821016);
                status = 4;
            } else if (status == 10) {
                title = mContext.getResources().getString(2131821011);
            }
            downloadCutInfo.setDownloadStatus(status);
            downloadCutInfo.setTitle(title);
        } else if (downloadType == 4) {
            // Type 4 always keeps the cursor status; only status 10 also turns on sync progress
            // and uses its own title.
            downloadCutInfo.setIsNewInstalled(3);
            if (status == 10) {
                downloadCutInfo.setDownloadStatus(status)
                        .setSyncProgress(true)
                        .setTitle(mContext.getResources().getString(2131821013));
            } else {
                downloadCutInfo.setDownloadStatus(status)
                        .setTitle(mContext.getResources().getString(2131821018));
            }
        } else {
            // Unknown types, such as 0 or anything above 8, leave status and title unchanged and
            // are only logged.
            Logger.info("BaseDownloadIconLoadPolicy loadHotseatAndDeskTop find unknown downloadAppType:" + downloadType);
        }
    }
}
