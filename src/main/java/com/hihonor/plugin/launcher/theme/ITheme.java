package com.hihonor.plugin.launcher.theme;

/**
 * 主题风格适配接口
 */
public interface ITheme {

    /**
     * 是否是需要大的圆角的产品
     *
     * @return true 产品需要设置大圆角
     */
    default boolean isNeedBigCorner() {
        return false;
    }


    /**
     * 大圆角配置信息
     *
     * @return 圆角对应的数字大小
     */
    default int getNewThemeCornerRadius() {
        // Defaults to 0, which matches isNeedBigCorner returning false by default.
        return 0;
    }


}
