/*
 * Wraps the list of card widget entries; the list stays null until setWidgets stores one.
 */
package com.hihonor.android.launcher.outsidelauncher.model;

import java.util.List;

public class LauncherCardModel {
    public List<CardWidgetModel> widgets;

    public List<CardWidgetModel> getWidgets() {
        return widgets;
    }

    public void setWidgets(List<CardWidgetModel> widgets) {
        this.widgets = widgets;
    }
}
