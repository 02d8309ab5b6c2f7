/*
 * Stand-in for the device OS framework's util.HwSecureWaterMark (enterprise security watermark).
 * This device has no watermark policy: watermarking is off, and a request yields no picture.
 */
package com.hihonor.android.util;

import android.graphics.Bitmap;

public class HwSecureWaterMark {
    public static boolean isWatermarkEnable() {
        return false;
    }

    public static Bitmap addWatermark(Bitmap source) {
        return null;
    }
}
