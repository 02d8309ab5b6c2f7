package com.hihonor.android.launcher.pdk.pluginmanager;

import android.content.Context;

import com.hihonor.android.launcher.pdk.IPlugin;

import java.util.Optional;

/**
 * 每个独立模块供对外使用的顶层入口
 */
public abstract class PluginEntry {
    /**
     * 获取插件信息，每个独立模块需覆写
     *
     * @return Optional plugin information.
     */
    public abstract Optional<PluginInfo> getPluginInfo();

    /**
     * 创建插件具体实现并进行初始化，每个独立模块需覆写
     * 默认不进行初始化和创建，需要初始化插件的场景需覆写
     *
     * @param context Context
     * @return 公共的插件入口
     */
    public IPlugin loadPlugin(Context context) {
        // A null result is turned into an empty Optional by PluginManager.optPlugin. An entry that
        // does not override this method therefore yields no plugin.
        return null;
    }

    /**
     * 插件被加载时的操作，在插件的生命周期内只执行一次，默认不操作，需要初始化数据的场景覆写
     */
    public void onLoadPlugin() {
    }

    /**
     * 卸载插件,默认为false,需要卸载插件需覆写
     *
     * @return {@code true} if to release plugin.
     */
    public boolean releasePlugin() {
        // By default the entry does not ask to be released.
        return false;
    }
}
