package com.android.systemui.shared.system;

import android.app.AppGlobals;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;

import com.android.systemui.shared.utils.HwLog;

import java.util.List;

/**
 * Package manager calls of the launcher, handed on to the platform package manager.
 */
public class PackageManagerWrapper {
    private static final String TAG = "PackageManagerWrapper";

    private static final PackageManagerWrapper INSTANCE = new PackageManagerWrapper();

    public static PackageManagerWrapper getInstance() {
        return INSTANCE;
    }

    /**
     * Fills the list with the home activities and returns the preferred one.
     *
     * @param allHomeCandidates filled with every home activity
     * @return the preferred home activity, or null if none is set
     */
    public ComponentName getHomeActivities(List<ResolveInfo> allHomeCandidates) {
        try {
            return AppGlobals.getPackageManager().getHomeActivities(allHomeCandidates);
        } catch (RemoteException | RuntimeException e) {
            HwLog.w(TAG, "getHomeActivities failed: " + e);
            return null;
        }
    }
}
