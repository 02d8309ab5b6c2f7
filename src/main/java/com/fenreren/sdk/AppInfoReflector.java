/*
 * Converts an object from another class loader into a local AppInfo by calling five no-argument
 * getters on it by reflection and passing the results to the AppInfo constructor. Each getter is
 * looked up on its own, so a missing or failing getter blanks only that one field and does not
 * stop the conversion.
 */
package com.fenreren.sdk;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.brivirel.card.api.AppInfo;

public class AppInfoReflector {

    public static final String TAG = "h";

    /**
     * A null argument returns null. Otherwise the getters are found on the argument's runtime
     * class rather than on AppInfo, because the argument can be a different class that only shares
     * the getter names.
     */
    public static AppInfo getAppInfo(Object appInfo) {
        if (appInfo == null) {
            return null;
        }
        Class<?> clazz = appInfo.getClass();
        String packageName = getStringValue(clazz, appInfo, "getPackage");
        String name = getStringValue(clazz, appInfo, "getName");
        String versionName = getStringValue(clazz, appInfo, "getVersionName");
        int versionCode = getIntValue(clazz, appInfo, "getVersionCode");
        int minPlatformVersion = getIntValue(clazz, appInfo, "getMinPlatformVersion");
        return new AppInfo(packageName, name, versionName, versionCode, minPlatformVersion);
    }

    public static String getStringValue(Class<?> clazz, Object appInfo,
                                        String methodName) {
        try {
            // getDeclaredMethod sees only methods declared on this exact class, so an inherited
            // getter counts as missing and yields null.
            Method method = clazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            return (String) method.invoke(appInfo);
        } catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            Log.e(TAG, "getString", e);
            return null;
        }
    }

    public static int getIntValue(Class<?> clazz, Object appInfo,
                                   String methodName) {
        try {
            Method method = clazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            return (int) method.invoke(appInfo);
        } catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            Log.e(TAG, "getInt", e);
            // Any lookup or invocation failure yields 0, so a failed read cannot be told apart
            // from a real zero.
            return 0;
        }
    }
}
