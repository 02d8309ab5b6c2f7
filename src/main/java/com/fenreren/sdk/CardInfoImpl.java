/*
 * Exposes a target card-info object through the CardInfo interface by calling its same-named
 * methods reflectively. Each getter resolves its Method on the target's runtime class on first use
 * and caches it in a plain field. When lookup or invocation fails, the getter logs the failure and
 * returns null, or 0 for the version. getDependencies also converts the target's nested map of
 * dependency objects into AppDependency values through makeAppDependency, which reads each
 * object's package and minimum version.
 */
package com.fenreren.sdk;

import android.net.Uri;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.brivirel.card.api.AppDependency;
import org.brivirel.card.api.CardInfo;

public class CardInfoImpl implements CardInfo {
    public static final String TAG = "m";
    public final Class<?> targetClass;
    public final Object target;

    public CardInfoImpl(Object target) {
        this.targetClass = target.getClass();
        this.target = target;
    }

    /**
     * These caches are not volatile; a thread that has not yet seen another thread's write simply
     * repeats the lookup.
     */
    public Method getTitleMethod;
    @Override
    public String getTitle() {
        String result = null;
        try {
            if (getTitleMethod == null) {
                getTitleMethod = targetClass.getDeclaredMethod("getTitle");
                getTitleMethod.setAccessible(true);
            }
            result = (String) getTitleMethod.invoke(target);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getTitle", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "getTitle", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "getTitle", e);
        }
        return result;
    }

    public Method getDescriptionMethod;
    @Override
    public String getDescription() {
        String result = null;
        try {
            if (getDescriptionMethod == null) {
                getDescriptionMethod = targetClass.getDeclaredMethod("getDescription");
                getDescriptionMethod.setAccessible(true);
            }
            result = (String) getDescriptionMethod.invoke(target);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getDescription", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "getDescription", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "getDescription", e);
        }
        return result;
    }

    public Method getMinPlatformVersionMethod;
    @Override
    public int getMinPlatformVersion() {
        // 0 doubles as the failure value, so a target that reports 0 cannot be told apart from a
        // failed call.
        int result = 0;
        try {
            if (getMinPlatformVersionMethod == null) {
                getMinPlatformVersionMethod = targetClass.getDeclaredMethod("getMinPlatformVersion");
                getMinPlatformVersionMethod.setAccessible(true);
            }
            result = (int) getMinPlatformVersionMethod.invoke(target);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getMinPlatformVersion", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "getMinPlatformVersion", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "getMinPlatformVersion", e);
        }
        return result;
    }

    public Method getPermissionDescriptionsMethod;
    @Override
    public Collection<String> getPermissionDescriptions() {
        Collection<String> result = null;
        try {
            if (getPermissionDescriptionsMethod == null) {
                getPermissionDescriptionsMethod = targetClass.getDeclaredMethod("getPermissionDescriptions");
                getPermissionDescriptionsMethod.setAccessible(true);
            }
            // The cast is unchecked: element types are not verified here, so a non-String element
            // fails only where a caller reads it as a String.
            result = (Collection<String>) getPermissionDescriptionsMethod.invoke(target);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getPermissionDescriptions", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "getPermissionDescriptions", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "getPermissionDescriptions", e);
        }
        return result;
    }

    public Method getIconMethod;
    @Override
    public Uri getIcon() {
        Uri result = null;
        try {
            if (getIconMethod == null) {
                getIconMethod = targetClass.getDeclaredMethod("getIcon");
                getIconMethod.setAccessible(true);
            }
            result = (Uri) getIconMethod.invoke(target);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getIcon", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "getIcon", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "getIcon", e);
        }
        return result;
    }

    public Method getDependenciesMethod;
    @Override
    public Map<String, Map<String, AppDependency>> getDependencies() {
        Map<String, Map<String, AppDependency>> result = null;
        try {
            if (getDependenciesMethod == null) {
                getDependenciesMethod = targetClass.getDeclaredMethod("getDependencies");
                getDependenciesMethod.setAccessible(true);
            }
            // The inner maps use Object keys and values because their entries are target-side
            // objects this class cannot name; the keys are cast to String below.
            Map<String, Map<Object, Object>> originalResult = (Map<String, Map<Object, Object>>) getDependenciesMethod.invoke(target);
            // result is created only after the reflective call succeeds, so a lookup or invocation
            // failure returns null rather than an empty map.
            result = new HashMap<>();
            for (Map.Entry<String, Map<Object, Object>> next : originalResult.entrySet()) {
                String domain = next.getKey();
                Map<Object, Object> dependency = next.getValue();
                Map<String, AppDependency> tempHashMap = new HashMap<>();
                for (Map.Entry<Object, Object> nextInside : dependency.entrySet()) {
                    String packageName = (String) nextInside.getKey();
                    Object object = nextInside.getValue();
                    // An entry whose object cannot be converted is dropped, but its domain is
                    // still added, possibly with an empty map. For example, {d: {p1: a, p2: b}},
                    // where b has no getMinVersion, becomes {d: {p1: the AppDependency built from
                    // a}}.
                    AppDependency appDependency = makeAppDependency(object);
                    if (appDependency != null) {
                        tempHashMap.put(packageName, appDependency);
                    }
                }
                result.put(domain, tempHashMap);
            }
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getDependencies", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "getDependencies", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "getDependencies", e);
        }
        return result;
    }

    /**
     * Looks up getPackage and getMinVersion on the object's runtime class on every call, with no
     * caching, and returns null if either lookup or call fails.
     */
    public static AppDependency makeAppDependency(Object object) {
        AppDependency result = null;
        try {
            Class<?> private_classs = object.getClass();
            Method private_method = private_classs.getDeclaredMethod("getPackage");
            private_method.setAccessible(true);
            String packageName = (String) private_method.invoke(object);
            private_method = private_classs.getDeclaredMethod("getMinVersion");
            private_method.setAccessible(true);
            // The version is unboxed to int; the package string may be null and is passed on as
            // is.
            int minVersion = (int) private_method.invoke(object);
            result = new AppDependency(packageName, minVersion);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "makeAppDependency", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "makeAppDependency", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "makeAppDependency", e);
        }
        return result;
    }
}
