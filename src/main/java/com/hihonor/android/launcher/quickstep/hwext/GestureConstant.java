/*
 * Ratio for the single-hand start zones: 1.8 on curved screens, otherwise 1.4.
 */
package com.hihonor.android.launcher.quickstep.hwext;

import com.hihonor.android.os.SystemPropertiesEx;

public final class GestureConstant {
    public static final float BOTTOM_WINDOW_SINGLE_HAND_RATIO =
            (SystemPropertiesEx.getInt("ro.config.curved_screen", 0) == 1 ? 1.8f : 1.4f);
}
