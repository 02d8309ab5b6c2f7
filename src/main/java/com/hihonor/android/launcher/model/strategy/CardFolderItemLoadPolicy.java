/*
 * Builds a FolderInfo for a card-folder row. The folder kind comes from the app id, which is read
 * only when a cloud or continuity folder setting is on and is then passed through the loader
 * task's changeFolderAppId. The folder is fetched or created in the shared folder collection, and
 * its title, position and span are filled from the cursor. Titles holding placeholder markers are
 * replaced with localized names unless the row's new-installed value is 2.
 */
package com.hihonor.android.launcher.model.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderManager;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.LoaderCursor;
import com.hihonor.android.launcher.newsimpleui.NewSimpleLauncher;
import com.hihonor.android.launcher.settings.ConfigSettings;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.system.LocaleUtil;

/**
 * load policy for card folder.
 */
public class CardFolderItemLoadPolicy extends FolderItemLoadPolicy {
    public CardFolderItemLoadPolicy(Context context, LoaderCursor loaderCursor,
                                    BgDataModel bgDataModel, LoaderTask loaderTask, ItemInfo[][][] occupiedTwoDBms) {
        super(context, loaderCursor, bgDataModel, loaderTask, occupiedTwoDBms);
    }

    /**
     * The find-or-make helpers look up folderId in the shared folder collection, so every field
     * set below applies to whichever instance they return.
     */
    @Override
    public FolderInfo buildItemInfo() {
        final long folderId = mLoaderCursor.getId();
        String appId = null;
        // appId stays null unless one of the three settings is on, though changeFolderAppId may
        // still replace it.
        if (ConfigSettings.isCloudFolderEnabled() || Settings.isContinuityFolderEnabled()
                || Settings.isHnCouldFolderEnabled()) {
            appId = mLoaderCursor.getAppId();
        }
        appId = mLoaderTask.changeFolderAppId(folderId, appId);

        FolderInfo folderInfo;
        // Continuity is checked before cloud, so an id that matches both yields a continuity
        // folder; null or empty ids fall through to a plain folder.
        if (!TextUtils.isEmpty(appId) && ContinuityFolderManager.isContinuityFolder(appId)) {
            folderInfo = LauncherModel.findOrMakeContinuityFolder(mContext,
                    LauncherModel.getFolders(), folderId, 10);
        } else if (!TextUtils.isEmpty(appId) && CloudFolderManager.isCloudFolder(appId)) {
            folderInfo = LauncherModel.findOrMakeCloudFolder(mContext,
                    LauncherModel.getFolders(), folderId, 10);
        } else {
            folderInfo = LauncherModel.findOrMakeFolder(mContext, LauncherModel.getFolders(),
                    folderId, 10);
        }
        folderInfo.setTitle(mLoaderCursor.getTitle());
        // Reset to false here; only the marker branches below set it back to true.
        folderInfo.setIsTitleSupportMutiLang(false);
        // With launcher type 5, a title containing the other-apps resource reference clears the
        // NewSimpleLauncher first-add flag.
        if (folderInfo.getTitle() != null
                && folderInfo.getTitle().toString().contains("@string/folder_other_apps")
                && Settings.getLauncherType() == 5) {
            NewSimpleLauncher.setIsFirstAddOtherFolder(false);
        }
        Logger.info("CardFolderItemLoadPolicy loadHotseatAndDesktop load folder: "
                + folderInfo.getTitle(), " appId:" + appId);

        String originTitle = mLoaderCursor.getTitle();
        if (mLoaderCursor.getIsNewInstalled() != 2) {
            // Example: for "folder_title=3" the digits "3" are localized through LocaleUtil, the
            // title becomes the resource string plus a space plus that number, and the default
            // name index is string2Integer("3"). With no digits, the title is just the name and a
            // space.
            if (originTitle.contains("folder_title=")) {
                StringBuilder stringBuilderCache = new StringBuilder(8);
                String folderName = mContext.getString(2131820972);
                String numbString = DataProcessUtil.getNumbers(originTitle);
                if (numbString != null) {
                    numbString = LocaleUtil.getLocaleNumber(DataProcessUtil.string2Int(numbString));
                } else {
                    numbString = "";
                }
                String sName = stringBuilderCache.append(folderName).append(" ")
                    .append(numbString).toString();
                folderInfo.setTitle(originTitle.replace(originTitle, sName));
                folderInfo.setDefaultNameIndex(DataProcessUtil.string2Integer(
                        originTitle.replace("folder_title=", "")));
                folderInfo.setIsTitleSupportMutiLang(true);
            } else if (originTitle.contains("++++")) {
                folderInfo.setTitle(getRealFolderName(originTitle));
                folderInfo.setIsTitleSupportMutiLang(true);
            }
        }
        folderInfo.setId(mLoaderCursor.getId())
                .setContainer(mLoaderCursor.getContainer());
        folderInfo.setScreenId(mLoaderCursor.getScreenId())
                .setCellX(mLoaderCursor.getCellX())
                .setCellY(mLoaderCursor.getCellY());
        folderInfo.setAppId(appId);
        // The item type is forced to 10 whatever the cursor holds.
        folderInfo.setItemType(10);
        folderInfo.setSpanX(mLoaderCursor.getSpanX())
                .setSpanY(mLoaderCursor.getSpanY());
        // Minimum spans are set equal to the current span only when a Launcher instance exists.
        if (Launcher.getLauncher() != null) {
            folderInfo.setMinSpanX(folderInfo.getSpanX())
                    .setMinSpanY(folderInfo.getSpanY());
        }
        return folderInfo;
    }
}
