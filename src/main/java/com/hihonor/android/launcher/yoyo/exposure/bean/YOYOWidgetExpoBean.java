/*
 * Holds the exposure tally for one widget id on one page. It sums stay time through
 * updateExpoTime, raises a count by one through setExpoCount, and resets each one separately. The
 * widget id has no setter after construction, but setPageId can reassign the page id.
 */
package com.hihonor.android.launcher.yoyo.exposure.bean;

import androidx.annotation.NonNull;

public class YOYOWidgetExpoBean {
    public long pageId;
    public long expoTime;
    public long expoCount;
    public int widgetId;

    public YOYOWidgetExpoBean(long pageId, int widgetId){
        this.pageId = pageId;
        this.widgetId = widgetId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public long getPageId() {
        return pageId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public long getExpoCount() {
        return expoCount;
    }

    public long getExpoTime() {
        return expoTime;
    }

    public void resetExpoTime() {
        expoTime = 0;
    }

    public void resetExpoCount() {
        expoCount = 0;
    }

    public void updateExpoTime(long stayTime) {
        expoTime = this.expoTime + stayTime;
    }

    /**
     * Increments by one rather than assigning a value, so three calls after resetExpoCount give 3.
     */
    public void setExpoCount() {
        ++expoCount;
    }


    @NonNull
    public String toString() {
        return "{pageId=" + pageId + ", expoCount=" + expoCount + ", expoTime=" + expoTime + ", widgetId=" + widgetId
                + '}';
    }

}
