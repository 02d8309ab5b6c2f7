/*
 * Linear layout that forces right-to-left layout whenever CardPreviewHelper.isRtl() reports it,
 * whatever direction the framework passes in; otherwise it keeps the given direction.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;

public class RtlLinearLayout extends LinearLayout {
    public RtlLinearLayout(Context context) {
        super(context);
    }

    public RtlLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RtlLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        // Passing RTL to the parent class overrides the resolved direction, so the children are
        // laid out mirrored even when the view itself resolved to left-to-right.
        if (CardPreviewHelper.isRtl()) {
            super.onRtlPropertiesChanged(View.LAYOUT_DIRECTION_RTL);
        } else {
            super.onRtlPropertiesChanged(layoutDirection);
        }
    }
}
