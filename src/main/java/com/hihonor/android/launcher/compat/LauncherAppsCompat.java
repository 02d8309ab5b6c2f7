/*
 * Defines how the launcher sees installed activities across user profiles and holds one
 * process-wide implementation built from the application context: the VO variant on Android O and
 * later, otherwise VL. Callers query activity lists, resolve intents, start activities, read
 * application info and check package state through the abstract methods. They register
 * OnAppsChangedCallbackCompat listeners to hear about package, availability, suspension and
 * shortcut changes.
 */
package com.hihonor.android.launcher.compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;
import com.hihonor.android.launcher.utils.system.VersionUtil;

import java.util.List;

/**
 *  兼容接口
 */
public abstract class LauncherAppsCompat {
    /**
     * Guards creation of sInstance in getInstance.
     */
    public static final Object S_INSTANCE_LOCK = new Object();
    /**
     * Written only while holding S_INSTANCE_LOCK; once set, the same object is returned for every
     * later context.
     */
    public static LauncherAppsCompat sInstance;

    /**
     * 获取单例
     *
     * @param context 上下文
     * @return 单例对象
     */
    public static LauncherAppsCompat getInstance(@NonNull Context context) {
        // Only the first call's context matters. Its application context is kept, so the
        // long-lived singleton holds the application context rather than the caller's.
        synchronized (S_INSTANCE_LOCK) {
            if (sInstance == null) {
                if (VersionUtil.ATLEAST_O) {
                    sInstance = new LauncherAppsCompatVO(context.getApplicationContext());
                } else {
                    sInstance = new LauncherAppsCompatVL(context.getApplicationContext());
                }
            }
            return sInstance;
        }
    }

    /**
     * 判断用户id是否属于分身空间
     *
     * @param userId 用户id
     *
     * @return 是否分身
     */
    public static boolean isParallelSpaceApp(int userId) {
        // The range is half-open: ids 100 through 119 count as parallel-space users, so 100 and
        // 119 give true, while 99 and 120 give false.
        return userId >= 100 && userId < 120;
    }

    /**
     *  OnAppsChangedCallbackCompat
     */
    public interface OnAppsChangedCallbackCompat {
        /**
         * Single-package events carry the package name and its user bundled in a UserAppPackage.
         */
        void onPackageRemoved(UserAppPackage userAppPackage);

        void onPackageAdded(UserAppPackage userAppPackage);

        void onPackageChanged(UserAppPackage userAppPackage);

        /**
         * Batch events take an array of package names for one user; replacing tells whether the
         * change is part of a package update.
         */
        void onPackagesAvailable(String[] packageNames, UserHandleCompat user,
                boolean replacing);

        void onPackagesUnavailable(String[] packageNames, UserHandleCompat user,
                boolean replacing);

        void onPackagesSuspended(String[] packageNames, UserHandleCompat user);

        void onPackagesUnsuspended(String[] packageNames, UserHandleCompat user);

        /**
         * Delivers the package's shortcuts for that user, already converted to ShortcutInfoCompat.
         */
        void onShortcutsChanged(@NonNull String packageName,
                @NonNull List<ShortcutInfoCompat> shortcuts,
                @NonNull UserHandleCompat user);
    }

    /**
     * getActivityList
     *
     * @param packageName packageName
     * @param user UserHandleCompat
     * @return List<LauncherActivityInfoCompat>
     */
    public abstract List<LauncherActivityInfoCompat> getActivityList(
            @Nullable String packageName, @Nullable UserHandleCompat user);

    /**
     * addOnAppsChangedCallback
     *
     * @param callback OnAppsChangedCallbackCompat
     */
    public abstract void addOnAppsChangedCallback(
            LauncherAppsCompat.OnAppsChangedCallbackCompat callback);

    /**
     * removeOnAppsChangedCallback
     *
     * @param callback OnAppsChangedCallbackCompat
     */
    public abstract void removeOnAppsChangedCallback(
            LauncherAppsCompat.OnAppsChangedCallbackCompat callback);

    /**
     * resolveActivity
     *
     * @param intent intent
     * @param user user
     * @return LauncherActivityInfoCompat
     */
    public abstract LauncherActivityInfoCompat resolveActivity(
            @Nullable Intent intent, @NonNull UserHandleCompat user);

    /**
     * startActivityForProfile
     *
     * @param component component
     * @param user user
     * @param sourceBounds sourceBounds
     * @param opts opts
     */
    public abstract void startActivityForProfile(@NonNull ComponentName component,
            @NonNull UserHandleCompat user, @Nullable Rect sourceBounds, @Nullable Bundle opts);

    /**
     * getApplicationInfo
     *
     * @param packageName packageName
     * @param flags flags
     * @param user user
     * @return ApplicationInfo
     */
    public abstract ApplicationInfo getApplicationInfo(
            @NonNull String packageName, int flags, @NonNull UserHandleCompat user);

    /**
     * isPackageEnabledForProfile
     *
     * @param packageName packageName
     * @param user user
     * @return isPackageEnabledForProfile
     */
    public abstract boolean isPackageEnabledForProfile(
            @NonNull String packageName, @NonNull UserHandleCompat user);

}
