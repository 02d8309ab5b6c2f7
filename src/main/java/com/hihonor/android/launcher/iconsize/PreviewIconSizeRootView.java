/*
 * Root frame of the icon-size preview: it passes insets to its superclass only when they change,
 * and dispatchInsets pushes the stored insets again on demand.
 */
package com.hihonor.android.launcher.iconsize;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.hihonor.android.launcher.InsettableFrameLayout;
import com.hihonor.android.launcher.Logger;

/**
 * PreviewIconSizeRootView
 *
 */
public class PreviewIconSizeRootView extends InsettableFrameLayout {
    private static final String TAG = "PreviewIconSizeRootView";

    public PreviewIconSizeRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setInsets(Rect insetsRect) {
        Logger.info(TAG, "setInsets:" + insetsRect);
        if (!insetsRect.equals(mInsets)) {
            super.setInsets(insetsRect);
        }
    }

    /**
     * Skips the equality check in setInsets, so the current insets are applied again.
     */
    public void dispatchInsets() {
        super.setInsets(mInsets);
    }
}
