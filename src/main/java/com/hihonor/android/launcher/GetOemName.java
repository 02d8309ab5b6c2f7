/*
 * Resolves the label a launcher shows for an activity, preferring an alternate name that an app
 * can declare through an integer meta-data entry keyed OEM_NAME pointing at one of its own string
 * resources. The component-based entry point first confirms the activity exists, then tries the
 * icon cache title. Only if that title is null or empty does it fall back to the ActivityInfo
 * path, which reads the meta-data resource or the normal label and caps the result at 128
 * characters. isSkipOemName suppresses the alternate name for some packages, choosing its rule by
 * device type; the device and market checks are each computed once and kept in static fields.
 */
package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.UserHandle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.PackageNameChangeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  Get Oem name
 *
 */
public class GetOemName {
    /** application info oem name */
    public static final String OEM_NAME = "oem_name";
    /**
     * Both constants are built through PackageNameChangeUtils.changeXmlWord; the first is matched
     * exactly against a package name, the second is used as a package-name prefix.
     */
    public static final String HW_MARKET_PACKAGE_NAME = PackageNameChangeUtils.changeXmlWord("com.***.appmarket");
    public static final String HW_PACKAGE_HEAD = PackageNameChangeUtils.changeXmlWord("com.***.");
    /**
     * Packages whose declared alternate name is ignored on new model devices, matched by exact
     * name.
     */
    public static final List<String> NO_OEM_HONOR_PKG_NAME = new ArrayList<>(Arrays.asList(
            "com.hihonor.youku.video",
            "com.hihonor.cloudmusic",
            "com.hihonor.dz.reader",
            "com.hihonor.gamecenter"));

    /**
     * Cached tri-state: 0 means not yet checked, 1 means the checked package is a system app, 2
     * means it is not. It is set once by isMarketAndIsSystemApp and never reset here.
     */
    public static int sMarketStatus = 0;
    /**
     * Cached tri-state set once by isNewDevice: 0 unchecked, 1 new model device, 2 old model
     * device.
     */
    public static int sDeviceStatus = 0;

