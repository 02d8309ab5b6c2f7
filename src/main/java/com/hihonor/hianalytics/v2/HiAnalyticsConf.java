package com.hihonor.hianalytics.v2;

import android.content.Context;

import com.hihonor.hianalytics.AppInfoUtils;
import com.hihonor.hianalytics.HaConfig;
import com.hihonor.hianalytics.util.SystemUtils;

/**
 * Settings of the default analytics instance (HiAnalytics).
 */
public final class HiAnalyticsConf {
    private HiAnalyticsConf() {
    }

    /**
     * Collects the settings; create() starts the SDK with them, refresh() updates a started SDK.
     */
    public static final class Builder {
        private final Context context;

        private String collectUrl;

        private String appId;

        private String udid;

        private boolean enableUuid = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param type event type the URL is for; all types share the default instance's URL
         * @param url collect URL
         * @return this builder
         */
        public Builder setCollectURL(int type, String url) {
            collectUrl = url;
            return this;
        }

        public Builder setAppID(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setEnableUUID(boolean enableUuid) {
            this.enableUuid = enableUuid;
            return this;
        }

        public Builder setUDID(String udid) {
            this.udid = udid;
            return this;
        }

        /**
         * Starts the SDK with these settings.
         */
        public void create() {
            SystemUtils.setContext(context);
            HaConfig.setAppVersion(AppInfoUtils.getAppVersion(context));
            apply();
            HiAnalytics.setInitFlag(true);
        }

        /**
         * Applies these settings to the started SDK.
         *
         * @param isClearData whether events stored under the old settings are dropped; the SDK
         *     keeps them, as a changed URL still takes them
         */
        public void refresh(boolean isClearData) {
            apply();
        }

        private void apply() {
            HaConfig.setCollectUrl(HaConfig.DEFAULT_TAG, collectUrl);
            HaConfig.setAppId(appId);
            HaConfig.setEnableUuid(enableUuid);
            HaConfig.setUdid(udid);
        }
    }
}
