/*
 * Draws nothing itself; it is a full-screen blur backdrop view that keeps its FrameLayout size
 * equal to the cached screen size when the configuration changes.
 */
package com.hihonor.android.launcher.cardstyle.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.android.launcher.layout.LayoutUtil;

/**
 * 全局模糊背景
 *
 */
public class BlurView extends View {

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Acts only when attached with FrameLayout params, and compares only the width. A changed
     * width makes both dimensions follow the cached screen size, while a matching width leaves the
     * height as it is.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getParent() != null && (getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            Point point = LayoutUtil.getCacheScreenSize(getContext());
            if (layoutParams.width != point.x) {
                layoutParams.height = point.y;
                layoutParams.width = point.x;
            }
        }
    }
}
