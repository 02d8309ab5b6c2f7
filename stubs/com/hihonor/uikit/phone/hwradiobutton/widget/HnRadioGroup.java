/*
 * Stand-in for the UI kit's HnRadioGroup (com.hihonor.uikit.phone.hwradiobutton.widget.HnRadioGroup): the kit's radio group (phone variant).
 */
package com.hihonor.uikit.phone.hwradiobutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class HnRadioGroup extends RadioGroup {
    public HnRadioGroup(Context context) {
        this(context, null);
    }

    public HnRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
