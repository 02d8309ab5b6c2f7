/*
 * Callback for uninstall outcomes: result is OK or FAILED, with reason codes defined from 100 to
 * 103.
 */
package org.brivirel.card.api;

public interface UninstallListener {
    int UNINSTALL_RESULT_OK = 0;
    int UNINSTALL_RESULT_FAILED = 1;
    int UNINSTALL_ERROR_UNKNOWN = 100;
    int UNINSTALL_ERROR_NOT_EXISTS = 101;
    int UNINSTALL_ERROR_HAS_PAGES = 102;
    int UNINSTALL_ERROR_SEND_FAILED = 103;

    void onUninstallResult(String pkg, int result, int errorCode);
}
