/*
 * Starts download and install of an app, queries download info by package-name list or folder ID,
 * and registers or unregisters a download callback.
 */
package com.hihonor.popularapps.sdk.api;

import com.hihonor.popularapps.sdk.api.result.IDownloadCallBack;
import com.hihonor.popularapps.sdk.base.PendingResult;

import java.util.List;

public interface IAppDownload {
    PendingResult downloadAndInstallApp(String packageName, int option);

    PendingResult getAppsDownloadInfo(List<String> packageNames);

    PendingResult getFolderAppDownloadInfo(String folderId);

    void registDlInstallListener(IDownloadCallBack callBack);

    void unregistDlInstallListener(IDownloadCallBack callBack);
}
