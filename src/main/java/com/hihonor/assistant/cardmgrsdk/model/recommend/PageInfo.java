package com.hihonor.assistant.cardmgrsdk.model.recommend;

import java.util.List;

/**
 * A page of recommendations: the widgets recommended on it, its widget size and the reasons a
 * user may give for removing one.
 */
public class PageInfo {
    private int pageId;

    private int widgetSize;

    private List<WidgetInfo> recoWidgetList;

    private List<RemoveReasonInfo> removeReasons;

    public int getPageId() {
        return pageId;
    }

    public int getWidgetSize() {
        return widgetSize;
    }

    public void setWidgetSize(int widgetSize) {
        this.widgetSize = widgetSize;
    }

    public List<WidgetInfo> getRecoWidgetList() {
        return recoWidgetList;
    }

    public List<RemoveReasonInfo> getRemoveReasons() {
        return removeReasons;
    }

    public void setRemoveReasons(List<RemoveReasonInfo> removeReasons) {
        this.removeReasons = removeReasons;
    }
}
