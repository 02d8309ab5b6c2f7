/*
 * A plain view that fills its measured area with black at one tenth opacity, dimming whatever lies
 * beneath it.
 */
package com.hihonor.android.launcher.cardstyle.Abilityform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.hihonor.android.launcher.Logger;

/**
 * Abilityform background mask
 */
public class AbilityFormContainerBackground extends View {
    private static final float MASK_ALPHA = 0.1f;

    private final Paint mMaskPaint = new Paint();

    public AbilityFormContainerBackground(Context context) {
        super(context);
        mMaskPaint.setColor(Color.argb(MASK_ALPHA, 0f, 0f, 0f));
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            Logger.warn("AbilityFormContainerBg ", "onDraw param is null");
            return;
        }
        super.onDraw(canvas);
        // The rectangle spans the measured size from the origin, so the mask covers the view only
        // once it has been measured.
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), mMaskPaint);
    }
}
