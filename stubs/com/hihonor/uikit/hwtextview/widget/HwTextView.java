/*
 * Stand-in for the UI kit's HwTextView (com.hihonor.uikit.hwtextview.widget.HwTextView): a
 * TextView that can shrink its text to fit, down to a minimum size.
 */
package com.hihonor.uikit.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class HwTextView extends TextView {
    public HwTextView(Context context) {
        this(context, null);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shrinks the text, as far as needed to fit, from its current size down to the minimum size
     * in steps of the given size.
     *
     * @param minTextSize smallest text size, in the unit
     * @param stepGranularity size step, in the unit
     * @param unit a TypedValue.COMPLEX_UNIT_* unit
     */
    public void setAutoTextInfo(int minTextSize, int stepGranularity, int unit) {
        float maxTextSize = TypedValue.deriveDimension(unit, getTextSize(), getResources().getDisplayMetrics());
        int max = Math.max(minTextSize, (int) maxTextSize);
        setAutoSizeTextTypeUniformWithConfiguration(minTextSize, max, Math.max(1, stepGranularity), unit);
    }
}
