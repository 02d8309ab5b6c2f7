/*
 * Adds an onConnected callback to the APK status listener interface.
 */
package app.remote;

import com.hihonor.popularapps.sdk.api.IApkStatusListener;

/**
 * apk状态监听
 *
 */
public interface ConnectionListener extends IApkStatusListener {
    void onConnected();
}
