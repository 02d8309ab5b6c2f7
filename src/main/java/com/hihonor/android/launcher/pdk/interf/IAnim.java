package com.hihonor.android.launcher.pdk.interf;

import android.animation.Animator;
import android.view.View;

import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.pdk.view.IAnimationInfo;

import java.util.Map;

/**
 * Only the last four methods have defaults. An implementation must supply snapToExitAppPage,
 * clickForScaleAnim, createAnimationInfo and setIsDragViewAnimStart itself.
 */
@PluginDependClass
public interface IAnim {
    boolean snapToExitAppPage(LauncherAppWidgetInfo appWidgetInfo);

    Animator clickForScaleAnim(View child, float initScale, float newScale, int clickDuration);

    IAnimationInfo createAnimationInfo();

    /**
     * Indicates whether the HwDesktop motion v2 calling method and
     * capability are supported.
     *
     * @return true if supported; otherwise, false.
     */
    default boolean isSupportAnimationV2Type() {
        // Unless an implementation overrides this, it reports V2 motion as unsupported, and the
        // other defaults below do nothing.
        return false;
    }

    /**
     * Set dragview animation start status.
     *
     * @param flag the dragview  start status.
     */
    void setIsDragViewAnimStart(boolean flag);

    /**
     * Clear animation information.
     */
    default void clearAnimationInfo() {}

    /**
     * Sends some animation parameters to the frame application
     * framework for processing.
     *
     * @param motionName motion name.
     * @param params     animation parameters.
     */
    default void setAnimParams(String motionName, Map<String, Object> params) {}

    /**
     * Notify the framework application of the selected card information.
     *
     * @param feedbackInfo feedback information.
     */
    default void notifyClickedCardInfoToBase(Map<String, Object> feedbackInfo) {}
}
