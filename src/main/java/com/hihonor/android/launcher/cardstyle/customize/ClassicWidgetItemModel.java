/*
 * Holds one entry of the classic widget list: a title, package name and drawable set by callers,
 * plus the widget info objects grouped under it.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.List;

/**
 * 小部件列表集合子单元实体类
 *
 */
public class ClassicWidgetItemModel implements Serializable {
    private String title;
    private String packageName;
    private Drawable drawable;
    /**
     * Elements are untyped, so readers must check each object's type, and the setter stores the
     * given list itself rather than a copy.
     */
    private List<Object> widgetInfo;

    public List<Object> getWidgetInfo() {
        return widgetInfo;
    }

    public void setWidgetInfo(List<Object> widgetInfo) {
        this.widgetInfo = widgetInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
