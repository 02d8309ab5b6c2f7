/*
 * Builds the FolderInfo for a plain folder row. It reuses the folder already registered under the
 * row id in LauncherModel's folder map, or makes a new one. A stored title holding a default-name
 * marker or a "++++" encoded name becomes a display title and is flagged as multi-language. The
 * row's position is copied onto the info, and so is its app id when a cloud or continuity folder
 * feature is on.
 */
package com.hihonor.android.launcher.model.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.LoaderCursor;
import com.hihonor.android.launcher.newsimpleui.NewSimpleLauncher;
import com.hihonor.android.launcher.settings.ConfigSettings;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.system.LocaleUtil;

public class FolderItemLoadPolicy extends BaseFolderItemLoadPolicy<FolderInfo> {
    public FolderItemLoadPolicy(Context context, LoaderCursor loaderCursor, BgDataModel bgDataModel,
            LoaderTask loaderTask, ItemInfo[][][] placements) {
        super(context, loaderCursor, bgDataModel, loaderTask, placements);
    }

    @Override
    public FolderInfo buildItemInfo() {
        FolderInfo folderInfo = LauncherModel.findOrMakeFolder(LauncherModel.getFolders(), this.mLoaderCursor.getId());
        folderInfo.setTitle(this.mLoaderCursor.getTitle());
        folderInfo.setIsTitleSupportMutiLang(false);
        // In launcher type 5, a folder whose title holds the other-apps resource marker clears
        // NewSimpleLauncher's first-add flag for that folder.
        if (folderInfo.getTitle() != null && folderInfo.getTitle().toString().contains("@string/folder_other_apps")
                && Settings.getLauncherType() == 5) {
            NewSimpleLauncher.setIsFirstAddOtherFolder(false);
        }
        Logger.info("BaseFolderItemLoadPolicy loadHotseatAndDesktop load folder: " + folderInfo.getTitle());
        String realTitle = this.mLoaderCursor.getTitle();
        // Rows with isNewInstalled equal to 2 keep the raw cursor title, and the multi-language
        // flag stays false.
        if (this.mLoaderCursor.getIsNewInstalled() != 2) {
            // The title becomes the folder_name_suffix string, a space, and the digits from
            // getNumbers shown in the current locale. If no digits are found, only the suffix and
            // a trailing space remain.
            if (realTitle.contains("folder_title=")) {
                StringBuilder sBuilder = new StringBuilder(8);
                String folderTitle = this.mContext.getString(R.string.folder_name_suffix);
                String number = DataProcessUtil.getNumbers(realTitle);
                String strNumber = "";
                if (number != null) {
                    strNumber = LocaleUtil.getLocaleNumber(DataProcessUtil.string2Int(number));
                }
                folderTitle = sBuilder.append(folderTitle).append(" ").append(strNumber).toString();
                // Replacing the whole string with itself simply yields folderTitle.
                folderInfo.setTitle(realTitle.replace(realTitle, folderTitle));
                // The default name index is parsed from whatever follows the "folder_title="
                // marker.
                folderInfo.setDefaultNameIndex(
                        DataProcessUtil.string2Integer(realTitle.replace("folder_title=", "")));
                folderInfo.setIsTitleSupportMutiLang(true);
            } else if (realTitle.contains("++++")) {
                folderInfo.setTitle(getRealFolderName(realTitle));
                folderInfo.setIsTitleSupportMutiLang(true);
            }
        }
        folderInfo.setId(this.mLoaderCursor.getId()).setContainer(this.mLoaderCursor.getContainer());
        folderInfo.setScreenId(this.mLoaderCursor.getScreenId()).setCellX(this.mLoaderCursor.getCellX())
                .setCellY(this.mLoaderCursor.getCellY());
        String appId = null;
        // The app id is read only when one of these features is on. An empty id leaves the info's
        // existing app id untouched.
        if (ConfigSettings.isCloudFolderEnabled() || Settings.isContinuityFolderEnabled()
                || Settings.isHnCouldFolderEnabled()) {
            appId = this.mLoaderCursor.getAppId();
        }
        if (!TextUtils.isEmpty(appId)) {
            folderInfo.setAppId(appId);
        }
        return folderInfo;
    }
}
