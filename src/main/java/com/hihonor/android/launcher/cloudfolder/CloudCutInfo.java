/*
 * Describes a downloadable cloud-folder app shortcut, item type 10001, with extra metadata: icon
 * source, cloud install flag, category app id, version code, default-icon flag, owning CloudFolder
 * and a theme-change flag. On save it adds an icon type and the icon bitmap to the row, then drops
 * the original downloaded icon. removeCloudApp asks the cloud SDK to uninstall by package and
 * always sends an operation report whose event code depends on the item type.
 */
package com.hihonor.android.launcher.cloudfolder;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.popularapps.sdk.api.CFClient;
import com.hihonor.popularapps.sdk.api.result.CommonResultCallback;
import com.hihonor.popularapps.sdk.base.CFEnv;
import com.hihonor.popularapps.sdk.base.PendingResult;
import com.hihonor.popularapps.sdk.base.Result;

public class CloudCutInfo extends DownloadCutInfo {
    public int mIconSource = 1;

    // 是否在云文件夹中安装
    public boolean mIsInstallInCloudFolder = false;

    public String mCatAppId;

    // 版本号
    public String mVersionCode;

    // 图标是否为默认图标(启动器是否需要使用我们下载图标)
    public boolean isDefaultIcon = true;

    public CloudFolder mCloudFolder;

    // 图标是否更换过主题
    public boolean mThemeIconChange = false;

    public CloudCutInfo() {
        super();
        // Item type 10001 tells removeCloudApp this is an icon removal rather than a download app
        // removal.
        mItemType = 10001;
    }

    public boolean isInstallInCloudFolder() {
        return mIsInstallInCloudFolder;
    }

    public void setInstallInCloudFolder(boolean isInstallInCloudFolder) {
        this.mIsInstallInCloudFolder = isInstallInCloudFolder;
    }

    public String getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(String version) {
        this.mVersionCode = version;
    }

    public String getCatAppId() {
        return mCatAppId;
    }

    public void setCatAppId(String catAppId) {
        this.mCatAppId = catAppId;
    }

    public int getIconSource() {
        return mIconSource;
    }

    public boolean isDefaultIcon() {
        return isDefaultIcon;
    }

    public void setDefaultIcon(boolean isDefaultIcon) {
        this.isDefaultIcon = isDefaultIcon;
    }

    public void setIconSource(int iconSource) {
        this.mIconSource = iconSource;
    }

    @Override
    public void onAddToDatabase(Context context, ContentValues values) {
        super.onAddToDatabase(context, values);
        // 补充相关字段
        values.put("iconType", Integer.valueOf(1));
        Logger.info("ShortcutInfo ", "writeBitmap CloudCutInfo " + this);
        ItemInfo.writeBitmap(values, mIcon);
        // 写入数据库后释放原始图标，节省内存
        setDownloadOriginIcon(null);
    }

    public void removeCloudApp(Launcher launcher, ShortcutInfo deleteItem) {
        Logger.info("ShortcutInfo ", "removeCloudApp getItemType " + deleteItem.getItemType()
                + deleteItem.getPackageName());
        // Returns when there is no launcher or the item is not a CloudCutInfo.
        if (launcher == null || deleteItem instanceof CloudCutInfo == false) {
            return;
        }
        // Type 10001 reports "880202101"/"icon remove"; any other type reports
        // "880203102"/"download app remove".
        boolean isRemoveIcon = deleteItem.getItemType() == 10001 ? true : false;
        String pkgName;
        if (deleteItem.getAppId() != null) {
            pkgName = deleteItem.getPackageName();
            // The SDK removal runs only for a non-null app id and a non-empty package, but the
            // report below is sent either way.
            if (!TextUtils.isEmpty(pkgName)) {
                handleDeleteCloudApp(deleteItem.getPackageName());
            }
        }
        CloudFolderManager.operateCloudAppReport(launcher, deleteItem.getAppId(),
                String.valueOf(deleteItem.getTitle()), isRemoveIcon ? "880202101"
                        : "880203102", isRemoveIcon ? "icon remove"
                        : "download app remove");
    }

    // 删除云应用
    public static void handleDeleteCloudApp(String packageName) {
        Logger.info("ShortcutInfo ", "handleDeleteCloudApp appId " + packageName);
        // Does nothing while the cloud folder feature is off or the SDK environment is not
        // initialized.
        if (!Settings.isHnCouldFolderEnabled() || !CFEnv.getInstance().isInitialized()) {
            return;
        }
        PendingResult pendingResult = CFClient.getIAppAction().removeApp(packageName);
        if (pendingResult == null) {
            return;
        }
        // Removal is asynchronous; code 0 means success, and either outcome is only logged, with
        // no retry or state change.
        pendingResult.setResultCallback(new CommonResultCallback<Result>() {
            @Override
            public void onResult(Result result) {
                if (result != null && result.getCode() == 0) {
                    Logger.info("ShortcutInfo ", "handleDeleteCloudApp success");
                } else {
                    Logger.info("ShortcutInfo ", "handleDeleteCloudApp fail:"
                        + (result != null ? result.getCode() : "result == null"));
                }
            }
        });
    }

    public CloudFolder getCloudFolder() {
        return mCloudFolder;
    }

    public void setCloudFolder(CloudFolder mCloudFolder) {
        this.mCloudFolder = mCloudFolder;
    }

    public boolean getThemeIconChange() {
        return mThemeIconChange;
    }

    public void setThemeIconChange(boolean themeColor) {
        this.mThemeIconChange = themeColor;
    }
}
