/*
 * A LinearLayout subclass that adds no behavior of its own.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class OutsideLinearLayout extends LinearLayout {
    public OutsideLinearLayout(Context context) {
        this(context, null);
    }

    public OutsideLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutsideLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends here; defStyleRes is accepted, but only the first three
     * arguments reach LinearLayout.
     */
    public OutsideLinearLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }
}
