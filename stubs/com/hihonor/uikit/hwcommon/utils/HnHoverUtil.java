/*
 * Stand-in for the UI kit's HnHoverUtil (com.hihonor.uikit.hwcommon.utils.HnHoverUtil): the device's mouse pointer
 * that morphs into a hovered button is not in the platform, so a hovered button shows the platform's hand pointer.
 */
package com.hihonor.uikit.hwcommon.utils;

import android.view.PointerIcon;
import android.view.View;

public class HnHoverUtil {
    public static PointerIcon getAnimateFabIcon(View view, float scale, int centerX, int centerY, int offsetX,
            int offsetY) {
        if (view == null) {
            return null;
        }
        return PointerIcon.getSystemIcon(view.getContext(), PointerIcon.TYPE_HAND);
    }
}
