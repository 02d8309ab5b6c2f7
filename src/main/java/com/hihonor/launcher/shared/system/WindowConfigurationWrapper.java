package com.hihonor.launcher.shared.system;

import android.content.res.Configuration;
import android.graphics.Rect;

/**
 * WindowConfiguration 访问封装
 *
 */
public class WindowConfigurationWrapper {

    /**
     * 获取窗口的旋转方向
     *
     * @param configuration 配置信息
     * @return 旋转方向
     */
    public static int getRotation(Configuration configuration) {

        // Reads the framework windowConfiguration field directly. A null configuration throws
        // NullPointerException here and in the other getters.
        return configuration.windowConfiguration.getRotation();
    }

    /**
     * 获取窗口的Activity类型
     *
     * @param configuration 配置信息
     * @return Activity类型
     */
    public static int getActivityType(Configuration configuration) {

        // Passes the WindowConfiguration activity-type constant through unchanged.
        return configuration.windowConfiguration.getActivityType();
    }

    /**
     * 获取应用的显示区域
     *
     * @param configuration 配置信息
     * @return 应用显示区域
     */
    public static Rect getAppBounds(Configuration configuration) {

        return configuration.windowConfiguration.getAppBounds();
    }

}
