/*
 * Plain data holder for a desktop widget's identifiers; every field is public and is also set
 * through a setter that stores the value unchanged, with a getter only for widgetId.
 */
package com.hihonor.android.launcher.widget.refresh.entity;

public class WidgetInfo {
    /** 桌面widget Id **/
    public String widgetId;

    /** 添加发生时的事件Id **/
    public String showId;

    /** 宿主app包名(对应manifest文件中的package节点值) **/
    public String widgetHostAppPkg;

    /** 桌面widget提供者类名(一般是BroadCastReceiver子类) **/
    public String widgetProviderClsName;

    public void setWidgetHostAppPkg(String widgetHostAppPkg) {
        this.widgetHostAppPkg = widgetHostAppPkg;
    }

    public void setWidgetProviderClsName(String widgetProviderClsName) {
        this.widgetProviderClsName = widgetProviderClsName;
    }

    /**
     * This is the only getter, so callers read the other fields directly.
     */
    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }
}
