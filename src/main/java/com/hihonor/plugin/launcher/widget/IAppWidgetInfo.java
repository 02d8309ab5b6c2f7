/*
 * Declares optional widget accessors for launcher items. Every default does nothing, so an
 * implementer overrides only what it supports: getters return null or -1, and setters ignore their
 * argument.
 */
package com.hihonor.plugin.launcher.widget;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;

import com.hihonor.plugin.launcher.ILauncherItemInfo;

public interface IAppWidgetInfo extends ILauncherItemInfo {

    /**
     * 获取桌面组件id
     * @return appWidgetId
     */
    default int getAppWidgetId() {
        // Implementations that keep no widget id report -1.
        return -1;
    }

    /**
     * 设置桌面组件id
     * @param appWidgetId id
     */
    default void setAppWidgetId(int appWidgetId) {
    }

    /**
     * 获取哪个ComponentName对应该Widget
     * @return ComponentName
     */
    default ComponentName getProviderName() {
        return null;
    }

    default String getCardId() {
        return null;
    }

    default String getServiceId() {
        return null;
    }

    default AppWidgetHostView getHostView() {
        return null;
    }

    /**
     * This default setter discards the view, so getHostView keeps returning null unless both
     * methods are overridden.
     */
    default void setHostView(AppWidgetHostView appWidgetHostView) {
    }
}
