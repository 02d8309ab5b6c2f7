/*
 * Caches the status bar and navigation bar heights taken from BaseActivity, and refreshes both
 * whenever reload is called.
 */
package com.hihonor.android.launcher.layout.config;

import android.content.Context;

import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.Launcher;

public class SystemViewLayout {
    public float mStatusBarHeight;

    public float mNavigatorBarHeight;

    public float getNavigatorBarHeight() {
        return mNavigatorBarHeight;
    }

    public float getStatusBarHeight() {
        return mStatusBarHeight;
    }

    /**
     * Calls Launcher.initStatusAndNavBarSize before reading, so the reads follow that
     * initialization. The navigation height is 0 unless SYSTEMUI_HW_NAVI_BAR is set.
     */
    public void reload(Context context) {
        Launcher.initStatusAndNavBarSize(context);
        mStatusBarHeight = BaseActivity.getStatusBarHeight();
        if (BaseActivity.SYSTEMUI_HW_NAVI_BAR) {
            mNavigatorBarHeight = BaseActivity.getNavigationBarSize();
        } else {
            mNavigatorBarHeight = 0;
        }
    }
}
