/*
 * Stand-in for the device OS framework's feature service interface: a feature module hands the
 * launcher's callbacks to the host through these wraps.
 */
package com.hihonor.android.feature;

import com.hihonor.plugin.launcher.callback.IAnimationCallback;
import com.hihonor.plugin.launcher.callback.IBackgroundCallback;
import com.hihonor.plugin.launcher.callback.IJsCardCallback;
import com.hihonor.plugin.launcher.callback.ILauncherCallback;
import com.hihonor.plugin.launcher.callback.ILifeCycle;
import com.hihonor.plugin.launcher.callback.IPackageCallback;
import com.hihonor.plugin.launcher.longpress.IDragListener;

public interface FeatureService {
    ILifeCycle getLifeCycleWrap();

    ILauncherCallback getLauncherCallbackWrap();

    IPackageCallback getPackageCallbackWrap();

    IAnimationCallback getAnimationCallbackWrap();

    IJsCardCallback getJsCardCallbackWrap();

    IBackgroundCallback getBackgroundCallbackWrap();

    IDragListener getDragEventCallbackWrap();

    String getFeatureName();
}
