/*
 * Keeps the recent task list, the icon and thumbnail caches and the latest thumbnail of each task
 * for the recents view, with one instance per process created on the main thread. A change counter
 * ties these together. Task stack events and task removals bump mChangeId, getTasks reloads in the
 * background only when the loaded id lags behind it, and isTaskListValid lets callers tell whether
 * a list they got is still current. Thumbnails the cache finishes loading are stored in a map and
 * passed to the registered listeners.
 */
package com.android.quickstep;

import android.content.ComponentCallbacks2;
import android.content.Context;

import com.android.launcher3.util.Executors;
import com.android.launcher3.util.MainThreadInitializedObject;
import com.android.quickstep.util.GroupTask;
import com.android.quickstep.util.TaskVisualsChangeListener;
import com.android.systemui.shared.recents.ISystemUiProxy;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.TaskStackChangeListener;
import com.android.systemui.shared.system.TaskStackChangeListeners;

import android.app.ActivityManager;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The recent tasks, with their icons and thumbnails, for the recents view.
 */
public class RecentsModel implements TaskStackChangeListener {
    private static final int MAX_RECENT_TASKS = 50;

    public static final MainThreadInitializedObject<RecentsModel> INSTANCE =
            new MainThreadInitializedObject<>(RecentsModel::new);

    private final Context mContext;

    private final TaskIconCache mIconCache;

    private final TaskThumbnailCache mThumbnailCache;

    private final List<TaskVisualsChangeListener> mThumbnailChangeListeners =
            new CopyOnWriteArrayList<>();

    /**
     * The latest thumbnail of each task, by task id.
     */
    private final Map<Integer, ThumbnailData> mThumbnailDataInfoMap = new ConcurrentHashMap<>();

    private List<GroupTask> mTasks = new ArrayList<>();

    /**
     * Starts above mLoadedChangeId, so the first getTasks always loads. After that the two ids are
     * equal only while no stack change has come in since the last stored load.
     */
    private int mChangeId = 1;

    private int mLoadedChangeId = -1;

    private ISystemUiProxy mSystemUiProxy;

    private boolean mIsFromApp;

    private RecentsModel(Context context) {
        mContext = context;
        mIconCache = new TaskIconCache(context);
        mThumbnailCache = new TaskThumbnailCache(this::onThumbnailLoaded);
        TaskStackChangeListeners.getInstance().registerTaskStackListener(this);
    }

    private void onThumbnailLoaded(Task task) {
        // A null thumbnail leaves any earlier map entry in place, yet the listeners are still
        // told, with null.
        if (task.thumbnail != null) {
            mThumbnailDataInfoMap.put(task.key.id, task.thumbnail);
        }
        for (TaskVisualsChangeListener listener : mThumbnailChangeListeners) {
            listener.onTaskThumbnailChanged(task.key.id, task.thumbnail);
        }
    }

    /**
     * Loads the recent tasks in the background and hands them, newest last, to the callback on the
     * main thread; a valid earlier load is handed over at once.
     *
     * @param callback gets the tasks; may be null to only load them
     * @return the change id of the list handed over
     */
    public int getTasks(Consumer<List<GroupTask>> callback) {
        final int requestId = mChangeId;
        if (mLoadedChangeId == requestId) {
            if (callback != null) {
                // Hands out a copy, so a caller that changes its list leaves mTasks as it is. The
                // callback still runs later on the main thread, not inside this call.
                List<GroupTask> tasks = new ArrayList<>(mTasks);
                Executors.MAIN_EXECUTOR.post(() -> callback.accept(tasks));
            }
            return requestId;
        }
        Executors.UI_HELPER_EXECUTOR.execute(() -> {
            List<ActivityManager.RecentTaskInfo> infos =
                    ActivityManagerWrapper.getInstance().getRecentTasks(MAX_RECENT_TASKS);
            List<GroupTask> tasks = new ArrayList<>(infos.size());
            // Walks the returned list backwards, so the first entry received ends up last in the
            // task list.
            for (int i = infos.size() - 1; i >= 0; i--) {
                tasks.add(new GroupTask(Task.from(infos.get(i))));
            }
            Executors.MAIN_EXECUTOR.execute(() -> {
                // Stores the list only if no change came in while it was loading. Say the request
                // took id 3 and a stack change moved mChangeId to 4: then mTasks keeps its old
                // contents and mLoadedChangeId stays behind, so the next getTasks loads again. The
                // callback still receives the list it loaded.
                if (requestId == mChangeId) {
                    mTasks = tasks;
                    mLoadedChangeId = requestId;
                }
                if (callback != null) {
                    callback.accept(new ArrayList<>(tasks));
                }
            });
        });
        return requestId;
    }

