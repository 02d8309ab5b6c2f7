package com.hihonor.plugin.launcher;

import com.hihonor.plugin.launcher.view.IPluginView;

/**
 * 卡片的接口定义
 *
 */
public interface IViewPlugin extends ILauncherPlugin {

    /**
     * 绑定插件卡片视图
     *
     * @param view 卡片信息
     */
    default void bindPluginView(ILauncherItemInfo view, boolean load) {

    }

    /**
     * 返回一个卡片对象
     *
     * @param view 卡片信息
     * @return 返回一个卡片对象
     */
    default IPluginView getViewByItemInfo(ILauncherItemInfo view) {
        // May return null for items the plugin does not render, and the default always does.
        // bindPluginView also ignores its load flag by default.
        return null;
    }

    /**
     * 从智能层中移除卡片视图
     *
     * @param launcherItem 卡片信息
     */
    default void removeViewFromWisdomLayout(ILauncherItemInfo launcherItem) {

    }

    /**
     * 拖放时移除卡片视图
     *
     * @param itemInfo 卡片信息
     */
    default void removeViewFromDrop(ILauncherItemInfo itemInfo) {

    }
}
