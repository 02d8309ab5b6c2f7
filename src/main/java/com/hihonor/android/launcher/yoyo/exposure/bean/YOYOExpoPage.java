/*
 * Keeps exposure tallies for one page identified by a string id: a count raised by one on each
 * setExpoCount call and a stay time summed by updateExpoTime. It also keeps a set-like list of
 * business ids. The two counters are reset separately. checkPageBizExist reports whether any
 * business id is still attached.
 */
package com.hihonor.android.launcher.yoyo.exposure.bean;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class YOYOExpoPage {
    public String pageId;
    public long pageExpoCount;
    public long pageExpoTime;
    /**
     * Stays null until the first putBiz, and every reader treats null the same as empty.
     */
    public List<String> businessIds;
    public YOYOExpoPage(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }

    public long getPageExpoCount() {
        return pageExpoCount;
    }

    public long getPageExpoTime() {
        return pageExpoTime;
    }

    public void putBiz(String businessId) {
        if (businessIds == null) {
            businessIds = new ArrayList<>();
        }
        // Duplicates are ignored, so calling putBiz("a") twice leaves one entry and a single
        // removeBiz("a") clears it.
        if (businessIds.contains(businessId)) {
            return;
        }
        businessIds.add(businessId);
    }

    public boolean removeBiz(String businessId) {
        if (businessIds == null || businessIds.isEmpty()) {
            return false;
        }
        // Returns false when the id is absent, so callers can tell whether anything was detached.
        return businessIds.remove(businessId);
    }

    public boolean checkPageBizExist() {
        if (businessIds == null || businessIds.isEmpty()) {
            return false;
        }
        return true;
    }

    public void resetExpoTime() {
        pageExpoTime = 0;
    }

    public void resetExpoCount() {
        pageExpoCount = 0;
    }

    public void updateExpoTime(long stayTime) {
        // Adds as a plain long with no bound, so repeated calls of 300 and 200 leave 500 until
        // resetExpoTime.
        pageExpoTime = this.pageExpoTime + stayTime;
    }

    public void setExpoCount() {
        ++pageExpoCount;
    }

    @NonNull
    public String toString() {
        return "{pageId=" + pageId + ", pageExpoCount=" + pageExpoCount + ", pageExpoTime=" + pageExpoTime
                + ", businessIds=" + businessIds + '}';
    }
}
