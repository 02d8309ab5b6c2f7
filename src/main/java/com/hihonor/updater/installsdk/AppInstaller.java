/*
 * Declares what an app installer backend offers: checks for presence and support, install,
 * uninstall and update of an app described by DIInfo with outcomes reported to a ResultCallback,
 * batch status queries to an AppStatusCallback, listener registration for download and install
 * events, and reading or changing the auto-update and auto-install settings.
 */
package com.hihonor.updater.installsdk;

import android.content.Context;

import com.hihonor.updater.installsdk.api.AppStatusCallback;
import com.hihonor.updater.installsdk.api.AppStatusInfo;
import com.hihonor.updater.installsdk.api.DIInfo;
import com.hihonor.updater.installsdk.api.DownloadInstallListener;
import com.hihonor.updater.installsdk.api.ResultCallback;
import com.hihonor.updater.installsdk.exception.GetSettingValueException;

import java.util.List;

public interface AppInstaller {
    boolean isInstalled(Context context);

    boolean isSupported(Context context);

    void install(Context context, DIInfo diInfo, final ResultCallback resultCallback);

    void uninstall(Context context, DIInfo diInfo, final ResultCallback resultCallback);

    void update(Context context, DIInfo diInfo, final ResultCallback resultCallback);

    void queryAppStatuses(Context context, boolean showLoading, List<String> list, final AppStatusCallback appStatusCallback);

    void addListener(DownloadInstallListener downloadInstallListener);

    void notifyAppStatus(DIInfo diInfo, AppStatusInfo appStatusInfo);

    void onAppUninstalled(DIInfo diInfo, AppStatusInfo appStatusInfo);

    /**
     * Failing to read the setting surfaces as GetSettingValueException instead of a fallback
     * value.
     */
    boolean isAutoUpdateEnabled(Context context) throws GetSettingValueException;

    boolean isAutoInstallEnabled(Context context) throws GetSettingValueException;

    /**
     * Unlike the getters, the setter reports its outcome through the callback rather than by
     * throwing.
     */
    void setAutoInstallEnabled(Context context, boolean enabled, ResultCallback resultCallback);

    void removeListener(DownloadInstallListener downloadInstallListener);
}
