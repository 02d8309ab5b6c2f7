/*
 * Toolbar subclass that adds no behavior of its own; each constructor passes its arguments
 * straight to the platform Toolbar.
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HwToolbar extends Toolbar {
    public HwToolbar(@NonNull Context context) {
        // Chains to the two-argument constructor with null attributes, so no XML attributes are
        // applied.
        this(context, null);
    }

    public HwToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HwToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
