package com.hihonor.android.launcher.pdk.interf;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

/**
 * 获取版本信息
 */
@PluginDependClass
public interface IVersion {
    /**
     * 是否境外版本
     *
     * @return 是否海外版本
     */
    boolean isOversea();

    /**
     * 获取NoGms版本信息
     *
     * @return {@code true} if no gms.
     */
    boolean isNoGmsVersion();
}
