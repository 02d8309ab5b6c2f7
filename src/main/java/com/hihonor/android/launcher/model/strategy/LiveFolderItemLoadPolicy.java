/*
 * Builds the FolderInfo for a live folder row. An app id is read from the cursor only when a cloud
 * or continuity folder feature is on, and the loader task may then replace it. The resulting id
 * decides which kind of folder is found or made in LauncherModel's folder map. A "++++" encoded
 * title is decoded unless the row's isNewInstalled is 2. The row's position and the final app id
 * are then copied onto the info.
 */
package com.hihonor.android.launcher.model.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderManager;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.LoaderCursor;
import com.hihonor.android.launcher.settings.ConfigSettings;

public class LiveFolderItemLoadPolicy extends BaseFolderItemLoadPolicy<FolderInfo> {
    public LiveFolderItemLoadPolicy(Context context, LoaderCursor loaderCursor, BgDataModel bgDataModel,
            LoaderTask loaderTask, ItemInfo[][][] placements) {
        super(context, loaderCursor, bgDataModel, loaderTask, placements);
    }

    @Override
    public FolderInfo buildItemInfo() {
        String appId;
        FolderInfo folderInfo;
        long id = this.mLoaderCursor.getId();
        if (ConfigSettings.isCloudFolderEnabled() || Settings.isContinuityFolderEnabled()
                || Settings.isHnCouldFolderEnabled()) {
            appId = this.mLoaderCursor.getAppId();
        } else {
            appId = null;
        }
        // Folder kind follows the adjusted id. A continuity id gives a continuity folder, an empty
        // or non-cloud id gives a plain folder, and otherwise a cloud folder is used. Each lookup
        // reuses the folder registered under this row id and passes 3.
        String appId2 = this.mLoaderTask.changeFolderAppId(id, appId);
        if (!TextUtils.isEmpty(appId2) && ContinuityFolderManager.isContinuityFolder(appId2)) {
            folderInfo = LauncherModel.findOrMakeContinuityFolder(this.mContext, LauncherModel.getFolders(),
                    id, 3);
        } else if (TextUtils.isEmpty(appId2) || !CloudFolderManager.isCloudFolder(appId2)) {
            folderInfo = LauncherModel.findOrMakeFolder(this.mContext, LauncherModel.getFolders(), id, 3);
        } else {
            folderInfo = LauncherModel.findOrMakeCloudFolder(this.mContext, LauncherModel.getFolders(), id,
                    3);
        }
        folderInfo.setTitle(this.mLoaderCursor.getTitle());
        folderInfo.setIsTitleSupportMutiLang(false);
        String realTitle = this.mLoaderCursor.getTitle();
        Logger.info("LiveFolderItemLoadPolicy loadHotseatAndDesktop load live folder: " + folderInfo.getTitle(),
                " appId:" + appId2);
        if (this.mLoaderCursor.getIsNewInstalled() != 2 && realTitle.contains("++++")) {
            folderInfo.setTitle(getRealFolderName(realTitle));
            folderInfo.setIsTitleSupportMutiLang(true);
        }
        folderInfo.setId(id).setContainer(this.mLoaderCursor.getContainer()).setScreenId(this.mLoaderCursor.getScreenId());
        folderInfo.setCellX(this.mLoaderCursor.getCellX()).setCellY(this.mLoaderCursor.getCellY());
        // Unlike FolderItemLoadPolicy, the app id is always written, even when it is null or
        // empty.
        folderInfo.setAppId(appId2);
        return folderInfo;
    }
}
