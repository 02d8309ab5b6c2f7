package com.hihonor.updater.installsdk.api;

/**
 * The app a download, install, update or uninstall request is about.
 */
public class DIInfo {
    public String packageName;

    public DIInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
