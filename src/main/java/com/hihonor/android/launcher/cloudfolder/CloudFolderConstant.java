/*
 * Keeps process-wide static state for cloud folders: a list of registered folder ids and a lazily
 * computed flag for whether the app market package is a preinstalled system app. Ids are added
 * only if they pass the cloud-id check and are not already listed. None of this state is
 * synchronized.
 */
package com.hihonor.android.launcher.cloudfolder;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CloudFolderConstant {
    /**
     * Starts with room for 8 ids; getCloudFolderList exposes a read-only view that reflects later
     * additions and removals.
     */
    public static final List<String> CLOUD_FOLDERS = new ArrayList<String>(8);

    // 是否是荣耀预置的应用市场
    public static boolean isPreInstallHnAppMarket = false;

    // 是否已判断过荣耀应用市场是否为预置应用
    public static boolean isJudgeHnMarketSystemApp = false;

    public static void judgeHnMarketSystemApp() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            // Falls back to the provider's context when no application instance is active.
            context = LauncherProvider.getProviderContext();
        }
        Logger.info("judgeHnMarketSystemApp context=" + context);
        if (PackageManagerHelper.isSystemApp(context, "com.hihonor.appmarket")
                && PackageManagerHelper.isApkInstalled(context, "com.hihonor.appmarket")) {
            isPreInstallHnAppMarket = true;
        }
        // Marked as judged even when the result is false, so isPreInstallHnAppMarket runs the
        // package check only once.
        isJudgeHnMarketSystemApp = true;
        Logger.info("isPreInstallHnAppMarket=" + isPreInstallHnAppMarket);
    }

    public static List<String> getCloudFolderList() {
        return Collections.unmodifiableList(CLOUD_FOLDERS);
    }

    public static void readCloudFolderConfig(String folderId) {
        // Ignores ids rejected by either check; a repeated id is not added twice.
        if (!CloudFolderManager.isCloudFolderId(folderId) || TextUtils.isEmpty(folderId)) {
            return;
        }
        if (!CLOUD_FOLDERS.contains(folderId)) {
            CLOUD_FOLDERS.add(folderId);
        }
    }

    public static void removeCloudFolderType(String folderId) {
        // Removes only ids that CloudFolderManager.isCloudFolder accepts.
        if (!CloudFolderManager.isCloudFolder(folderId)) {
            return;
        }
        CLOUD_FOLDERS.remove(folderId);
    }

    public static boolean isPreInstallHnAppMarket() {
        if (!isJudgeHnMarketSystemApp) {
            judgeHnMarketSystemApp();
        }
        return isPreInstallHnAppMarket;
    }
}
