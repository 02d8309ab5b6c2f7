/*
 * Receives a package uninstall result broadcast and only logs the package name, status code and
 * status message it carries. A null intent is logged and ignored.
 */
package com.hihonor.android.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.hihonor.android.launcher.utils.IntentDataUtils;

public class AppsUninstallResultRecevier extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Logger.info("AppsUninstallResultRecevier intent is null , return ");
            return;
        }
        String packageName = IntentDataUtils.getIntentStringExtra(intent, PackageInstaller.EXTRA_PACKAGE_NAME, "");
        // A missing status defaults to 1, which is the value of PackageInstaller.STATUS_FAILURE,
        // so a broadcast without a status is logged as a failure.
        int status = IntentDataUtils.getIntentIntExtra(intent, PackageInstaller.EXTRA_STATUS, 1);
        String statusMessage = IntentDataUtils.getIntentStringExtra(intent, PackageInstaller.EXTRA_STATUS_MESSAGE, "");
        Logger.info("AppsUninstallResultRecevier packageName:" + packageName
                + ",status:" + status
                + ",statusMessage:" + statusMessage);
    }
}
