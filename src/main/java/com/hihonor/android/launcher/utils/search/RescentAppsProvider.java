/*
 * Builds the list of app shortcuts offered as recent suggestions, either for the drawer hotseat or
 * for search. The constructor turns a semicolon-separated setting into default suggestion
 * shortcuts. Each load then clears mRecentApps and walks the current user's recent tasks newest
 * first. It maps each task's top activity to an installed application shortcut and drops
 * duplicates. It then tops the list up from the defaults until the target count is reached. Both
 * getters return the same mutable mRecentApps instance, so a later load rewrites a list that a
 * caller may still hold.
 */
package com.hihonor.android.launcher.utils.search;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.res.DeviceResource;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.os.UserHandleEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Utility class for calculating the Workspace elements to suggest for users.
 */
public class RescentAppsProvider {
    public Context mContext;
    /**
     * Result list shared by both getters; this class clears and refills it rather than assigning a
     * new list.
     */
    public List<ShortcutInfo> mRecentApps = new ArrayList<ShortcutInfo>();
    /**
     * Fallback shortcuts, kept in the order their entries appear in the setting string; filled by
     * initSuggestionApp, which appends on every call rather than replacing.
     */
    public List<ShortcutInfo> mDefaultSuggestionApps = new ArrayList<ShortcutInfo>();
    public LauncherModel mModel;

