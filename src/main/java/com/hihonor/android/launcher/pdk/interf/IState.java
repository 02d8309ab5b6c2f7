package com.hihonor.android.launcher.pdk.interf;

import android.os.UserHandle;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

/**
 * 其它数据源
 */
@PluginDependClass
public interface IState {
    /**
     * 是否境外版本
     *
     * @return 是否海外版本
     */
    boolean isOversea();

    /**
     * 是否支持HA切换
     *
     * @return 是否支持HA切换
     */
    boolean isSupportHASwitch();

    /**
     * 获取用户ID
     *
     * @return 当前用户ID
     */
    UserHandle getCurUserHandle();

    /**
     * 是否处于编辑模式
     *
     * @return 是否处于编辑模式
     */
    boolean isEditMode();

    /**
     * 是否新简单模式
     *
     * @return 是否开启新简单模式
     */
    boolean isNewSimpleModeOn();
}
