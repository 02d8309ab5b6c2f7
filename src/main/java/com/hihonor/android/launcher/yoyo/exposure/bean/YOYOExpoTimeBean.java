/*
 * Tracks exposure for one business id across the page ids and widget ids it currently sits on. It
 * keeps a summed exposure time and a count, plus the card info or app the business id belongs to.
 * updatePageId moves the bean from one page id to another, but only when it owns the given widget
 * id. checkIsShowing and checkScreensInvalid both read the page list. The constructor creates both
 * lists, yet the add methods recreate them if null because the fields are public.
 */
package com.hihonor.android.launcher.yoyo.exposure.bean;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.pdk.view.IAppInfo;
import com.hihonor.android.launcher.yoyo.exposure.info.YOYOCardItemInfo;

import java.util.ArrayList;
import java.util.List;

public class YOYOExpoTimeBean {
    public List<Long> pageIds;
    public String businessId;
    public long expoTime;
    public long expoCount;
    public YOYOCardItemInfo cardItemInfo;
    public IAppInfo app;
    public List<Integer> widgetIds;

    /**
     * Stays -1 until setAppIndex is called.
     */
    public int appIndex = -1;
    public int getAppIndex() {
        return appIndex;
    }

    public void setAppIndex(int appIndex) {
        this.appIndex = appIndex;
    }

    public YOYOExpoTimeBean() {
        pageIds = new ArrayList<>();
        widgetIds = new ArrayList<>();
    }

    public List<Long> getPageIds() {
        return pageIds;
    }

    public List<Integer> getWidgetIds() {
        return widgetIds;
    }

    public void addWidgetId(Integer widgetId) {
        if (widgetIds == null) {
            widgetIds = new ArrayList<>();
        }
        // No duplicate check, unlike YOYOExpoPage.putBiz: adding 7 twice stores two entries, and
        // one removeWidgetId(7) leaves one behind.
        widgetIds.add(widgetId);
    }

    public boolean removeWidgetId(Integer widgetId) {
        if (widgetIds == null || widgetIds.isEmpty()) {
            return false;
        }
        // The argument is an Integer, so List.remove(Object) removes by value; passing a primitive
        // int here would select remove(int index) instead.
        return widgetIds.remove(widgetId);
    }

    public boolean containsWidgetId(Integer widgetId) {
        if (widgetIds == null || widgetIds.isEmpty()) {
            return false;
        }
        return widgetIds.contains(widgetId);
    }

    public boolean containsPageId(long pageId) {
        if (pageIds == null || pageIds.isEmpty()) {
            return false;
        }
        // The long is boxed to Long, which matches the list's element type, so equal ids compare
        // equal.
        return pageIds.contains(pageId);
    }

    public boolean removePageId(long pageId) {
        if (pageIds == null || pageIds.isEmpty()) {
            Logger.warn(" YOYOExpoTime", " remove failure, pageId not exist");
            return false;
        }
        // A long cannot narrow to int implicitly, so the boxed remove(Object) is chosen and the
        // match is by value. The warning is logged only for a null or empty list; an id absent
        // from a non-empty list just returns false.
        return pageIds.remove(pageId);
    }

    public void addPageId(long pageId) {
        if (pageIds == null) {
            pageIds = new ArrayList<>();
        }
        pageIds.add(pageId);
    }

    /**
     * True when the bean is on no page at all, whether the list is null or empty.
     */
    public boolean checkScreensInvalid() {
        if (pageIds == null || pageIds.isEmpty()) {
            return true;
        }
        return false;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public long getExpoTime() {
        return expoTime;
    }

    public void resetExpoTime() {
        expoTime = 0;
    }

    public long getExpoCount() {
        return expoCount;
    }

    public void setExpoCount() {
        ++expoCount;
    }

    public void resetExpoCount() {
        expoCount = 0;
    }

    public void updateExpoTime(long stayTime) {
        expoTime = this.expoTime + stayTime;
    }

    public YOYOCardItemInfo getCardItemInfo() {
        return cardItemInfo;
    }

    public void setCardItemInfo(YOYOCardItemInfo cardItemInfo) {
        this.cardItemInfo = cardItemInfo;
    }

    @NonNull
    public String toString() {
        return "YOYOExpoTimeBean{" +
                "pageIds=" + pageIds +
                ", businessId=" + businessId +
                ", expoTime=" + expoTime +
                ", expoCount=" + expoCount +
                ", widgetIds=" + widgetIds +
                '}';
    }

    public IAppInfo getApp() {
        return app;
    }

    public void setApp(IAppInfo app) {
        this.app = app;
    }

    /**
     * For example, with widgetIds [7] and pageIds [1], updatePageId(1, 7, 2) leaves pageIds [2]
     * and returns businessId. updatePageId(1, 9, 2) changes nothing and returns "". The new page
     * is added even when currentId was not in the list.
     */
    public String updatePageId(long currentId, int businessWidgetId, long pageId) {
        String businessId = "";
        if (containsWidgetId(businessWidgetId)) {
            removePageId(currentId);
            addPageId(pageId);
            businessId = this.businessId;
        }
        return businessId;
    }

    public boolean checkIsShowing(long pageId) {
        return containsPageId(pageId);
    }
}
