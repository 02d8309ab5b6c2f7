/*
 * Disables one application package for the current user off the UI thread. The constructor
 * captures the context's PackageManager and the package name, and rejects a null context or empty
 * name with IllegalArgumentException. doInBackground asks LauncherPackageManager to set the
 * package to the user-disabled state, and onPostExecute then shows a short confirmation toast.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.hihonor.android.launcher.unlock.LauncherPackageManager;

public class HwCustAppDisablerImpl extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "AppDisabler ";

    private static final boolean LOG_DBG = false;

    final String mPackageName;

    final PackageManager mPm;

    private Context mContext;

    public HwCustAppDisablerImpl(Context context, String appPackageName) {
        if (context == null || TextUtils.isEmpty(appPackageName)) {
            throw new IllegalArgumentException("Package name cannot be null");
        }
        mPm = context.getPackageManager();
        mPackageName = appPackageName;
        mContext = context;
    }

    @Override
    public Void doInBackground(Void... params) {
        if (mPm != null) {
            LauncherPackageManager.setApplicationEnabledSetting(mPackageName, mPm,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void unused) {
        // Runs on the main thread after doInBackground returns; the toast goes through the
        // application context rather than the context passed in.
        if (mContext != null && mPm != null) {
            LauncherApplication.showToast(mContext.getApplicationContext(), R.string.app_disabled, Toast.LENGTH_SHORT);
        }
    }

}
