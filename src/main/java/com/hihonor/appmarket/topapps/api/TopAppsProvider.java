/*
 * Static entry point that calls into the top-apps feature and never lets an exception escape: each
 * method catches Throwable, logs it, and returns a fallback of false or null. Folder open, folder
 * close and settings requests go to a single static PROXY, built once when the class loads. The
 * icon wrapper is stored in a static field of AppIconUtils, so the last value set is seen by every
 * later reader. Support is decided separately, from an integer the market package exposes.
 */
package com.hihonor.appmarket.topapps.api;

import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.hihonor.appmarket.topapps.api.bean.CloseFolderParameter;
import com.hihonor.appmarket.topapps.api.bean.OpenFolderParameter;
import com.hihonor.appmarket.topapps.constant.AppIconUtils;
import com.hihonor.appmarket.topapps.util.AppInstallHelper;
import com.hihonor.appmarket.topapps.util.TopAppsLog;

/**
 * 外部入口
 */
@Keep
public final class TopAppsProvider {

    private static final String TAG = "TopAppsProvider";
    // 对外API
    private static final Proxy PROXY = new com.hihonor.appmarket.topapps.impl.TopAppsProvider();

    /**
     * 是否支持
     *
     * @return 返回是否支持，true表示支持，false表示不支持
     */
    public static boolean isSupport(Context context) {
        // Catching Throwable, not just Exception, means even errors during the lookup end in
        // false.
        try {
            // 查询应用市场的support_top_apps值，大于0表示支持
            int supportValue = AppInstallHelper.getInt(context, "com.hihonor.appmarket", "support_top_apps", -1);
            TopAppsLog.info(TAG, "isSupport: " + supportValue);
            // Only strictly positive values count, so 0 and the -1 fallback both report "not
            // supported".
            return supportValue > 0;
        } catch (Throwable e) {
            TopAppsLog.error(TAG, "isSupport throwable", e);
        }
        return false;
    }

    /**
     * 设置外部传进来的图标包装器
     */
    public static void setIconWrapper(IconWrapper iconWrapper) {
        try {
            TopAppsLog.info(TAG, "setIconWrapper() called with: iconWrapper = [" + iconWrapper + "]");
            // Plain assignment with no null check: passing null stores null and replaces any
            // earlier wrapper for all callers.
            AppIconUtils.iconWrapper = iconWrapper;
        } catch (Throwable e) {
            TopAppsLog.error(TAG, "setIconWrapper throwable", e);
        }
    }

    /**
     * 关闭文件夹时的回调
     */
    public static void onCloseFolder(CloseFolderParameter parameter) {
        try {
            // Failures inside the proxy are logged and dropped, so the caller gets no signal that
            // closing failed.
            PROXY.closeFolder(parameter);
        } catch (Throwable e) {
            TopAppsLog.error(TAG, "onCloseFolder throwable", e);
        }
    }

    /**
     * 打开文件夹时的回调，返回填充的view，失败时返回null
     */
    @Nullable
    @MainThread
    public static View onOpenFolder(OpenFolderParameter parameter) {
        try {
            // The proxy's result is passed through as is, so null can come from the proxy itself
            // as well as from the catch below.
            return PROXY.openFolder(parameter);
        } catch (Throwable e) {
            TopAppsLog.error(TAG, "onOpenFolder throwable", e);
        }
        return null;
    }

    /**
     * 打开设置页
     *
     * @param context 上下文
     * @return 返回是否打开成功，true表示成功，false表示失败
     */
    public static boolean openSettings(Context context) {
        try {
            // False covers both a proxy that reports failure and one that throws.
            return PROXY.openSettings(context);
        } catch (Throwable e) {
            TopAppsLog.error(TAG, "openSettings throwable", e);
        }
        return false;
    }
}
