package com.hihonor.updater.installsdk.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.hihonor.updater.installsdk.BuildConfig;
import com.hihonor.updater.installsdk.util.SdkLog;
import com.hihonor.updater.installsdk.exception.GetSettingValueException;

/**
 * Entry of the download and install service that the app market offers to other apps.
 */
public final class DownloadInstallClient {
    private static final String TAG = "DownloadInstallClient";

    private static final String SERVICE_PACKAGE = "com.hihonor.appmarket";

    /**
     * Meta-data of the service app: the lowest SDK version it serves.
     */
    private static final String META_MIN_SDK_VERSION = "download_install_min_sdk_version";

    /**
     * Secure setting of the user's download and install switch: 1 on, 0 off.
     */
    private static final String SETTING_DOWNLOAD_INSTALL = "download_install_enable";

    private DownloadInstallClient() {
    }

    /**
     * @return true when the service app is installed and serves this SDK's version
     */
    public static boolean checkVersionSupport(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(SERVICE_PACKAGE, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(META_MIN_SDK_VERSION)) {
                SdkLog.info(TAG, "checkVersionSupport: service declares no sdk version");
                return false;
            }
            return metaData.getInt(META_MIN_SDK_VERSION) <= BuildConfig.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            SdkLog.warn(TAG, "checkVersionSupport: no service app");
            return false;
        }
    }

    /**
     * @return whether the user allows download and install
     * @throws GetSettingValueException when the switch has never been set
     */
    public static boolean isDownloadInstallEnable(Context context) throws GetSettingValueException {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), SETTING_DOWNLOAD_INSTALL) == 1;
        } catch (Settings.SettingNotFoundException e) {
            throw new GetSettingValueException("no setting " + SETTING_DOWNLOAD_INSTALL, e);
        }
    }
}
