/*
 * Callback for the negative screen that fades a view as the overlay progresses, skipping the fade
 * on low-load or lite-pad builds while the home background alpha animation runs, and never
 * requesting a scroll-progress check.
 */
package com.hihonor.android.launcher.hiboard;

import android.app.Activity;
import android.view.View;

import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.utils.RoPropConstant;

public class HiBoardClientCallBack extends NegativeScreenClientCallBack {
    public HiBoardClientCallBack(Activity activity, boolean supportPaddingTransition) {
        super(activity, supportPaddingTransition);
    }

    @Override
    public void setAlpha(View view, float progress) {
        if (view != null) {
            if (RoPropConstant.LOW_LOAD_RECENT_ANIM || Utilities.isLitePad()) { // 轻量化低load适配
                if (LauncherAnimUtils.getHomeBackGroundAlphaAnimationStatus()) {
                    return;
                }
            }
            // Alpha runs opposite to progress: 0.25 gives alpha 0.75, and 1 hides the view.
            view.setAlpha(1.0f - progress);
        }
    }

    @Override
    public boolean isCheckScrollProgress(float progress, View view, float percentage) {
        return false;
    }
}
