/*
 * Keeps an in-memory copy of which packages are app-locked for each profile of the current user,
 * read from the secure setting app_lock_list, and answers whether a recents Task belongs to a
 * locked package. updateAppLockedList rebuilds the static sTaskList and hands derived keys to
 * HwRecentsTaskUtils, and getAppLockedState reads that list. Both hold LOCK, so a lookup never
 * sees the list between its clear and its refill. An instance registers a content observer that
 * reruns the rebuild on a thread-pool thread whenever the setting changes.
 */
package com.hihonor.android.launcher.quickstep;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.systemui.shared.recents.hwutil.HwRecentsTaskUtils;
import com.android.systemui.shared.recents.model.Task;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.ContentObserverUtil;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.android.provider.SettingsEx;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLockedManager {
    public static final Object LOCK = new Object();
    private static final String SETTING_APP_LOCK_LIST_NAME = "app_lock_list";
    public static List<TaskInfo> sTaskList = new CopyOnWriteArrayList<>();
    public Context mContext;
    /**
     * new Handler() binds to the looper of the thread that constructs this instance, so that
     * thread must have one; onChange is delivered there, and the rebuild is moved off it.
     */
    public ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            ThreadPoolManager.getInstance().executeRunnable(new Runnable() {
                @Override
                public void run() {
                    AppLockedManager.updateAppLockedList(mContext);
                }
            });
        }
    };

    public AppLockedManager(Context context) {
        this.mContext = context;
    }

    /**
     * Each setting value is a ';'-separated package list; for example, "a;b" stored for user 10
     * adds TaskInfo(a,10) and TaskInfo(b,10). An empty or missing value adds nothing, and because
     * split drops only trailing empty strings, an empty segment between two separators is still
     * added.
     */
    public static void updateAppLockedList(Context context) {
        if (context == null) {
            Logger.info("AppLockedManager  updateAppLockedList context is null");
            return;
        }
        synchronized (LOCK) {
            sTaskList.clear();
            Set<String> lockedKeys = new HashSet<>();
            List profiles = UserManagerEx.getProfiles((UserManager) context.getSystemService(Context.USER_SERVICE),
                    ContextEx.getUserId(context));
            int size = profiles.size();
            for (int i = 0; i < size; i++) {
                int userInfoId = ((UserInfoEx) profiles.get(i)).getUserInfoId();
                String stringForUser = SettingsEx.Secure.getStringForUser(context.getContentResolver(), SETTING_APP_LOCK_LIST_NAME, userInfoId);
                if (!TextUtils.isEmpty(stringForUser)) {
                    String[] split = stringForUser.split(";");
                    for (String lockedPackageName : split) {
                        TaskInfo info = new TaskInfo(lockedPackageName, userInfoId);
                        sTaskList.add(info);
                        // The lock key combines the package with whether the profile is a cloned
                        // one, not with the user id.
                        lockedKeys.add(HwRecentsTaskUtils.lockKey(lockedPackageName,
                                ((UserInfoEx) profiles.get(i)).isClonedProfile()));
                        Logger.info("AppLockedManager  updateAppLockedList packageName of APP Locked" + lockedPackageName + "userId:" + userInfoId);
                    }
                }
            }
            HwRecentsTaskUtils.setLockedPackages(lockedKeys);
        }
    }

    public static boolean getAppLockedState(Task task) {
        synchronized (LOCK) {
            if (task != null) {
                if (task.key != null) {
                    String packageName = task.key.getPackageName();
                    int taskUserId = task.key.userId;
                    if (TextUtils.isEmpty(packageName)) {
                        Logger.err("AppLockedManager  getAppLockedState taskPackageName is null");
                        return false;
                    }
                    for (TaskInfo taskInfo : sTaskList) {
                        String lockedPackageName = taskInfo.getPackageName();
                        int lockedUserId = taskInfo.getUserId();
                        // A match needs both the same package and the same user id, so a package
                        // locked in one profile is still reported unlocked in another.
                        if (packageName.equals(lockedPackageName) && taskUserId == lockedUserId) {
                            return true;
                        }
                    }
                    return false;
                }
            }
            return false;
        }
    }

    public void registerAppLockedObserver(Context context) {
        if (context == null) {
            return;
        }
        // Only the exact setting URI is observed, because descendant URIs are excluded.
        ContentObserverUtil.registerContentObserverWithUser(context.getContentResolver(), Settings.Secure.getUriFor(SETTING_APP_LOCK_LIST_NAME), false, mObserver, -1);
    }

    public void unregisterAppLockedObserver(Context context) {
        if (context == null) {
            return;
        }
        context.getContentResolver().unregisterContentObserver(mObserver);
    }
}
