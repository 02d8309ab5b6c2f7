/*
 * Folder queries: all folder IDs, one folder's info, its app list and adv app list, app icons, a
 * self-upgrade check, and showing an app detail card. Each query returns a PendingResult typed to
 * its own result class.
 */
package com.hihonor.popularapps.sdk.api;

import com.hihonor.popularapps.sdk.api.bean.AppInfo;
import com.hihonor.popularapps.sdk.api.request.FolderAppInfoRequest;
import com.hihonor.popularapps.sdk.api.result.FolderAppInfoResult;
import com.hihonor.popularapps.sdk.api.result.FolderIconResult;
import com.hihonor.popularapps.sdk.api.result.FolderIdResult;
import com.hihonor.popularapps.sdk.api.result.FolderInfoResult;
import com.hihonor.popularapps.sdk.api.result.FolderSelfUpgradeResult;
import com.hihonor.popularapps.sdk.base.PendingResult;

import java.util.ArrayList;
import java.util.List;

public interface IFolder {
    PendingResult<FolderIdResult> getAllFolderID();

    PendingResult<FolderAppInfoResult> getFolderAdvAppList(FolderAppInfoRequest folderAppInfoRequest);

    /**
     * Marked deprecated, as is getFolderAppList(String); the overloads taking FolderAppInfoRequest
     * are their non-deprecated forms.
     */
    @Deprecated
    PendingResult<FolderAppInfoResult> getFolderAdvAppList(String folderId);

    PendingResult<FolderIconResult> getFolderAppIcon(AppInfo appInfo);

    PendingResult<FolderIconResult> getFolderAppIcons(List<AppInfo> appInfos);

    PendingResult<FolderAppInfoResult> getFolderAppList(FolderAppInfoRequest folderAppInfoRequest);

    @Deprecated
    PendingResult<FolderAppInfoResult> getFolderAppList(String folderId);

    /**
     * Deprecated icon lookups by folder ID; getFolderAppIcon and getFolderAppIcons take AppInfo
     * instead.
     */
    @Deprecated
    PendingResult<FolderIconResult> getFolderIcon(String folderId);

    @Deprecated
    PendingResult<FolderIconResult> getFolderIcons(List<String> folderIds);

    PendingResult<FolderInfoResult> getFolderInfo(String folderId);

    PendingResult<FolderSelfUpgradeResult> selfUpgrade();

    /**
     * Takes two string lists, each paired with its own int, and returns nothing.
     */
    void showAppDetailCard(ArrayList<String> firstList, int firstValue, ArrayList<String> secondList, int secondValue);
}
