/*
 * Holds the data of one recommended card in a Serializable nested class made of plain fields,
 * getters and a few setters. CardDeduplicationManager reads getServiceId and getCardId to build
 * the key it matches against desktop intents. Grid cell and span are written through setters, and
 * toString prints a one-line dump of most fields.
 */
package com.hihonor.android.launcher.recommend.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A recommended card; its data travels as {@link RecommendCardInfo}.
 */
public class RecommendCard {
    /**
     * Serializable card data. Only type, show package and class names, and cell position and span have
     * setters. Every other field is read-only here and is filled some other way.
     */
    public static class RecommendCardInfo implements Serializable {
        private String brief;

        private String cpId;

        private String cpName;

        /**
         * Joined with serviceId into the dedup key "S.service_card_id=" + serviceId + "_" + cardId
         * + ";". For example, serviceId "s1" with cardId 7 gives "S.service_card_id=s1_7;", with
         * the long printed in decimal.
         */
        private long cardId;
        /**
         * toString prints this under the label preLoadRecallStatus, with a capital L, unlike the
         * field name.
         */
        private int preloadRecallStatus;
        private String preloadRecallPkgName;

        /**
         * Grid cell and span of the card, set after creation through the setters below.
         */
        private int mCellX;
        private int mCellY;
        private int mSpanX;
        private int mSpanY;

        private String minPlatformVersion;

        /**
         * Numeric, yet toString wraps it in single quotes like the string fields, as in
         * minVersion='12'.
         */
        private long minVersion;

        /**
         * Java serialization of this object fails with NotSerializableException if any element of this
         * list is not Serializable.
         */
        private List<Object> monitorInfo;

        private int type;

        /**
         * A null here becomes the text "null" both in the dedup key and in toString, because
         * string concatenation turns null into "null".
         */
        private String serviceId;

        private String serviceName;

        private String serviceKey;

        private String showClassName;

        private String showImgUrl;

        private String showPackageName;

        private String showUrl;

        private String size;

        public String getCpId() {
            return cpId;
        }

        public String getCpName() {
            return cpName;
        }

        public int getPreloadRecallStatus() {
            return preloadRecallStatus;
        }

        public String getPreloadRecallPkgName() {
            return preloadRecallPkgName;
        }

        /**
         * Returns the held list itself, not a copy, so a caller's changes show in this card and in
         * its serialized form. It is null when the field was never filled.
         */
        public List<Object> getMonitorInfo() {
            return monitorInfo;
        }

        public String getServiceId() {
            return serviceId;
        }

        public long getCardId() {
            return cardId;
        }

        /**
         * Until this runs, or the field is filled some other way, type reads 0, the default of an
         * int field.
         */
        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public String getSize() {
            return this.size;
        }

        public String getShowImgUrl() {
            return showImgUrl;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getBrief() {
            return brief;
        }

        public void setShowPackageName(String showPackageName) {
            this.showPackageName = showPackageName;
        }

        public String getShowPackageName() {
            return showPackageName;
        }

        public void setShowClassName(String showClassName) {
            this.showClassName = showClassName;
        }

        public String getShowClassName() {
            return showClassName;
        }

        public String getShowUrl() {
            return showUrl;
        }

        public String getMinPlatformVersion() {
            return minPlatformVersion;
        }

        /**
         * Until the cell and span setters run, all four values read 0, the int default, so a card
         * that was never placed reports cell (0, 0) with a 0 by 0 span.
         */
        public int getCellX() {
            return mCellX;
        }

        public void setCellX(final int cellX) {
            this.mCellX = cellX;
        }

        public int getCellY() {
            return mCellY;
        }

        public void setCellY(final int cellY) {
            this.mCellY = cellY;
        }

        public int getSpanX() {
            return mSpanX;
        }

        /**
         * The parameter has the same name as the field, so only this. makes the assignment reach
         * the field; without it the value would go to the parameter itself.
         */
        public void setSpanX(final int mSpanX) {
            this.mSpanX = mSpanX;
        }

        public int getSpanY() {
            return mSpanY;
        }

        public void setSpanY(final int mSpanY) {
            this.mSpanY = mSpanY;
        }

        public long getMinVersion() {
            return minVersion;
        }

        public String getServiceKey() {
            return serviceKey;
        }


        /**
         * The label is "JsonRootBean" rather than the class name. Cell, span and showImgUrl are not
         * printed, and a null monitorInfo prints as "null".
         */
        @Override
        public String toString() {
            // cardId and type are printed bare, while every other value is wrapped in single
            // quotes. A null string field therefore prints as 'null', for example
            // serviceName='null'.
            return "JsonRootBean{" +
                    "serviceId='" + serviceId + '\'' +
                    ", cardId=" + cardId +
                    ", type=" + type +
                    ", size='" + size + '\'' +
                    ", serviceName='" + serviceName + '\'' +
                    ", brief='" + brief + '\'' +
                    ", showPackageName='" + showPackageName + '\'' +
                    ", showClassName='" + showClassName + '\'' +
                    ", showUrl='" + showUrl + '\'' +
                    ", minPlatformVersion='" + minPlatformVersion + '\'' +
                    ", minVersion='" + minVersion + '\'' +
                    ", cpId='" + cpId + '\'' +
                    ", cpName='" + cpName + '\'' +
                    ", preLoadRecallStatus='" + preloadRecallStatus + '\'' +
                    ", preloadRecallPkgName='" + preloadRecallPkgName  + '\'' +
                    ", serviceKey='" + serviceKey + '\'' +
                    ", monitorInfo='" + (monitorInfo == null ? "null" : monitorInfo.toString()) + '\'' +
                    '}';
        }
    }
}
