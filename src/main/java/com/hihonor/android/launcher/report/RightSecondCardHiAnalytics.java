/*
 * Turns one right-side card event into an ordered string map for analytics reporting.
 * Right2CardData carries the event's fields, and each constructor fills only one subset of them.
 * reportLinkedHashMapEventData copies only the fields that are set into a LinkedHashMap in a fixed
 * key order and returns it to the caller. Strings count as unset when null or empty, and numbers
 * count as unset when they equal -999.
 */
package com.hihonor.android.launcher.report;

import android.text.TextUtils;

import com.hihonor.android.launcher.Logger;

import java.util.LinkedHashMap;

public class RightSecondCardHiAnalytics {
    /**
     * Public fields plus getters; the constructors decide which keys the report can contain.
     */
    public static class Right2CardData {

        public String city;
        public String layoutID;
        public String page;
        /**
         * -999 means "no value" for cellX and cellY, so a real coordinate of -999 would be left
         * out of the report.
         */
        public int cellX = -999;
        public int cellY = -999;
        public String cardID;
        public String serviceID;
        public String type;
        public String cardTag;
        /**
         * Same -999 "unset" rule as the cell fields; any other value, including 0, is reported.
         */
        public long duration = -999;
        public String exception;

        public Right2CardData(String page, int cellX, int cellY, String cardID, String serviceID, long duration,
                String type, String cardTag, String city) {
            this.page = page;
            this.cellX = cellX;
            this.cellY = cellY;
            this.cardID = cardID;
            this.serviceID = serviceID;
            this.duration = duration;
            this.type = type;
            this.cardTag = cardTag;
            this.city = city;
        }

        /**
         * Leaves duration at -999, so events built this way never get a "duration" key.
         */
        public Right2CardData(String page, int cellX, int cellY, String cardID, String serviceID, String type,
                String cardTag, String city) {
            this.page = page;
            this.cellX = cellX;
            this.cellY = cellY;
            this.cardID = cardID;
            this.serviceID = serviceID;
            this.type = type;
            this.cardTag = cardTag;
            this.city = city;
        }

        /**
         * Only exception is set, so the resulting map has at most the "exception" key.
         */
        public Right2CardData(String exception) {
            this.exception = exception;
        }

        /**
         * Leaves both cells and duration at -999, so the map holds at most "city" and "layoutID".
         */
        public Right2CardData(String city, String layoutID) {
            this.city = city;
            this.layoutID = layoutID;
        }

        public String getCity() {
            return city;
        }

        public String getLayoutID() {
            return layoutID;
        }

        public String getPage() {
            return page;
        }

        public int getCellX() {
            return cellX;
        }

        public int getCellY() {
            return cellY;
        }

        public String getCardID() {
            return cardID;
        }

        public String getServiceID() {
            return serviceID;
        }

        public String getType() {
            return type;
        }

        public String getCardTag() {
            return cardTag;
        }

        public long getDuration() {
            return duration;
        }

        public String getException() {
            return exception;
        }

    }

    /**
     * data must not be null, because the first getter call would throw NullPointerException.
     * Example: new Right2CardData(page, 3, 0, card, svc, type, tag, city) yields city, page,
     * cellX="3", cellY="0", cardID, serviceID, type, cardTag, in that order.
     */
    public static LinkedHashMap<String, String> reportLinkedHashMapEventData(Right2CardData data) {
        LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(data.getCity())) {
            eventMap.put("city", data.getCity());
        }
        if (!TextUtils.isEmpty(data.getLayoutID())) {
            eventMap.put("layoutID", data.getLayoutID());
        }
        if (!TextUtils.isEmpty(data.getPage())) {
            eventMap.put("page", data.getPage());
        }
        if (data.getCellX() != -999) {
            eventMap.put("cellX", String.valueOf(data.getCellX()));
        }
        if (data.getCellY() != -999) {
            eventMap.put("cellY", String.valueOf(data.getCellY()));
        }
        if (!TextUtils.isEmpty(data.getCardID())) {
            eventMap.put("cardID", data.getCardID());
        }
        if (!TextUtils.isEmpty(data.getServiceID())) {
            eventMap.put("serviceID", data.getServiceID());
        }
        if (!TextUtils.isEmpty(data.getType())) {
            eventMap.put("type", data.getType());
        }
        if (!TextUtils.isEmpty(data.getCardTag())) {
            eventMap.put("cardTag", data.getCardTag());
        }
        if (data.getDuration() != -999) {
            eventMap.put("duration", String.valueOf(data.getDuration()));
        }
        if (!TextUtils.isEmpty(data.getException())) {
            eventMap.put("exception", data.getException());
        }
        // Logs a fixed message only; the map's contents are not written to the log.
        Logger.info("RightSecondCardHiAnalytics", "reportLinkedHashMapEventData eventMap");
        return eventMap;
    }
}
