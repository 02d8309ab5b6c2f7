/*
 * A LinearLayout subclass with no behaviour of its own; OutsideHomeEditScreen inflates it as the
 * bar holding the all_apps_edit_complete view and finds it by its class when laying out.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class OutsideHomeEditComplete extends LinearLayout {

    public OutsideHomeEditComplete(Context context) {
        super(context);
    }

    public OutsideHomeEditComplete(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OutsideHomeEditComplete(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
