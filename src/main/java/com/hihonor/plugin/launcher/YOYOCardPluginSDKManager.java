/*
 * Builds a map from fully qualified interface method signatures to the minimum launcher version
 * that implements them.
 */
package com.hihonor.plugin.launcher;

import java.util.HashMap;
import java.util.Map;

/**
 * 桌面插件SDK方法版本管理类
 */
public final class YOYOCardPluginSDKManager {
    /**
     * SDK端调用桌面端方法声明map,用户勿修改
     * 
     * @return key:桌面端接口方法声明;value:SDK Api对应桌面最小实现版本
     */
    public static Map<String, Integer> getPluginMethodMap() {
        // A new HashMap is built on each call, so callers may change their own copy.
        Map<String, Integer> map = new HashMap<>();
        map.put("com.hihonor.plugin.launcher.ILauncherService#pluginInvokeBaseTest()",
                1400);
        map.put("com.hihonor.plugin.launcher.ILauncherPlugin#baseInvokePluginTest()", 1400);
        return map;
    }
}
