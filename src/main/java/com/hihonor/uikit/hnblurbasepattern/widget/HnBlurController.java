package com.hihonor.uikit.hnblurbasepattern.widget;

import android.view.View;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;

/**
 * Blur of one area of a pattern (its top or its bottom container): on while content lies under
 * the area, off otherwise. While on at the bottom, a divider is drawn above the bottom area.
 */
public class HnBlurController {
    private static final int BLUR_TYPE = 0;

    private final View mTarget;

    private final HnBlurSwitch mBlurSwitch;

    private boolean mIsBlurEnabled;

    public HnBlurController(View target) {
        mTarget = target;
        mBlurSwitch = new HnBlurSwitch(target.getContext(), target, BLUR_TYPE);
    }

    /**
     * Turns the blur of the area on or off.
     *
     * @param enable true for blur
     * @return true if the state changed
     */
    public boolean setBlurEnabled(boolean enable) {
        if (mIsBlurEnabled == enable) {
            return false;
        }
        mIsBlurEnabled = enable;
        mBlurSwitch.setViewBlurEnable(enable && HnBlurSwitch.isDeviceBlurAbilityOn(mTarget.getContext()));
        mTarget.invalidate();
        return true;
    }

    public boolean isBlurEnabled() {
        return mIsBlurEnabled;
    }

    /**
     * Sets the colour laid over the blurred bottom area.
     *
     * @param color mask colour
     * @param isRefresh whether to redraw now
     */
    public void setBottomBlurMaskColor(int color, boolean isRefresh) {
        mBlurSwitch.setCustomizeBlurMaskColor(color);
        if (isRefresh) {
            mTarget.invalidate();
        }
    }

    /**
     * @return true when content lies under the area, so a divider marks its edge
     */
    public boolean isDrawBottomDivider() {
        return mIsBlurEnabled;
    }
}
