package com.android.systemui.shared.system;

import android.app.AppGlobals;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.systemui.shared.utils.HwLog;

/**
 * A wrapper class that provides the interface to interact with PackageManager methods
 *
 */
public class PackageManagerWrapperEx {
    private static final String TAG = "PackageManagerWrapperEx";
    private static final PackageManagerWrapperEx S_INSTANCE = new PackageManagerWrapperEx();

    private Context mContext;

    private PackageManagerWrapperEx() {
        mContext = AppGlobals.getInitialApplication();
    }

    /**
     * Always returns the single instance created when the class loads.
     */
    public synchronized static PackageManagerWrapperEx getInstance() {
        return S_INSTANCE;
    }

    /**
     * Returns whether the package has fragile user data.
     *
     * @param packageName Name of the package to check.
     * @return true if the package's application info reports fragile user data
     */
    public boolean getFragileUserDataStatus(String packageName) {
        // Returns false when the context or package manager is null, or when the package cannot be
        // found.
        boolean hasFragileUserData = false;
        if (mContext == null) {
            return hasFragileUserData;
        }
        PackageManager pm = mContext.getPackageManager();
        if (pm == null) {
            return hasFragileUserData;
        }
        try {
            // Flags 0 requests no extra package details. Only the application info is read.
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            if (pi != null && pi.applicationInfo != null) {
                hasFragileUserData = pi.applicationInfo.hasFragileUserData();
            }
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.e(TAG, "NameNotFoundException Cannot check hasFragileUserData for "
                    + packageName);
        }
        return hasFragileUserData;
    }
}