    public boolean isTaskListValid(int changeId) {
        // Both ids must match, so an id a caller kept from getTasks becomes invalid at the next
        // stack change, even before any reload has run.
        return changeId == mChangeId && mLoadedChangeId == mChangeId;
    }

    /**
     * The loaded task with the id, or null.
     *
     * @param taskId the task id
     * @return the task
     */
    public Task getTaskByKeyId(int taskId) {
        // Looks only at the list last stored, which may be outdated; within each group task1 is
        // checked before task2.
        for (GroupTask groupTask : mTasks) {
            if (groupTask.task1 != null && groupTask.task1.key.id == taskId) {
                return groupTask.task1;
            }
            if (groupTask.task2 != null && groupTask.task2.key.id == taskId) {
                return groupTask.task2;
            }
        }
        return null;
    }

    /**
     * Marks the loaded list outdated, so the next getTasks loads it again.
     */
    public void notifyTaskChangeIdChanged() {
        mChangeId++;
    }

    @Override
    public void onTaskStackChanged() {
        notifyTaskChangeIdChanged();
    }

    @Override
    public void onTaskRemoved(int taskId) {
        mThumbnailDataInfoMap.remove(taskId);
        notifyTaskChangeIdChanged();
    }

    public void onTrimMemory(int level) {
        // The thresholds nest because RUNNING_CRITICAL (15) is lower than UI_HIDDEN (20). Level 15
        // clears only the icon cache, while level 20 and above clears both the thumbnails and the
        // icons.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            mThumbnailCache.clear();
        }
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            mIconCache.clearCache();
        }
    }

    public TaskIconCache getIconCache() {
        return mIconCache;
    }

    public TaskThumbnailCache getThumbnailCache() {
        return mThumbnailCache;
    }

    public Map<Integer, ThumbnailData> getThumbnailDataInfoMap() {
        return mThumbnailDataInfoMap;
    }

    public void clearThumbnailData() {
        mThumbnailDataInfoMap.clear();
    }

    public void addThumbnailChangeListener(TaskVisualsChangeListener listener) {
        mThumbnailChangeListeners.add(listener);
    }

    public void removeThumbnailChangeListener(TaskVisualsChangeListener listener) {
        mThumbnailChangeListeners.remove(listener);
    }

    public void setSystemUiProxy(ISystemUiProxy systemUiProxy) {
        mSystemUiProxy = systemUiProxy;
    }

    public ISystemUiProxy getSystemUiProxy() {
        return mSystemUiProxy;
    }

    /**
     * Whether recents is being entered from an app (rather than from home).
     *
     * @return true if so
     */
    public boolean isFromApp() {
        return mIsFromApp;
    }

    public void setFromApp(boolean isFromApp) {
        mIsFromApp = isFromApp;
    }

    public void dump(String prefix, PrintWriter writer) {
        writer.println(prefix + "RecentsModel: changeId=" + mChangeId + " loaded=" + mLoadedChangeId
                + " tasks=" + mTasks.size() + " fromApp=" + mIsFromApp);
    }
}
