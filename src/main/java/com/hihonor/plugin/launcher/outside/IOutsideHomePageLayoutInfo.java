/*
 * Declares the size of the homepage time and date area, which a host supplies after a fold or a
 * rotation; both default getters report zero until an implementation overrides them.
 */
package com.hihonor.plugin.launcher.outside;

/**
 * 折叠屏打开或关闭，或者旋转屏幕之后，通过此接口获取到homepage的宽高等数据
 */
public interface IOutsideHomePageLayoutInfo {
    /**
     * 获取timeDate568的高度
     *
     * @return height
     */
    default float getTimeDateHeight() {
        return 0;
    }

    /**
     * 获取timeDate568的宽度
     *
     * @return width
     */
    default float getTimeDateWidth() {
        return 0;
    }
}
