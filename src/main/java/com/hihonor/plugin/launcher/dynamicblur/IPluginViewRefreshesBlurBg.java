/*
 * Lets a plugin view report whether its background is dynamically blurred, set the background type
 * and supply a static blur drawable. The defaults report false and null.
 */
package com.hihonor.plugin.launcher.dynamicblur;

import android.graphics.drawable.Drawable;

/**
 * update params
 */
public interface IPluginViewRefreshesBlurBg {
    /**
     * isDynamicBlurBackground
     */
    default boolean isDynamicBlurBackground() {
        return false;
    }

    /**
     * setBlurBackgroundType
     */
    default void setBlurBackgroundType(int backgroundType) {
    }

    /**
     * getStaticBlurBackground
     */
    default Drawable getStaticBlurBackground() {
        // Null by default, so a caller must handle a missing static background.
        return null;
    }
}
