/*
 * Implements the plugin's stack-view widget update interface by delegating to WidgetUpdateManager.
 * Registration and cache lookups go to its singleton, while icons, strings and widget data come
 * from its static helpers. The only logic of its own is createWidgetData, which builds a widget
 * data object by category and hands it to the stack item view registered for the widget id.
 */
package com.hihonor.android.plugin.service.base;

import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.card.WidgetUpdateManager;
import com.hihonor.plugin.launcher.IInteractionDisplay;
import com.hihonor.plugin.launcher.cardstack.IStackItemView;
import com.hihonor.plugin.launcher.cardstack.IStackViewWidgetUpdate;

public class StackViewWidgetUpdateImpl implements IStackViewWidgetUpdate {

    @Override
    public void register(IStackItemView StackItemView) {
        WidgetUpdateManager.getInstance().register(StackItemView);
    }

    @Override
    public void unregister(IStackItemView StackItemView) {
        WidgetUpdateManager.getInstance().unregister(StackItemView);
    }

    @Override
    public void unregister(int appWidgetId) {
        WidgetUpdateManager.getInstance().unregister(appWidgetId);
    }

    @Override
    public IStackItemView getStackItemView(int appWidgetId) {
        return WidgetUpdateManager.getInstance().get(appWidgetId);
    }

    @Override
    public Drawable getIcon(String packageName, String imgName) {
        return WidgetUpdateManager.getIcon(packageName, imgName);
    }

    @Override
    public String getString(String packageName, String txtName) {
        return WidgetUpdateManager.getString(packageName, txtName);
    }

    @Override
    public void createWidgetData(int widgetCategoryId, int appWidgetId, Drawable icon1, Drawable icon2, String content1) {

        // Category 1 prefers cached data and builds new data from icon1 and content1 only on a
        // cache miss, so both arguments are ignored on a hit. Category 2 always builds fresh data
        // with widget id -1 and icon2. Any other category leaves data null.
        WidgetUpdateManager.WidgetData data = null;
        if (widgetCategoryId == 1) {
            data = WidgetUpdateManager.getInstance().getWidgetDataFromCache(appWidgetId);
            if (data == null) {
                data = new WidgetUpdateManager.WidgetData();
                data.setWidgetId(appWidgetId);
                data.setIcon(icon1);
                data.setMainContent(content1);
            }
        }
        if (widgetCategoryId == 2) {
            data = new WidgetUpdateManager.WidgetData();
            data.setWidgetId(-1);
            data.setIcon(icon2);
            data.setMainContent(content1);
        }

        // The item view is looked up after the data is built; if none is registered for
        // appWidgetId, the data is discarded and only an error is logged.
        IStackItemView stackItemView = getStackItemView(appWidgetId);
        if (stackItemView == null) {
            Logger.err("StackViewWidgetUpdateIm", "createWidgetData return stackItemView is null");
            return;
        }

        // For a category other than 1 or 2, this passes null.
        stackItemView.setCapsuleData(data);
    }

    @Override
    public IWidgetData getWidgetData(int widgetId, RemoteViews views) {
        return WidgetUpdateManager.getWidgetData(widgetId, views);
    }

    @Override
    public IWidgetData getWidgetData(int widgetId, IInteractionDisplay.CapsuleDataEx capsuleDataEx, String content1) {
        return WidgetUpdateManager.getWidgetData(widgetId, capsuleDataEx, content1);
    }

    @Override
    public IWidgetData getWidgetDataFromCache(int widgetId) {
        return WidgetUpdateManager.getInstance().getWidgetDataFromCache(widgetId);
    }
}