    /**
     * get oem name
     * @param componentName : component name
     * @param user : user
     * @return oem name or real name
     */
    public static String getOemName(ComponentName componentName, UserHandle user) {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        PackageManager pm = app.getPackageManager();
        ActivityInfo activityInfo = null;
        try {
            // The activity lookup is by component only; user is used just for the cache lookup and
            // the log.
            activityInfo = LauncherPackageManager.getActivityInfo(componentName, pm, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.err("GetOemName.getOemName cmp = " + componentName + " user = " + user
                    + " error because of " + e.getMessage());
        }
        // Covers both a missing activity and a caught NameNotFoundException, so callers get null
        // here rather than the empty string the ActivityInfo overload returns.
        if (activityInfo == null) {
            return null;
        }

        String oemName = getOemNameFromCache(componentName, user);
        // An empty cached title counts as a miss, so the label is then resolved again from the
        // activity itself.
        if (oemName == null || oemName.isEmpty()) {
            oemName = getOemName(activityInfo, pm);
        }
        return oemName;
    }

    /**
     * Get oem name
     * @param activityInfo activity info
     * @param packageManager package manager
     * @return oem name
     */
    public static String getOemName(ResolveInfo activityInfo, PackageManager packageManager) {
        // Unwraps the ResolveInfo; a null argument yields an empty string, not null.
        return (activityInfo == null || packageManager == null) ? "" : getOemName(activityInfo.activityInfo,
                packageManager);
    }

    /**
     * Get oem name
     * @param activityInfo activity info
     * @param packageManager packageManager
     * @return oem name
     */
    public static String getOemName(ActivityInfo activityInfo, PackageManager packageManager) {
        if (activityInfo == null || packageManager == null) {
            return "";
        }
        String oemName = getOemNameFromAppRes(activityInfo, packageManager);
        String withoutOemName = null;
        // A null result means no usable alternate name, so the activity's own label is used
        // instead.
        if (oemName == null) {
            withoutOemName = activityInfo.loadLabel(packageManager).toString();
        } else {
            withoutOemName = oemName;
        }

        // Caps the result at 128 chars: a 200-character label comes back as its first 128, and one
        // of 128 or fewer is returned unchanged.
        if (withoutOemName.length() > 128) {
            return withoutOemName.substring(0, 128);
        } else {
            return withoutOemName;
        }
    }

    @Nullable
    public static String getOemNameFromCache(ComponentName componentName, UserHandle user) {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        IconCache iconCache = app.getIconCache();
        if (iconCache == null) {
            return null;
        }

        Intent intent = new Intent();
        intent.setComponent(componentName);
        // The cache is queried with an Intent that carries only the component, plus the wrapped
        // user.
        CharSequence oemName = iconCache.getTitle(intent, new UserHandleCompat(user));
        return oemName == null ? null : oemName.toString();
    }

    /**
     * get oem name from application resource
     * @param activityInfo : activity info
     * @param packageManager : package manager
     * @return oem name
     */
    @Nullable
    public static String getOemNameFromAppRes(ActivityInfo activityInfo, PackageManager packageManager) {
        BaseBundle metaData = activityInfo.metaData;
        if (metaData == null) {
            return null;
        }

        // Bundle.getInt returns 0 when the key is absent or not an int, so a missing entry and any
        // non-positive id both mean no alternate name.
        int oemResId = metaData.getInt(OEM_NAME);
        if (oemResId <= 0) {
            return null;
        }

        String oemName = null;
        // This check comes after the meta-data checks, so packages without the entry never trigger
        // the device or market lookups.
        if (isSkipOemName(activityInfo.packageName)) {
            return null;
        }
        // should get application's resource
        try {
            // The id belongs to the declaring app, so it must be resolved against that app's
            // Resources, not the launcher's.
            Resources res = packageManager.getResourcesForApplication(activityInfo.applicationInfo);
            oemName = res.getString(oemResId);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("getOemNameFromAppRes. App not found:" + activityInfo.loadLabel(
                    packageManager).toString());
        } catch (Exception e) {
            Logger.warn("getOemNameFromAppRes. Unknown err.");
        }
        if (oemName != null) {
            Logger.dbg("GetOemName.getOemName:the oem text:" + oemName + ", the real text:"
                    + activityInfo.loadLabel(packageManager).toString());
        }
        return oemName;
    }

    /**
     * on a new model device, skip the oem name of packages starting with HW_PACKAGE_HEAD or in NO_OEM_HONOR_PKG_NAME
     * on an old model device, skip the oem name only for the app market when it is a system app
     * @param getPkName : get package name
     * @return true: skip oem name
     */
    public static boolean isSkipOemName(String getPkName) {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        // With no application or no package name nothing is skipped, so the alternate name stays
        // in use.
        if (app == null || TextUtils.isEmpty(getPkName)) {
            Logger.warn("isSkipOemName. context is null pkgName = " + getPkName);
            return false;
        }

        if (isNewDevice(app)) {
            // Either a prefix match on HW_PACKAGE_HEAD or exact membership in
            // NO_OEM_HONOR_PKG_NAME is enough to skip.
            return getPkName.startsWith(HW_PACKAGE_HEAD) || NO_OEM_HONOR_PKG_NAME.contains(getPkName);
        }

        return isMarketAndIsSystemApp(app, getPkName);
    }

    public static boolean isMarketAndIsSystemApp(Context context, String getPkName) {
        // On old model devices only the exact market package can be skipped; every other package
        // returns false without touching the cache.
        if (!HW_MARKET_PACKAGE_NAME.equals(getPkName)) {
            return false;
        } else {
            if (sMarketStatus == 0) {
                // The system-app check runs once per process for this literal package name, and
                // its result is then reused through sMarketStatus.
                if (PackageManagerHelper.isSystemApp(context, "com.hihonor.appmarket")) {
                    sMarketStatus = 1;
                } else {
                    sMarketStatus = 2;
                }
                Logger.info("GetOemName ", "marketStatus is " + sMarketStatus);
            }
            return sMarketStatus == 1;
        }
    }

    /**
     * Determine whether a new model device
     *
     * @param context context
     * @return true: new model device
     */
    public static boolean isNewDevice(Context context) {
        if (sDeviceStatus == 0) {
            // An empty GTA_PACKAGE_NAME_HWID counts as a new device; otherwise the device is old
            // only when that package is installed as a system app.
            if (TextUtils.isEmpty(GtaPkgNameConstant.GTA_PACKAGE_NAME_HWID)) {
                sDeviceStatus = 1;
            } else if (PackageManagerHelper.isSystemApp(context, GtaPkgNameConstant.GTA_PACKAGE_NAME_HWID)) {
                sDeviceStatus = 2;
            } else {
                sDeviceStatus = 1;
            }
            Logger.info("GetOemName ", "DeviceStatus is " + sDeviceStatus);
        }
        return sDeviceStatus == 1;
    }
}
