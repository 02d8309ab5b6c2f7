/*
 * Keeps a per-package cache of multi-instance launch data read from app manifest metadata, plus
 * the recent task whose package overview is currently filtered to, and passes changes on to
 * registered callbacks. updateAppTask fills AppTaskInfo entries in mTaskMap. notifyCountChange
 * groups recent tasks by package, stores a count per package and then notifies callbacks.
 * getTargetIntent and newTargetActivity build and start an extra instance from the cached target
 * activity. updateCurAppTask sets the filter task that isInAppMultiMode and isAppMultiHwLocked
 * read. The map and the callback list each lock on themselves, while mFilterTask is read and
 * written without a lock.
 */
package com.hihonor.android.launcher.quickstep.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.quickstep.util.GroupTask;
import com.android.systemui.shared.recents.hwutil.HwRecentsTaskUtils;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.quickstep.TaskUtils;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton from getInstance. mIsMultiWindowSupport is read once in the constructor, so instance
 * methods keep that first answer, while the static helpers ask MultiWindow.isSupport on every
 * call.
 */
public class AppMultiTask {
    /**
     * Public reason codes for a filter change; updateCurAppTask only logs the reason and forwards
     * it to callbacks.
     */
    public static final int MODE_CHANGE_BACKPRESS = 2;
    public static final int MODE_CHANGE_CLICK_HEADER = 1;
    public static final int MODE_CHANGE_STATE_EXIT = 3;
    /**
     * META_SUPPORT and META_LEVEL are read from the application's metadata, and META_TARGET from
     * the launch activity's metadata.
     */
    private static final String META_SUPPORT = "com.hihonor.android.multiwindow.multiinstance.enable";
    private static final String META_TARGET =
            "com.hihonor.android.multiwindow.multiinstance.targetactivity";
    private static final String META_LEVEL = "com.hihonor.android.multiwindow.multiinstance.level";
    /**
     * Used when the metadata has no level; only LEVEL_SUPPORT_NEW (1) lets isSupportNewTarget
     * return true.
     */
    private static final int DEFAULT_LEVEL = 0;
    private static final int LEVEL_SUPPORT_NEW = 1;
    private static final String TAG = "AppMultiTask ";
    /**
     * Added through IntentExEx.addHwFlags next to the standard flags in getTargetIntent.
     */
    private static final int FLAG_HW_ACTIVITY_MULTIPLE_TASK = 0x00020000;
    private static final boolean IS_DEBUG = false;
    /**
     * Key id that marks placeholder tasks built by newEmptyTask; isEmptyTask tests for it.
     */
    private static final int TASK_ADD_ID = -1;
    private static AppMultiTask sInstance;
    /**
     * Keyed by package name; every access goes through getAppTaskInfo, setAppTaskInfo or dump,
     * each of which synchronizes on the map.
     */
    private final Map<String, AppTaskInfo> mTaskMap = new HashMap<>(8);
    /**
     * Copied under its own lock before dispatch, so a callback can add or remove itself while
     * notifications run.
     */
    private final List<AppTaskCallback> mModeChangedCallbacks = new ArrayList<>(8);
    private Task mFilterTask;
    private boolean mIsMultiWindowSupport;

    private AppMultiTask() {
        mIsMultiWindowSupport = MultiWindow.isSupport();
    }

    /**
     * Lazy creation under the class lock, so concurrent first calls share one instance.
     */
    public synchronized static AppMultiTask getInstance() {
        if (sInstance == null) {
            sInstance = new AppMultiTask();
        }
        return sInstance;
    }

