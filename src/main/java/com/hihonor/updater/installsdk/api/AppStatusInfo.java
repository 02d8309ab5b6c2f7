package com.hihonor.updater.installsdk.api;

/**
 * State of one app in the download and install flow, as passed to the listener callbacks.
 */
public class AppStatusInfo {
    public String packageName;

    public int status;

    public int progress;

    public AppStatusInfo(String packageName, int status, int progress) {
        this.packageName = packageName;
        this.status = status;
        this.progress = progress;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }
}
