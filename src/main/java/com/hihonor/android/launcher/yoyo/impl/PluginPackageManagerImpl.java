/*
 * Gives plugins access to the launcher's package-query and uninstall helpers. Every method
 * forwards its arguments unchanged to the static PackageManagerHelper method of the same name and
 * returns its result as is. The class holds no fields, so instances are interchangeable, and all
 * behaviour, including null handling and exceptions, comes from the helper. Callers supply their
 * own Context or PackageManager where a method asks for one.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.pdk.interf.IPackageManager;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.util.Optional;

public class PluginPackageManagerImpl implements IPackageManager {
    @Override
    public boolean isAppSuspended(ApplicationInfo appInfo) {
        return PackageManagerHelper.isAppSuspended(appInfo);
    }

    @Override
    public boolean isApkInstalled(Context context, String pkgName) {
        return PackageManagerHelper.isApkInstalled(context, pkgName);
    }

    /**
     * There are two isSystemApp overloads: one identifies the app by an Intent and the other by
     * package name, and each reaches the matching helper overload.
     */
    @Override
    public boolean isSystemApp(Context context, Intent intent) {
        return PackageManagerHelper.isSystemApp(context, intent);
    }

    @Override
    public boolean isSystemApp(Context context, String pkgName) {
        return PackageManagerHelper.isSystemApp(context, pkgName);
    }

    @Override
    public boolean checkApkEnabled(PackageManager packageManager, String pkgName) {
        return PackageManagerHelper.checkApkEnabled(packageManager, pkgName);
    }

    @Override
    public boolean checkApkExist(Context context, Intent intent) {
        return PackageManagerHelper.checkApkExist(context, intent);
    }

    @Override
    public boolean checkComponentExist(Context context, ComponentName componentName) {
        return PackageManagerHelper.checkComponentExist(context, componentName);
    }

    @Override
    public boolean checkClassExist(String className) {
        return PackageManagerHelper.checkClassExist(className);
    }

    /**
     * The varargs actions arrive as an array and are passed on whole, so a call with no actions
     * passes an empty array.
     */
    @Override
    public IntentFilter getPackageFilter(String pkg, String... actions) {
        return PackageManagerHelper.getPackageFilter(pkg, actions);
    }

    @Override
    public ApplicationInfo getApplicationInfo(PackageManager pm, String pkgName, int flags) {
        return PackageManagerHelper.getApplicationInfo(pm, pkgName, flags);
    }

    @Override
    public String getAppVersion(Context context) {
        return PackageManagerHelper.getAppVersion(context);
    }

    @NonNull
    @Override
    public Optional<PackageInfo> getPackageInfo(PackageManager packageManager, String packageName, int flag) {
        return PackageManagerHelper.getPackageInfo(packageManager, packageName, flag);
    }

    @NonNull
    @Override
    public Optional<ProviderInfo> getProviderInfo(PackageManager pm, String pkgName, int flag) {
        return PackageManagerHelper.getProviderInfo(pm, pkgName, flag);
    }

    /**
     * userId is a long here. The overload below takes a ComponentName instead of a package string,
     * and both forward to helper overloads with the same parameters.
     */
    @Override
    public String getPackageNameForUser(String packageName, long userId) {
        return PackageManagerHelper.getPackageNameForUser(packageName, userId);
    }

    @Override
    public String getPackageNameForUser(ComponentName componentName, long userId) {
        return PackageManagerHelper.getPackageNameForUser(componentName, userId);
    }

    @Override
    public boolean isSameComponentName(ComponentName targetName, ComponentName compareName) {
        return PackageManagerHelper.isSameComponentName(targetName, compareName);
    }

    @Override
    public ComponentName getComponentNameFromResolveInfo(ResolveInfo ri) {
        return PackageManagerHelper.getComponentNameFromResolveInfo(ri);
    }

    @Override
    public boolean checkPermission(Context context, String permission) {
        return PackageManagerHelper.checkPermission(context, permission);
    }

    /**
     * canUninstall takes a PackageManager directly rather than a Context, so callers must already
     * hold one.
     */
    @Override
    public boolean canUninstall(PackageManager manager, String pkgName) {
        return PackageManagerHelper.canUninstall(manager, pkgName);
    }

    /**
     * Uninstall requests go straight to the helper, and this class adds no confirmation or
     * permission check before forwarding.
     */
    @Override
    public void uninstallSinglePackage(Context context, String pkgName, UserHandle user, boolean isSecondUser) {
        PackageManagerHelper.uninstallSinglePackage(context, pkgName, user, isSecondUser);
    }

    @Override
    public void uninstallSelectePackages(Context context, String[] pkgs, UserHandle user, boolean[] isCloudRmPkgArr) {
        PackageManagerHelper.uninstallSelectePackages(context, pkgs, user, isCloudRmPkgArr);
    }

    @Override
    public boolean isAppExist(Context context, String pkg) {
        return PackageManagerHelper.isAppExist(context, pkg);
    }

    @Override
    public String getEnhanceHintText(Context context, String pkg) {
        return PackageManagerHelper.getEnhanceHintText(context, pkg);
    }

    /**
     * Returns a long version code for the given package. This differs from getAppVersion above,
     * which takes only a Context and returns a String.
     */
    @Override
    public long getVersionCode(Context context, String pkg) {
        return PackageManagerHelper.getVersionCode(context, pkg);
    }
}
