package com.hihonor.android.launcher.pdk.interf;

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

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

import java.util.Optional;

/**
 * Computer software management functions
 */
@PluginDependClass
public interface IPackageManager {
    /**
     * checkClassExist
     *
     * @param className activity classname
     * @return checkClassExist
     */
    boolean checkClassExist(String className);

    /**
     * checkApkExist, determines whether a software package exists
     *
     * @param context context
     * @param intent intent
     * @return whether it exists
     */
    boolean checkApkExist(Context context, Intent intent);

    /**
     * checkApkEnabled
     *
     * @param pm pm
     * @param packageName packageName
     * @return checkApkEnabled
     */
    boolean checkApkEnabled(PackageManager pm, String packageName);

    /**
     * checkPermission
     *
     * @param context context
     * @param permission permission
     * @return checkPermission
     */
    boolean checkPermission(Context context, String permission);

    /**
     * canUninstall
     *
     * @param pm pm
     * @param packageNameStr packageName
     * @return canUninstall
     */
    boolean canUninstall(PackageManager pm, String packageNameStr);

    /**
     * getApplicationInfo
     *
     * @param pm pm
     * @param path path
     * @param flag flag
     * @return getApplicationInfo
     */
    ApplicationInfo getApplicationInfo(PackageManager pm, String path, int flag);

    /**
     * getPackageNameForUser
     *
     * @param base base
     * @param userHandle userHandle
     * @return getPackageNameForUser
     */
    String getPackageNameForUser(String base, long userHandle);

    /**
     * getPackageNameForUser
     *
     * @param cn cn
     * @param userHandle userHandle
     * @return getPackageNameForUser
     */
    String getPackageNameForUser(ComponentName cn, long userHandle);

    /**
     * isSystemApp
     *
     * @param context context
     * @param packageName packageName
     * @return isSystemApp
     */
    boolean isSystemApp(Context context, String packageName);

    /**
     * isAppExist
     *
     * @param context context
     * @param packageName packageName
     * @return isAppExist
     */
    boolean isAppExist(Context context, String packageName);

    /**
     * getComponentNameFromResolveInfo
     *
     * @param info info
     * @return getComponentNameFromResolveInfo
     */
    ComponentName getComponentNameFromResolveInfo(ResolveInfo info);

    /**
     * checkComponentExist
     *
     * @param context context
     * @param componentName componentName
     * @return checkComponentExist
     */
    boolean checkComponentExist(Context context, ComponentName componentName);

    /**
     * getVersionCode
     *
     * @param context context
     * @param pkg pkg
     * @return getVersionCode
     */
    long getVersionCode(Context context, String pkg);

    /**
     * isApkInstalled
     *
     * @param context context
     * @param packageName packageName
     * @return isApkInstalled
     */
    boolean isApkInstalled(Context context, String packageName);

    /**
     * isSystemApp
     *
     * @param context context
     * @param intent intent
     * @return isSystemApp
     */
    boolean isSystemApp(Context context, Intent intent);

    /**
     * getEnhanceHintText
     *
     * @param context context
     * @param pkgName pkgName
     * @return getEnhanceHintText
     */
    String getEnhanceHintText(Context context, String pkgName);

    /**
     * isAppSuspended
     *
     * @param appInfo appInfo
     * @return isAppSuspended
     */
    boolean isAppSuspended(ApplicationInfo appInfo);

    /**
     * getPackageFilter
     *
     * @param action action
     * @param category category
     * @return IntentFilter
     */
    IntentFilter getPackageFilter(String action, String... category);

    /**
     * getPackageInfo
     *
     * @param pm pm
     * @param packageName packageName
     * @param queryFlags queryFlags
     * @return getPackageInfo
     */
    @NonNull
    Optional<PackageInfo> getPackageInfo(PackageManager pm, String packageName, int queryFlags);

    /**
     * getProviderInfo
     *
     * @param packageManager packageManager
     * @param authority authority
     * @param queryFlags queryFlags
     * @return getProviderInfo
     */
    @NonNull
    Optional<ProviderInfo> getProviderInfo(PackageManager packageManager, String authority, int queryFlags);

    /**
     * getAppVersion
     *
     * @param context context
     * @return getAppVersion
     */
    String getAppVersion(Context context);

    /**
     * uninstallSinglePackage
     *
     * @param context     activity or service
     * @param packageName the package will be uninstall
     * @param user uninstall user
     * @param isAllUsers whether is all users, true:Quick uninstall
     */
    void uninstallSinglePackage(Context context, String packageName, UserHandle user, boolean isAllUsers);

    /**
     * uninstallSelectPackages
     * @param context     activity or service
     * @param packageName the packages will be uninstall
     * @param userHandle uninstall user
     * @param isSelectPackageChecked isAllUsers whether is all users, true:Quick uninstall
     */
    void uninstallSelectePackages(Context context, String[] packageName, UserHandle userHandle,
                                  boolean[] isSelectPackageChecked);
    /**
     * isSameComponentName
     *
     * @param cn cn
     * @param cn2 cn2
     * @return true or false
     */
    boolean isSameComponentName(ComponentName cn, ComponentName cn2);
}
