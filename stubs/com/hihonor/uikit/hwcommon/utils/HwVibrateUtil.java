/*
 * Stand-in for the UI kit's HwVibrateUtil (com.hihonor.uikit.hwcommon.utils.HwVibrateUtil): the kit's numbered
 * haptic types have no platform match, so each plays the platform's virtual key feedback on the view.
 */
package com.hihonor.uikit.hwcommon.utils;

import android.view.HapticFeedbackConstants;
import android.view.View;

public class HwVibrateUtil {
    public static boolean vibratorEx(View view, int hapticType, int flags) {
        if (view == null) {
            return false;
        }
        return view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, flags);
    }
}
