/*
 * Chooses one side-display strategy per process from CompactDefine.ATLEAST_MAGIC_10 and shares it
 * as a singleton. Callers use getSideWidth, isForcedDisplaySideModeNever and
 * setDisplaySideModeAlways without knowing which variant they got.
 */
package com.hihonor.android.launcher.compat;

import android.view.WindowInsets;
import android.view.WindowManager;

public abstract class DeviceProfileCompat {
    /**
     * Public and volatile, so it can be read without the lock, but it is only assigned inside
     * getInstance.
     */
    public static volatile DeviceProfileCompat sInstance;
    /**
     * 获得单例
     *
     * @return 单例
     */
    public static synchronized DeviceProfileCompat getInstance() {
        // The method is synchronized, so the check and the assignment happen together and only one
        // instance is created; the choice never changes after that.
        if (sInstance == null) {
            if (CompactDefine.ATLEAST_MAGIC_10) {
                sInstance = new DeviceProfileCompatVQ();
            } else {
                sInstance = new DeviceProfileCompatVP();
            }
        }
        return sInstance;
    }

    /**
     * 获取侧边宽度
     *
     * @param windowInsets windowInsets
     * @return 侧边宽度
     */
    public abstract int getSideWidth(WindowInsets windowInsets);

    public abstract boolean isForcedDisplaySideModeNever();

    /**
     * 设置侧边模式
     *
     * @param params params
     */
    public abstract void setDisplaySideModeAlways(WindowManager.LayoutParams params);
}
