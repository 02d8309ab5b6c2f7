/*
 * A FrameLayout that repaints its background through ProductivityBackgroundUtilities every time it
 * draws.
 */
package com.hihonor.android.launcher.productivity;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.productivity.utilities.ProductivityBackgroundUtilities;

public class ProductivityDockLine extends FrameLayout {
    public ProductivityDockLine(@NonNull Context context) {
        super(context, null);
        // ViewGroups skip onDraw by default, so without this call the background would never be
        // painted.
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ProductivityBackgroundUtilities.updateViewBackground(this, canvas);
    }
}
