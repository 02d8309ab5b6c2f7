package com.hihonor.plugin.launcher.settings;

/**
 * <p>系统设置描述类</p>
 */

public interface ISettings {
    /**
     * 是否在桌面未解锁状态下锁定待机页面。
     * 默认实现返回false
     *
     * @return 是否锁定待机页面，true，锁定待机页面。false，不锁待机。
     */
    default boolean isHomeLock() {
        // All settings here default to false or 0, so each feature needs an override to be turned
        // on.
        return false;
    }

    /**
     * 判定是否需要展示高效工作流
     *
     * @return true 需要展示
     */
    default boolean isProductivityDockEnable() {
        return false;
    }

    /**
     * 判定是否需要上报大数据
     *
     * @return true 需要上报
     */
    default boolean isDesktopBigDataStatistics() {
        return false;
    }

    /**
     * 桌面图标标题字体大小
     *
     * @param isAdult 是否是成人模式 true：成人模式。false：小朋友模式
     * @return 图标字体大小
     */
    default int getIconTitleSize(boolean isAdult) {
        // Returns 0 for both adult and child mode, so callers need their own size when this is 0.
        return 0;
    }
}
