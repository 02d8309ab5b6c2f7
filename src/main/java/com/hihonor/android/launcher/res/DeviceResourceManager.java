/*
 * Creates a DeviceResource subclass that matches the current device, using global flags from
 * Settings, Utilities, FoldDeviceManager and FoldableState. It builds a new instance on every
 * call, and nothing is cached.
 */
package com.hihonor.android.launcher.res;

import android.content.Context;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.productivity.ProductivityDeviceResource;

/**
 * Get the Devices Res injection
 */
public class DeviceResourceManager {
    public static DeviceResource getDeviceResource(Context context) {
        // A null context is replaced by the active application, or failing that by the provider's
        // application context.
        if (context == null) {
            if (LauncherApplication.getActiveInstance() != null) {
                context = LauncherApplication.getActiveInstance();
            } else {
                context = LauncherProvider.getProviderContext().getApplicationContext();
            }
        }
        // The order of checks decides overlaps. The productivity-dock flag wins first, then a pure
        // pad, then the foldable kinds, and anything else gets the base class.
        if (Settings.IS_PAD_PRODUCTIVITY_DOCK_ENABLE) {
            return new ProductivityDeviceResource(context);
        } else if (Utilities.isPurePad()) {
            return new PadDeviceResource(context);
        } else if (FoldDeviceManager.isFoldable()) {
            // The vertical inward check must come before the general inward check. Any foldable
            // matching neither is treated as outward.
            if (FoldableState.isVerticalInwardDevice()) {
                return new VerticalInWardFoldableDeviceResource(context);
            } else if (FoldableState.isInwardDevice()) {
                return new InWardDeviceResource(context);
            } else {
                return new OutWardDeviceResource(context);
            }
        }
        return new DeviceResource(context);
    }
}
