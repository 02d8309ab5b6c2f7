/*
 * Stores a map of plugin split names to version codes in private SharedPreferences, and asks the
 * package manager for the splits installed with this app and their version codes. saveSplitInfo
 * writes the map as JSON and getLastSplitInfo reads it back. Each method gets its context from
 * PluginEnv.
 */
package com.hihonor.android.launcher.pdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.pdk.annotation.NewPluginApi;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginEnv;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 插件信息工具类
 */
@PluginDependClass
public class PluginInfoUtils {
    /**
     * 空字符串
     */
    public static final String EMPTY_STR = "";

    /**
     * KEY_SPLIT_INFO and SP_PLUGIN_MANAGER name the entry and the private preference file that
     * saveSplitInfo and getLastSplitInfo share.
     */
    private static final String KEY_SPLIT_INFO = "KEY_SPLIT_INFO";
    private static final int PREVIOUS_METHOD_INDEX = 3;
    private static final String SP_PLUGIN_MANAGER = "SP_PLUGIN_MANAGER";
    private static final String TAG = "PluginInfoUtils";

    /**
     * 读取保存的插件的信息
     *
     * @return 插件名到版本的信息
     */
    public static Map<String, Integer> getLastSplitInfo() {
        SharedPreferences sharedPreferences = PluginEnv.getContext().
            getSharedPreferences(SP_PLUGIN_MANAGER, Context.MODE_PRIVATE);
        String saveSplitInfo = sharedPreferences.getString(KEY_SPLIT_INFO, EMPTY_STR);
        HashMap<String, Integer> emptyMap = new HashMap<>();
        // With no saved entry a new, mutable map is returned.
        if (TextUtils.isEmpty(saveSplitInfo)) {
            return emptyMap;
        }
        // The anonymous TypeToken subclass keeps the generic Map<String, Integer> type, so Gson
        // builds Integer values instead of its default Double for numbers.
        Type type = new TypeToken<Map<String, Integer>>() {
        }.getType();
        Map<String, Integer> splitVersionCodeMap =
            com.hihonor.assistant.cardmgr.utils.JsonUtil.getGson().fromJson(saveSplitInfo, type);
        // Gson gives null when the stored text is the JSON literal null; that case returns an
        // immutable empty map, unlike the mutable one above. Malformed stored text is not caught
        // here.
        if (null == splitVersionCodeMap) {
            return Collections.emptyMap();
        }
        return splitVersionCodeMap;
    }

    /**
     * 保存插件信息
     *
     * @param splitInfo 插件名到版本的信息
     */
    public static void saveSplitInfo(Map<String, Integer> splitInfo) {
        Logger.info(TAG, "save plugins info:" + splitInfo);
        SharedPreferences sharedPreferences = PluginEnv.getContext().
            getSharedPreferences(SP_PLUGIN_MANAGER, Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getLastSplitInfo already sees the new map.
        sharedPreferences.edit()
            .putString(KEY_SPLIT_INFO, com.hihonor.assistant.cardmgr.utils.JsonUtil.beanToJson(splitInfo)).apply();
    }

    /**
     * 查询当前系统安装的splits数据
     *
     * @return 当前安装的splits数据
     */
    @NonNull
    public static String[] getInstalledSplitName() {
        // Every failure path returns this empty array, so the result is never null, as @NonNull
        // states.
        String[] installedSplitNames = new String[0];
        Context context = PluginEnv.getContext();
        if (context == null) {
            Logger.warn(TAG, "get context is null");
            return installedSplitNames;
        }
        PackageInfo pkgInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                Logger.warn(TAG, "get packageManager is null");
                return installedSplitNames;
            }
            pkgInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.warn(TAG, "getInstalledSplit fail");
        }
        if (pkgInfo == null) {
            Logger.warn(TAG, "get packageInfo is null");
            return installedSplitNames;
        }
        // A package reporting no split names gives null here, which is mapped to the empty array.
        if (null == pkgInfo.splitNames) {
            Logger.warn(TAG, "get splitNames is null");
            return installedSplitNames;
        }
        return pkgInfo.splitNames;
    }

    /**
     * 查询当前系统安装的splits数据版本, 通过反射获取
     *
     * @return 当前安装的splits数据版本
     */
    @NewPluginApi
    public static int[] getInstalledSplitVersion() {
        int[] installedSplitVersion = new int[0];
        Context context = PluginEnv.getContext();
        if (context == null) {
            Logger.warn(TAG, "get context is null");
            return installedSplitVersion;
        }
        ApplicationInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                Logger.warn(TAG, "get packageManager is null");
                return installedSplitVersion;
            }
            packageInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(TAG, "getInstalledSplit fail");
        }

        if (null == packageInfo) {
            Logger.warn(TAG, "getApplicationInfo is null");
            return installedSplitVersion;
        }

        try {
            // splitVersionCodes is read by name through reflection with setAccessible; if the
            // field is missing or access is refused, the warning is logged and the empty array
            // stays.
            Field field = packageInfo.getClass().getDeclaredField("splitVersionCodes");
            field.setAccessible(true);
            installedSplitVersion = (int[]) field.get(packageInfo);
        } catch (NoSuchFieldException | IllegalAccessException | ClassCastException e) {
            Logger.warn(TAG, "getInstalledSplitVersion fail");
        }

        // The field itself may hold null, which becomes an empty array so callers never see null.
        if (null == installedSplitVersion) {
            installedSplitVersion = new int[0];
        }

        return installedSplitVersion;
    }
}
