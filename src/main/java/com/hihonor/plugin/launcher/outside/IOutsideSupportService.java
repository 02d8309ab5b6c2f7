package com.hihonor.plugin.launcher.outside;

import android.os.Bundle;

/**
 * 临屏服务相关接口，绑定和解绑临屏service，及发送数据给临屏service
 */
public interface IOutsideSupportService {
    /**
     * showExpandScreenTips 显示临屏
     *
     * @param bundleData bundle data
     */
    default void showExpandScreenTips(Bundle bundleData) {

    }

    /**
     * 绑定临屏service
     */
    default void bindService() {

    }

    /**
     * 与临屏服务解绑
     */
    default void unbindService() {

    }
}
