/*
 * Decides whether an app can run several instances at once and starts or reuses those instances
 * from the launcher, including split-screen pairs built from two shortcuts. getMultiTask collects
 * up to two running tasks of a package, skipping parallel-space ones, together with the activity
 * that new instances should start. getCombinationShortcutInfoBundle uses that result and the
 * static combinationShortcutTaskIdMap to choose which task each half of a pair reuses, and
 * setOpenNewCombinationShortcutTaskId fills the map after a fresh same-app pair has opened.
 * Multitasking is allowed only when a system property, read once and cached, is on and the app's
 * manifest metadata enables multiple instances. All state lives in static fields shared by every
 * caller.
 */
package com.hihonor.android.launcher.utils.multitask;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.RemoteAnimationTarget;

import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.utils.multitask.bean.MultiTaskAppBean;
import com.hihonor.android.launcher.utils.multitask.bean.MultiTaskRecyclerBean;
import com.hihonor.android.os.SystemPropertiesEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiUtils {
    // key -> pkgName, value-> 2 taskids
    public static Map<String, int[]> combinationShortcutTaskIdMap = new HashMap();
    private static final String TAG = "MultiUtils";

    /**
     * Set to true when a same-app, same-user pair is requested while no instance is running, so a
     * fresh pair is launched without task ids; set back to false once the pair's task ids are
     * known, here or in setOpenNewCombinationShortcutTaskId.
     */
    public static boolean sIsOpenMultiCombinationShortcut = false;
    /**
     * Upper bound on the number of packages kept in combinationShortcutTaskIdMap; once reached, no
     * further package is added and mismatching entries are not refreshed.
     */
    private static final int MAX_SIZE = 10;
    /**
     * Instance count meaning exactly one running task of the app.
     */
    private static final int SINGLE = 1;
    /**
     * FIRST and SECOND index the two-element arrays that hold one entry per split-screen half.
     */
    private static final int FIRST = 0;
    private static final int SECOND = 1;
    /**
     * A combination shortcut always pairs two shortcuts, so arrays, bundles and task searches are
     * sized to two.
     */
    private static final int SHORTCUTINFO_NUM = 2;

    // Enable dual-window multitasking, true by default
    public static final String ENABLE_MULTITASK_ONESTEPWIN_PROP = "msc.multiwindow.multitask_onestepwin";
    /**
     * Null means the system property has not been read yet; getMultiTaskEnable fills it on first
     * use.
     */
    public static Boolean sIsMultiTaskEnable = null;

    /**
     * Obtain the multitasking variable
     *
     * @param context the context
     * @param pkgName pkgName
     * @param userHandle userHandle
     *
     * @return the multitasking variable
     */
    public static MultiTaskAppBean getMultiTask(Context context, String pkgName, UserHandleCompat userHandle) {
        // An empty or null package yields null, which callers such as
        // getCombinationShortcutInfoBundle treat as "nothing to reuse".
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }

        MultiTaskAppBean multiTaskApp = new MultiTaskAppBean(pkgName, userHandle);
        List<RunningTaskInfo> runningTasks = null;
        List<MultiTaskRecyclerBean> multiBeans = new ArrayList<MultiTaskRecyclerBean>();
        // Returns at most two tasks, matched only by base activity package and not by user, so the
        // list kept below can hold zero, one or two instances.
        runningTasks = getRunningCombinationShortcutTask(context, pkgName);
        for (int reting = 0; reting < runningTasks.size(); reting++) {
            // The task's user id is read by reflection and falls back to 0, so a task whose id
            // cannot be read is not treated as parallel space.
            if (LauncherAppsCompat.isParallelSpaceApp(getTaskInfoUserId(runningTasks.get(reting)))) {
                Logger.info(TAG, "getMultiTask runningTaskInfo is in parallel space");
                continue;
            }
            multiBeans.add(new MultiTaskRecyclerBean(runningTasks.get(reting).taskId));
        }
        multiTaskApp.setMultiTaskRecyclerBeans(multiBeans);

        // The class name that new instances should be launched with, possibly replaced by the
        // app's metadata.
        multiTaskApp.setStartActivity(getMultiTaskStartActivity(context, pkgName));
        Logger.info(TAG, "getMultiTask pkgName:" + pkgName + " currentUserId:" + UserHandleCompat.getCurrentUserId(),
                " startActivity:", multiTaskApp.getStartActivity() + " instance size:"
                + multiTaskApp.getMultiTaskRecyclerBeans().size());
        return multiTaskApp;
    }

    /**
     * Get multi task startActivity
     *
     * @param context the context
     * @param pkgName pkgName
     *
     * @return the StartActivity
     */
    public static String getMultiTaskStartActivity(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        // With no package name or package manager there is nothing to resolve, so null is
        // returned.
        if (pkgName == null || pm == null) {
            return null;
        }

        try {
            Intent launchIntent = pm.getLaunchIntentForPackage(pkgName);
            ComponentName componentName = null;
            // Without a launch intent, the launcher activity is resolved for the current user;
            // both direct-boot flags make the query match whether or not the activity is
            // direct-boot aware.
            if (launchIntent == null) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setPackage(pkgName);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ResolveInfo resolveInfo = PackageManagerEx.resolveActivityAsUser(pm, intent,
                        PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE,
                        ActivityManagerEx.getCurrentUser());
                if (resolveInfo == null) {
                    Logger.err(TAG, "resolveInfo null. realPackageName:" + pkgName);
                    return null;
                }
                componentName = new ComponentName(pkgName, resolveInfo.activityInfo.name);
            } else {
                componentName = launchIntent.getComponent();
            }
            if (componentName == null) {
                return null;
            }
            // GET_META_DATA is needed so that activityInfo.metaData is filled in.
            ActivityInfo activityInfo = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            if (activityInfo.metaData == null) {
                return componentName.getClassName();
            }
            // An app can name a different activity for new instances in its manifest metadata;
            // when that key is absent, the launcher activity class itself is used.
            String multiStartActivity = activityInfo.metaData
                    .getString("com.hihonor.android.multiwindow.multiinstance.targetactivity");
            if (multiStartActivity == null) {
                return componentName.getClassName();
            }
            return multiStartActivity;
        } catch (NameNotFoundException e) {
            Logger.err(TAG, "getMultiTaskMaxNum failed");
        }
        return null;
    }

    /**
     * Start up a multitasking activity in History.
     *
     * @param context the context
     * @param taskId the taskId
     * @param targetOpts targetOpts
     */
    public static void startMultiInstanceActivityFromRecent(Context context, int taskId,
            ActivityOptions targetOpts) {
        Logger.info(TAG, "startMultiInstanceActivityFromRecent begin for current user");
        // The context is only null-checked; the launch goes through ActivityManagerWrapper.
        if (targetOpts == null || context == null) {
            return;
        }
        try {
            // The restored task is always placed on the default display; a RuntimeException from
            // the system is logged and swallowed, so callers get no failure signal.
            targetOpts.setLaunchDisplayId(Display.DEFAULT_DISPLAY);
            ActivityManagerWrapper.getInstance().startActivityFromRecents(taskId, targetOpts);
        } catch (RuntimeException e) {
            Logger.err(TAG, "start Activities From Recent failed!" + e.getMessage());
        }
        Logger.info(TAG, "startMultiInstanceActivityFromRecent end for current user");
    }

    /**
     * Start up the multitasking homepage activity.
     *
     * @param context the context
     * @param appInfo the appInfo
     * @param item the item
     * @param opts opts
     */
    public static void doStartMutilTaskActivity(final Context context, final MultiTaskAppBean appInfo, Object item,
            final Bundle opts) {
        Logger.info(TAG + "doStartMutilTaskActivity begin for current user");
        Intent intent = null;
        // Only ShortcutInfo items are launched; any other item only produces the two log lines.
        if (item instanceof com.hihonor.android.launcher.ShortcutInfo) {
            // The shortcut is registered with the exit-app animation manager before the new
            // instance starts.
            ExitAppAnimationMananger.getInstance().add((com.hihonor.android.launcher.ShortcutInfo) item);
            intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(appInfo.getPackageName(), appInfo.getStartActivity()));
            // NEW_TASK together with MULTIPLE_TASK makes Android create another task instead of
            // bringing an existing task of the same activity forward, which is what gives a new
            // instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // An extra vendor intent flag is added through IntentExEx before launch.
            IntentExEx.addHwFlags(intent, 0x00020000);
            // The instance is started as the user stored in appInfo, not necessarily the current
            // user.
            ContextEx.startActivityAsUser(context, intent, opts, appInfo.getUserHandle().getUser());
        }
        Logger.info(TAG + "doStartMutilTaskActivity end for current user");
    }

    /**
     * Check if there is multitasking point
     *
     * @param context the context
     * @param pkgName pkgName
     *
     * @return Check if there is multitasking point
     */
    public static boolean checkMultiTaskAbility(Context context, String pkgName) {
        // The global switch is checked first, so per-app metadata is never read when multitasking
        // is off.
        if (!getMultiTaskEnable()) {
            Logger.dbg(TAG, "getMultiTaskEnable false");
            return false;
        }
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        if (pkgName == null) {
            return false;
        }
        try {
            // Metadata is read for the current user; Bundle.getBoolean yields false when the key
            // is missing, so apps must opt in explicitly.
            applicationInfo = PackageManagerEx.getApplicationInfoAsUser(pm, pkgName,
                    PackageManager.GET_META_DATA, ActivityManagerEx.getCurrentUser());
            boolean multiAbility = false;
            if (applicationInfo.metaData != null) {
                multiAbility =
                        applicationInfo.metaData.getBoolean("com.hihonor.android.multiwindow.multiinstance.enable");
            }
            return multiAbility;
        } catch (NameNotFoundException e) {
            Logger.err(TAG, "getMultiTaskMaxNum failed");
        }
        return false;
    }

    /**
     * Get pkgName by TaskId
     *
     * @param aTaskId the aTaskId
     * @return pkgName
     */
    public static String getPackageNameByTaskId(int aTaskId) {
        // Only visible tasks are searched; null is returned when the id is not among them or the
        // list is null.
        List<RunningTaskInfo> taskList = ActivityManagerEx.getVisibleTasks();
        if (taskList != null) {
            for (RunningTaskInfo task : taskList) {
                if (task.id == aTaskId) {
                    return task.topActivity.getPackageName();
                }
            }
        }
        return null;
    }

    /**
     * Get option for launching combination shortcut
     *
     * @param context the context
     * @param splitScreenDirection the splitScreenDirection
     * @param leftOrTop splitScreenDirection is left/up
     * @param rightOrBot splitScreenDirection is right/down
     * @return option for launching combination shortcut
     */
    public static Bundle[] getCombinationShortcutInfoBundle(Context context, int splitScreenDirection,
            ShortcutInfo leftOrTop, ShortcutInfo rightOrBot) {
        // Both bundles get the split direction and the pair marker first, so every early return
        // below still yields usable bundles, just without a launch task id.
        Bundle[] bundleArray = new Bundle[SHORTCUTINFO_NUM];
        ActivityOptions options = ActivityOptions.makeBasic();
        for (int shortcutNum = 0; shortcutNum < SHORTCUTINFO_NUM; shortcutNum++) {
            bundleArray[shortcutNum] = options.toBundle();
            bundleArray[shortcutNum].putInt("splitScreenDirection", splitScreenDirection);
            bundleArray[shortcutNum].putInt("openSplitScreenPair", 1);
        }

        // Without a component on either shortcut there is no package to look up tasks for.
        if (leftOrTop.intent.getComponent() == null || rightOrBot.intent.getComponent() == null) {
            return bundleArray;
        }
        String leftOrTopPkgName = leftOrTop.intent.getComponent().getPackageName();
        String rightOrBotPkgName = rightOrBot.intent.getComponent().getPackageName();
        UserHandleCompat leftOrTopUserHandle = leftOrTop.getUser();
        UserHandleCompat rightOrBotUserHandle = rightOrBot.getUser();

        if (TextUtils.isEmpty(leftOrTopPkgName) || TextUtils.isEmpty(rightOrBotPkgName)) {
            return bundleArray;
        }

        int[] taskIds = new int[SHORTCUTINFO_NUM];
        // Same package and same user means two instances of one app, so the halves must get two
        // different tasks of that app.
        if (leftOrTopPkgName.equals(rightOrBotPkgName) && leftOrTopUserHandle.equals(rightOrBotUserHandle)) {
            MultiTaskAppBean multiTaskAppBean =
                    getMultiTask(context, leftOrTopPkgName, leftOrTopUserHandle);
            if (multiTaskAppBean == null) {
                Logger.warn(TAG, "multiTaskAppBean is null.");
                return bundleArray;
            }
            int instanceNum = multiTaskAppBean.getMultiTaskRecyclerBeans().size();
            // Example: with no running instance (0), the flag is set and both halves launch fresh;
            // with one (SINGLE), the first half reuses it and the second gets -1, meaning no task
            // to reuse.
            switch (instanceNum) {
                case 0:
                    sIsOpenMultiCombinationShortcut = true;
                    return bundleArray;
                case SINGLE:
                    taskIds[FIRST] = multiTaskAppBean.getMultiTaskRecyclerBeans().get(FIRST).getTaskId();
                    taskIds[SECOND] = -1;
                    sIsOpenMultiCombinationShortcut = false;
                    break;
                default:
                    // getRunningCombinationShortcutTask caps the list at two, so the default
                    // branch handles exactly two instances.
                    for (int shortcutNum = 0; shortcutNum < SHORTCUTINFO_NUM; shortcutNum++) {
                        taskIds[shortcutNum] =
                                multiTaskAppBean.getMultiTaskRecyclerBeans().get(shortcutNum).getTaskId();
                    }
                    // isIntArrayEqual compares as sets, so the cached order wins when the same
                    // tasks are running; e.g. found [12, 7] with cached [7, 12] becomes [7, 12],
                    // keeping each task in the same half as before.
                    int[] cacheTaskIds = combinationShortcutTaskIdMap.get(leftOrTopPkgName);
                    if (cacheTaskIds != null && isIntArrayEqual(taskIds, cacheTaskIds)) {
                        for (int shortcutNum = 0; shortcutNum < SHORTCUTINFO_NUM; shortcutNum++) {
                            taskIds[shortcutNum] = cacheTaskIds[shortcutNum];
                        }
                    } else {
                        // When the ids don't match the cache and the map already holds MAX_SIZE
                        // packages, the ids just found are dropped and the bundles go out without
                        // launch task ids.
                        if (combinationShortcutTaskIdMap.size() >= MAX_SIZE) {
                            Logger.warn(TAG, "combinationShortcutTaskIdMap exceeded the maximum number");
                            return bundleArray;
                        }
                        combinationShortcutTaskIdMap.put(leftOrTopPkgName, taskIds);
                    }
                    sIsOpenMultiCombinationShortcut = false;
                    break;
            }
        } else {
            // Different apps or users: each half independently takes its app's first running
            // instance, or -1 when the app is not multi-instance capable or has none running.
            taskIds[FIRST] = getSingleShortcutInfoTaskId(context, leftOrTopPkgName, leftOrTopUserHandle);
            taskIds[SECOND] = getSingleShortcutInfoTaskId(context, rightOrBotPkgName, rightOrBotUserHandle);
        }
        // Every id, including -1, is written as launchTaskId into the bundle at the same index.
        for (int shortcutNum = 0; shortcutNum < SHORTCUTINFO_NUM; shortcutNum++) {
            Logger.info(TAG, "getCombinationShortcutInfoBundle taskIds[" + shortcutNum + "] = " +
                    taskIds[shortcutNum]);
            bundleArray[shortcutNum].putInt("android.activity.launchTaskId", taskIds[shortcutNum]);
        }
        return bundleArray;
    }

    /**
     * Set taskIds mapping after opening a new combination shortcut
     *
     * @param context the context
     * @param pkgName package name
     */
    public static void setOpenNewCombinationShortcutTaskId(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        int[] taskIds = new int[SHORTCUTINFO_NUM];
        List<RunningTaskInfo> runnings = getRunningCombinationShortcutTask(context, pkgName);
        // Only a pair with exactly two running tasks of the package is recorded; one or none
        // leaves the map and the flag untouched.
        if (runnings != null && runnings.size() == SHORTCUTINFO_NUM) {
            if (combinationShortcutTaskIdMap.size() >= MAX_SIZE) {
                Logger.warn(TAG, "combinationShortcutTaskIdMap exceeded the maximum number");
                return;
            }
            // getRunningTasks lists the most recent task first, so the swap puts the less recently
            // active of the two tasks at index 0.
            taskIds[FIRST] = runnings.get(SECOND).taskId;
            taskIds[SECOND] = runnings.get(FIRST).taskId;
            combinationShortcutTaskIdMap.put(pkgName, taskIds);
            sIsOpenMultiCombinationShortcut = false;
            Logger.info(TAG, "setOpenNewCombinationShortcutTaskId taskIds[0] = " + taskIds[FIRST]
                    + ", taskIds[1] = " + taskIds[SECOND]);
        }
    }

    /**
     * Is combination shortcutInfo opened current
     *
     * @param context the context
     * @param apps the RemoteAnimationTarget[]
     * @return is combination shortcutInfo opened current
     */
    public static boolean isMultiCombinationShortcut(Context context, RemoteAnimationTarget[] apps) {
        String openingPkgName = null;
        for (RemoteAnimationTarget remote : apps) {
            // Mode 0 is RemoteAnimationTarget.MODE_OPENING; closing targets are ignored.
            if (remote.mode != 0) {
                continue;
            }
            if (remote.taskInfo != null && remote.taskInfo.topActivity != null) {
                // The first opening target fixes the package; example: a second opening target of
                // the same package returns true, provided that package is multi-instance capable.
                if (TextUtils.isEmpty(openingPkgName)) {
                    openingPkgName = remote.taskInfo.topActivity.getPackageName() + "";
                } else {
                    if (openingPkgName.equals(remote.taskInfo.topActivity.getPackageName())
                            && checkMultiTaskAbility(context, remote.taskInfo.topActivity.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Get running tasks of combination shortcut
     *
     * @param context the context
     * @param packageName package name
     * @return at most two running tasks whose base activity belongs to the package
     */
    public static List<RunningTaskInfo> getRunningCombinationShortcutTask(Context context, String packageName) {
        List<RunningTaskInfo> multiTaskInfoList = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return multiTaskInfoList;
        }
        // Integer.MAX_VALUE asks for every task visible to the caller; the loop stops after the
        // second match, and an empty list, never null, is returned when nothing matches.
        List<RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(Integer.MAX_VALUE);
        if (runningTaskInfoList == null) {
            return multiTaskInfoList;
        }
        int sameTaskNum = 0;
        for (RunningTaskInfo runningTask : runningTaskInfoList) {
            if (runningTask.baseActivity.getPackageName().equals(packageName)) {
                multiTaskInfoList.add(runningTask);
                sameTaskNum++;
                if (sameTaskNum >= SHORTCUTINFO_NUM) {
                    break;
                }
            }
        }
        return multiTaskInfoList;
    }

    /**
     * Order is ignored: every cached id must appear among the new ids, so [3, 8] and [8, 3] match;
     * the check runs only from cache into new.
     */
    public static boolean isIntArrayEqual(int[] arrayNew, int[] arrayCache) {
        if (arrayNew.length != arrayCache.length) {
            return false;
        }
        Set<Integer> intSet = new HashSet<Integer>();
        for (int taskIds : arrayNew) {
            intSet.add(taskIds);
        }
        for (int taskIds : arrayCache) {
            if (!intSet.contains(taskIds)) {
                Logger.warn(TAG, "isIntArrayEqual false");
                return false;
            }
        }
        Logger.warn(TAG, "isIntArrayEqual ture");
        return true;
    }

    /**
     * Returns the first running instance's task id for capable apps, and -1 when the app is not
     * capable, its bean is null or no instance is running.
     */
    public static int getSingleShortcutInfoTaskId(Context context, String pkgName, UserHandleCompat userHandle) {
        if (checkMultiTaskAbility(context, pkgName)) {
            MultiTaskAppBean appBean = getMultiTask(context, pkgName, userHandle);
            if (appBean == null) {
                Logger.warn(TAG, "multiTaskAppBean is null.");
                return -1;
            }
            if (appBean.getMultiTaskRecyclerBeans().size() == 0) {
                return -1;
            }
            return appBean.getMultiTaskRecyclerBeans().get(0).getTaskId();
        } else {
            return -1;
        }
    }

    /**
     * Whether multitasking functionality is enabled
     *
     * @return whether multitasking functionality is enabled
     */
    public static boolean getMultiTaskEnable() {
        // A missing property counts as enabled; the value is read once and later property changes
        // are seen only if sIsMultiTaskEnable is reset to null.
        if (sIsMultiTaskEnable == null) {
            sIsMultiTaskEnable = SystemPropertiesEx.getBoolean(ENABLE_MULTITASK_ONESTEPWIN_PROP, true);
        }
        return sIsMultiTaskEnable;
    }

    /**
     * Read the user id of a running task through reflection
     *
     * @param runningTaskInfo the running task
     *
     * @return the user id, or 0 if it cannot be read
     */
    public static int getTaskInfoUserId(RunningTaskInfo runningTaskInfo) {
        int userId = 0;
        if (runningTaskInfo == null) {
            return 0;
        }

        try {
            // userId is read through reflection on RunningTaskInfo; if the field is missing or
            // inaccessible the error is logged and 0 is returned.
            userId = ActivityManager.RunningTaskInfo.class.getField("userId").getInt(
                    runningTaskInfo);
        } catch (NoSuchFieldException e) {
            Logger.err(TAG, " getTaskInfoUserId NoSuchFieldException");
        } catch (IllegalAccessException e) {
            Logger.err(TAG, " getTaskInfoUserId IllegalAccessException");
        }

        return userId;
    }
}
