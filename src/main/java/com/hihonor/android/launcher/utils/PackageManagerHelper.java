/*
 * Wraps Android PackageManager, LauncherApps and platform extension lookups in null-tolerant
 * static helpers that answer whether a package is installed, enabled, suspended, system or
 * removable, and that read its info, version, icon, label and uninstall hint. Most lookups return
 * false, null, an empty Optional or a caller-supplied default instead of throwing, and log the
 * failure. Several checks are built on getApplicationInfo and getPackageInfo, so their failure
 * handling carries through to the others. Uninstalling is done by sending a broadcast to the
 * package installer with a mutable PendingIntent, which the installer can fill in to report the
 * result back to this app.
 */
package com.hihonor.android.launcher.utils;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.PatternMatcher;
import android.os.UserHandle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.content.pm.ApplicationInfoEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.os.UserHandleEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;

public class PackageManagerHelper {

    private static final String TAG = "PackageManagerHelper";

    /**
     * Broadcast action the installer receives for a silent uninstall request; the next three
     * constants are the extra keys it reads: package names, keep-data flags and the result
     * PendingIntent.
     */
    private static final String DELETE_PACKAGES_ACTION =
            "com.android.packageinstaller.intent.action.DELETE_PACKAGES_SILENT";

    private static final String DELETED_PACKAGES_EXTRA =
            "com.android.packageinstaller.extra.EXTRA_REQUEST_UNINSTALL_PKGS";

    private static final String KEEP_DATA_EXTRA =
            "com.android.packageinstaller.extra.EXTRA_REQUEST_UNINSTALL_KEEP_DATA";

    private static final String EXTRA_REQUEST_UNINSTALL_PENDINGTENT =
            "com.android.packageinstaller.extra.EXTRA_REQUEST_UNINSTALL_PENDINGTENT";

    /**
     * Permission passed with the uninstall broadcast, so only receivers holding it get the
     * request.
     */
    private static final String DELETE_REQUEST_PERMISSION =
            "com.android.packageinstaller.permission.REQUEST_DELETE_PACKAGES";

    /**
     * Action of the result broadcast; it is addressed back to this app's own package.
     */
    private static final String ACTION_GET_UNINSTALL_RESULT =
            "com.hihonor.android.launcher.ACTION_GET_UNINSTALL_RESULT";

    private static final String PACKAGEINSTALLER_PACKAGE = "com.android.packageinstaller";

    /**
     * Used only by the instance isAppSuspended, so that the lookup is made for the app's own user
     * profile.
     */
    public final LauncherAppsCompat mLauncherApps;

    public PackageManagerHelper(Context context) {
        mLauncherApps = LauncherAppsCompat.getInstance(context);
    }

    /**
     * check app is suspended
     */
    public boolean isAppSuspended(UserAppPackage app) {
        if (app == null) {
            return false;
        }

        // Looks the package up for the user stored in the UserAppPackage rather than the calling
        // user, so work-profile copies are checked on their own.
        ApplicationInfo deviceAppInfo = mLauncherApps.getApplicationInfo(
                app.getPackageName(), 0, app.getUser());
        return deviceAppInfo != null && isAppSuspended(deviceAppInfo);
    }

    public static boolean isAppSuspended(ApplicationInfo appInfo) {
        // FLAG_SUSPENDED is only tested from Nougat on; on older releases every app counts as not
        // suspended.
        return VersionUtil.ATLEAST_NOUGAT && appInfo != null
                && (appInfo.flags & ApplicationInfo.FLAG_SUSPENDED) != 0;
    }

    public static boolean isApkInstalled(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // GET_ACTIVITIES is requested, but only whether a PackageInfo was found decides the
        // result.
        return getPackageInfo(pm, pkg, PackageManager.GET_ACTIVITIES).isPresent();
    }

