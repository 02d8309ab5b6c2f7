/*
 * Reads device-management restrictions: whether the home and recent buttons are disabled, which
 * apps may not run, and the single app that is set. The static Raw methods query the management
 * APIs on every call, log and swallow any exception, and fall back to false or null. The lazily
 * created singleton keeps cached copies that stay false or null until the matching refresh method
 * is called, and its getters return the cache without querying again. showNavDisabledTip posts a
 * short toast to the main executor so it can be called from any thread.
 */
package com.hihonor.android.launcher.utils.interact;

import android.widget.Toast;

import com.android.launcher3.util.Executors;
import com.hihonor.android.app.admin.DeviceApplicationManager;
import com.hihonor.android.app.admin.DeviceRestrictionManager;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;

import java.util.List;

/**
 * 设备管理配置
 */
public class MdmManager {
    /**
     * Created on the first getInstance call; that method is synchronized so concurrent first calls
     * create a single instance.
     */
    public static volatile MdmManager sInstance = null;

    public boolean mIsHomeDisabled = false;
    public boolean mIsRecentDisabled = false;
    public String mSingleAppName = null;

    /**
     * 获取单例
     *
     * @return MdmManager
     */
    public static synchronized MdmManager getInstance() {
        if (sInstance == null) {
            sInstance = new MdmManager();
        }
        return sInstance;
    }

    public static boolean isHomeDisabledRaw() {
        boolean isDisabled = false;
        try {
            DeviceRestrictionManager drMgr = new DeviceRestrictionManager();
            // A failure anywhere in construction or the query leaves isDisabled false, so an
            // unavailable API reads as not disabled.
            isDisabled = drMgr.isHomeButtonDisabled(null);
            if (isDisabled) {
                Logger.info("MdmManager Home function is disabled.");
            }
        } catch (Exception e) {
            Logger.err("MdmManager  MDM isHomeButtonDisable api not found", e);
        }
        return isDisabled;
    }

    public static boolean isRecentDisabledRaw() {
        boolean isDisabled = false;
        try {
            DeviceRestrictionManager drMgr = new DeviceRestrictionManager();
            isDisabled = drMgr.isTaskButtonDisabled(null);
            if (isDisabled) {
                Logger.info("MdmManager Recent function is disabled.");
            }
        } catch (Exception e) {
            Logger.err("MdmManager  MDM isTaskButtonDisabled api not found", e);
        }
        return isDisabled;
    }

    /**
     * 检验给定的packageName是否是被禁止运行的app
     *
     * @param packageName string
     * @return true if disallowed
     */
    public static boolean isDisallowRunningByDeviceManager(String packageName) {
        boolean disallowedApp = false;

        // A null package name returns false without querying the device manager.
        if (packageName == null) {
            Logger.info("MdmManager isDisallowRunningByDeviceManager: packageName is null");
            return disallowedApp;
        }

        try {
            DeviceApplicationManager manager = new DeviceApplicationManager();
            // Get device manager disallowed running app list
            List<String> disallowedList = manager.getDisallowedRunningApp(null);
            // Exact membership test; a null list from the manager counts as nothing disallowed.
            if (disallowedList != null && disallowedList.contains(packageName)) {
                Logger.info("MdmManager disallowed runnming app is  " + packageName);
                disallowedApp = true;
            }
        } catch (RuntimeException e) {
            // Runtime exceptions log their class name and other exceptions log a fixed message;
            // both leave the result false.
            Logger.err("DeviceApplicationManager. Unknown exception happened"
                    + e.getClass().getSimpleName());
        } catch (Exception e) {
            Logger.err("DeviceApplicationManager. Unknown error");
        }
        return disallowedApp;
    }

    public static String getSingleAppNameRaw() {
        String name = null;
        try {
            DeviceApplicationManager appMgr = new DeviceApplicationManager();
            name = appMgr.getSingleApp(null);
            if (name != null) {
                Logger.info("MdmManager the single-app was seted, name= " + name);
            }
        } catch (Exception e) {
            Logger.err("MdmManager  MDM getSingleApp api not found", e);
        }
        return name;
    }

    public boolean isHomeDisabled() {
        return mIsHomeDisabled;
    }

    public void refreshIsHomeDisabled() {
        // The query runs on the calling thread and overwrites the cache even when it failed,
        // resetting it to false.
        mIsHomeDisabled = isHomeDisabledRaw();
    }

    public boolean isRecentDisabled() {
        return mIsRecentDisabled;
    }

    public void refreshIsRecentDisabled() {
        mIsRecentDisabled = isRecentDisabledRaw();
    }

    public void refreshSingleAppName() {
        mSingleAppName = getSingleAppNameRaw();
    }

    public boolean isSingleAppDisabled(String appName) {
        // Exact, case-sensitive match against the cached name, so refreshSingleAppName must run
        // first; a null on either side returns false.
        if (mSingleAppName != null && appName != null && mSingleAppName.equals(appName)) {
            return true;
        }
        return false;
    }

    /**
     * 功能描述 ： 显示导航功能被禁用的提示
     */
    public static void showNavDisabledTip() {
        Executors.MAIN_EXECUTOR.execute(() -> LauncherApplication.showToast(2131820990,
                Toast.LENGTH_SHORT));
    }
}
