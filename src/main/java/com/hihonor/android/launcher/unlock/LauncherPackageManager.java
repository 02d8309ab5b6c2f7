/*
 * Wraps PackageManager lookups and enable-state setters so that MATCH_DIRECT_BOOT_FLAGS is OR-ed
 * into each caller's flags. The helpers differ in how they fail: some return null, an empty list
 * or false on a null manager or a lookup error, while getActivityInfo and getReceiverInfo pass
 * NameNotFoundException on to the caller. queryBroadcastReceiversAsUser reaches a user-specific
 * query through reflection, queryAllUserIntentActivities repeats an activity query for each user
 * profile, and isPackageUpdateEnable reads an application's enabled state through the
 * application's own package manager.
 */
package com.hihonor.android.launcher.unlock;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ResolveInfoUserCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.utils.PackageNameChangeUtils;
import com.hihonor.android.os.UserHandleEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers around PackageManager that add the direct boot aware and
 * unaware match flags to the given flags.
 */
public class LauncherPackageManager {
    private static final String TAG = "LauncherPackageManager ";

    // match components regardless of their direct boot awareness
    private static final int MATCH_DIRECT_BOOT_FLAGS =
            PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE;

    /**
     * Returns null when no package manager is given, as well as when nothing resolves.
     */
    public static ResolveInfo resolveActivity(Intent intent, PackageManager packageManager,
            int flags) {
        ResolveInfo resolveInfo = null;
        if (packageManager != null) {
            resolveInfo = packageManager.resolveActivity(intent, (MATCH_DIRECT_BOOT_FLAGS
                | flags));
        }
        return resolveInfo;
    }

