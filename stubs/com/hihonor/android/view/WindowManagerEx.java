/*
 * Stand-in for the device OS framework's view.WindowManagerEx. Cross-window blur support comes from
 * the hidden android.view.CrossWindowBlurListeners. The platform's window attributes have no maker
 * flags, blur styles, deco modes or side modes, and its displays have no curved sides: such settings
 * are not carried and no side region exists.
 */
package com.hihonor.android.view;

import android.view.CrossWindowBlurListeners;
import android.view.WindowInsets;
import android.view.WindowManager;

public class WindowManagerEx {
    public static boolean getBlurFeatureEnabled() {
        return CrossWindowBlurListeners.CROSS_WINDOW_BLUR_SUPPORTED;
    }

    public static class LayoutParamsEx {
        private final WindowManager.LayoutParams mParams;

        public LayoutParamsEx(WindowManager.LayoutParams params) {
            mParams = params;
        }

        public static DisplaySideRegionEx getDisplaySideRegion(WindowInsets insets) {
            return null;
        }

        public void addHwFlags(int flags) {
            // The platform's attributes hold no maker flags.
        }

        public void setBlurStyle(int style) {
            // The platform's attributes hold no blur style.
        }

        public void setDisplayDecoMode(int mode) {
            // The platform's attributes hold no display deco mode.
        }

        public void setDisplaySideMode(int mode) {
            // The platform's displays have no curved sides to lay out into.
        }
    }
}
