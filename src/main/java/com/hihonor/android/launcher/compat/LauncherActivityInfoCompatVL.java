/*
 * Adapts the platform LauncherActivityInfo to the launcher's compat type by forwarding each getter
 * to the wrapped object; only the user is converted, into a UserHandleCompat.
 */
package com.hihonor.android.launcher.compat;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;

/**
 * LauncherActivityInfoCompat on the platform's LauncherActivityInfo.
 */
public class LauncherActivityInfoCompatVL extends LauncherActivityInfoCompat {
    private final LauncherActivityInfo mLauncherActivityInfo;

    /**
     * Package-private, so instances are made from inside the compat package; the info is stored as
     * given, with no null check.
     */
    LauncherActivityInfoCompatVL(LauncherActivityInfo launcherActivityInfo) {
        mLauncherActivityInfo = launcherActivityInfo;
    }

    @Override
    public UserHandleCompat getUser() {
        // fromUser turns a null handle into null rather than a wrapper around null.
        return UserHandleCompat.fromUser(mLauncherActivityInfo.getUser());
    }

    @Override
    public ComponentName getComponentName() {
        return mLauncherActivityInfo.getComponentName();
    }

    @Override
    public CharSequence getLabel() {
        return mLauncherActivityInfo.getLabel();
    }

    @Override
    public Drawable getIcon(int density) {
        return mLauncherActivityInfo.getIcon(density);
    }

    @Override
    public Drawable getBadgedIcon(int density) {
        // The badged icon is the one the platform marks for the activity's profile, such as a work
        // badge.
        return mLauncherActivityInfo.getBadgedIcon(density);
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return mLauncherActivityInfo.getApplicationInfo();
    }
}
