/*
 * Holds the blur parameter object that CardDynamicBlurUtils.getParametersEx builds for dark or
 * light mode, so plugin code can keep it behind IBlurParamsWrapper while launcher code such as
 * setBlurParams reads it back.
 */
package com.hihonor.android.plugin.service.card;

import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.view.HnBlurParametersEx;
import com.hihonor.plugin.launcher.dynamicblur.IBlurParamsWrapper;

public class LauncherBlurParamsWrapper implements IBlurParamsWrapper {
    public HnBlurParametersEx hnBlurParametersEx;

    public LauncherBlurParamsWrapper(boolean isDarkMode) {
        hnBlurParametersEx = CardDynamicBlurUtils.getParametersEx(isDarkMode);
    }

    public HnBlurParametersEx getHnBlurParametersEx() {
        return hnBlurParametersEx;
    }
}