    /**
     * return true: app is installed and false otherwise
     */
    public static boolean isAppInstalled(Context context, UserAppPackage userAppPackage) {
        if (context == null || userAppPackage == null || userAppPackage.getUser() == null) {
            Logger.warn(TAG, "isAppInstalled context: " + context
                    + " userAppPackage: " + userAppPackage);
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Converts the stored user handle to an integer user id, so the lookup targets that
            // user instead of the caller's.
            int currentUserId = UserHandleEx.getIdentifier(userAppPackage.getUser().getUser());
            boolean isInstalled = PackageManagerEx.getApplicationInfoAsUser(pm, userAppPackage.getPackageName(),
                    0, currentUserId) != null;
            if (isInstalled) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException exp) {
            Logger.warn(TAG, "isAppInstalled false. Package not found.");
        } catch (Exception exp) {
            return false;
        }
        return false;
    }

  
    /**
     * check apk is system app.
     * @param context
     * @param intent
     * @return true/false
     */
    public static boolean isSystemApp(Context context, Intent intent) {
        if (context == null || intent == null) {
            Logger.err("PackageManagerHelper" + "isSystemApp.intent:" + intent
                    + " context:" + context);
            return false;
        }
        PackageManager pm = context.getPackageManager();
        String pkgName = null;

        ComponentName componentName = intent.getComponent();
        // With no explicit component, the intent is resolved to its default activity; if nothing
        // resolves, pkgName stays null, getPackageInfo returns empty and the result is false.
        if (componentName == null) {
            ResolveInfo resolveActivity = pm.resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            pkgName = resolveActivity != null && resolveActivity.activityInfo != null ?
                    resolveActivity.activityInfo.packageName : null;
        } else {
            pkgName = componentName.getPackageName();
        }
        // Only FLAG_SYSTEM is tested here, so an updated system app still counts as system.
        return getPackageInfo(pm, pkgName, 0).map(pi -> pi.applicationInfo)
                .map(ai -> (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                .orElse(false);
    }

    /**
     * check apk is system app.
     * @param context
     * @param pkgName
     * @return true/false
     */
    public static boolean isSystemApp(Context context, String pkgName) {
        if (context == null || pkgName == null) {
            Logger.err("PackageManagerHelper" + "isSystemApp.pkgName:" + pkgName
                    + " context:" + context);
            return false;
        }
        PackageManager pm = context.getPackageManager();
        return getPackageInfo(pm, pkgName, 0).map(pi -> pi.applicationInfo)
                .map(ai -> (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                .orElse(false);
    }

    /**
     * Check for system app or removable app (by the vendor flags of the application info).
     */
    public static boolean isSystemOrRemovableApp(Context context, String packName) {
        if (context == null || TextUtils.isEmpty(packName)) {
            Logger.warn(TAG, "isSystemOrRemovableApp context is null or packageName is null");
            return false;
        }
        // System apps return true at once; otherwise the vendor flags read through
        // ApplicationInfoEx are masked, and any set bit in the mask makes the app count as
        // removable.
        if (isSystemApp(context, packName)) {
            return true;
        }
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = getApplicationInfo(pm, packName, 0);
        return info != null && (new ApplicationInfoEx(info).getHwFlags()
                & 0x6000000) != 0;
    }

    /**
     * check the apk is enabled in system settings.
     */
    public static boolean checkApkEnabled(PackageManager pm, String pkgName) {
        if (pm == null) {
            return false;
        }
        ApplicationInfo applicationInfo = getApplicationInfo(pm, pkgName, 0);
        // False when the package is unknown as well as when it is disabled, because
        // getApplicationInfo returns null on failure.
        return applicationInfo != null && applicationInfo.enabled;
    }

    /**
     * check intent's corresponding apk is exist.
     * @param context The {@link Context} to use.
     * @param intent The {@link Intent} to resolve.
     * @return true if any activities can be resolved by the intent, otherwise false.
     */
    public static boolean checkApkExist(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        PackageManager pm = context.getApplicationContext().getPackageManager();
        List<ResolveInfo> infolist =
                LauncherPackageManager.queryIntentActivities(intent, pm, 0);
        // A null or empty result list means no activity handles the intent.
        if (infolist == null || infolist.size() == 0) {
            Logger.warn("PackageManagerHelper"
                    + "Motion service not installed, it can not do motion recognize.");
            return false;
        }
        return true;
    }

    /**
     * check component's corresponding apk is exist.
     * @param context The {@link Context} to use.
     * @param component The fully qualified {@link ComponentName} to use as the query criteria.
     * @return true if this {@code component} can be matched, otherwise false.
     */
    public static boolean checkComponentExist(Context context, ComponentName component) {
        if (context == null || component == null || component.getPackageName() == null
                || component.getClassName() == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // Any exception from the query reads as the component missing, just like a null result.
        try {
            ActivityInfo infolist = LauncherPackageManager.queryComponentActivities(
                    component, pm, 0);
            return infolist != null;
        } catch (Exception e) {
            Logger.err("PackageManagerHelper"
                    + "checkApkExist component not found:" + component);
            return false;
        }
    }

    /**
     * check the class exist or not.
     * @param className class name
     * @return class if exist
     */
    public static boolean checkClassExist(String className) {
        if (className == null) {
            return false;
        }
        boolean result = false;
        try {
            // Class.forName also initializes the class, so its static initializers run as a side
            // effect of the check.
            Class.forName(className);
            result = true;
        } catch (ClassNotFoundException e) {
            // CHECKSTYLE:OFF
            Logger.err("PackageManagerHelper"
                    + "checkClassExist ClassNotFoundException class: "
                    + PackageNameChangeUtils.normalizePkgName(className) + " not found.");
            // CHECKSTYLE:ON
        }
        return result;
    }

    /**
     * Builds a filter for package broadcasts about one package; with no actions given, the filter
     * has no action.
     */
    public static IntentFilter getPackageFilter(String packageName, String... actions) {
        final IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        filter.addDataScheme("package");
        // A literal match on the scheme-specific part means "package:com.a" matches while
        // "package:com.ab" does not.
        filter.addDataSchemeSpecificPart(packageName, PatternMatcher.PATTERN_LITERAL);
        return filter;
    }

    public static ApplicationInfo getApplicationInfo(PackageManager pm,
                                                     String packageName, int flags) {
        ApplicationInfo applicationInfo = null;
        if (pm != null) {
            try {
                applicationInfo = pm.getApplicationInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                // Oversea builds leave the package name out of the log.
                if (VersionUtil.isOversea()) {
                    Logger.info("PackageManagerHelper"
                            + "getApplicationInfo failed.");
                } else {
                    Logger.info("PackageManagerHelper"
                            + "getApplicationInfo failed. pkg:" + packageName);
                }
            } catch (RuntimeException e) {
                Logger.info("PackageManagerHelper"
                        + "getApplicationInfo. Unexpected error. pkg:" + packageName);
            }
        }
        // Null when pm is null, when the package is not found, or when the lookup throws a
        // RuntimeException.
        return applicationInfo;
    }

    public static String getAppVersion(Context context) {
        if (context == null) {
            return null;
        }

        // MATCH_UNINSTALLED_PACKAGES lets the lookup succeed even for a package uninstalled with
        // its data kept; a null versionName also gives null.
        return getPackageInfo(context.getPackageManager(), context.getPackageName(),
                PackageManager.MATCH_UNINSTALLED_PACKAGES).map(pi -> pi.versionName).orElse(null);
    }

    @NonNull
    public static Optional<PackageInfo> getPackageInfo(PackageManager pm,
                                                       String pkg, int flags) {
        // Never returns null: a null pm, an empty name, a missing package and a runtime failure
        // all give Optional.empty(), so callers can chain map and orElse.
        if (pm == null || TextUtils.isEmpty(pkg)) {
            return Optional.empty();
        }
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(pkg, flags);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.err("PackageManagerHelper"
                    + "getPackageInfo failed. Package:" + pkg);
            return Optional.empty();
        } catch (RuntimeException e) {
            Logger.err("PackageManagerHelper"
                    + "getPackageInfo. Unknown error. Package:" + pkg);
            return Optional.empty();
        }
        return Optional.of(packageInfo);
    }

    @NonNull
    public static Optional<ProviderInfo> getProviderInfo(PackageManager pm,
                                                         String authority, int flags) {
        if (pm == null || TextUtils.isEmpty(authority)) {
            return Optional.empty();
        }
        ProviderInfo providerInfo;
        try {
            providerInfo = pm.resolveContentProvider(authority, flags);
        } catch (RuntimeException ex) {
            Logger.err("PackageManagerHelper"
                    + "getProviderInfo. Unknown error. Authority :" + authority);
            return Optional.empty();
        }
        // ofNullable because resolveContentProvider returns null when no provider has the
        // authority.
        return Optional.ofNullable(providerInfo);
    }

    /**
     * Builds a per-user key by joining the name and the user serial, for example "com.a" with
     * serial 10 gives "com.a@10".
     */
    public static String getPackageNameForUser(String pkgName, long userSerial) {
        return pkgName + "@" + userSerial;
    }

    public static String getPackageNameForUser(ComponentName component, long userSerial) {
        // Uses ComponentName.toString, so the key looks like "ComponentInfo{com.a/com.a.Main}@10"
        // rather than a flattened name.
        return component + "@" + userSerial;
    }

    /**
     * compare two ComponentNames, also after flattening and unflattening them.
     * @param componentName ComponentName
     * @param targetComponentName ComponentName
     * @return true is the same
     */
    public static boolean isSameComponentName(ComponentName componentName, ComponentName targetComponentName) {
        if (componentName == null || targetComponentName == null) {
            return false;
        }
        if (componentName.equals(targetComponentName)) {
            return true;
        }
        // A round trip through flattenToString and unflattenFromString expands a class name that
        // starts with a dot, so ("com.a", ".Main") and ("com.a", "com.a.Main") compare equal here
        // even though equals said no.
        ComponentName name1 = ComponentName.unflattenFromString(componentName.flattenToString());
        ComponentName name2 = ComponentName.unflattenFromString(targetComponentName.flattenToString());
        return name1 != null ? name1.equals(name2) : false;
    }

    /**
     * get ComponentName from resolveInfo.
     * resolveInfo can be ActivityInfo or ServiceInfo.
     *
     * @param resolveInfo ResolveInfo
     * @return ComponentName
     */
    public static ComponentName getComponentNameFromResolveInfo(ResolveInfo resolveInfo) {
        // A null input gives a component with empty package and class names instead of null.
        if (resolveInfo == null) {
            return new ComponentName("", "");
        }
        if (resolveInfo.activityInfo != null) {
            return new ComponentName(
                    resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        } else {
            // With no activityInfo, the ResolveInfo is treated as coming from a service query.
            return new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
        }
    }

    /**
     * Check permission, use inside binder threads to check your own component.
     *
     * @param context Context
     * @param perm    String
     * @return true if have permission
     */
    public static boolean checkPermission(Context context, String perm) {
        if (context == null) {
            Logger.warn("PackageManagerHelper"
                    + "checkPermission context = null!");
            return false;
        }

        // Inside a binder call these are the caller's ids; outside one, Binder returns this
        // process's own uid and pid, so the check is then made against this app.
        int uid = Binder.getCallingUid();
        int pid = Binder.getCallingPid();
        return context.checkPermission(perm, pid, uid)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canUninstall(PackageManager pm, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        ApplicationInfo applicationInfo = getApplicationInfo(pm, packageName, 0);
        // An unknown package gets flags 0 and so counts as uninstallable; for example, a system
        // app fails the FLAG_SYSTEM test, and an updated system app fails the
        // FLAG_UPDATED_SYSTEM_APP test.
        int flags = (applicationInfo != null) ? applicationInfo.flags : 0;
        return ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)
                && ((flags & ApplicationInfo.FLAG_SYSTEM) == 0);
    }

    /**
     * Uninstall single package.
     *
     * @param context       Context
     * @param uninstallPkg  String
     * @param user          UserHandle
     * @param isChecked     boolean
     */
    public static void uninstallSinglePackage(Context context, String uninstallPkg,
                                              UserHandle user, boolean isChecked) {
        if (TextUtils.isEmpty(uninstallPkg)) {
            return;
        }
        Logger.info(TAG,
                "uninstallSinglePackage user = " + user.toString()
                + "uninstallPkg = " + uninstallPkg + " isChecked " + isChecked
        );

        // The checkbox value is inverted into the keep-data array, so isChecked true asks the
        // installer to delete the data and false asks it to keep the data.
        uninstallSelectePackages(context, new String[]{uninstallPkg}, user, new boolean[]{!isChecked});
    }

    /**
     * pkgs and isCheckedBoxes are sent as parallel arrays, one keep-data flag for each package,
     * and nothing is sent when context or user is null.
     */
    public static void uninstallSelectePackages(Context context, String[] pkgs,
                                                      UserHandle user, boolean[] isCheckedBoxes) {
        if (context != null && user != null) {
            Intent intent = new Intent();
            intent.setAction(ACTION_GET_UNINSTALL_RESULT);
            String selfPkg = context.getPackageName();
            intent.setPackage(selfPkg);

            // mutable so the installer can fill in the uninstall result.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, selfPkg.hashCode(), intent,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            Intent deleteIntent = new Intent(DELETE_PACKAGES_ACTION);
            deleteIntent.putExtra(DELETED_PACKAGES_EXTRA, pkgs);
            deleteIntent.putExtra(KEEP_DATA_EXTRA, isCheckedBoxes);
            deleteIntent.putExtra(EXTRA_REQUEST_UNINSTALL_PENDINGTENT, pendingIntent);
            // Limits the uninstall to the given user rather than all users.
            deleteIntent.putExtra("android.intent.extra.UNINSTALL_ALL_USERS", false);
            // The target user is added only for users other than the owner, so an owner request
            // carries no user extra.
            if (!user.equals(UserHandleEx.OWNER)) {
                deleteIntent.putExtra("android.intent.extra.USER", user);
            }
            deleteIntent.setPackage(PACKAGEINSTALLER_PACKAGE);
            // Stopped installer packages are included so the broadcast still reaches them, and the
            // foreground flag has the receiver run at foreground priority.
            deleteIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES
                    | Intent.FLAG_RECEIVER_FOREGROUND);
            Utilities.sendBroadcastForZone(context, deleteIntent, DELETE_REQUEST_PERMISSION);
        }
    }

    /**
     * judge the package exist in packageManager.
     */
    public static boolean isAppExist(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = getApplicationInfo(packageManager, pkgName, 0);
        // Returns the same answer as checking getApplicationInfo for null; lookup failures also
        // count as absent.
        return applicationInfo != null;
    }

    /**
     * get app uninstall hint string for launcher when the app is unable to uninstall.
     */
    public static String getEnhanceHintText(Context context, String pkgName) {
        String hintText = "";
        if ((context == null) || (TextUtils.isEmpty(pkgName))) {
            return hintText;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // Reads the target package's own resources, so the hint is a string that package
            // defines under the name "uninstall_hint".
            Resources appResources = packageManager.getResourcesForApplication(pkgName);
            int identifier = appResources.getIdentifier("uninstall_hint", "string", pkgName);
            // An identifier of 0 means the package defines no such string, and the empty default
            // is returned.
            if (identifier != 0) {
                hintText = (String) packageManager.getText(pkgName, identifier, null);
            }
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.err("PackageManagerHelper"
                    + "getEnhanceHintText NameNotFoundException.packageName = " + pkgName);
        } catch (Exception exception) {
            Logger.err("PackageManagerHelper"
                    + "getEnhanceHintText exception.packageName = " + pkgName);
        }
        return hintText;
    }

    /**
     * get app version code.
     * @param context context
     * @param packageName package name
     * @return app version cod
     */
    public static long getVersionCode(Context context, String packageName) {
        // Returns 0 for an empty name or an unknown package; otherwise it returns the full long
        // version code, major part included.
        long versionCode = 0L;
        if (TextUtils.isEmpty(packageName)) {
            return versionCode;
        }
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(
                    packageName, 0);
            versionCode = packageInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            Logger.err("not found exception");
        }
        return versionCode;
    }

    /**
     * check if this package is protected package.
     * @param context context
     * @param packageName package name
     * @param user current user
     * @return true the package is protected,for uninstall
     */
    public static boolean isProtectedPackage(Context context, String packageName, UserHandleCompat user) {
        if ((context == null) || (packageName == null) || (user == null)) {
            Logger.err(TAG,
                    "isProtectedPackage params is error");
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            // isPackageStateProtected(String, int) is looked up by reflection, so a platform
            // without it raises NoSuchMethodException and the package counts as not protected.
            Method method = PackageManager.class.getMethod("isPackageStateProtected", String.class, int.class);
            Object result = method.invoke(pm, packageName, UserHandleEx.getIdentifier(user.getUser()));
            // A non-Boolean result also falls through to false.
            if (result instanceof Boolean) {
                return (Boolean) result;
            }
        } catch (InvocationTargetException exception) {
            Logger.err("PackageManagerHelper" + "InvocationTargetException:");
        } catch (NoSuchMethodException exception) {
            Logger.err("PackageManagerHelper" + "NoSuchMethodException:");
        } catch (IllegalAccessException exception) {
            Logger.err("PackageManagerHelper" + "IllegalAccessException:");
        }
        return false;
    }

    public static Drawable getPackageIcon(
            Context context, String packageName, Drawable defDrawable) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return defDrawable;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return defDrawable;
        }

        try {
            // GET_META_DATA is requested, but only the icon is used; a missing package falls back
            // to defDrawable.
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            if (appInfo == null) {
                return defDrawable;
            }
            return pm.getApplicationIcon(appInfo);
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.err(TAG, "getPackageIcon, package name not found");
        }

        return defDrawable;
    }

    public static CharSequence getPackageLabel(
            Context context, String packageName, CharSequence defLabel) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return defLabel;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return defLabel;
        }

        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            if (appInfo == null) {
                return defLabel;
            }
            // Same lookup as getPackageIcon; the label comes from PackageManager, and a missing
            // package gives defLabel.
            return pm.getApplicationLabel(appInfo);
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.err(TAG, "getPackageLabel, package name not found");
        }

        return defLabel;
    }
}
