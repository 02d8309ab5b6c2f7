/*
 * Wraps an ApplicationInfo so callers can ask whether it belongs to an instant app, answering
 * false when no info was given.
 */
package com.android.systemui.shared.system;

import android.content.pm.ApplicationInfo;

public class ApplicationInfoCompat {
    private ApplicationInfo mApplicationInfo;

    public ApplicationInfoCompat(ApplicationInfo applicationInfo) {
        mApplicationInfo = applicationInfo;
    }

    public boolean isInstantApp() {
        if (mApplicationInfo == null) {
            return false;
        }
        return mApplicationInfo.isInstantApp();
    }

}
