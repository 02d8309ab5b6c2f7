/*
 * Watches a secure setting holding a JSON array of hidden package names and turns each change into
 * launcher model updates. The constructor reads the current list into mHiddentList as the
 * baseline. onChange rereads the setting, and countList diffs it against the baseline, then makes
 * the new list the baseline. The diff drives model calls on the main executor: newly hidden
 * packages are treated as removed and newly visible ones as added.
 */
package com.hihonor.android.launcher.hidden;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.launcher.HiddenIconsManager;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.system.UserInfoCache;

import java.util.ArrayList;
import java.util.List;

public class HiddenAppIconObserver extends ContentObserver {
    private static final String TAG = "HiddenAppIconObserver";

    public LauncherModel mLauncherModel;

    public Context mContext;

    /**
     * Hidden package names from the last read; the reference point for the next diff.
     */
    public List<String> mHiddentList = new ArrayList<>();

    public HiddenAppIconObserver(LauncherModel model, Context context) {
        // new Handler() binds to the constructing thread's Looper, so this observer must be built
        // on a thread that has one.
        super(new Handler());
        mLauncherModel = model;
        mContext = context;
        findHiddenList(mHiddentList);
    }

    /**
     * Appends rather than replaces, so callers pass an empty list; blank entries are skipped and
     * an empty parsed result adds nothing.
     */
    public final void findHiddenList(List<String> hiddentList) {
        if (mContext == null) {
            return;
        }

        String json = Settings.Secure.getString(mContext.getContentResolver(),
                "hide_app_icon_list");
        List<String> array = JsonUtil.fromJsonArray(json, String.class);
        if (!CollectionUtil.isListEmpty(array)) {
            for (String key : array) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                hiddentList.add(key);
            }
        }
    }

    /**
     * Fills addList with names newly present and removeList with names no longer present, e.g.
     * baseline [a, b] and new [b, c] give add [c] and remove [a]; when one side is empty the whole
     * other side is copied.
     */
    public final void countList(List<String> hiddentList, List<String> addList, List<String> removeList) {
        findHiddenList(hiddentList);
        if (hiddentList.size() > 0) {
            if (mHiddentList.size() > 0) {
                for (String key : hiddentList) {
                    if (!TextUtils.isEmpty(key) && !mHiddentList.contains(key)) {
                        addList.add(key);
                    }
                }
                for (String key : mHiddentList) {
                    if (!TextUtils.isEmpty(key) && !hiddentList.contains(key)) {
                        removeList.add(key);
                    }
                }
            } else {
                addList.addAll(hiddentList);
            }
        } else {
            if (mHiddentList.size() > 0) {
                removeList.addAll(mHiddentList);
            }
        }
        // The baseline is replaced only after both diffs are computed, since they compare against
        // its old contents.
        mHiddentList.clear();
        mHiddentList.addAll(hiddentList);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (mContext == null) {
            return;
        }
        TraceController.traceBegin("HiddenAppIconObserveronChange");
        Logger.info(TAG, "the hiddentList is change");
        ArrayList<String> hiddentList = new ArrayList<>();
        List<String> addList = new ArrayList<>();
        List<String> removeList = new ArrayList<>();
        countList(hiddentList, addList, removeList);
        // The hidden-icons manager receives the full new list, not just the diff.
        HiddenIconsManager.getInstance().replaceHiddenSettingsIcons(hiddentList);
        if (mLauncherModel != null) {
            // Newly hidden packages are removed from the model for the current user only.
            for (String key : addList) {
                mContext.getMainExecutor().execute(() -> mLauncherModel.onPackageRemoved(
                        new UserAppPackage(key, UserHandleCompat.myUserHandle())));
            }
            // Unhidden packages are added back for the current user and, when a clone user exists
            // (id not -1), for that user as well.
            int userId = UserHandleCompat.getCloneAppUserId(mContext);
            Logger.info(TAG, "the hiddentList is change, userId is " + userId);
            for (String key : removeList) {
                mContext.getMainExecutor().execute(() -> {
                    mLauncherModel.onPackageAdded(
                            new UserAppPackage(key, UserHandleCompat.myUserHandle()));
                    if (userId != -1) {
                        mLauncherModel.onPackageAdded(new UserAppPackage(key,
                                UserHandleCompat.fromUser(UserInfoCache.getInstance().getUserHandle(userId))));
                    }
                });
            }
        }
        TraceController.traceEnd();
    }
}
