/*
 * Runs the carrier app named by a system property, at most once, keeping a done flag in the
 * private "launcher_flag" preferences and one dialog in a field of a process-wide singleton.
 * startCustAppOrDialog returns early without a package name, once the flag is set, or while the
 * dialog is showing. It then asks the package manager and either launches the app or, if the app
 * is disabled, builds the dialog. Once the flag is set, later calls do nothing. dismissQsgDialog
 * drops the dialog and, with it, the activity it was built with.
 */
package com.hihonor.launcher.cust;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Carrier customisation: the quick start guide app named by the carrier is started once, on the
 * first resume of the launcher. When the app is there but switched off, a dialog offers to open
 * its settings instead.
 */
public class CustStartAppManager {
    private static final String TAG = "CustStartAppManager";

    /**
     * Read once when the class loads. An empty value makes every call of startCustAppOrDialog
     * return at once.
     */
    private static final String CUST_START_APP_PACKAGE = SystemPropertiesEx.get("ro.config.cust_start_app", "");

    private static final String PREFS_NAME = "launcher_flag";

    private static final String KEY_CUST_APP_STARTED = "cust_start_app_started";

    private static final CustStartAppManager INSTANCE = new CustStartAppManager();

    /**
     * Holds the activity the dialog was built with until dismissQsgDialog clears it.
     */
    private AlertDialog mQsgDialog;

    private CustStartAppManager() {
    }

    public static CustStartAppManager getInst() {
        return INSTANCE;
    }

    /**
     * Starts the carrier's app if it has not been started yet, or shows the dialog when it is
     * switched off.
     *
     * @param activity the launcher
     */
    public void startCustAppOrDialog(Activity activity) {
        if (activity == null || TextUtils.isEmpty(CUST_START_APP_PACKAGE)) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        // A dialog that is still showing stops a second one from being stacked when this is called
        // again, for example on another resume.
        if (prefs.getBoolean(KEY_CUST_APP_STARTED, false) || (mQsgDialog != null && mQsgDialog.isShowing())) {
            return;
        }
        PackageManager pm = activity.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(CUST_START_APP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info(TAG, "cust start app not installed");
            return;
        }
        // A disabled app is not launched. The flag is left unset here and is written only by the
        // dialog's buttons.
        if (!appInfo.enabled) {
            showQsgDialog(activity, String.valueOf(pm.getApplicationLabel(appInfo)), prefs);
            return;
        }
        Intent intent = pm.getLaunchIntentForPackage(CUST_START_APP_PACKAGE);
        if (intent == null) {
            Logger.info(TAG, "cust start app has no launch intent");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
            // Written only after startActivity returns, so an ActivityNotFoundException leaves the
            // flag unset and the next call tries again.
            prefs.edit().putBoolean(KEY_CUST_APP_STARTED, true).apply();
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "cust start app not found");
        }
    }

    private void showQsgDialog(Activity activity, String appName, SharedPreferences prefs) {
        mQsgDialog = new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Both buttons set the flag, so a choice is asked for only once. Closing the
                    // dialog with back or an outside touch sets nothing, so the dialog returns on
                    // the next call.
                    prefs.edit().putBoolean(KEY_CUST_APP_STARTED, true).apply();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", CUST_START_APP_PACKAGE, null));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.warn(TAG, "app details settings not found");
                    }
                })
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> prefs.edit().putBoolean(KEY_CUST_APP_STARTED, true).apply())
                .create();
        mQsgDialog.show();
    }

    /**
     * Closes the dialog, e.g. when the launcher is destroyed.
     */
    public void dismissQsgDialog() {
        if (mQsgDialog != null) {
            if (mQsgDialog.isShowing()) {
                mQsgDialog.dismiss();
            }
            // Cleared even when the dialog was already hidden, so the old activity is not kept
            // alive.
            mQsgDialog = null;
        }
    }
}
