package com.hihonor.hianalytics.process;

/**
 * Settings of an analytics instance of its own tag.
 */
public final class HiAnalyticsConfig {
    final String collectUrl;

    final String aaid;

    final String udid;

    private HiAnalyticsConfig(Builder builder) {
        collectUrl = builder.collectUrl;
        aaid = builder.aaid;
        udid = builder.udid;
    }

    /**
     * Collects the settings.
     */
    public static final class Builder {
        private String collectUrl;

        private String aaid;

        private String udid;

        public Builder setCollectURL(String url) {
            collectUrl = url;
            return this;
        }

        /**
         * @param aaid id of the app install the events come from
         * @return this builder
         */
        public Builder setAAID(String aaid) {
            this.aaid = aaid;
            return this;
        }

        public Builder setUdid(String udid) {
            this.udid = udid;
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig(this);
        }
    }
}
