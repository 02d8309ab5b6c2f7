/*
 * Stand-in for the device OS framework's hwpicaveragenoises.HwPicAverageNoises (a native noise
 * filter for blurred pictures). This device has no such library: it is not supported and a
 * picture passes through unchanged.
 */
package com.hihonor.android.hwpicaveragenoises;

import android.graphics.Bitmap;

public class HwPicAverageNoises {
    public static boolean isAverageNoiseSupported() {
        return false;
    }

    public static Bitmap jniNoiseBitmap(Bitmap bitmap) {
        return bitmap;
    }
}
