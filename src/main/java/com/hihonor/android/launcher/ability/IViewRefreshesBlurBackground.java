package com.hihonor.android.launcher.ability;

import android.graphics.drawable.Drawable;

/**
 * Interface to set view blur type.
 */
public interface IViewRefreshesBlurBackground {
    /**
     * The blur type is a plain int, so the compiler does not restrict its values.
     */
    void setBlurBackgroundType(int blurBackgroundType);

    Drawable getStaticBlurBackground();

    boolean isDynamicBlurBackground();
}
