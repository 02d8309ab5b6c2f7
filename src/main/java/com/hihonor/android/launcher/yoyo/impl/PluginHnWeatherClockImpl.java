/*
 * Exposes weather-clock checks and component updates from HnWeatherClockUtil. The queries come in
 * String and ComponentName overloads, so the plugin can ask with whichever form it holds. The
 * update methods return the ComponentName the util gives back for the one passed in.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.content.ComponentName;

import com.hihonor.android.launcher.pdk.interf.IHnWeatherClock;
import com.hihonor.android.launcher.utils.HnWeatherClockUtil;

/**
 * Weather and clock util for yoyo
 *
 */
public class PluginHnWeatherClockImpl implements IHnWeatherClock {
    @Override
    public ComponentName updateHwWeatherClockApp(ComponentName componentName) {
        // Callers should use the returned component, not their argument, because the util may
        // return a different one.
        return HnWeatherClockUtil.updateHwWeatherClockApp(componentName);
    }

    @Override
    public ComponentName updateHwWeatherClockWidget(ComponentName componentName) {
        return HnWeatherClockUtil.updateHwWeatherClockWidget(componentName);
    }

    @Override
    public int getHwWeatherClockEnum(ComponentName componentName) {
        // Returns the util's int code for this component; its meaning is defined in
        // HnWeatherClockUtil.
        return HnWeatherClockUtil.getHwWeatherClockEnum(componentName);
    }

    @Override
    public boolean isHwWeatherClock(String componentName) {
        return HnWeatherClockUtil.isHwWeatherClock(componentName);
    }

    @Override
    public boolean isHwWeatherClock(ComponentName componentName) {
        return HnWeatherClockUtil.isHwWeatherClock(componentName);
    }

    @Override
    public boolean isHwWeatherClockApp(String pkgName) {
        return HnWeatherClockUtil.isHwWeatherClockApp(pkgName);
    }

    @Override
    public boolean isHwWeatherClockApp(ComponentName componentName) {
        return HnWeatherClockUtil.isHwWeatherClockApp(componentName);
    }
}
