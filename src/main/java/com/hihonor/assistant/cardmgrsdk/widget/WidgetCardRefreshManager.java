/*
 * Entry point that turns widget card lifecycle callbacks into scheduler calls: showing a card
 * builds a CardRefreshTask and adds it, hiding stops it and destroying removes it, all through one
 * ScheduledExec. getInstance stores the application context in a static field that the tasks and
 * TaskUtil read. It therefore must be called before any task runs or the cache is used, and it
 * replaces that context on every call.
 */
package com.hihonor.assistant.cardmgrsdk.widget;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.hihonor.assistant.cardmgr.utils.LogUtil;

import java.util.Locale;
import java.util.Optional;

/**
 * widget refresh manager
 *
 */
public class WidgetCardRefreshManager implements WidgetCardStatusCallbacks {
    private static final String TAG = "WidgetCardRefreshManager";
    private static Context applicationCtx;
    private final ScheduledExec executorWrapper;

    /**
     * static class
     */
    public static class WidgetCardRefreshManagerHolder {
        /**
         * Created on first access of the holder class, so all callers share one manager and one
         * executor.
         */
        private static final WidgetCardRefreshManager MANAGER = new WidgetCardRefreshManager();

        private WidgetCardRefreshManagerHolder() {
        }
    }

    public static WidgetCardRefreshManager getInstance(Context context) {
        // Requires a non-null context, since getApplicationContext is called on it.
        applicationCtx = context.getApplicationContext();
        return WidgetCardRefreshManagerHolder.MANAGER;
    }

    public static Context getApplicationCtx() {
        return applicationCtx;
    }

    private WidgetCardRefreshManager() {
        this.executorWrapper = new ScheduledExec();
    }

    @Override
    public void onCardShowed(ArrayMap<String, String> infos,
                             ComponentName componentName, int appWidgetId) {
        // A blank class name is rejected because it is part of the task id. The widget id is not
        // checked here, and a negative one makes each run return early.
        if (infos == null || componentName == null
                || TextUtils.isEmpty(componentName.getClassName())) {
            // illegal args
            return;
        }
        CardRefreshTask task = new CardRefreshTask.Builder()
                .setInfos(infos)
                .setComponentName(componentName)
                .setAppWidgetId(appWidgetId)
                .setScene("ShowCard")
                .build();

        LogUtil.info(TAG, "onCardShowed businessId:" + infos.get("businessId"));

        this.executorWrapper.addCardTask(task);
    }

    @Override
    public void onCardHidden(ArrayMap<String, String> infos, ComponentName componentName) {
        if (infos == null || componentName == null) {
            // illegal args
            return;
        }
        String tag = getTaskId(infos, componentName);
        LogUtil.info(TAG, "onCardHidden businessId:" + infos.get("businessId"));
        this.executorWrapper.stopCardTask(tag);
    }

    @Override
    public void onCardDestroyed(ArrayMap<String, String> infos, ComponentName componentName) {
        if (infos == null || componentName == null) {
            // illegal args
            return;
        }
        String tag = getTaskId(infos, componentName);
        LogUtil.info(TAG, "onCardDestroyed businessId:" + infos.get("businessId"));
        this.executorWrapper.removeCardTask(tag);
    }

    @Override
    public void clearCacheData() {
        TaskUtil.clearTaskCache(getApplicationCtx());
    }

    /**
     * get task ID.
     *
     * @return task id
     */
    private String getTaskId(ArrayMap<String, String> infos, ComponentName componentName) {
        return Optional.ofNullable(infos)
                .map(v -> {
                    String business = v.get("business");
                    String businessId = v.get("businessId");
                    return String.format(Locale.ENGLISH, "%s_%s_%s",
                            business, businessId, componentName.getClassName());
                })
                .orElse(componentName.getClassName());
    }
}
