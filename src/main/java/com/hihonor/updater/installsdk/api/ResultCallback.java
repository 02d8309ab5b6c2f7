package com.hihonor.updater.installsdk.api;

/**
 * Result of one AppInstaller request.
 */
public interface ResultCallback {
    void onResult(int code, String message);
}
