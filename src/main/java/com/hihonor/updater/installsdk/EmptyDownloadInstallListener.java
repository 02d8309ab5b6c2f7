/*
 * Gives each DownloadInstallListener callback below an empty body, so an instance ignores all
 * waiting, download, install, cancel and uninstall events. A subclass can override only the
 * callbacks it needs.
 */
package com.hihonor.updater.installsdk;

import com.hihonor.updater.installsdk.api.AppStatusInfo;
import com.hihonor.updater.installsdk.api.DIInfo;
import com.hihonor.updater.installsdk.api.DownloadInstallListener;

/**
 * The class is concrete, so an instance can be passed wherever a listener is required but no
 * events matter.
 */
public class EmptyDownloadInstallListener implements  DownloadInstallListener{
    @Override
    public void onDownloadWaiting(DIInfo diInfo, AppStatusInfo appStatusInfo) {

    }

    @Override
    public void onDownloadStart(DIInfo diInfo, AppStatusInfo appStatusInfo) {

    }

    @Override
    public void onDownloadProgress(DIInfo diInfo, AppStatusInfo appStatusInfo) {

    }

    @Override
    public void onDownloadSuccess(DIInfo diInfo, AppStatusInfo appStatusInfo) {

    }

    @Override
    public void onDownloadFail(DIInfo diInfo, AppStatusInfo appStatusInfo) {

    }

    @Override
    public void onDownloadPause(DIInfo diInfo, AppStatusInfo appStatusInfo) {

    }

    @Override
    public void onInstallStart(DIInfo diInfo, AppStatusInfo appStatusInfo) {

    }

    @Override
    public void onInstallSuccess(DIInfo diInfo, AppStatusInfo appStatusInfo) {

    }

    @Override
    public void onInstallFail(DIInfo diInfo, AppStatusInfo appStatusInfo) {

    }

    @Override
    public void onDownloadInstallCancel(DIInfo diInfo, AppStatusInfo appStatusInfo) {

    }

    /**
     * Uninstall notices are dropped as well, like every other event here.
     */
    @Override
    public void onAppUninstalled(DIInfo diInfo, AppStatusInfo appStatusInfo) {

    }
}
