package com.hihonor.plugin.launcher.location;

/**
 * 一键定位
 */
public interface ILocationViewManager {
    /**
     * 设置一键定位
     */
    default void setLocateCardStackView(boolean isLocatePackageName) {
    }
}