    /**
     * True only with multi-window support, an existing launcher in the OVERVIEW state, and a
     * filter task set.
     */
    public boolean isInAppMultiMode() {
        if (!mIsMultiWindowSupport) {
            return false;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getStateManager() != null) {
            if (launcher.getStateManager()
                    .getState() == HnLauncherState.OVERVIEW) {
                if (mFilterTask != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public Task getFilterTask() {
        return mFilterTask;
    }

    /**
     * mFilterTask is copied into a local first, so a concurrent updateCurAppTask cannot null it
     * between the check and the use. An empty package name gives false.
     */
    public boolean isAppMultiHwLocked() {
        Task task = mFilterTask;
        if (task == null) {
            return false;
        }
        String pkgName = getTaskPackageName(task);
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        return HwRecentsTaskUtils.isHwTaskLocked(pkgName,
                false);
    }

    /**
     * Passes isUpdateBottom true, so entries that already exist are read again from the package
     * manager.
     */
    public void updateAll(PackageManager pm) {
        if (!mIsMultiWindowSupport) {
            return;
        }
        LauncherModel model = LauncherApplication.getActiveInstance().getModel();
        if (model == null) {
            return;
        }
        List<ShortcutInfo> list = model.getAllAppData();
        for (ShortcutInfo si : list) {
            ComponentName cn = si.getComponent();
            if (cn != null) {
                String pkgName = cn.getPackageName();
                updateAppTask(pkgName, pm, true);
            }
        }
    }

    public void updateAppsTask(String[] pkgNames, PackageManager pm,
            boolean isUpdateBottom) {
        if (!mIsMultiWindowSupport || pkgNames == null) {
            Logger.warn(TAG + " updateAppsTask not support multi window or packageName is null");
            return;
        }
        for (String pkgName : pkgNames) {
            if (!TextUtils.isEmpty(pkgName)) {
                updateAppTask(pkgName, pm, isUpdateBottom);
            }
        }
    }

    /**
     * With isUpdateBottom false, a package that already has an entry is skipped, so only unseen
     * packages get a lookup. The new entry is put into the map before any lookup. If a lookup
     * fails or returns early, the entry keeps whatever fields were set up to that point.
     */
    public void updateAppTask(String pkgName, PackageManager pm, boolean isUpdateBottom) {
        if (!mIsMultiWindowSupport) {
            return;
        }
        if (TextUtils.isEmpty(pkgName) || pm == null) {
            return;
        }
        try {
            AppTaskInfo task = getAppTaskInfo(pkgName);
            if (!isUpdateBottom && task != null) {
                return;
            }
            if (task == null) {
                task = new AppTaskInfo(pkgName);
                setAppTaskInfo(pkgName, task);
            }
            ApplicationInfo info =
                    PackageManagerHelper.getApplicationInfo(pm, pkgName,
                            PackageManager.GET_META_DATA);
            Bundle bundle = info != null ? info.metaData : null;
            // Missing metadata or a false flag marks the entry unsupported. A level and target
            // from an earlier read are left as they were.
            if (bundle == null || !bundle.getBoolean(META_SUPPORT, false)) {
                task.setSupportMultTask(false);
                return;
            }
            task.setSupportMultTask(true);
            task.setLevel(bundle.getInt(META_LEVEL, DEFAULT_LEVEL));
            // With no launch intent, the entry is supported and has a level, but its target stays
            // as before (null on the first read), so getTargetIntent returns null.
            Intent intentInfo = pm.getLaunchIntentForPackage(pkgName);
            if (intentInfo == null) {
                Logger.err(TAG, "intentInfo is null for " + pkgName);
                return;
            }
            // The default target is the launch activity's class, which META_TARGET on that
            // activity can replace. For example, if launch activity .Main declares target .Second,
            // then .Second is stored.
            String targetActivity = intentInfo.getComponent().getClassName();
            ActivityInfo activityInfo = pm.getActivityInfo(intentInfo.getComponent(),
                    PackageManager.GET_META_DATA);
            Bundle activityBundle = activityInfo.metaData;
            if (activityBundle != null) {
                targetActivity =
                        activityBundle.getString(META_TARGET, targetActivity);
            }
            task.setTargetActivity(targetActivity);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(TAG, "PackageManager not found " + pkgName);
        }
    }

    /**
     * A package with no cached entry counts as unsupported.
     */
    private boolean isAppMultiTaskSupport(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        AppTaskInfo task = getAppTaskInfo(pkgName);
        if (task == null) {
            return false;
        } else {
            return task.isSupportMultiTask();
        }
    }

    private AppTaskInfo getAppTaskInfo(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        synchronized (mTaskMap) {
            return mTaskMap.get(pkgName);
        }
    }

    private void setAppTaskInfo(String pkgName, AppTaskInfo info) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        synchronized (mTaskMap) {
            mTaskMap.put(pkgName, info);
        }
    }

    public String getTargetActivity(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        AppTaskInfo task = getAppTaskInfo(pkgName);
        if (task == null) {
            return null;
        } else {
            return task.getTargetActivity();
        }
    }

    /**
     * Starts another instance only for packages cached with level 1. The extra "from" is added
     * only when the given task is a placeholder from newEmptyTask. The bundle is passed as start
     * options. ActivityNotFoundException is logged and swallowed.
     */
    public static void newTargetActivity(Context ctx, String packageName, Bundle bundle,
            Task task) {
        if (!MultiWindow.isSupport()) {
            return;
        }
        if (ctx == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        AppMultiTask tool = AppMultiTask.getInstance();
        if (!tool.isSupportNewTarget(packageName)) {
            Logger.warn(TAG, " not support new target for " + packageName);
            return;
        }
        Intent intent = getTargetIntent(packageName);
        if (intent == null) {
            Logger.err(TAG, "newTargetActivity target empty");
            return;
        }
        if (isEmptyTask(task)) {
            intent.putExtra("from", "multiinstance-recent");
            Logger.info(TAG, "newTargetActivity add from multiinstance-recent");
        }
        try {
            ctx.startActivity(intent, bundle);
        } catch (ActivityNotFoundException e) {
            Logger.err(TAG, "newTargetActivity ActivityNotFoundException");
        }
    }

    /**
     * Builds an explicit intent to the cached target. setFlags replaces all flags with
     * MULTIPLE_TASK and NEW_TASK, which makes Android open a separate task instead of reusing one.
     * The result is null when support is off or no target is cached.
     */
    public static Intent getTargetIntent(String packageName) {
        if (!MultiWindow.isSupport()) {
            return null;
        }
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        String targetActivity = AppMultiTask.getInstance().getTargetActivity(packageName);
        if (TextUtils.isEmpty(targetActivity)) {
            return null;
        }
        Intent intent = new Intent();
        intent.setClassName(packageName, targetActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentExEx.addHwFlags(intent, FLAG_HW_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    /**
     * Builds a placeholder Task with key id TASK_ADD_ID and an empty ThumbnailData. When no target
     * intent exists, a blank Intent is used, so the component is null. The caller's id is passed
     * into the Task constructor.
     */
    public static Task newEmptyTask(String packageName, int id) {
        AppMultiTask.getInstance();
        Intent intent = AppMultiTask.getTargetIntent(packageName);
        if (intent == null) {
            intent = new Intent();
        }
        ComponentName cn = intent.getComponent();
        Task emptyTask = new Task(new Task.TaskKey(TASK_ADD_ID,
                0, intent, cn, UserHandle.USER_CURRENT, 0),
                0 , id,
                false, false, new ActivityManager.TaskDescription(), cn);
        emptyTask.packageName = packageName;
        emptyTask.thumbnail = new ThumbnailData();
        return emptyTask;
    }

    /**
     * Accepts null and tasks without a key, returning false for both.
     */
    public static boolean isEmptyTask(Task task) {
        if (task != null) {
            if (task.key != null && task.key.id == TASK_ADD_ID) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only task1 of each valid group is counted, grouped by its package. Each time a task is
     * added, the running size is written. For example, with tasks from A, B, A, package A is set
     * to 1 and then 2, and B to 1. Packages with no task in the list keep their previous count.
     * Callbacks are notified once at the end, even for a null list.
     */
    public void notifyCountChange(List<GroupTask> gourps, PackageManager pm) {
        if (!mIsMultiWindowSupport) {
            return;
        }
        if (gourps != null) {
            Map<String, List<Task>> map = new HashMap<>(8);
            for (GroupTask group : gourps) {
                if (!TaskUtils.isValidTaskKey(group)) {
                    continue;
                }
                Task task1 = group.task1;
                String pkgName = task1.key.getPackageName();
                List<Task> list = map.get(pkgName);
                if (list == null) {
                    list = new ArrayList<>(8);
                    map.put(pkgName, list);
                }
                list.add(task1);
                AppMultiTask.getInstance().updateAppTask(pkgName, pm, false);
                AppMultiTask.getInstance().refreshTaskCount(pkgName, map.get(pkgName).size());
            }
        }
        AppMultiTask.getInstance().notifyTaskCountChange();
    }

    /**
     * The count is stored only on entries marked as supported.
     */
    private void refreshTaskCount(String packageName, int size) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        AppTaskInfo task = getAppTaskInfo(packageName);
        if (task != null && task.isSupportMultiTask()) {
            task.setTaskCount(size);
        }
    }

    /**
     * Gives 0 for an empty name, an uncached package or an unsupported package; otherwise the last
     * count written by notifyCountChange.
     */
    public int getAppMultiTaskCount(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        if (!isAppMultiTaskSupport(packageName)) {
            return 0;
        }
        AppTaskInfo task = getAppTaskInfo(packageName);
        if (task == null) {
            return 0;
        }
        return task.getTaskCount();
    }

    public boolean isSupportNewTarget(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (!isAppMultiTaskSupport(packageName)) {
            return false;
        }
        AppTaskInfo task = getAppTaskInfo(packageName);
        if (task == null) {
            return false;
        }
        return task.getLevel() == LEVEL_SUPPORT_NEW;
    }

    /**
     * Ignored without multi-window support, so no callback is stored in that case.
     */
    public void addCallback(AppTaskCallback callback) {
        if (!mIsMultiWindowSupport) {
            return;
        }
        synchronized (mModeChangedCallbacks) {
            mModeChangedCallbacks.add(callback);
        }
    }

    public void removeCallback(AppTaskCallback callback) {
        if (!mIsMultiWindowSupport) {
            return;
        }
        synchronized (mModeChangedCallbacks) {
            mModeChangedCallbacks.remove(callback);
        }
    }

    /**
     * Stores the new filter task, which may be null, then notifies a snapshot of the callbacks
     * outside the lock.
     */
    public void updateCurAppTask(Task task, int fromReason) {
        if (!mIsMultiWindowSupport) {
            return;
        }
        Logger.info(TAG, " updateAppTaskMode from " + mFilterTask + " to " + task
                + " reason=" + fromReason);
        mFilterTask = task;
        List<AppTaskCallback> list;
        synchronized (mModeChangedCallbacks) {
            list = new ArrayList<>(mModeChangedCallbacks.size());
            list.addAll(mModeChangedCallbacks);
        }
        for (AppTaskCallback callback : list) {
            callback.onAppTaskModeChange(mFilterTask, fromReason);
        }
    }

    /**
     * Has no support check of its own; notifyCountChange returns early before calling it when
     * support is off.
     */
    private void notifyTaskCountChange() {
        List<AppTaskCallback> list = new ArrayList<>(8);
        synchronized (mModeChangedCallbacks) {
            list.addAll(mModeChangedCallbacks);
        }
        for (AppTaskCallback callback : list) {
            callback.onAppTaskCountChange();
        }
    }

    /**
     * Linear search of the model's app list; returns the first shortcut whose component is in the
     * package, or null.
     */
    public static ShortcutInfo getTaskAppShortcut(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        LauncherModel model = LauncherApplication.getActiveInstance().getModel();
        if (model == null) {
            return null;
        }
        List<ShortcutInfo> list = model.getAllAppData();
        for (ShortcutInfo si : list) {
            ComponentName cn = si.getComponent();
            if (cn != null && pkgName.equals(cn.getPackageName())) {
                return si;
            }
        }
        return null;
    }

    /**
     * Returns an empty string instead of null, which callers such as isAppMultiHwLocked check with
     * TextUtils.isEmpty.
     */
    public static String getTaskPackageName(Task task) {
        return (task == null || task.key == null) ? "" : task.key.getPackageName();
    }

    /**
     * Prints each entry's toString while holding the map lock, so the map cannot change during
     * iteration.
     */
    public void dump(@NonNull String preFix, @NonNull PrintWriter pw) {
        if (preFix == null || pw == null) {
            return;
        }
        synchronized (mTaskMap) {
            pw.println(preFix + "AppMultiTask");
            for (Map.Entry<String, AppTaskInfo> entry : mTaskMap.entrySet()) {
                pw.println(preFix + "\tinfo: " + entry.getKey() + "->" + entry.getValue());
            }
        }
    }

    /**
     * Both methods default to no-ops, so implementers override only the event they need.
     */
    public interface AppTaskCallback {
        default void onAppTaskCountChange() {
        }

        default void onAppTaskModeChange(Task task, int fromReason) {
        }
    }

    /**
     * Mutable record for one package. updateAppTask writes support, level and target, and
     * refreshTaskCount writes the count.
     */
    public static class AppTaskInfo {
        private String mPkgName;
        private String mTargetActivity;
        private boolean mIsSupportMultiTask;
        /**
         * Compared with LEVEL_SUPPORT_NEW; metadata values other than 1 disable new-target
         * launches.
         */
        private int mLevel;
        private int mTaskCount;

        /** construction AppTaskInfo. */
        public AppTaskInfo(String pkgName) {
            this.mPkgName = pkgName;
        }

        /** construction AppTaskInfo. */
        public AppTaskInfo(String pkgName, String targetActivity) {
            this(pkgName);
            this.mTargetActivity = targetActivity;
        }

        public String getTargetActivity() {
            return mTargetActivity;
        }

        public void setTargetActivity(String targetActivity) {
            this.mTargetActivity = targetActivity;
        }

        public boolean isSupportMultiTask() {
            return mIsSupportMultiTask;
        }

        public void setSupportMultTask(boolean isSupportMultiTask) {
            this.mIsSupportMultiTask = isSupportMultiTask;
        }

        @Override
        public String toString() {
            return mPkgName + ":" + "  mIsSupportMultiTask = "
             + mIsSupportMultiTask + " mTargetActivity = "
            + mTargetActivity + " taskCount = " + mTaskCount;
        }

        public void setTaskCount(int size) {
            mTaskCount = size;
        }

        public int getTaskCount() {
            return mTaskCount;
        }

        public void setLevel(int level) {
            this.mLevel = level;
        }

        public int getLevel() {
            return mLevel;
        }
    }
}
