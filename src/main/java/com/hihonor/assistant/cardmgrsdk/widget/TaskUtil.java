/*
 * Persists the card refresh tasks as one JSON string under the key "tasks" in the private
 * SharedPreferences file "widget_refresh_tasks", using the context held by
 * WidgetCardRefreshManager. ScheduledExec saves the whole map after each tick that ran tasks,
 * loads the list when its map is empty, and removes single tasks on destroy. With a null context,
 * reads return the default value and writes are skipped.
 */
package com.hihonor.assistant.cardmgrsdk.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hihonor.assistant.cardmgr.utils.JsonUtil;
import com.hihonor.assistant.cardmgr.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * TransferInfo-localCache,flush to disk
 *
 */
class TaskUtil {
    /**
     * One minute in milliseconds. CardRefreshTask uses it when the info map has no "minInterval"
     * key.
     */
    public static final long DEFAULT_MIN_REFRESH_INTERVAL = 60000L;
    private static final String TAG = "TaskUtil";
    private static final String SP_FILE_NAME_REFRESH_TASK = "widget_refresh_tasks";

    private static final String SP_KEY_REFRESH_TASK = "tasks";

    /**
     * flush task cache
     */
    public static void saveTasksToLocalCache(List<CardRefreshTask> tasks) {
        if (tasks == null) {
            return;
        }
        String taskJson = JsonUtil.listToJson(tasks);
        TaskUtil.putString(WidgetCardRefreshManager.getApplicationCtx(),
                SP_FILE_NAME_REFRESH_TASK, SP_KEY_REFRESH_TASK, taskJson);
    }

    /**
     * instantiate task
     */
    public static List<CardRefreshTask> instantiateTasks() {
        String tasksJson = TaskUtil.getString(WidgetCardRefreshManager.getApplicationCtx(),
                SP_FILE_NAME_REFRESH_TASK, SP_KEY_REFRESH_TASK);

        // A missing key or a null context yields the empty default and so an empty list.
        if (TextUtils.isEmpty(tasksJson)) {
            return new ArrayList<>();
        }
        return JsonUtil.fromJsonArray(tasksJson, CardRefreshTask.class);
    }

    /**
     * remove task from cache
     */
    public static void removeTaskFromLocalCache(CardRefreshTask task) {
        List<CardRefreshTask> tasks = instantiateTasks();
        // List.remove matches by CardRefreshTask.equals, that is by task id, and the list is
        // rewritten only when a match was found.
        if (tasks.remove(task)) {
            saveTasksToLocalCache(tasks);
        }
    }

    /**
     * getString from SP file
     */
    public static String getString(Context context, String fileName, String key) {
        return getString(context, fileName, key, "");
    }

    /**
     * getString from SP file
     */
    public static String getString(Context context, String fileName, String key, String defaultValue) {
        if (context == null) {
            LogUtil.err(TAG, "getString context is null");
            return defaultValue;
        }
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    /**
     * flush to disk
     */
    public static void putString(Context context, String fileName, String key, String value) {
        if (context == null) {
            LogUtil.err(TAG, "putString context is null");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        sp.edit().putString(key, value).apply();
    }

    /**
     * clear task cache：control exposure report’s key
     *
     * @param context Context
     */
    public static void clearTaskCache(Context context) {
        if (context == null) {
            LogUtil.err(TAG, "clearTaskCache context is null");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME_REFRESH_TASK, Context.MODE_PRIVATE);
        // Clears every key in the task file, not just the task list.
        sp.edit().clear().apply();
    }
}
