/*
 * Pure-pad variant that changes only the smart-slide page snap factor; every other value comes
 * from DeviceResource.
 */
package com.hihonor.android.launcher.res;

import android.content.Context;

import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;

/**
 * pure screen
 *
 */
public class PadDeviceResource extends DeviceResource {
    public PadDeviceResource(Context context) {
        super(context);
    }

    @Override
    public float getPageSnapFactorForSmartSlide() {
        // Orientation comes from DisplayRotationListener rather than the context: 1.3 in
        // landscape, 1.2 in portrait.
        return DisplayRotationListener.isLandscape() ? 1.3f : 1.2f;
    }
}
