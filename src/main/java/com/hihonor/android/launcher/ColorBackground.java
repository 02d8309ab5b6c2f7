package com.hihonor.android.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The colour layer behind the home screen (id launcher_background in the launcher's root layout);
 * it shows the background that its layout or the launcher gives it.
 */
public class ColorBackground extends View {
    public ColorBackground(Context context) {
        this(context, null);
    }

    public ColorBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
