package com.hihonor.android.launcher.pdk.interf;

import android.content.ComponentName;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

/**
 * Perform operations on the weather clock
 */
@PluginDependClass
public interface IHnWeatherClock {
    /**
     * Determine if it is a weather clock
     *
     * @param componentName componentName
     */
    boolean isHwWeatherClock(ComponentName componentName);

    /**
     * Get the enumeration value of the weather clock application
     *
     * @param componentName componentName
     */
    int getHwWeatherClockEnum(ComponentName componentName);

    /**
     * Determine if it is a weather clock
     *
     * @param packageName packageName
     */
    boolean isHwWeatherClock(String packageName);

    /**
     * Determine if it is a weather clock
     *
     * @param componentName componentName
     */
    boolean isHwWeatherClockApp(ComponentName componentName);

    /**
     * Determine if it is a weather clock
     *
     * @param pkgName pkgName
     */
    boolean isHwWeatherClockApp(String pkgName);

    /**
     * Obtain the weather clock application component
     *
     * @param componentName componentName
     */
    ComponentName updateHwWeatherClockApp(ComponentName componentName);

    /**
     * Update the component for the new weather clock component
     *
     * @param componentName componentName
     */
    ComponentName updateHwWeatherClockWidget(ComponentName componentName);
}
