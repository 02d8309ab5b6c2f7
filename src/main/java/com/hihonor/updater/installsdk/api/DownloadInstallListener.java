/*
 * Declares the events an app's download and install can report: download waiting, start, progress,
 * success, failure, pause and cancellation, then install start, success or failure, and uninstall.
 * Each callback gets the app as a DIInfo and its status and progress as an AppStatusInfo.
 */
package com.hihonor.updater.installsdk.api;

/**
 * Events of the download and install flow of an app, added with AppInstaller.addListener.
 */
public interface DownloadInstallListener {
    void onDownloadWaiting(DIInfo diInfo, AppStatusInfo appStatusInfo);

    void onDownloadStart(DIInfo diInfo, AppStatusInfo appStatusInfo);

    /**
     * Progress comes in AppStatusInfo.getProgress, and the status code sits beside it in the same
     * object.
     */
    void onDownloadProgress(DIInfo diInfo, AppStatusInfo appStatusInfo);

    void onDownloadSuccess(DIInfo diInfo, AppStatusInfo appStatusInfo);

    void onDownloadFail(DIInfo diInfo, AppStatusInfo appStatusInfo);

    void onDownloadPause(DIInfo diInfo, AppStatusInfo appStatusInfo);

    void onInstallStart(DIInfo diInfo, AppStatusInfo appStatusInfo);

    void onInstallSuccess(DIInfo diInfo, AppStatusInfo appStatusInfo);

    void onInstallFail(DIInfo diInfo, AppStatusInfo appStatusInfo);

    void onDownloadInstallCancel(DIInfo diInfo, AppStatusInfo appStatusInfo);

    void onAppUninstalled(DIInfo diInfo, AppStatusInfo appStatusInfo);
}
