package com.android.quickstep;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.android.launcher3.util.Executors;
import com.android.systemui.shared.recents.model.Task;

import java.util.function.Consumer;

/**
 * The icons and titles of the recent tasks, loaded in the background.
 */
public class TaskIconCache {
    private static final int CACHE_SIZE = 40;

    private final Context mContext;

    private final LruCache<Task.TaskKey, Entry> mCache = new LruCache<>(CACHE_SIZE);

    private static final class Entry {
        Drawable mIcon;

        String mTitle;
    }

    TaskIconCache(Context context) {
        mContext = context;
    }

    /**
     * Gives the task its icon and title: from the cache at once, else loaded in the background and
     * handed to the callback on the main thread.
     *
     * @param task the task
     * @param callback gets the task
     */
    public void updateIconInBackground(Task task, Consumer<Task> callback) {
        Entry cached = mCache.get(task.key);
        if (cached != null) {
            task.icon = cached.mIcon;
            task.title = cached.mTitle;
            callback.accept(task);
            return;
        }
        Executors.UI_HELPER_EXECUTOR.execute(() -> {
            Entry entry = load(task);
            Executors.MAIN_EXECUTOR.execute(() -> {
                mCache.put(task.key, entry);
                task.icon = entry.mIcon;
                task.title = entry.mTitle;
                callback.accept(task);
            });
        });
    }

    /**
     * The title of the task's activity, read at once (on a background thread).
     *
     * @param task the task
     * @return the title, or null
     */
    public String loadActivityTitleInBackground(Task task) {
        Entry cached = mCache.get(task.key);
        if (cached != null) {
            return cached.mTitle;
        }
        Entry entry = load(task);
        mCache.put(task.key, entry);
        return entry.mTitle;
    }

    private Entry load(Task task) {
        Entry entry = new Entry();
        ActivityManager.TaskDescription desc = task.taskDescription;
        if (desc != null && desc.getLabel() != null) {
            entry.mTitle = desc.getLabel();
        }
        ComponentName cn = task.key.getComponent();
        if (cn == null) {
            return entry;
        }
        PackageManager pm = mContext.getPackageManager();
        try {
            ActivityInfo info = pm.getActivityInfo(cn, 0);
            entry.mIcon = pm.getUserBadgedIcon(info.loadIcon(pm), android.os.UserHandle.of(task.key.userId));
            if (entry.mTitle == null) {
                entry.mTitle = info.loadLabel(pm).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            entry.mIcon = pm.getDefaultActivityIcon();
        }
        return entry;
    }

    public void clearCache() {
        mCache.evictAll();
    }
}
