package com.hihonor.android.launcher.simpleui;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.hihonor.android.launcher.Logger;

import java.util.List;

/**
 * A widget (itemType 4) of the simple UI table. The row's intent names the provider.
 */
public class SimpleLauncherAppWidgetInfo extends SimpleItemInfo {
    /**
     * -1 means no id is bound yet.
     */
    public int appWidgetId = -1;

    public ComponentName providerName;

    public SimpleLauncherAppWidgetInfo(ComponentName providerName) {
        this.providerName = providerName;
        itemType = 4;
        container = -100L;
        intent = new Intent();
        if (providerName != null) {
            intent.setComponent(providerName);
        }
    }

    /**
     * Points intent and providerName at the provider the bound id has now. An id that is not
     * bound leaves them unchanged.
     */
    public void updateIntent(int appWidgetId, SimpleLauncherAppWidgetHost host) {
        if (host == null || appWidgetId == -1) {
            return;
        }
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(host.getContext()).getAppWidgetInfo(appWidgetId);
        if (info != null && info.provider != null) {
            providerName = info.provider;
            intent = new Intent().setComponent(info.provider);
        }
    }

    /**
     * A widget loads when its provider is installed and its id is bound to that provider. An id
     * not bound yet is allocated and bound here; a failed bind releases it and the widget does
     * not load.
     */
    public boolean canLoad(Context context, Intent rowIntent, List<AppWidgetProviderInfo> widgets,
            SimpleLauncherAppWidgetHost host) {
        ComponentName provider = rowIntent != null ? rowIntent.getComponent() : null;
        if (context == null || host == null || provider == null
                || !SimpleLauncherModel.findAppWidgetProviderInfoWithComponent(widgets, provider)) {
            Logger.warn("SimpleLauncherAppWidgetInfo canLoad: provider not installed " + provider);
            return false;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo bound = appWidgetId == -1 ? null : manager.getAppWidgetInfo(appWidgetId);
        if (bound != null && provider.equals(bound.provider)) {
            return true;
        }
        int newId = host.allocateAppWidgetId();
        if (!manager.bindAppWidgetIdIfAllowed(newId, provider)) {
            host.deleteAppWidgetId(newId);
            Logger.warn("SimpleLauncherAppWidgetInfo canLoad: bind not allowed " + provider);
            return false;
        }
        if (appWidgetId != -1) {
            host.deleteAppWidgetId(appWidgetId);
        }
        appWidgetId = newId;
        providerName = provider;
        intent = new Intent().setComponent(provider);
        return true;
    }
}
