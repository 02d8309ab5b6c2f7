package org.brivirel.card.api;

/**
 * Result of installing or updating a card package.
 */
public interface InstallListener {
    int INSTALL_RESULT_OK = 0;
    int INSTALL_RESULT_FAILED = 1;

    void onInstallResult(String pkg, int result);

    void onInstallResult(String pkg, int result, int errorCode);
}
