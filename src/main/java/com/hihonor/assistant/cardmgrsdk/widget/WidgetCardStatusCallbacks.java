package com.hihonor.assistant.cardmgrsdk.widget;

import android.content.ComponentName;
import android.util.ArrayMap;

/**
 * callbacks: show、hide、destroy card
 *
 */
interface WidgetCardStatusCallbacks {

    /**
     * show card
     *
     */
    void onCardShowed(ArrayMap<String, String> infos, ComponentName componentName, int appWidgetId);

    /**
     * hide card
     *
     */
    void onCardHidden(ArrayMap<String, String> infos, ComponentName componentName);

    /**
     * destroy card
     *
     */
    void onCardDestroyed(ArrayMap<String, String> infos, ComponentName componentName);

    /**
     * clear cached data
     *
     */
    void clearCacheData();
}
