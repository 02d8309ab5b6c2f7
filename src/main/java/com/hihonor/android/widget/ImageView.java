package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The system's image view; it adds no behaviour of its own. Every constructor passes straight to android.widget.ImageView.
 */
public class ImageView extends android.widget.ImageView {
    public ImageView(@NonNull Context context) {
        this(context, null);
    }

    public ImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
