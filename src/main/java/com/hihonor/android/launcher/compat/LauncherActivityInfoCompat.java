package com.hihonor.android.launcher.compat;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

/**
 *  兼容接口
 */
public abstract class LauncherActivityInfoCompat {
    /**
     * getUser
     *
     * @return UserHandleCompat
     */
    public abstract UserHandleCompat getUser();

    /**
     * getComponentName
     *
     * @return component name
     */
    public abstract ComponentName getComponentName();

    /**
     * getLabel
     *
     * @return CharSequence
     */
    public abstract CharSequence getLabel();

    /**
     * getIcon
     *
     * @param density density
     * @return Drawable
     */
    public abstract Drawable getIcon(int density);

    /**
     * getBadgedIcon
     *
     * @param density density
     * @return Drawable
     */
    public abstract Drawable getBadgedIcon(int density);

    /**
     * getApplicationInfo
     *
     * @return ApplicationInfo
     */
    public abstract ApplicationInfo getApplicationInfo();
}
