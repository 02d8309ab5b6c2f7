/*
 * Draws its image mirrored left to right when the layout runs right to left, so that
 * direction-bound art such as arrows points the right way. Views laid out left to right draw as
 * usual.
 */
package com.hihonor.android.launcher.cardstyle.cardpreview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image, such as the back arrow, that is drawn mirrored when the layout runs right to left.
 */
public class RtlImageView extends ImageView {
    public RtlImageView(Context context) {
        super(context);
    }

    public RtlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RtlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            // The canvas is flipped around the view's vertical centre line, the image is drawn,
            // and the saved state is restored so later drawing is not mirrored.
            int saveCount = canvas.save();
            canvas.scale(-1.0f, 1.0f, getWidth() / 2.0f, getHeight() / 2.0f);
            super.onDraw(canvas);
            canvas.restoreToCount(saveCount);
            return;
        }
        super.onDraw(canvas);
    }
}
