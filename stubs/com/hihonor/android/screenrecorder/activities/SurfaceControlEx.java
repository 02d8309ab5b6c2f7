/*
 * Stand-in for the device OS framework's screenrecorder.activities.SurfaceControlEx (screenshot of
 * display layers). Taking one needs the system's capture permission, which this app lacks: no
 * picture (null).
 */
package com.hihonor.android.screenrecorder.activities;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

public class SurfaceControlEx {
    private static final String TAG = "SurfaceControlEx";

    public static Bitmap screenshot(Rect sourceCrop, int width, int height, int minLayer, int maxLayer,
            boolean useIdentityTransform, int rotation) {
        Log.w(TAG, "screenshot: no screen capture permission");
        return null;
    }
}
