/*
 * Finds a preset workspace layout XML inside a system package that receives the auto-install
 * config broadcast. getPresetConfigXmlParser checks the feature flag and context, settles the
 * launcher type (set to 1 when the layout is shared), gets that package and its Resources from
 * findSystemApk, builds the layout name from the current cell grid with getPresetConfigXmlPath,
 * and opens it as an XmlResourceParser. Each failed step logs and returns null, so callers must
 * handle null.
 */
package com.hihonor.android.launcher.pai;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Pair;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.launcher.cust.SharedLayoutManager;

import java.util.Locale;

/**
 * PresetAppManager
 */
public class PresetAppManager {
    /**
     * Walks the receivers in the order the query returns them and returns the first one whose app
     * has FLAG_SYSTEM and whose resources load. A package whose resources are not found is logged
     * and skipped, and the method returns null when no receiver qualifies.
     */
    public static Pair<String, Resources> findSystemApk(String action, PackageManager pm) {
        final Intent intent = new Intent(action);
        for (ResolveInfo info : LauncherPackageManager.queryBroadcastReceivers(intent, pm, 0)) {
            final ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo != null && (activityInfo.applicationInfo.flags &
                    ApplicationInfo.FLAG_SYSTEM) != 0) {
                final String packageName = activityInfo.packageName;
                final Resources resources;
                try {
                    resources = pm.getResourcesForApplication(packageName);
                    return Pair.create(packageName, resources);
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.warn("PresetAppManager Failed to find resources for " + packageName);
                }
            }
        }
        return null;
    }

    public static String getPresetConfigXmlPath(Context context, int launcherType) {
        CellNumCalculator cellCalculator = CellNumCalculator.getInstance(context);
        int cellNumX = cellCalculator.getCellNumX();
        int cellNumY = cellCalculator.getCellNumY();
        String layoutName = null;
        if (1 == launcherType) {
            // With Locale.ENGLISH the digits stay ASCII whatever the device locale; for example
            // type 1 on a 4 by 6 grid gives hn_launcher_default_workspace_4x6, and type 4 gives
            // hn_launcher_default_workspace_drawerui_4x6.
            layoutName = String.format(Locale.ENGLISH, "hn_launcher_default_workspace_%dx%d", cellNumX, cellNumY);
        } else if (4 == launcherType) {
            layoutName = String.format(Locale.ENGLISH, "hn_launcher_default_workspace_drawerui_%dx%d",
                    cellNumX, cellNumY);
        }
        Logger.info("PresetAppManager getPresetUninstallXmlPath layoutName = " + layoutName);
        // Any type other than 1 or 4 leaves the name null.
        return layoutName;
    }

    /**
     * getPresetConfigXmlParser
     *
     * @param ctx          context
     * @param launcherType launcherType
     * @return XmlResourceParser
     */
    public static XmlResourceParser getPresetConfigXmlParser(Context ctx, int launcherType) {
        if (!DownloadCutManager.IS_PAI_ENABLED) {
            return null;
        }
        if (null == ctx) {
            return null;
        }

        int realMode = launcherType;
        if (SharedLayoutManager.isShareLayoutConfig(ctx, launcherType)) {
            // With a shared layout config, type 4 also takes the standard type 1 layout name.
            realMode = 1;
        }
        // Only types 1 and 4 get past here, which are the ones for which getPresetConfigXmlPath
        // builds a name, so layoutName below is not null.
        if (1 != realMode &&
                4 != realMode) {
            Logger.err("PresetAppManager It's not unihome or drawer home launcher: launcherType = " + realMode);
            return null;
        }

        Pair<String, Resources> implicitApkPair = findSystemApk(
                "android.autoinstalls.config.action.PLAY_AUTO_INSTALL",
                ctx.getPackageManager());
        if (null == implicitApkPair) {
            Logger.err("PresetAppManager The config.apk didn't install, return null");
            return null;
        }

        String packageName = implicitApkPair.first;
        Resources packageNameRes = implicitApkPair.second;

        String layoutName = getPresetConfigXmlPath(ctx, realMode);
        // look up the resource.
        int layoutId = packageNameRes.getIdentifier(layoutName, "xml", packageName);
        Logger.info("PresetAppManager layoutId = " + layoutId + " layoutName = " + layoutName);
        // If the config apk has no such layout, return null.
        if (layoutId == 0) {
            Logger.err("PresetAppManager The config.apk didn't contain" +
                    " hn_launcher_default_workspace layout, return null.");
            return null;
        }
        final XmlResourceParser parser;
        try {
            parser = packageNameRes.getXml(layoutId);
        } catch (Resources.NotFoundException e) {
            Logger.err("PresetAppManager load config layout not found exception:  " + e.toString());
            return null;
        }
        // The caller gets an open parser and is expected to close it when done.
        return parser;
    }
}
