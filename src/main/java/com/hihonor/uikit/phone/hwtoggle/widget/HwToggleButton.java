package com.hihonor.uikit.phone.hwtoggle.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

/**
 * Phone variant of the base toggle button; each constructor only forwards its arguments to the
 * matching base constructor.
 */
public class HwToggleButton extends com.hihonor.uikit.hwtoggle.widget.HwToggleButton {
    /**
     * Constructor
     *
     * @param context Context
     */
    public HwToggleButton(@NonNull Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public HwToggleButton(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public HwToggleButton(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