    public static class RecentTaskInfoComparator implements Comparator<ActivityManager.RecentTaskInfo>,
            Serializable {
        /**
         * Orders tasks by last active time, descending, so the most recently used task sorts
         * first; equal times compare as 0 and keep their relative order under the stable
         * Collections.sort.
         */
        @Override
        public int compare(ActivityManager.RecentTaskInfo recentTaskInfo01,
                ActivityManager.RecentTaskInfo recentTaskInfo02) {
            long lastActiveTime01 = ActivityManagerEx.getLastActiveTime(recentTaskInfo01);
            long lastActiveTime02 = ActivityManagerEx.getLastActiveTime(recentTaskInfo02);
            if (lastActiveTime01 > lastActiveTime02) {
                return -1;
            } else if (lastActiveTime01 == lastActiveTime02) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * Creates a recent apps provider and loads the default suggestion apps.
     */
    public RescentAppsProvider(Context context) {
        mContext = context;
        // getActiveInstance is dereferenced without a check, so construction requires an active
        // application instance.
        LauncherApplication app = LauncherApplication.getActiveInstance();
        mModel = app.getModel();
        String suggestionApp = Settings.getSuggestionApp();
        initSuggestionApp(suggestionApp);
    }

    public List<ShortcutInfo> getRecentApps() {
        // The cap here comes from the device's drawer hotseat count instead of a caller value.
        loadRecentApps(false, 0);
        Logger.info("RescentAppsProvider getRecentApps mRecentApps.size:" + mRecentApps.size());
        return mRecentApps;
    }

    public List<ShortcutInfo> getRecentAppsForSearch(int openSearchMaxApps) {
        loadRecentApps(true, openSearchMaxApps);
        Logger.info("RescentAppsProvider getRecentAppsForSearch mRecentApps.size:" + mRecentApps.size());
        return mRecentApps;
    }

    public final void initSuggestionApp(String suggestionApp) {
        // Entries are matched case-insensitively against flattened component names. An entry that
        // matches no application item adds nothing, and a repeated entry adds the same shortcut
        // twice.
        String[] apps = suggestionApp.split(";");
        List<ShortcutInfo> callbackList = new ArrayList<ShortcutInfo>();
        // Copies the model's list into a new list, so the search runs over a snapshot rather than
        // the live model data.
        callbackList.addAll(LauncherApplication.getActiveInstance().getModel().getAllIdleAppsList().data);
        for (int i = 0; i < apps.length; i++) {
            int size = callbackList.size();
            for (int index = 0; index < size; index++) {
                // item type 0: application
                if (callbackList.get(index).getItemType() == 0) {
                    Intent intent = callbackList.get(index).getIntent();
                    // Only the first matching application item per entry is taken; the break moves
                    // on to the next setting entry.
                    if (intent != null && intent.getComponent().flattenToString().equalsIgnoreCase(apps[i])) {
                        mDefaultSuggestionApps.add(callbackList.get(index));
                        break;
                    }
                }
            }
        }
    }

    @SuppressLint("PreferForInArrayList")
    public final void loadRecentApps(boolean forSearch, int openSearchMaxApps) {
        // Cleared first so results from the previous call never mix with this one.
        mRecentApps.clear();

        // Example: forSearch true with openSearchMaxApps 4 caps the list at 4; otherwise the cap
        // is the drawer hotseat app count.
        int suggestionCount;
        if (forSearch) {
            suggestionCount = openSearchMaxApps;
        } else {
            suggestionCount = DeviceResource.getDrawerHotseatAppCount(mContext);
        }
        Logger.info("RescentAppsProvider suggestionCount:" + suggestionCount);

        // A null list ends the load with mRecentApps empty, skipping even the default top-up.
        List<ActivityManager.RecentTaskInfo> recentTasks = getRecentTaskListForCurrentUser();
        if (recentTasks == null) {
            return;
        }

        for (int i = 0; i < recentTasks.size(); i++) {
            ActivityManager.RecentTaskInfo wai = recentTasks.get(i);
            if (wai == null) {
                continue;
            }
            ShortcutInfo si = getRecentShortcutInfoForCurrentUser(wai.topActivity);
            // Tasks whose top activity maps to no shortcut for the current user are skipped. A
            // second task resolving to the same component and user is dropped, which includes
            // package-level matches from the fallback lookup.
            if (si != null && !isAppSuggestionDataInList(si, mRecentApps)) {
                mRecentApps.add(si);
                // Size is checked only after an add, so a cap of 0 or less still yields one
                // shortcut: the first add makes size 1, which is at least 0, and the loop stops.
                if (mRecentApps.size() >= suggestionCount) {
                    break;
                }
            }
        }

        // The top-up runs only when recent tasks gave fewer shortcuts than the cap. For example, a
        // cap of 5 with 3 recent shortcuts leaves room for 2 defaults, skipping any already
        // listed.
        if (suggestionCount - mRecentApps.size() > 0) {
            Logger.info("RescentAppsProvider mDefaultSuggestionApps.size:" + mDefaultSuggestionApps.size());
            for (ShortcutInfo info : mDefaultSuggestionApps) {
                ComponentName cn = info.getIntent().getComponent();
                UserHandleCompat userHandleCompat = info.getUser();
                boolean contains = false;
                // Here a default counts as present when its intent component matches through
                // PackageManagerHelper and the user handles are equal.
                for (ShortcutInfo item : mRecentApps) {
                    if (PackageManagerHelper.isSameComponentName(cn, item.getIntent().getComponent())
                            && userHandleCompat.equals(item.getUser())) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    Logger.info("RescentAppsProvider add default shortcutInfo:" + info.getIntent());
                    mRecentApps.add(info);
                }

                // The cap is checked after every default, added or skipped, so the loop stops as
                // soon as the list is full.
                if (mRecentApps.size() >= suggestionCount) {
                    break;
                }
            }
        }
    }

    /**
     * 返回true则代表list中的ShortcutInfo和data基本一致，无需在添加，
     * 返回false则代表没有ShortcutInfo和data基本一致，可以添加
     *
     * @param data ShortcutInfo
     * @param list ShortcutInfo对象列表
     * @return true代表该ShortCutInfo已在list中
     */
    public final boolean isAppSuggestionDataInList(ShortcutInfo data, List<ShortcutInfo> list) {
        // A null shortcut or list counts as not present.
        if (data == null || list == null) {
            return false;
        }
        int count = list.size();
        for (int i = 0; i < count; i++) {
            if (list.get(i) == null) {
                continue;
            }
            // An entry matches only when both its component and its user equal the candidate's;
            // null entries and entries without a component never match.
            ShortcutInfo tempData = list.get(i);
            // 必须判空，否则极低概率出现空指针
            if (tempData.getComponent() != null && tempData.getComponent().equals(data.getComponent())
                && tempData.getUser().equals(data.getUser())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查找当前User下与topActivity对应的ShortcutInfo
     *
     * @param topActivity the topActivity object
     * @return the shortcutInfo for current user
     */
    public final ShortcutInfo getRecentShortcutInfoForCurrentUser(ComponentName topActivity) {
        ShortcutInfo shortcutInfo = null;
        if (topActivity == null) {
            return shortcutInfo;
        }

        // Both passes below accept only shortcuts owned by the current user, so copies of the app
        // under other users are passed over.
        int currentUserId = UserHandleCompat.getCurrentUserId();
        List<ShortcutInfo> pinnedApps = mModel.getAllIdleAppsList().data;

        // 精确查找
        for (ShortcutInfo appInfo : pinnedApps) {
            // First pass: an exact component match with the task's top activity.
            if (appInfo != null && topActivity.equals(appInfo.getComponent())
                    && UserHandleEx.getIdentifier(appInfo.getUser().getUser()) == currentUserId) {
                return appInfo;
            }
        }

        // 模糊查找
        for (ShortcutInfo appInfo : pinnedApps) {
            // Second pass, reached only when no exact match exists: the first application of the
            // same package in model order, so tasks showing a non-launcher activity still map to
            // their app.
            if (appInfo != null && appInfo.getComponent() != null
                && appInfo.getComponent().getPackageName().equals(topActivity.getPackageName())
                && UserHandleEx.getIdentifier(appInfo.getUser().getUser()) == currentUserId) {
                return appInfo;
            }
        }
        return shortcutInfo;
    }

    /**
     * 返回当前User的最近任务列表(按照最近活跃时间排序后)
     *
     * @return the list of all recent tasks for current user
     */
    public final List<ActivityManager.RecentTaskInfo> getRecentTaskListForCurrentUser() {
        // 返回一个新的TaskList
        List<ActivityManager.RecentTaskInfo> rawTasks = new ArrayList<>();
        // Copies the tasks returned for the current user into a fresh list, so the sort below
        // works on this copy.
        rawTasks.addAll(ActivityManagerEx.getRecentTasksForUser((ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE), 21,
                ActivityManager.RECENT_IGNORE_UNAVAILABLE, UserHandleCompat.getCurrentUserId()));
        // Sorted newest first, so loadRecentApps fills suggestions in order of most recent use.
        Collections.sort(rawTasks, new RecentTaskInfoComparator());
        return rawTasks;
    }
}
