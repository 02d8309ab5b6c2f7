/*
 * Looks up an app type for a package name through a platform class that is reached only by
 * reflection. The single shared instance loads that class, obtains its instance and initialises it
 * with the launcher when one exists. getAppType then calls that class's getAppType on the obtained
 * instance. Any reflection failure is logged and not thrown, so a device without the class still
 * gets an instance, and lookups on it return -1.
 */
package com.hihonor.android.launcher.tasktransfercenter;

import android.content.Context;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 获取是否时游戏
 */

public class GameTypeUtil {
    /**
     * Created lazily by getInstance and kept even if loading failed, so loading is attempted only
     * once per process.
     */
    public static GameTypeUtil sInstance = null;

    // 通过反射加载的 AppTypeRecoManager 类
    public Class mAppTypeRecoManager;

    // AppTypeRecoManager 实例
    public Object mAppTypeManagerInstance;

    public GameTypeUtil() {
        try {
            mAppTypeRecoManager = Class.forName("android.rms.iaware.AppTypeRecoManager");
            Method getInstance = mAppTypeRecoManager.getMethod("getInstance");
            // For a static method, reflection ignores the receiver argument.
            mAppTypeManagerInstance = getInstance.invoke(new Object());
            Method approveinit = mAppTypeRecoManager.getMethod("init", Context.class);
            Launcher launcher = Launcher.getLauncher();
            // Without a launcher, init is skipped but the obtained instance is still kept.
            if (launcher != null) {
                approveinit.invoke(mAppTypeManagerInstance, Launcher.getLauncher());
            }
        } catch (ClassNotFoundException e) {
            Logger.info("GameTypeUtil", "AppTypeRecoManager classNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.info("GameTypeUtil", "AppTypeRecoManager NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Logger.info("GameTypeUtil", "AppTypeRecoManager IllegalAccessException");
        } catch (InvocationTargetException e) {
            Logger.info("GameTypeUtil",
                "AppTypeRecoManager InvocationTargetException "
                    + e.getTargetException());
        } catch (Exception e) {
            // Catches anything else, such as an unchecked exception thrown while getting the
            // instance, so construction does not fail.
            Logger.info("GameTypeUtil", "AppTypeRecoManager Exception");
        }
    }

    /**
     * 实例化
     *
     * @return GameTypeUtil
     */
    public static synchronized GameTypeUtil getInstance() {
        if (sInstance == null) {
            sInstance = new GameTypeUtil();
        }
        return sInstance;
    }

    /**
     * 获取应用类型
     *
     * @param pkg 应用包名
     * @return 应用类型，失败时返回 -1
     */
    public int getAppType(String pkg) {
        try {
            // The Method is looked up again on every call. If the class was not found, the field
            // is null and this throws a NullPointerException, which is caught below.
            Method getAppTypeMethod = mAppTypeRecoManager.getMethod("getAppType", String.class);
            // A null result would also fail the int unboxing with a NullPointerException and end
            // up returning -1.
            return (int) getAppTypeMethod.invoke(mAppTypeManagerInstance, pkg);
        } catch (NoSuchMethodException e) {
            Logger.info("GameTypeUtil", "isGeneralGameApp NoSuchMethodException exception");
        } catch (IllegalAccessException e) {
            Logger.info("GameTypeUtil", "isGeneralGameApp IllegalAccessException exception");
        } catch (InvocationTargetException e) {
            Logger.info("GameTypeUtil", "isGeneralGameApp InvocationTargetException exception");
        } catch (NullPointerException e) {
            Logger.info("GameTypeUtil", "isGeneralGameApp NullPointerException exception");
        }
        // Reached only through one of the caught exceptions.
        return -1;
    }
}
