/*
 * Stand-in for the device OS framework's ViewEx. The root-namespace flag goes to the hidden
 * android.view.View call. The platform has no per-view background blur and no maker status bar
 * flags: blur requests leave the view drawn as it is, and every status bar flag reads as 0.
 */
package com.hihonor.android.view;

import android.graphics.Bitmap;
import android.view.View;

public class ViewEx {
    public static void setIsRootNamespace(View view, boolean isRoot) {
        view.setIsRootNamespace(isRoot);
    }

    public static int getStatusBarFlag(int index) {
        return 0;
    }

    public static void setBlurEnabled(View view, boolean enabled) {
        // No per-view blur on this platform: the view keeps drawing unblurred.
    }

    public static void setHnBlurParameters(View view, HnBlurParametersEx params) {
        // No per-view blur on this platform: there is no blur to configure.
    }

    public static void setBluredBackground(View view, Bitmap blurred) {
        // No per-view blur layer on this platform: the view's own background stays.
    }
}
