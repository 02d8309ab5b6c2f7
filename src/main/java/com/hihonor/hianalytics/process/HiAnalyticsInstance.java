package com.hihonor.hianalytics.process;

import android.content.Context;

import com.hihonor.hianalytics.AnalyticsLogger;
import com.hihonor.hianalytics.AppInfoUtils;
import com.hihonor.hianalytics.EventExecutor;
import com.hihonor.hianalytics.EventTypeUtils;
import com.hihonor.hianalytics.HaConfig;
import com.hihonor.hianalytics.event.tasks.EventReporter;
import com.hihonor.hianalytics.util.SystemUtils;

import java.util.LinkedHashMap;

/**
 * An analytics instance of its own tag, with its own collect URL.
 */
public final class HiAnalyticsInstance {
    private static final String TAG = "HiAnalyticsInstance";

    private static final int TYPE_OPER = 0;

    private final String tag;

    private volatile String appId;

    private HiAnalyticsInstance(String tag) {
        this.tag = tag;
    }

    /**
     * Sets the app id sent with this instance's uploads.
     *
     * @param appId app id
     */
    public void setAppid(String appId) {
        this.appId = appId;
        HaConfig.setAppId(appId);
        HaConfig.setAppId(tag, appId);
    }

    /**
     * Records an operation event of this instance.
     *
     * @param eventId event id
     * @param map event fields
     */
    public void onEvent(String eventId, LinkedHashMap<String, String> map) {
        String content = EventExecutor.mapToJson(map).toString();
        long time = System.currentTimeMillis();
        EventExecutor.execute(() -> EventReporter.record(tag, TYPE_OPER, eventId, content, time));
    }

    /**
     * Uploads this instance's recorded events of a type.
     *
     * @param type event type
     */
    public void onReport(int type) {
        String typeName = EventTypeUtils.getTypeName(type);
        AnalyticsLogger.debug(TAG, "onReport tag=" + tag + ",type=" + typeName + ",appId=" + appId);
        EventExecutor.execute(() -> EventReporter.report(tag, typeName));
    }

    /**
     * Builds an instance.
     */
    public static final class Builder {
        private final Context context;

        private HiAnalyticsConfig operConfig;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param config settings of the operation events
         * @return this builder
         */
        public Builder setOperConf(HiAnalyticsConfig config) {
            operConfig = config;
            return this;
        }

        /**
         * Creates the instance of a tag, or updates its settings if it exists.
         *
         * @param tag tag of the instance
         * @return the instance, or null without a tag or settings
         */
        public HiAnalyticsInstance refresh(String tag) {
            if (tag == null || tag.isEmpty() || operConfig == null || context == null) {
                AnalyticsLogger.warn(TAG, "refresh without tag or settings");
                return null;
            }
            if (SystemUtils.getContext() == null) {
                SystemUtils.setContext(context);
                HaConfig.setAppVersion(AppInfoUtils.getAppVersion(context));
            }
            HaConfig.setCollectUrl(tag, operConfig.collectUrl);
            if (operConfig.udid != null) {
                HaConfig.setUdid(operConfig.udid);
            }
            return new HiAnalyticsInstance(tag);
        }
    }
}
