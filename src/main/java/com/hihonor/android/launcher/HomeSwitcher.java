/*
 * Switches the home screen between launcher variants chosen by an integer id. changeHomeTo gets
 * the target from getChangeToComponent, which also disables the competing home components for ids
 * 1, 4 and 5. doStartNewLauncher then enables the target, makes it the preferred HOME activity,
 * finishes the calling activity and fires a HOME intent. Afterwards it writes the id into the
 * persistent system configuration and resets the font scale from the settings app's font-size
 * array. All methods are static and keep no state of their own; they work through the package
 * manager and the global configuration.
 */
package com.hihonor.android.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.RemoteException;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.res.ConfigurationEx;
import com.hihonor.android.launcher.powersavemode.PowerSaveReceiver;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.util.NoExtAPIException;

import java.util.List;

/**
 * Launcher切换帮助类.
 */
public class HomeSwitcher {
    /**
     * 修改首选Launcher.
     *
     * @param context   Context
     * @param toAppComp 需要修改的目标Launcher
     */
    public static void changePreferredLauncher(Context context, ComponentName toAppComp) {
        // A null target returns before anything is cleared, so the existing default HOME
        // preference stays in place.
        if (toAppComp == null) {
            return;
        }

        PackageManager neededPm = context.getPackageManager();
        // 获取系统所有的HOME组件.
        Intent allHomesIntent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME).addCategory(Intent.CATEGORY_DEFAULT);
        // Queries with the same action and both categories that the filter built below matches, so
        // the component set handed to addPreferredActivity is the one that filter resolves to.
        List<ResolveInfo> allHomeList =
                LauncherPackageManager.queryIntentActivities(allHomesIntent, neededPm, 0);

        // 清除之前的配置.
        for (ResolveInfo homeRi : allHomeList) {
            if (homeRi != null) {
                // Every HOME package's preferred activities are cleared first, so an older default
                // cannot outrank the one added below.
                neededPm.clearPackagePreferredActivities(homeRi.activityInfo.packageName);
            }
        }

        int activityCount = allHomeList.size(); // # of apps aliased to the Home intent
        // compNames holds every resolved HOME component in query order, and the whole array is
        // passed as the set the preference applies across.
        ComponentName[] compNames = new ComponentName[activityCount];
        // Stays -1 when the target is not among the resolved HOME activities; then no preference
        // is added and only the cleared state remains.
        int currentHomeIndex = -1;

        for (int i = 0; i < activityCount; i++) {
            ResolveInfo ri = allHomeList.get(i);
            compNames[i] = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            // If several entries match the target, the last matching index is kept.
            if (PackageManagerHelper.isSameComponentName(toAppComp, compNames[i])) {
                currentHomeIndex = i;
            }
        }

