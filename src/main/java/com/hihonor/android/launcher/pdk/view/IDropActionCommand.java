package com.hihonor.android.launcher.pdk.view;

import android.appwidget.AppWidgetHostView;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

/**
 * A menu action of the long-press popup. The action code picks the icon and name of the menu
 * entry; a plugin's command acts on the widget it was opened for.
 */
@PluginDependClass
public interface IDropActionCommand {

    int getAction();

    void doAction(AppWidgetHostView widget);
}
