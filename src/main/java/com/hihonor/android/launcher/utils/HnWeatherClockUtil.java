package com.hihonor.android.launcher.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * The weather app ships its home activity and its clock widgets either in the weather package or,
 * on some builds, in a separate app package. These helpers recognise both and move a stored
 * component to the package that is installed.
 */
public final class HnWeatherClockUtil {
    public static final String HW_WEATHER_PACKAGE_NAME = "com.hihonor.android.totemweather";

    private static final String HW_WEATHER_APP_PACKAGE_NAME = "com.hihonor.android.totemweatherapp";

    private static final String WEATHER_HOME = ".WeatherHome";

    /** The weather clock widgets; the index is the clock's enum value. */
    private static final List<String> WEATHER_CLOCK_WIDGETS = Arrays.asList(
        "com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider",
        "com.hihonor.android.totemweather.widget.honorwidget.HonorWidgetWeatherProvider",
        "com.hihonor.android.totemweather.widget.mulanwidget.MulanWidgetWeatherProvider",
        "com.hihonor.android.totemweather.widget.aodwidget.AodWidgetWeatherProvider");

    private HnWeatherClockUtil() {
    }

    /**
     * Whether the package is one of the weather packages.
     */
    public static boolean isHwWeatherClock(String packageName) {
        return HW_WEATHER_PACKAGE_NAME.equals(packageName) || HW_WEATHER_APP_PACKAGE_NAME.equals(packageName);
    }

    /**
     * Whether the component is a weather clock widget.
     */
    public static boolean isHwWeatherClock(ComponentName componentName) {
        return getHwWeatherClockEnum(componentName) != -1;
    }

    /**
     * The clock's index among the weather clock widgets, -1 for any other component.
     */
    public static int getHwWeatherClockEnum(ComponentName componentName) {
        if (componentName == null || !isHwWeatherClock(componentName.getPackageName())) {
            return -1;
        }
        return WEATHER_CLOCK_WIDGETS.indexOf(componentName.getClassName());
    }

    /**
     * Whether the package is the separate weather app package.
     */
    public static boolean isHwWeatherClockApp(String pkgName) {
        return HW_WEATHER_APP_PACKAGE_NAME.equals(pkgName);
    }

    /**
     * Whether the component is the home activity of the weather app, in either package.
     */
    public static boolean isHwWeatherClockApp(ComponentName componentName) {
        return componentName != null && isHwWeatherClock(componentName.getPackageName())
            && componentName.getClassName().endsWith(WEATHER_HOME);
    }

    /**
     * Moves the weather home activity to the package that holds it; other components are returned
     * unchanged.
     */
    public static ComponentName updateHwWeatherClockApp(ComponentName componentName) {
        if (!isHwWeatherClockApp(componentName)) {
            return componentName;
        }
        for (String pkg : new String[] {HW_WEATHER_PACKAGE_NAME, HW_WEATHER_APP_PACKAGE_NAME}) {
            ComponentName candidate = new ComponentName(pkg, pkg + WEATHER_HOME);
            if (isActivityInstalled(candidate)) {
                return candidate;
            }
        }
        return componentName;
    }

    /**
     * Moves a weather clock widget to the package that holds it; other components are returned
     * unchanged.
     */
    public static ComponentName updateHwWeatherClockWidget(ComponentName componentName) {
        if (!isHwWeatherClock(componentName)) {
            return componentName;
        }
        for (String pkg : new String[] {HW_WEATHER_PACKAGE_NAME, HW_WEATHER_APP_PACKAGE_NAME}) {
            ComponentName candidate = new ComponentName(pkg, componentName.getClassName());
            if (isReceiverInstalled(candidate)) {
                return candidate;
            }
        }
        return componentName;
    }

    private static PackageManager getPackageManager() {
        Context context = LauncherApplication.getActiveInstance();
        return context == null ? null : context.getPackageManager();
    }

    private static boolean isActivityInstalled(ComponentName component) {
        PackageManager pm = getPackageManager();
        if (pm == null || TextUtils.isEmpty(component.getPackageName())) {
            return false;
        }
        try {
            pm.getActivityInfo(component, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isReceiverInstalled(ComponentName component) {
        PackageManager pm = getPackageManager();
        if (pm == null) {
            return false;
        }
        try {
            pm.getReceiverInfo(component, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.dbg("HnWeatherClockUtil no widget " + component.flattenToShortString());
            return false;
        }
    }
}
