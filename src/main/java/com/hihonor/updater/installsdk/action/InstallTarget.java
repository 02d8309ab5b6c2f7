package com.hihonor.updater.installsdk.action;

/**
 * The app an install action works on.
 */
public class InstallTarget {
    public final String packageName;

    public InstallTarget(String packageName) {
        this.packageName = packageName;
    }
}
