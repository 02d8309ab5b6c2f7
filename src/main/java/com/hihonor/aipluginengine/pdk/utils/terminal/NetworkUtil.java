/*
 * Reports connectivity from ConnectivityManager's active network, plus a flag read through
 * reflection. isNetworkConnected and isWifiConnected read the Optional from getActiveNetworkInfo,
 * which is empty for a null context, a missing ConnectivityManager or no active network, and treat
 * empty as false. isHotSpotConnected first requires isNetworkConnected, then calls a class looked
 * up by name at runtime and returns false on any reflection failure.
 */
package com.hihonor.aipluginengine.pdk.utils.terminal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.lang.reflect.InvocationTargetException;
import java.util.Optional;

/**
 * 网络工具类
 */
public final class NetworkUtil {
    private static final String TAG = NetworkUtil.class.getSimpleName();

    private NetworkUtil() {

    }

    /**
     * 是否有网络连接
     *
     * @param context 上下文信息
     * @return true: 已连接网络, false: 未连接网络
     */
    public static boolean isNetworkConnected(Context context) {
        // An empty Optional maps to false, so no active network means not connected.
        return getActiveNetworkInfo(context).map(NetworkInfo::isConnected).orElse(false);
    }

    /**
     * 是否已连接WIFI
     *
     * @param context 上下文信息
     * @return true: 已连接WIFI, false:未连接WIFI
     */
    public static boolean isWifiConnected(Context context) {
        Optional<NetworkInfo> optionalNetworkInfo = getActiveNetworkInfo(context);
        // True only when the active network is both connected and of Wi-Fi type; a connected
        // mobile network gives false.
        return optionalNetworkInfo.isPresent() && optionalNetworkInfo.get().isConnected()
                && optionalNetworkInfo.get().getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 是否开启热点
     *
     * @param context 上下文信息
     * @return true: 已开启热点, false:未开启热点
     */
    public static boolean isHotSpotConnected(Context context) {
        if (context == null) {
            RunLog.e(TAG, "isHotSpotConnected context is null");
            return false;
        }
        if (!isNetworkConnected(context)) {
            RunLog.d(TAG, "isHotSpotConnected network is not available");
            return false;
        }
        try {
            // The class and method are resolved by name on every call; on a device without the
            // class, ClassNotFoundException is caught below and false is returned.
            Class<?> clz = Class.forName("com.hihonor.android.net.wifi.WifiManagerCommonEx");
            // newInstance needs an accessible no-argument constructor; an exception thrown inside
            // the called method arrives wrapped in InvocationTargetException and is caught below.
            Object object = clz.getMethod("getHwMeteredHint", Context.class)
                    .invoke(clz.newInstance(), context);
            // A null or non-Boolean result is treated as false.
            if (object instanceof Boolean) {
                RunLog.i(TAG, "isHotSpotConnected isMeteredWifi is " + (Boolean) object);
                return (boolean) object;
            }
            return false;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException
                 | InvocationTargetException | InstantiationException exception) {
            RunLog.e(TAG, "isHotSpotConnected get fail: " + exception.getClass().getSimpleName(), exception);
            return false;
        }
    }

    private static Optional<NetworkInfo> getActiveNetworkInfo(Context context) {
        if (context == null) {
            RunLog.e(TAG, "getActiveNetworkInfo context is null");
            return Optional.empty();
        }
        Object systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(systemService instanceof ConnectivityManager)) {
            RunLog.e(TAG, "it's not instanceof ConnectivityManager");
            return Optional.empty();
        }
        // getActiveNetworkInfo returns null when no network is active, and ofNullable turns that
        // into an empty Optional.
        return Optional.ofNullable(((ConnectivityManager) systemService).getActiveNetworkInfo());
    }
}
