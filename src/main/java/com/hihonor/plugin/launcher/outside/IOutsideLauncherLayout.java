/*
 * Gives access to homepage layout info after a fold or a rotation; the default returns null, so
 * callers must check for it.
 */
package com.hihonor.plugin.launcher.outside;

/**
 * 折叠屏打开或关闭，或者旋转屏幕之后，通过此接口获取整个launcher的布局信息
 */
public interface IOutsideLauncherLayout {
    /**
     * 获取launcher的homepage的信息
     *
     * @return homepage布局信息
     */
    default IOutsideHomePageLayoutInfo getHomePage() {
        return null;
    }
}
