/*
 * Stand-in for the device OS framework's camera.HwCameraUtil. This device has no light strap phone
 * case sensor, so no such case is ever on.
 */
package com.hihonor.android.camera;

public class HwCameraUtil {
    public static boolean isLightStrapCaseOn() {
        return false;
    }
}
