/*
 * Describes one widget card's periodic refresh. The constructor reads timing limits and a run
 * limit from the card's info map and derives a task id. ScheduledExec's notify task calls run(),
 * which sends an update broadcast through a reflected AppWidgetHostEx method and then records the
 * run time and count. The State field decides whether the scheduler runs the task, and equality by
 * task id matches a new task with its cached copy.
 */
package com.hihonor.assistant.cardmgrsdk.widget;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;

import com.hihonor.android.appwidget.AppWidgetHostEx;
import com.hihonor.assistant.cardmgr.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

/**
 * hold task
 *
 */
class CardRefreshTask extends ScheduledTask {
    private static final String TAG = "CardRefreshTask";
    private final transient ArrayMap<String, String> infos;
    private final transient ComponentName componentName;
    private final transient int appWidgetId;
    private final transient String scene;
    /**
     * Run limit from the "total" key. It defaults to 0, so a task without that key becomes
     * FINISHED after its first run.
     */
    private final long executeMaxTimes;
    private final long exposureDuration;
    private State mCurrentState;

    private CardRefreshTask(Builder builder) {
        this.infos = builder.getInfos();
        this.componentName = builder.getComponentName();
        this.appWidgetId = builder.getAppWidgetId();
        this.scene = builder.getScene();
        // Each value is parsed from the info map in milliseconds. It falls back to the given
        // default when the key is missing or the value is not a number, such as "60s".
        this.minInterval = getTime("minInterval", TaskUtil.DEFAULT_MIN_REFRESH_INTERVAL);
        this.interval = getTime("interval", 0L);
        this.executeMaxTimes = getTime("total", 0L);
        this.exposureDuration = getTime("exposureDuration", 0L);
        this.taskId = getTaskId();

        // With no "interval" key the interval reads as 0 and is raised to minInterval, which is
        // 60000 by default.
        if (this.interval < this.minInterval) {
            // setting of interval is unreasonable
            this.interval = this.minInterval;
        }
        // New tasks start RESUMED so that the scheduler picks them up.
        this.mCurrentState = State.RESUMED;
    }

    /**
     * Builds business_businessId_className, printing null for a missing key: business news,
     * businessId 12 and class WidgetProvider give news_12_WidgetProvider. WidgetCardRefreshManager
     * builds the same string so that hide and destroy callbacks find this task.
     */
    private String getTaskId() {
        return Optional.ofNullable(this.infos).map(v -> {
            String business = v.get("business");
            String businessID = v.get("businessId");
            return String.format(Locale.ENGLISH, "%s_%s_%s",
                    business, businessID, this.componentName.getClassName());
        }).orElse(this.componentName.getClassName());
    }

    @Override
    public boolean isTaskExecutable(long taskExecutedTimes) {
        return taskExecutedTimes < this.executeMaxTimes;
    }

    @Override
    public void run() {
        Context applicationCtx = WidgetCardRefreshManager.getApplicationCtx();
        // Returns without counting the run or updating lastExecuteTime, so the task stays due on
        // later ticks.
        if (applicationCtx == null || this.appWidgetId < 0
                || this.componentName == null || this.infos == null) {
            LogUtil.info(TAG, "appWidgetId:" + this.appWidgetId + " or illegal argument");
            return;
        }

        Bundle extras = new Bundle();
        extras.putString("host", "HonorYOYO");
        extras.putString("business", this.infos.get("business"));
        extras.putString("scene", this.scene);
        extras.putString("type", this.infos.get("type"));
        try {
            // Looked up on each run by name and parameter types. It is invoked below with a null
            // receiver, which reflection accepts only for a static method.
            Method sendAppWidgetUpdateBroadcast = AppWidgetHostEx.class.getDeclaredMethod(
                    "sendUpdateBroadcastWithInfo",
                    Context.class,
                    int.class,
                    ComponentName.class,
                    Bundle.class);
            sendAppWidgetUpdateBroadcast.setAccessible(true);
            sendAppWidgetUpdateBroadcast.invoke(null, applicationCtx,
                    this.appWidgetId, this.componentName, extras);

            LogUtil.info(TAG, "notify to refresh widget, businessId:"
                    + this.infos.get("businessId"));
        } catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            LogUtil.err(TAG, "sendAppWidgetUpdateBroadcast invoke failure, businessId:"
                    + this.infos.get("businessId"));
            // Any reflection failure counts the attempt and finishes the task, so it is not
            // retried.
            updateCurrentTask(true);
            return;
        }
        updateCurrentTask(false);
    }

    private void updateCurrentTask(boolean isNeedFinish) {
        this.lastExecuteTime = System.currentTimeMillis();
        this.executeTimes.incrementAndGet();
        // With total 3, the third call finishes the task even when every broadcast succeeded.
        if (isNeedFinish || this.executeTimes.get() >= this.executeMaxTimes) {
            updateCurrentState(State.FINISHED);
        }
    }

    private long getTime(String key, long defaultVal) {
        return Optional.ofNullable(this.infos)
                .map(map -> map.get(key))
                .map(value -> {
                    try {
                        return Long.parseLong(value);
                    } catch (NumberFormatException e) {
                        return defaultVal;
                    }
                })
                .orElse(defaultVal);
    }

    public long getExposureDuration() {
        return exposureDuration;
    }

    public State getCurrentState() {
        return mCurrentState;
    }

    public void updateCurrentState(State mCurrentState) {
        this.mCurrentState = mCurrentState;
    }

    /**
     * Equality uses only taskId. TaskUtil.removeTaskFromLocalCache relies on this to find the
     * stored copy of a task.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CardRefreshTask that = (CardRefreshTask) obj;
        return this.taskId.equals(that.taskId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.taskId);
    }

    /**
     * Only RESUMED tasks run or set the schedule. STOPPED marks a hidden or restored card, and
     * FINISHED marks one that used up its runs or failed.
     */
    public enum State {
        RESUMED,
        STOPPED,
        FINISHED
    }

    public static class Builder {
        private ArrayMap<String, String> infos;
        private ComponentName componentName;
        private int appWidgetId;
        private String scene;

        public ArrayMap<String, String> getInfos() {
            return infos;
        }

        public Builder setInfos(ArrayMap<String, String> infos) {
            this.infos = infos;
            return this;
        }

        public ComponentName getComponentName() {
            return componentName;
        }

        public Builder setComponentName(ComponentName componentName) {
            this.componentName = componentName;
            return this;
        }

        public int getAppWidgetId() {
            return appWidgetId;
        }

        public Builder setAppWidgetId(int appWidgetId) {
            this.appWidgetId = appWidgetId;
            return this;
        }

        public String getScene() {
            return scene;
        }

        public Builder setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public CardRefreshTask build() {
            return new CardRefreshTask(this);
        }
    }
}
