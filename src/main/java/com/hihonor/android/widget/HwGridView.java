package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The system's grid view; it adds no behaviour of its own. Every constructor passes straight to android.widget.GridView.
 */
public class HwGridView extends android.widget.GridView {
    public HwGridView(@NonNull Context context) {
        this(context, null);
    }

    public HwGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HwGridView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
