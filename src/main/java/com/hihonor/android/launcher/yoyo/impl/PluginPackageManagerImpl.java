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

/**
 * Stateless adapter: every method forwards its arguments unchanged to the static
 * PackageManagerHelper and returns the helper's result as is.
 */
public class PluginPackageManagerImpl implements IPackageManager {
    @Override
    public boolean isAppSuspended(ApplicationInfo appInfo) {
        boolean ret = PackageManagerHelper.isAppSuspended(appInfo);
        return ret;
    }

    @Override
    public boolean isApkInstalled(Context context, String pkgName) {
        boolean ret = PackageManagerHelper.isApkInstalled(context, pkgName);
        return ret;
    }

    @Override
    public boolean isSystemApp(Context context, Intent intent) {
        boolean ret = PackageManagerHelper.isSystemApp(context, intent);
        return ret;
    }

    @Override
    public boolean isSystemApp(Context context, String pkgName) {
        boolean ret = PackageManagerHelper.isSystemApp(context, pkgName);
        return ret;
    }

    @Override
    public boolean checkApkEnabled(PackageManager packageManager, String pkgName) {
        boolean ret = PackageManagerHelper.checkApkEnabled(packageManager, pkgName);
        return ret;
    }

    @Override
    public boolean checkApkExist(Context context, Intent intent) {
        boolean ret = PackageManagerHelper.checkApkExist(context, intent);
        return ret;
    }

    @Override
    public boolean checkComponentExist(Context context, ComponentName componentName) {
        boolean ret = PackageManagerHelper.checkComponentExist(context, componentName);
        return ret;
    }

    @Override
    public boolean checkClassExist(String className) {
        boolean ret = PackageManagerHelper.checkClassExist(className);
        return ret;
    }

    /**
     * actions is varargs; a call with no actions passes an empty array, not null.
     */
    @Override
    public IntentFilter getPackageFilter(String pkg, String... actions) {
        IntentFilter ret = PackageManagerHelper.getPackageFilter(pkg, actions);
        return ret;
    }

    @Override
    public ApplicationInfo getApplicationInfo(PackageManager pm, String pkgName, int flags) {
        ApplicationInfo ret = PackageManagerHelper.getApplicationInfo(pm, pkgName, flags);
        return ret;
    }

    @Override
    public String getAppVersion(Context context) {
        String ret = PackageManagerHelper.getAppVersion(context);
        return ret;
    }

    @NonNull
    @Override
    public Optional<PackageInfo> getPackageInfo(PackageManager packageManager, String packageName, int flag) {
        Optional<PackageInfo> ret = PackageManagerHelper.getPackageInfo(packageManager, packageName, flag);
        return ret;
    }

    /**
     * Same contract as getPackageInfo: the Optional itself is non-null and absence is expressed
     * through it.
     */
    @NonNull
    @Override
    public Optional<ProviderInfo> getProviderInfo(PackageManager pm, String pkgName, int flag) {
        Optional<ProviderInfo> ret = PackageManagerHelper.getProviderInfo(pm, pkgName, flag);
        return ret;
    }

    /**
     * userId is a long here, while Android's UserHandle ids are int; the value is passed through
     * without any range check or conversion.
     */
    @Override
    public String getPackageNameForUser(String packageName, long userId) {
        String ret = PackageManagerHelper.getPackageNameForUser(packageName, userId);
        return ret;
    }

    @Override
    public String getPackageNameForUser(ComponentName componentName, long userId) {
        String ret = PackageManagerHelper.getPackageNameForUser(componentName, userId);
        return ret;
    }

    @Override
    public boolean isSameComponentName(ComponentName targetName, ComponentName compareName) {
        boolean ret = PackageManagerHelper.isSameComponentName(targetName, compareName);
        return ret;
    }

    @Override
    public ComponentName getComponentNameFromResolveInfo(ResolveInfo ri) {
        ComponentName ret = PackageManagerHelper.getComponentNameFromResolveInfo(ri);
        return ret;
    }

    @Override
    public boolean checkPermission(Context context, String permission) {
        boolean ret = PackageManagerHelper.checkPermission(context, permission);
        return ret;
    }

    @Override
    public boolean canUninstall(PackageManager manager, String pkgName) {
        boolean ret = PackageManagerHelper.canUninstall(manager, pkgName);
        return ret;
    }

    /**
     * user and isSecondUser are forwarded as given; this adapter does not check that they agree
     * with each other.
     */
    @Override
    public void uninstallSinglePackage(Context context, String pkgName, UserHandle user, boolean isSecondUser) {
        PackageManagerHelper.uninstallSinglePackage(context, pkgName, user, isSecondUser);
    }

    /**
     * Both arrays are handed over as they are; this adapter does not compare their lengths.
     */
    @Override
    public void uninstallSelectePackages(Context context, String[] pkgs, UserHandle user, boolean[] isCloudRmPkgArr) {
        PackageManagerHelper.uninstallSelectePackages(context, pkgs, user, isCloudRmPkgArr);
    }

    @Override
    public boolean isAppExist(Context context, String pkg) {
        boolean ret = PackageManagerHelper.isAppExist(context, pkg);
        return ret;
    }

    @Override
    public String getEnhanceHintText(Context context, String pkg) {
        String ret = PackageManagerHelper.getEnhanceHintText(context, pkg);
        return ret;
    }

    /**
     * The version code is returned as a long, so values beyond the int range are not truncated
     * here.
     */
    @Override
    public long getVersionCode(Context context, String pkg) {
        long ret = PackageManagerHelper.getVersionCode(context, pkg);
        return ret;
    }
}
