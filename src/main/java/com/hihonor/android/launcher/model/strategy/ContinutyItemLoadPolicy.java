/*
 * Loads continuity-folder download placeholders through BaseDownloadIconLoadPolicy, producing
 * ContinuityCutInfo instances. Rows are rejected while the continuity folder setting is off. The
 * component and intent are rebuilt from the cursor's download id with an empty class name and an
 * "action" extra of 2. Status is filled only for download app type 1, icons are left unchanged,
 * and the item is never converted to an installed shortcut.
 */
package com.hihonor.android.launcher.model.strategy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.continuityfolder.ContinuityCutInfo;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.LoaderCursor;

/**
 * The continuity load policy.
 */
public class ContinutyItemLoadPolicy
        extends BaseDownloadIconLoadPolicy {
    public ContinutyItemLoadPolicy(Context context, LoaderCursor cursor, BgDataModel bgDataModel, LoaderTask loaderTask) {
        super(context, cursor, bgDataModel, loaderTask);
    }

    @Override
    public boolean checkItemAvailability() {
        // The setting is checked before the base availability rules, so a disabled feature drops
        // the row without running them.
        if (!Settings.isContinuityFolderEnabled()) {
            Logger.info("ContinutyItemLoadPolicy Continuity Folder is not Enabled.");
            return false;
        }
        return super.checkItemAvailability();
    }

    @Override
    public void bindInfo(DownloadCutInfo itemInfo) {
        // Binding goes through the loader task together with the cursor.
        mLoaderTask.bindLoadedInfo(itemInfo, mLoaderCursor);
    }

    @Override
    public DownloadCutInfo buildDownloadInfo() {
        return new ContinuityCutInfo();
    }

    @Override
    public void refreshDownloadBaseInfo(DownloadCutInfo cutInfo) {
        super.refreshDownloadBaseInfo(cutInfo);
        String downloadKey = mLoaderCursor.getDownloadId();
        // Example: download id "abc" gives component ("abc", "") for both the item and its intent,
        // built as two separate ComponentName objects.
        cutInfo.componentName = new ComponentName(downloadKey, "");
        Intent intentInfo = new Intent();
        intentInfo.setComponent(new ComponentName(downloadKey, ""));
        intentInfo.putExtra("action", 2);
        cutInfo.intent = intentInfo;
    }

    @Override
    public void refreshDownloadStatusInfo(DownloadCutInfo info, int downloadAppType) {
        // Only a non-null info with type 1 is handled; other types are only logged. The
        // new-installed value 3 is set for every handled row, but title, app id, status and sync
        // progress are copied only when the status is 100.
        if (info != null && downloadAppType == 1) {
            info.setIsNewInstalled(3);
            int downloadStatus = mLoaderCursor.getDownloadStatus();
            if (downloadStatus == 100) {
                info.setTitle(mLoaderCursor.getTitle());
                info.setAppId(mLoaderCursor.getAppId());
                info.setDownloadStatus(downloadStatus)
                        .setSyncProgress(true);
            }
        } else {
            Logger.info("ContinutyItemLoadPolicy" + " loadContinuityItemDownloadInfoByDb downloadAppType:" + downloadAppType);
        }
    }

    @Override
    public void refreshDownloadCutIconInfo(DownloadCutInfo downloadCutInfo) {
        // Continuity folder items do not refresh their icon here
    }

    /**
     * Returns the download item itself, so it remains a placeholder even if the app is installed.
     */
    @Override
    public ShortcutInfo processDownloadCutInfoIfInstalled(DownloadCutInfo downloadCutInfo) {
        return downloadCutInfo;
    }
}