        if (currentHomeIndex != -1) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_HOME);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // compNames[currentHomeIndex] becomes the default HOME activity, recorded with match
            // quality MATCH_CATEGORY_EMPTY.
            neededPm.addPreferredActivity(filter,
                    IntentFilter.MATCH_CATEGORY_EMPTY,
                    compNames,
                    compNames[currentHomeIndex]);
        }
    }

    /**
     * 使能Home.
     *
     * @param context   context
     * @param appCompNeeded appCompNeeded
     */
    public static void enableLauncherType(Context context, ComponentName appCompNeeded) {
        // A null context returns silently, while disableLauncherType logs the same case.
        if (context == null) {
            return;
        }
        PackageManager neededPm = context.getPackageManager();
        LauncherPackageManager.setComponentEnabledSetting(
                appCompNeeded, neededPm, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 1);
    }

    /**
     * 取消使能Home.
     *
     * @param context   context
     * @param appCompNeeded appCompNeeded
     */
    public static void disableLauncherType(Context context, ComponentName appCompNeeded) {
        if (context == null) {
            Logger.err("HomeSwitcher ", " disableLauncherType context is null");
            return;
        }

        PackageManager neededPm = context.getPackageManager();
        LauncherPackageManager.setComponentEnabledSetting(
                appCompNeeded, neededPm, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
    }

    /**
     * 切换到Unihome.
     *
     * @param context context
     */
    public static void changeToUnihome(Activity context) {
        HomeSwitcher.changeHomeTo(context, 1);
    }

    /**
     * 切换Launcher.
     *
     * @param context        context
     * @param changeToHomeId 需要启动的Launcher ID
     */
    public static void changeHomeTo(Activity context, int changeToHomeId) {
        // The power-mode check runs before the null check, so a blocked switch is logged even when
        // the context is null.
        if (PowerSaveReceiver.isLimitPowerModeOn()) {
            Logger.err("HomeSwitcher Now in limit power mode, should not change Home");
            return;
        }

        if (context == null) {
            return;
        }

        // getChangeToComponent disables the other variants before doStartNewLauncher enables the
        // chosen one, so for ids 1, 4 and 5 the target is the only listed variant left enabled.
        ComponentName newLauncherComponent = getChangeToComponent(context, changeToHomeId);
        doStartNewLauncher(context, changeToHomeId, newLauncherComponent);
    }

    /**
     * 获取Launcher Component.
     *
     * @param context        context
     * @param changeToHomeId changeToHomeId
     * @return ComponentName
     */
    public static ComponentName getChangeToComponent(Context context, int changeToHomeId) {
        // UNIHOME_COMPONENT is returned for a null context, for id 1, and for any id other than 4
        // or 5; those other ids disable nothing.
        ComponentName newLauncherComponent = LauncherConstants.UNIHOME_COMPONENT;
        if (context == null) {
            return newLauncherComponent;
        }
        // Each branch disables the four listed components other than its target; for example, id 4
        // disables NEWSIMPLEHOME, SIMPLEHOME, UNIHOME and PRIVACY_MOMENT and returns
        // DRAWERHOME_COMPONENT.
        if (changeToHomeId == 4) {
            disableLauncherType(context, LauncherConstants.NEWSIMPLEHOME_COMPONENT);
            disableLauncherType(context, LauncherConstants.SIMPLEHOME_COMPONENT);
            disableLauncherType(context, LauncherConstants.UNIHOME_COMPONENT);
            disableLauncherType(context, LauncherConstants.PRIVACY_MOMENT_COMPONENT);
            newLauncherComponent = LauncherConstants.DRAWERHOME_COMPONENT;
        } else if (changeToHomeId == 1) {
            disableLauncherType(context, LauncherConstants.NEWSIMPLEHOME_COMPONENT);
            disableLauncherType(context, LauncherConstants.SIMPLEHOME_COMPONENT);
            disableLauncherType(context, LauncherConstants.DRAWERHOME_COMPONENT);
            disableLauncherType(context, LauncherConstants.PRIVACY_MOMENT_COMPONENT);
        } else if (changeToHomeId == 5) {
            disableLauncherType(context, LauncherConstants.UNIHOME_COMPONENT);
            disableLauncherType(context, LauncherConstants.SIMPLEHOME_COMPONENT);
            disableLauncherType(context, LauncherConstants.DRAWERHOME_COMPONENT);
            disableLauncherType(context, LauncherConstants.PRIVACY_MOMENT_COMPONENT);
            newLauncherComponent = LauncherConstants.NEWSIMPLEHOME_COMPONENT;
        }
        return newLauncherComponent;
    }

    /**
     * 开始切换.
     *
     * @param context              context
     * @param changeToHomeId       changeToHomeId
     * @param newLauncherComponent newLauncherComponent
     */
    public static void doStartNewLauncher(Activity context, int changeToHomeId, ComponentName newLauncherComponent) {
        Utilities.showNav(context);
        // The target is enabled before changePreferredLauncher runs, so its HOME query can resolve
        // the target and the preference gets written.
        enableLauncherType(context, newLauncherComponent);
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
        intent.addFlags(flags);
        // The extra's key is the target's class name and its value is true.
        intent.putExtra(newLauncherComponent.getClassName(), true);
        changePreferredLauncher(context, newLauncherComponent);
        // The current activity is finished before the HOME intent is started; an
        // ActivityNotFoundException is only logged, and the remaining steps still run.
        context.finish();

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.info("HomeSwitcher ", "changeHome failed:" + newLauncherComponent);
        }

        // The steps from here run whether or not startActivity succeeded: they stop the load task
        // for the target, write the id into the configuration and reset the font scale with
        // isLauncherStart false, which means entry 1 of the settings array.
        LauncherApplication res = LauncherApplication.getActiveInstance();
        res.stopLoadTask(newLauncherComponent);
        updateConfiguration(changeToHomeId);
        changeFontSize(context, false);
        res.setAppWidgetHost(null);
        res.setAppWidgetManager(null);
        LauncherReporter.reportData(context, 1027);

        int userId = -2;
        SettingsEx.System.putIntForUser(context.getContentResolver(),
                "multiwindow_mode_settings", 1, userId);
    }

    /**
     * 更新Configuration.
     *
     * @param launcherType 需要启动的LauncherType
     */
    public static void updateConfiguration(int launcherType) {
        // Returns without any change when the ConfigurationEx class cannot be found.
        if (!PackageManagerHelper.checkClassExist("com.hihonor.android.content.res.ConfigurationEx")) {
            return;
        }
        // curConfig is what gets persisted, not configEx, so the mode set on the wrapper reaches
        // the system only through the Configuration it wraps.
        Configuration curConfig = new Configuration();
        try {
            curConfig.updateFrom(ActivityManagerEx.getConfiguration());
            ConfigurationEx configEx = new ConfigurationEx(curConfig);
            configEx.setSimpleuiMode(launcherType);
            ActivityManagerEx.updatePersistentConfiguration(curConfig);
        } catch (NoExtAPIException e) {
            Logger.err("HomeSwitcher  updateConfiguration failed. API Error.");
        } catch (Exception e) {
            Logger.err("HomeSwitcher  updateConfiguration failed.");
        } catch (NoSuchFieldError e) {
            Logger.err("HomeSwitcher  updateConfiguration Error.");
        }
    }

    /**
     * 更新字体大小.
     *
     * @param context         context
     * @param isLauncherStart isLauncherStart
     */
    public static void changeFontSize(Context context, boolean isLauncherStart) {
        try {
            // Starts from a copy of the current global configuration, so only fontScale differs
            // when the copy is persisted.
            final Configuration curConfig = new Configuration();
            curConfig.updateFrom(ActivityManagerEx.getConfiguration());
            Resources res;
            try {
                res = context.getPackageManager().getResourcesForApplication("com.android.settings");
            } catch (PackageManager.NameNotFoundException e) {
                Logger.err("HomeSwitcher Unable to save font size : Name not found.");
                return;
            }

            // Looks up the settings app's entryvalues_font_size array by name; an id of 0 or less
            // means it was not found, and nothing is saved.
            final int arrayRes = res.getIdentifier("entryvalues_font_size", "array",
                    "com.android.settings");
            if (arrayRes <= 0) {
                Logger.warn("HomeSwitcher Unable to save font size : id =  " + arrayRes);
                return;
            }
            String[] entriesVal = res.getStringArray(arrayRes);

            // Index 4 is read when isLauncherStart is true and index 1 otherwise. With a
            // five-entry array and isLauncherStart false, entriesVal[1] is parsed to a float. With
            // four or fewer entries, fontScale keeps its current value but the configuration is
            // still persisted.
            if (entriesVal.length > 4) {
                curConfig.fontScale = DataProcessUtil.string2Float(
                        isLauncherStart ? entriesVal[4] : entriesVal[1]);
            }
            Logger.info("HomeSwitcher save font size : fontScale = "
                    + curConfig.fontScale + " ; isSimple = " + isLauncherStart);

            ActivityManagerEx.updatePersistentConfiguration(curConfig);
        } catch (RemoteException e) {
            Logger.err("HomeSwitcher Unable to save font size");
        } catch (IndexOutOfBoundsException e) {
            Logger.err("HomeSwitcher Unable to switch to extra huge font size");
        }
    }
}
