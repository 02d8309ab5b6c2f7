/*
 * Callback with one hook each for an APK's data clear, removal and upgrade.
 */
package com.hihonor.popularapps.sdk.api;

public interface IApkStatusListener {
    void onApkDataClear();

    void onApkRemove();

    void onApkUpgrade();
}