    /**
     * Resolves information about a Widget from the package name and class name
     * of the intent's component.
     *
     * @param intent Intent containing the explicit component of the widget.
     * @param packageManager package manager
     * @return The receiver information of the Widget from the installed
     *         package. May be null if no resolution found.
     */
    @Nullable
    public static ActivityInfo resolveWidget(
            @NonNull Intent intent,
            PackageManager packageManager) {
        // No lookup flags are used here; the receivers of the component's package are scanned and
        // the first whose name equals the component's class name exactly is returned.
        ComponentName component = intent.getComponent();
        if (component == null) {
            return null;
        }

        String packageName = component.getPackageName();
        String className = component.getClassName();
        if (packageName == null || className == null) {
            return null;
        }

        try {
            // GET_RECEIVERS is needed for info.receivers to be filled; without it the list below
            // would be null and the method would always return null.
            PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
            if (info == null) {
                return null;
            }

            ActivityInfo[] activityInfos = info.receivers;
            if (activityInfos == null) {
                return null;
            }

            for (ActivityInfo activityInfo : activityInfos) {
                if (className.equals(activityInfo.name)) {
                    return activityInfo;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The exception message carries the package name and is normalized before being
            // logged; the method then falls through to return null.
            Logger.err(TAG + "NameNotFoundException:" + PackageNameChangeUtils.normalizePkgName(e.getMessage()));
        }

        return null;
    }

    /**
     * Unlike queryComponentActivities, this passes NameNotFoundException to the caller instead of
     * returning null.
     */
    public static ActivityInfo getActivityInfo(ComponentName componentName, PackageManager packageManager, int flags)
            throws PackageManager.NameNotFoundException {
        return packageManager.getActivityInfo(componentName, MATCH_DIRECT_BOOT_FLAGS | flags);
    }

    /**
     * Returns an empty list when the manager is null or the query throws a RuntimeException, so
     * callers can iterate the result without a null check.
     */
    public static List<ResolveInfo> queryIntentActivities(Intent intent, PackageManager packageManager, int flags) {
        List<ResolveInfo> resolveInfos = new ArrayList<>(0);
        if (packageManager == null) {
            return resolveInfos;
        }
        flags = MATCH_DIRECT_BOOT_FLAGS | flags;
        try {
            resolveInfos = packageManager.queryIntentActivities(intent, flags);
        } catch (RuntimeException e) {
            Logger.info(TAG + " queryIntentActivities runtime exception intent is: " + intent);
        }
        return resolveInfos;
    }

    /**
     * Returns null both for an unknown component and for a RuntimeException during the lookup, so
     * the two cases cannot be told apart.
     */
    public static ActivityInfo queryComponentActivities(ComponentName componentName,
            PackageManager packageManager,
            int flags) {
        if (null == packageManager) {
            return null;
        }
        flags = MATCH_DIRECT_BOOT_FLAGS | flags;
        try {
            return packageManager.getActivityInfo(componentName, flags);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /**
     * NameNotFoundException propagates to the caller; no null checks are made here.
     */
    public static ActivityInfo getReceiverInfo(@NonNull ComponentName componentName,
            @NonNull PackageManager packageManager, int flags)
            throws PackageManager.NameNotFoundException {
        return packageManager.getReceiverInfo(componentName, MATCH_DIRECT_BOOT_FLAGS | flags);
    }

    /**
     * Null input yields an empty list, but exceptions from the query itself are not caught and
     * reach the caller.
     */
    public static List<ResolveInfo> queryBroadcastReceivers(Intent intent, PackageManager packageManager, int flag) {
        List<ResolveInfo> resolveInfos = new ArrayList<>(0);
        if (intent == null || packageManager == null) {
            return resolveInfos;
        }
        return packageManager.queryBroadcastReceivers(intent, MATCH_DIRECT_BOOT_FLAGS | flag);
    }

    /**
     * The method is looked up by name with the signature (Intent, int, int) on each call; any of
     * the three reflection failures is logged and leaves the result empty. Results are copied into
     * a new list, so a null or empty answer also yields an empty list.
     */
    public static List<ResolveInfo> queryBroadcastReceiversAsUser(Intent intent, PackageManager packageManager,
            int flag, int userId) {
        List<ResolveInfo> infos = new ArrayList<>();
        try {
            Method method = PackageManager.class.getMethod("queryBroadcastReceiversAsUser", Intent.class, int.class,
                    int.class);
            List<ResolveInfo> arrayList = (List<ResolveInfo>) method.invoke(packageManager, intent,
                    MATCH_DIRECT_BOOT_FLAGS | flag, userId);
            if (arrayList != null && arrayList.size() > 0) {
                infos.addAll(arrayList);
            }
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps an exception thrown inside the invoked query, so its
            // message is the wrapper's message.
            Logger.err(TAG + "InvocationTargetException:" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Logger.err(TAG + "NoSuchMethodException:" + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.err(TAG + "IllegalAccessException:" + e.getMessage());
        }
        return infos;
    }

    /**
     * A null component or manager makes this a silent no-op; the flags are combined the same way
     * as for the queries.
     */
    public static void setComponentEnabledSetting(ComponentName componentName, PackageManager packageManager,
            int newState, int flags) {
        if (componentName == null || packageManager == null) {
            return;
        }
        packageManager.setComponentEnabledSetting(componentName, newState, MATCH_DIRECT_BOOT_FLAGS | flags);
    }

    public static void setApplicationEnabledSetting(String packageName, PackageManager packageManager, int newState,
            int flags) {
        // Only a null manager is checked; the package name is passed through as given.
        if (packageManager == null) {
            return;
        }
        packageManager.setApplicationEnabledSetting(packageName, newState, MATCH_DIRECT_BOOT_FLAGS | flags);
    }

    /**
     * Similar to {@link #queryIntentActivities}, standalone method to check if
     * there are activities belong to the multiple users which can handle the
     * given intent.
     *
     * @param userManager user manager
     * @param intent intent describing the kind of activity
     * @param packageManager package manager
     * @param flags additional flags required
     * @return a list of ResolveInfo objects, one for each activity that
     *     supports the intent and belongs to the multiple users
     *
     */
    public static List<ResolveInfoUserCompat> queryAllUserIntentActivities(UserManager userManager, Intent intent,
            PackageManager packageManager, int flags) {
        List<ResolveInfoUserCompat> allUsersActivityList = new ArrayList<>();
        if (userManager == null || intent == null || packageManager == null) {
            return allUsersActivityList;
        }
        // Every profile is queried, including the current user's own; each match is wrapped
        // together with the profile it came from.
        List<UserHandle> allUsers = userManager.getUserProfiles();
        UserHandle currentUser = Process.myUserHandle();
        for (int i = 0, count = allUsers.size(); i < count; i++) {
            boolean isCurrentUser = currentUser.equals(allUsers.get(i));
            List<ResolveInfo> activityList = PackageManagerEx.queryIntentActivitiesAsUser(packageManager, intent,
                    MATCH_DIRECT_BOOT_FLAGS | flags, UserHandleEx.getIdentifier(allUsers.get(i)));
            for (int j = 0, listCount = activityList.size(); j < listCount; j++) {
                // Activities from the current user are always kept; those from other profiles are
                // kept only when their app targets API 26 (O) or higher, so a work-profile app
                // targeting 25 is dropped while one targeting 26 is kept.
                if (isCurrentUser
                        || activityList.get(j).activityInfo.applicationInfo.targetSdkVersion
                        >= Build.VERSION_CODES.O) {
                    allUsersActivityList.add(new ResolveInfoUserCompat(activityList.get(j),
                            UserHandleCompat.fromUser(allUsers.get(i))));
                }
            }
        }
        return allUsersActivityList;
    }

    /**
     * check the enable flag of the application update
     *
     * @param pkg package name
     * @return true/false
     */
    public static boolean isPackageUpdateEnable(String pkg) {
        // An empty or null name returns false before the package manager is touched.
        if (TextUtils.isEmpty(pkg)) {
            Logger.warn(TAG, "getPackageStatus package name is empty");
            return false;
        }
        if (LauncherApplication.getActiveInstance().getPackageManager() != null) {
            try {
                int flags = LauncherApplication.getActiveInstance()
                    .getPackageManager().getApplicationEnabledSetting(pkg);
                Logger.info(TAG, " pkg " + pkg + " update enable state " + flags);
                // Enabled and default both count as enabled; any other state, e.g.
                // COMPONENT_ENABLED_STATE_DISABLED, returns false.
                return flags == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    || flags == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
            } catch (IllegalArgumentException ex) {
                // getApplicationEnabledSetting throws IllegalArgumentException for a package that
                // is not installed, which is reported here as not enabled.
                Logger.err(TAG, "enable pack not found");
                return false;
            }
        }
        // Reached only when the application's package manager is null; the result is false, as for
        // an empty name.
        Logger.warn(TAG, "getPackageStatus package name is empty");
        return false;
    }
}
