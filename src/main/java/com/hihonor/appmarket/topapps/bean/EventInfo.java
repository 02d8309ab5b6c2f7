/*
 * Mutable record of one event: an id, an event time, the related AppInfo and a string map of
 * parameters. The id starts as an empty string rather than null, while the app and map stay null
 * until set.
 */
package com.hihonor.appmarket.topapps.bean;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class EventInfo {
    /**
     * 事件id
     */
    private String eventId = "";

    /**
     * 事件时间
     */
    private long eventTime;

    /**
     * 事件应用
     */
    private AppInfo appInfo;

    /**
     * 事件参数
     */
    private Map<String, String> extra;

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public String getEventId() {
        return eventId;
    }

    public long getEventTime() {
        return eventTime;
    }

    /**
     * Returns the stored map itself, or null if none was set.
     */
    public Map<String, String> getExtra() {
        return extra;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * Accepts null, which replaces the empty-string default.
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }
}
