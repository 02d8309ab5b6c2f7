/*
 * An app widget provider that adds no behaviour of its own to the base AppWidgetProvider.
 */
package com.hihonor.android.launcher.widget;

import android.appwidget.AppWidgetProvider;

public class CardSetBiggerAppWidgetProvider extends AppWidgetProvider {
}
