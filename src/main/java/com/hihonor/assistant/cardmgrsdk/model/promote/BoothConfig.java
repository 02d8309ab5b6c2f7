/*
 * Describes one promotion booth for the client: its client id, permanently shown card ids, card
 * size, service ids and free-form extras. A caller fills a Builder with chained setters and calls
 * build(), whose private constructor copies each builder field into the new config. The getters
 * and setters then read or change the config directly. Nested BoothType and BoothSize hold the
 * string values that the booth type and size are expected to take.
 */
package com.hihonor.assistant.cardmgrsdk.model.promote;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

/**
 * 宣传位配置信息
 *
 */
public final class BoothConfig {

    /**
     * Fixed at 1 by this initializer; neither the builder nor any setter changes it, so
     * getSdkVersion() always returns 1.
     */
    private int sdkVersion = 1;

    /**
     * 接入端标识
     */
    private String clientId;

    /**
     * 常驻卡片服务标识列表
     */
    private List<String> permanentCardIdList;

    /**
     * 宣传位卡片大小
     */
    private String boothSize;

    /**
     * 服务标识列表
     */
    private List<String> serviceIdList;

    /**
     * 宣传位扩展信息
     */
    private Map<String, Object> extras;

    /**
     * Lists and the extras map are taken by reference, not copied, so changes made to them after
     * build() are seen here.
     */
    private BoothConfig(Builder builder) {
        clientId = builder.clientId;
        permanentCardIdList = builder.permanentCardIdList;
        boothSize = builder.boothSize;
        serviceIdList = builder.serviceIdList;
        extras = builder.extras;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public List<String> getPermanentCardIdList() {
        return permanentCardIdList;
    }

    public void setPermanentCardIdList(List<String> permanentCardIdList) {
        this.permanentCardIdList = permanentCardIdList;
    }

    public String getBoothSize() {
        return boothSize;
    }

    public void setBoothSize(String boothSize) {
        this.boothSize = boothSize;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public static class Builder {
        private String clientId;
        private List<String> permanentCardIdList;
        private List<String> serviceIdList;
        private String boothSize;
        private Map<String, Object> extras;

        public Builder() {
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public final Builder setPermanentCardIdList(List<String> permanentCardIdList) {
            this.permanentCardIdList = permanentCardIdList;
            return this;
        }

        public Builder setServiceIdList(List<String> serviceIdList) {
            this.serviceIdList = serviceIdList;
            return this;
        }

        public final Builder setBoothSize(String boothSize) {
            this.boothSize = boothSize;
            return this;
        }

        /**
         * Replaces the whole extras map rather than adding an entry; passing null leaves extras
         * null.
         */
        public final Builder setExtra(Map<String, Object> extras) {
            this.extras = extras;
            return this;
        }

        public BoothConfig build() {
            return new BoothConfig(this);
        }
    }

    /**
     * 宣传位类型
     */
    public interface BoothType {
        /**
         * The string values differ from the constant names, so compare booth types by value.
         */
        String APP_RECOMMEND = "APP_SUGGEST";
        String LAUNCHER_YOYO_SUGGEST = "DESKTOP_YOYO_SUGGEST";
        String HIBOARD_YOYO_FAVORITE = "PRIMARY_YOU_MAY_LIKE";
        String HIBOARD_YOYO_SUGGEST = "PRIMARY_YOYO_SUGGEST";
        String HIBOARD_FIRST_FLOOR = "PRIMARY_FIRST_FLOOR";
    }

    /**
     * 宣传位卡片大小
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BoothSize {
        String L = "L";
        String M = "M";
        String S = "S";
        String XS = "XS";
        String XXS = "XXS";
    }
}
